/*
 * Sends debug messages to Logcat under one fixed tag shared across the app.
 */
package gcg.testproject.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "com.gch.android";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
