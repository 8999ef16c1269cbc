/*
 * Shows a long-duration toast with the given text in the given context.
 */
package gcg.testproject.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
