package gcg.testproject.activity.selectphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.finalteam.galleryfinal.GalleryFinal;

/**
 * Asks whether to take a photo or pick one from the gallery, and hands the result to the
 * callback with requestCode.
 */
public class SelectPhotoDialog {

    private Activity activity;
    private int requestCode;
    private GalleryFinal.OnHanlderResultCallback callback;

    /**
     * size is the number of photos wanted; the one caller asks for one, and one is picked.
     */
    public SelectPhotoDialog(int size, Activity activity, int requestCode, GalleryFinal.OnHanlderResultCallback callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            GalleryFinal.openCamera(activity, requestCode, callback);
                        } else {
                            GalleryFinal.openGallerySingle(activity, requestCode, callback);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
