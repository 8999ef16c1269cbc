/*
 * Drives the log-in screen under Robolectric against the test server reached through TestSupport.
 * It covers the launcher intent and the form, where a password log-in leads depending on whether a
 * cycle was registered, the server's message for a wrong password, and the fingerprint path. Each
 * test registers a fresh phone number, so accounts do not collide between tests. The fingerprint
 * tests share deviceAfterPasswordLogIn, which sets up the device before the screen is built,
 * because the offer toast is read straight after setup.
 */
package gcg.testproject.activity.login;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.Button;
import android.widget.EditText;

import gcg.testproject.R;
import gcg.testproject.TestSupport;
import gcg.testproject.activity.MainActivity;
import gcg.testproject.activity.settings.FertilityTrackingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowToast;

import static gcg.testproject.TestSupport.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherIntentOpensTheLogInFormWithItsButtons() {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager's launch intent must name LoginActivity, and building the activity
        // from that same intent checks that the screen really starts from the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertNotNull(login.<EditText>findViewById(R.id.et_email));
        assertNotNull(login.<EditText>findViewById(R.id.et_password));
        // All six buttons, the three third-party ones included, must be enabled as soon as the
        // form is set up.
        for (int id : new int[]{R.id.btn_login, R.id.btn_forgot, R.id.btn_create, R.id.btn_weixin, R.id.btn_sina, R.id.btn_qq}) {
            assertTrue(login.<Button>findViewById(id).isEnabled());
        }
    }

    @Test
    public void userWithKnownCycleLogsInToMainScreen() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.registerWithCycle(phone, PASSWORD, 10, 5, 28);
        // logIn returns the intent that the log-in screen starts next; with a registered cycle,
        // that intent is the main screen.
        Intent next = TestSupport.logIn(phone, PASSWORD);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the password goes in the request's body, never in its address (kept in proxy and server logs)
        assertFalse(TestSupport.api().login(phone, PASSWORD).request().url().toString().contains(PASSWORD));
    }

    @Test
    public void newUserWithoutCycleIsAskedForTheGoal() throws Exception {
        String phone = TestSupport.newPhone();
        // The account is registered without a cycle, so the log-in must first ask for the
        // fertility goal.
        TestSupport.register(phone, PASSWORD);
        Intent next = TestSupport.logIn(phone, PASSWORD);
        assertEquals(FertilityTrackingActivity.class.getName(), next.getComponent().getClassName());
        // The extra defaults to 0 here, so a missing "toActivity" fails just as a wrong value
        // does.
        assertEquals(1, next.getIntExtra("toActivity", 0));
    }

    @Test
    public void wrongPasswordShowsServerMessageUnderThePreFilledEmail() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.registerWithCycle(phone, PASSWORD, 10, 5, 28);
        // A successful log-in comes first, so that a freshly built log-in screen shows this phone
        // in the e-mail field.
        TestSupport.logIn(phone, PASSWORD);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(phone, login.<EditText>findViewById(R.id.et_email).getText().toString());
        login.<EditText>findViewById(R.id.et_password).setText("abc99999");
        Button button = login.findViewById(R.id.btn_login);
        button.performClick();
        // The button stays disabled while the request is pending, and it comes back enabled once
        // the reply is handled; only then is the toast read.
        assertFalse(button.isEnabled());
        TestSupport.idleUntil(button::isEnabled);
        // The expected text comes from the server's reply, not from the app's string resources.
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recognisedFingerLogsInWithTheSavedPassword() throws Exception {
        ShadowFingerprintManager finger = deviceAfterPasswordLogIn(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a saved password, the permission, a secure lock screen and an enrolled finger,
        // setup alone must offer the fingerprint log-in in a toast.
        assertEquals("您可以用指纹登录", ShadowToast.getTextOfLatestToast());
        // A recognised finger must log in with the password saved by the earlier log-in and land
        // on the main screen.
        finger.authenticationSucceeds();
        assertEquals(MainActivity.class.getName(), TestSupport.nextScreen(login).getComponent().getClassName());
    }

    @Test
    public void noFingerprintOfferWithoutASecureLockScreen() throws Exception {
        deviceAfterPasswordLogIn(false);
        // The toasts are cleared after the password log-in, so anything it left cannot be taken
        // for a fingerprint offer.
        ShadowToast.reset();
        Robolectric.buildActivity(LoginActivity.class).setup();
        // Null means no toast at all since the reset: without a secure lock screen the finger is
        // not offered, even though hardware and an enrolled finger are present.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /** Logs in once by password (which saves it), then gives the device an enrolled finger. */
    private static ShadowFingerprintManager deviceAfterPasswordLogIn(boolean secureLockScreen) throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.registerWithCycle(phone, PASSWORD, 10, 5, 28);
        TestSupport.logIn(phone, PASSWORD);
        Context context = RuntimeEnvironment.getApplication();
        // The permission, the keyguard state and the fingerprint shadow are all set on the
        // application's system services, which the activity built next will use.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowKeyguardManager keyguard = Shadow.extract(context.getSystemService(KeyguardManager.class));
        // This flag is the only setting that differs between the two fingerprint tests.
        keyguard.setIsKeyguardSecure(secureLockScreen);
        ShadowFingerprintManager finger = Shadow.extract(context.getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        // Hardware is detected and one finger is enrolled, so the lock screen is the only variable
        // left.
        finger.setDefaultFingerprints(1);
        return finger;
    }
}
