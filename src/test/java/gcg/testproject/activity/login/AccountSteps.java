package gcg.testproject.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import gcg.testproject.R;
import gcg.testproject.TestSupport;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the account tests: the phone and password forms, dialogs and toasts. */
public final class AccountSteps {

    private AccountSteps() {
    }

    /** Enters the phone on CreateAccountActivity, has the code sent and enters it. */
    public static void enterSmsCode(CreateAccountActivity screen, String phone) {
        screen.<EditText>findViewById(R.id.et_email).setText(phone);
        String code = TestSupport.consoleLine(() -> screen.findViewById(R.id.btn_send_sms).performClick(),
                "\\[SMS to " + phone + "\\] 您的验证码是 (\\d{4})");
        screen.<EditText>findViewById(R.id.et_password).setText(code);
    }

    /** Enters the phone and its sent code on CreateAccountActivity and goes on. */
    public static Intent verifyPhone(CreateAccountActivity screen, String phone) {
        enterSmsCode(screen, phone);
        screen.findViewById(R.id.btn_create).performClick();
        return TestSupport.nextScreen(screen);
    }

    /** Sets the password twice on SetPasswordActivity and confirms its success dialog; returns the next screen. */
    public static Intent setPassword(SetPasswordActivity screen, String password) {
        screen.<EditText>findViewById(R.id.et_password).setText(password);
        screen.<EditText>findViewById(R.id.et_confirm_password).setText(password);
        screen.findViewById(R.id.btn_create).performClick();
        return confirmDialog(screen, "操作成功");
    }

    /** Waits for an alert dialog with the title, presses its OK button and returns the screen started. */
    public static Intent confirmDialog(Activity screen, String title) {
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return TestSupport.nextScreen(screen);
    }

    /** Asserts that the latest toast reads text. */
    public static void assertToast(String text) {
        try {
            TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }
}
