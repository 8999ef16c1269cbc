package gcg.testproject.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A simple message dialog with an OK button and, when a cancel text is given, a cancel button.
 */
public class SystemDialogUtils {

    public interface AfterClick {
        void confirm();

        void cancle();
    }

    /**
     * Shows title and message. okText calls afterClick.confirm(); cancelText, when not null, adds a
     * button that calls afterClick.cancle().
     */
    public void showMissingPermissionDialog(Context context, String title, String message, String okText, String cancelText, final AfterClick afterClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                afterClick.confirm();
            }
        });
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    afterClick.cancle();
                }
            });
        }
        builder.show();
    }
}
