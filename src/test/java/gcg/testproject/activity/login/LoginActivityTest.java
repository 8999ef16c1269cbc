package gcg.testproject.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherIntentOpensTheLogInFormWithItsButtons() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertNotNull(login.<EditText>findViewById(R.id.et_email));
        assertNotNull(login.<EditText>findViewById(R.id.et_password));
        for (int id : new int[]{R.id.btn_login, R.id.btn_forgot, R.id.btn_create, R.id.btn_weixin, R.id.btn_sina, R.id.btn_qq}) {
            assertTrue(login.<Button>findViewById(id).isEnabled());
        }
    }

    @Test
    public void userWithKnownCycleLogsInToMainScreen() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.registerWithCycle(phone, "abc12345", 10, 5, 28);
        Intent next = TestSupport.logIn(phone, "abc12345");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void newUserWithoutCycleIsAskedForTheGoal() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.register(phone, "abc12345");
        Intent next = TestSupport.logIn(phone, "abc12345");
        assertEquals(FertilityTrackingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("toActivity", 0));
    }
}
