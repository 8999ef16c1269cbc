/*
 * Covers signing up by phone. LoginActivity opens CreateAccountActivity, where an SMS code is
 * requested and entered. That leads to SetPasswordActivity, whose success dialog returns to the
 * login screen. The SMS code is read from the console through AccountSteps, and each refused input
 * is checked by the toast it raises.
 */
package gcg.testproject.activity.login;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import gcg.testproject.R;
import gcg.testproject.TestSupport;
import gcg.testproject.activity.settings.FertilityTrackingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static gcg.testproject.TestSupport.PASSWORD;
import static gcg.testproject.activity.login.AccountSteps.assertToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class CreateAccountTest {

    @Test
    public void newNumberGetsAnAccountThatLogsIn() {
        TestSupport.api();
        String phone = TestSupport.newPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_create).performClick();
        CreateAccountActivity create = TestSupport.open(TestSupport.nextScreen(login), CreateAccountActivity.class);

        AccountSteps.enterSmsCode(create, phone);
        Button send = create.findViewById(R.id.btn_send_sms);
        assertFalse(send.isEnabled());
        // After a code is sent, the send button is disabled, and its countdown label must reach
        // 29.
        TestSupport.idleUntil(() -> send.getText().toString().equals("重新获取（29）"));
        create.findViewById(R.id.btn_create).performClick();

        Intent next = TestSupport.nextScreen(create);
        // The verified phone number is passed on as the phoneNumber extra.
        assertEquals(phone, next.getStringExtra("phoneNumber"));
        SetPasswordActivity set = TestSupport.open(next, SetPasswordActivity.class);
        TestSupport.open(AccountSteps.setPassword(set, PASSWORD), LoginActivity.class);

        Intent afterLogIn = TestSupport.logIn(phone, PASSWORD);
        // A new account has no cycle data, so logging in opens the goal screen.
        assertEquals(FertilityTrackingActivity.class.getName(), afterLogIn.getComponent().getClassName());
    }

    @Test
    public void phoneAndCodeLengthsAreCheckedBeforeAsking() {
        CreateAccountActivity create = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        // A ten-digit number is refused before any code is sent, and the send button stays
        // enabled.
        create.<EditText>findViewById(R.id.et_email).setText("1390000000");
        create.findViewById(R.id.btn_send_sms).performClick();
        assertToast("手机号码不正确");
        assertEquals(true, create.findViewById(R.id.btn_send_sms).isEnabled());

        create.<EditText>findViewById(R.id.et_email).setText(TestSupport.newPhone());
        // Sent codes have four digits, so a three-digit code is refused.
        create.<EditText>findViewById(R.id.et_password).setText("123");
        create.findViewById(R.id.btn_create).performClick();
        assertToast("手机号码或验证码有误");
    }

    @Test
    public void knownNumberIsToldToLogIn() throws Exception {
        String phone = TestSupport.newPhone();
        // Registering first makes the number known, so creating an account for it again is
        // refused.
        TestSupport.register(phone, PASSWORD);
        CreateAccountActivity create = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        AccountSteps.enterSmsCode(create, phone);
        create.findViewById(R.id.btn_create).performClick();
        assertToast("用户已存在,请登录");
    }

    @Test
    public void passwordMustMixLettersAndDigitsAndBeConfirmed() {
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class,
                new Intent().putExtra("phoneNumber", TestSupport.newPhone())).setup().get();
        // Refused in turn: digits only, letters only, seven characters, seventeen characters, and
        // a password with an underscore. Toasts are reset between tries so each check sees its own
        // toast.
        for (String invalid : new String[]{"12345678", "abcdefgh", "abc1234", "abc1234567890abcd", "abc_12345"}) {
            set.<EditText>findViewById(R.id.et_password).setText(invalid);
            set.<EditText>findViewById(R.id.et_confirm_password).setText(invalid);
            set.findViewById(R.id.btn_create).performClick();
            assertToast(set.getString(R.string.password_invalid));
            ShadowToast.reset();
        }
        // A valid password whose confirmation differs only in the last digit produces the mismatch
        // toast.
        set.<EditText>findViewById(R.id.et_password).setText("abc12345");
        set.<EditText>findViewById(R.id.et_confirm_password).setText("abc12346");
        set.findViewById(R.id.btn_create).performClick();
        assertToast(set.getString(R.string.password_nomatch));
    }
}
