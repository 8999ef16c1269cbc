// Stand-in for the GalleryFinal library (cn.finalteam.galleryfinal), which no registry serves:
// picks one image file from the device's pictures folder in a list dialog, or takes a photo with the
// device's camera app and saves it there, and hands the file to an OnHanlderResultCallback.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    /** Lists the image files of the pictures folder, newest first; the one tapped is delivered. */
    public static void openGallerySingle(Activity activity, final int requestCode, final OnHanlderResultCallback callback) {
        // Unlike the library, which browses the device's media store across all albums in its own
        // photo grid, this stub lists only the image files lying directly in the public Pictures
        // folder, by file name.
        File[] found = picturesFolder().listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|bmp|webp)");
            }
        });
        if (found == null || found.length == 0) {
            callback.onHanlderFailure(requestCode, "没有找到图片");
            return;
        }
        final File[] files = found;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        new AlertDialog.Builder(activity)
                .setTitle("选择图片")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deliver(callback, requestCode, files[which]);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Takes a photo with the camera app; its picture is saved as a JPEG in the pictures folder and delivered. */
    public static void openCamera(Activity activity, int requestCode, OnHanlderResultCallback callback) {
        CameraRequest request = new CameraRequest();
        request.requestCode = requestCode;
        request.callback = callback;
        activity.getFragmentManager().beginTransaction().add(request, "gallery_final_camera").commitAllowingStateLoss();
    }

    private static File picturesFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    private static void deliver(OnHanlderResultCallback callback, int requestCode, File file) {
        List<PhotoInfo> resultList = new ArrayList<>();
        resultList.add(new PhotoInfo(file.getAbsolutePath()));
        callback.onHanlderSuccess(requestCode, resultList);
    }

    /** A fragment without a view that starts the camera app and receives its result. */
    public static class CameraRequest extends Fragment {
        private int requestCode;
        private OnHanlderResultCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            if (savedInstanceState == null) {
                try {
                    // This stub passes no EXTRA_OUTPUT, so the camera app returns only a small
                    // thumbnail bitmap in the "data" extra, and that thumbnail is what gets saved;
                    // the library has the camera write the full-size photo to a file.
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
                } catch (ActivityNotFoundException e) {
                    finish("没有相机应用");
                }
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Object picture = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
            if (resultCode != Activity.RESULT_OK || !(picture instanceof Bitmap)) {
                finish("拍照取消");
                return;
            }
            File folder = picturesFolder();
            folder.mkdirs();
            File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                ((Bitmap) picture).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                finish("保存照片失败");
                return;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            deliver(callback, requestCode, file);
        }

        private void finish(String errorMsg) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            callback.onHanlderFailure(requestCode, errorMsg);
        }
    }
}
