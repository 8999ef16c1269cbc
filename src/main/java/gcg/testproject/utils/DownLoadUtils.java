/*
 * Fetches a URL on a background thread with OkHttp and streams the response body into a file under
 * the app's files directory. Back on the UI thread, it either logs and toasts a failure or passes
 * the saved path to the activity. doInBackground returns null for every failure, and onPostExecute
 * treats null as that signal.
 */
package gcg.testproject.utils;

import android.content.Context;
import android.os.AsyncTask;

import gcg.testproject.activity.dfu.DfuUpdateActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the firmware for DfuUpdateActivity (the context) into fileName and then hands the
 * file's path to DfuUpdateActivity.downloadFirmwareFinished.
 */
public class DownLoadUtils extends AsyncTask<String, Void, String> {

    private Context context;
    private String fileName;

    /**
     * The file goes to the app's files folder; the one caller passes null and 0 for the last two.
     */
    public DownLoadUtils(Context context, String fileName, String savePath, long fileSize) {
        this.context = context;
        this.fileName = fileName;
    }

    /**
     * Only urls[0] is used; execute() blocks, which is acceptable because this runs off the UI
     * thread.
     */
    @Override
    protected String doInBackground(String... urls) {
        // Building the File does not touch disk; the FileOutputStream below creates the file or
        // truncates an existing one.
        File file = new File(context.getFilesDir(), fileName);
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(urls[0]).build()).execute();
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            InputStream in = response.body().byteStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at the end of the body, and only len bytes of each 4096-byte buffer
            // are written, so a short last chunk is not padded.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    @Override
    protected void onPostExecute(String path) {
        // null covers both an unsuccessful HTTP status and any exception thrown while fetching or
        // writing.
        if (path == null) {
            LogUtils.d("firmware download failed");
            ToastUtils.showLong(context, "固件下载失败");
            return;
        }
        LogUtils.d("firmware downloaded to " + path);
        ((DfuUpdateActivity) context).downloadFirmwareFinished(path);
    }
}
