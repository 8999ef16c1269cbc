/*
 * Gives each screen a preference store under one fixed name, a finish helper, and a single lazily
 * created progress dialog that dialogShow and dialogDismiss share.
 */
package gcg.testproject.base;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import gcg.testproject.R;
import gcg.testproject.utils.SPUtils;

/**
 * Base of every screen: the app's preferences and a modal progress dialog.
 */
public class BaseActivity extends AppCompatActivity {

    public SPUtils spUtils = SPUtils.getInstance("TestProject");

    private ProgressDialog progressDialog;

    public void closeActivity() {
        finish();
    }

    public void dialogShow() {
        dialogShow(getString(R.string.main_loading));
    }

    public void dialogShow(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // The dialog is not cancelable, so the back key and taps outside leave it up until
            // dialogDismiss runs. A second dialogShow only changes the message.
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dialogDismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * True when every permission in the list is granted.
     */
    public boolean verifyPermissions(String[] permissions) {
        // An empty array counts as granted, because the loop never runs and the result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
