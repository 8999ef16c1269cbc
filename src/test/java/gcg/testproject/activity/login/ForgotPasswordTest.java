/*
 * Covers password recovery in two ways. By phone, it goes through CreateAccountActivity in its
 * forgot-password form and then SetPasswordActivity. By mail, it goes through
 * ForgotPasswordActivity. Both the SMS code and the mailed password are read from console lines.
 * Outcomes are checked by toasts, by logging in, and by whether the screen finishes.
 */
package gcg.testproject.activity.login;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import gcg.testproject.R;
import gcg.testproject.TestSupport;
import gcg.testproject.activity.settings.FertilityTrackingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static gcg.testproject.TestSupport.PASSWORD;
import static gcg.testproject.activity.login.AccountSteps.assertToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void forgottenPasswordIsSetAgainByPhone() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.register(phone, PASSWORD);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_forgot).performClick();
        CreateAccountActivity forgot = TestSupport.open(TestSupport.nextScreen(login), CreateAccountActivity.class);
        assertEquals("忘记密码", forgot.<TextView>findViewById(R.id.tv_title).getText().toString());

        Intent next = AccountSteps.verifyPhone(forgot, phone);
        // The phone step marks the next screen with requestType changePassword.
        assertEquals("changePassword", next.getStringExtra("requestType"));
        TestSupport.open(AccountSteps.setPassword(TestSupport.open(next, SetPasswordActivity.class), "xyz98765"), LoginActivity.class);

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.<EditText>findViewById(R.id.et_email).setText(phone);
        again.<EditText>findViewById(R.id.et_password).setText(PASSWORD);
        again.findViewById(R.id.btn_login).performClick();
        // Once the new password is set, the old one is refused, and the new one opens the goal
        // screen.
        assertToast("密码错误");
        Intent afterLogIn = TestSupport.logIn(phone, "xyz98765");
        assertEquals(FertilityTrackingActivity.class.getName(), afterLogIn.getComponent().getClassName());
    }

    @Test
    public void knownAddressGetsThePasswordMailed() throws Exception {
        String email = "u" + TestSupport.newPhone() + "@mail.example";
        TestSupport.register(email, PASSWORD);
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        forgot.<EditText>findViewById(R.id.et_email).setText(email);
        // The mailed line carries the account's current password, which must be the registered
        // one.
        String password = TestSupport.consoleLine(() -> forgot.findViewById(R.id.btn_reset).performClick(),
                "\\[Mail to " + email + "\\] 找回密码: 您的密码是 (\\S+)");
        assertEquals(PASSWORD, password);
        assertToast("Please find your password in your email");
        // A known address finishes the screen after its toast; an unknown address keeps it open
        // and shows the server's message.
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void unknownAddressShowsTheServerMessage() {
        TestSupport.api();
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        forgot.<EditText>findViewById(R.id.et_email).setText("nobody" + TestSupport.newPhone() + "@mail.example");
        forgot.findViewById(R.id.btn_reset).performClick();
        assertToast("用户不存在");
        assertFalse(forgot.isFinishing());
    }
}
