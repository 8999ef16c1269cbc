/*
 * Follows a third-party log-in whose identity is not yet bound. The log-in screen opens
 * CreateAccountActivity as a bind screen, the user binds either a new or an existing number, and
 * the next log-in with the same platform goes through. thirdPartyLogIn clears MiraCache and builds
 * a fresh log-in screen for every press, so each step starts from an empty cache.
 */
package gcg.testproject.activity.login;

import android.content.Intent;
import android.widget.TextView;

import gcg.testproject.R;
import gcg.testproject.TestSupport;
import gcg.testproject.activity.settings.FertilityTrackingActivity;
import gcg.testproject.common.MiraCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static gcg.testproject.TestSupport.PASSWORD;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    @Test
    public void unboundWeixinUserRegistersANewNumberThenLogsInStraightAwayButNotByWeibo() {
        CreateAccountActivity bind = bindScreenAfter(R.id.btn_weixin);
        String phone = TestSupport.newPhone();
        Intent next = AccountSteps.verifyPhone(bind, phone);
        assertEquals("weixin", next.getStringExtra("thirdType"));
        // Setting the password ends back on the log-in screen, and the binding must reach that
        // point before Weixin can log in directly.
        TestSupport.open(AccountSteps.setPassword(TestSupport.open(next, SetPasswordActivity.class), PASSWORD), LoginActivity.class);

        // The new account has no cycle yet, so the log-in continues to the goal screen, and the
        // cached profile belongs to the bound number.
        assertEquals(FertilityTrackingActivity.class.getName(), thirdPartyLogIn(R.id.btn_weixin).getComponent().getClassName());
        assertEquals(phone, MiraCache.userProfile.getData().getEmail());
        // The binding covers Weixin only: Sina still gets the bind screen, which bindScreenAfter
        // asserts.
        bindScreenAfter(R.id.btn_sina);
    }

    @Test
    public void unboundQqUserBindsAKnownNumber() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.register(phone, PASSWORD);
        CreateAccountActivity bind = bindScreenAfter(R.id.btn_qq);
        // An already registered number needs only the SMS code and the create button. Success
        // shows a "绑定成功" dialog, and confirming it returns to the log-in screen.
        AccountSteps.enterSmsCode(bind, phone);
        bind.findViewById(R.id.btn_create).performClick();
        TestSupport.open(AccountSteps.confirmDialog(bind, "绑定成功"), LoginActivity.class);

        thirdPartyLogIn(R.id.btn_qq);
        assertEquals(phone, MiraCache.userProfile.getData().getEmail());
    }

    /** Presses a platform button on a fresh log-in screen; an unbound identity must lead to the bind screen. */
    private static CreateAccountActivity bindScreenAfter(int button) {
        Intent next = thirdPartyLogIn(button);
        CreateAccountActivity bind = TestSupport.open(next, CreateAccountActivity.class);
        assertEquals("绑定账号", bind.<TextView>findViewById(R.id.tv_title).getText().toString());
        return bind;
    }

    private static Intent thirdPartyLogIn(int button) {
        TestSupport.api();
        // The cache is cleared so that the profile checked afterwards can only come from this
        // log-in.
        MiraCache.clearAllCacheData();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        return TestSupport.nextScreen(login);
    }
}
