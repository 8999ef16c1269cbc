/*
 * Edits an account through the settings screens and checks the changes against both the local
 * cache and the server's profile, which TestSupport reads directly. ManageAccountActivity is
 * always reached through a fresh SettingsHomeActivity by openManageAccount. A save counts as done
 * once the screen is finishing. Password changes go through ChangePasswordActivity via fill, and
 * after a log-out the next user must see only their own data.
 */
package gcg.testproject.activity.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import gcg.testproject.R;
import gcg.testproject.TestSupport;
import gcg.testproject.activity.login.LoginActivity;
import gcg.testproject.common.MiraCache;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import static gcg.testproject.TestSupport.PASSWORD;
import static gcg.testproject.activity.login.AccountSteps.assertToast;
import static gcg.testproject.activity.login.FirstRunSteps.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @Test
    public void editedAccountComesBackOnTheNextLogIn() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.registerWithCycle(phone, PASSWORD, 10, 5, 28);
        TestSupport.logIn(phone, PASSWORD);
        ManageAccountActivity first = openManageAccount();
        // The e-mail row shows the phone number the account was registered with.
        assertEquals(phone, text(first, R.id.tv_email_content));
        first.findViewById(R.id.btn_save).performClick();   // no birth year yet: the birthday stays empty
        TestSupport.idleUntil(first::isFinishing);
        // The server stores the birthday as an empty string, not as a missing value.
        assertEquals("", TestSupport.serverProfile(phone).getBirthday());
        ManageAccountActivity manage = openManageAccount();

        // The et_email field holds the name being edited on this screen; the same field is read
        // back after the next log-in.
        manage.<EditText>findViewById(R.id.et_email).setText("小红");
        manage.findViewById(R.id.lnr_birth_year).performClick();
        // The year picker's index is the year minus 1949, so 1990 − 1949 = 41 selects 1990, as the
        // wait that follows confirms.
        pick(1990 - 1949);
        TestSupport.idleUntil(() -> "1990".equals(text(manage, R.id.tv_birth_year_content)));

        manage.findViewById(R.id.lnr_fertility_goal).performClick();
        Intent goalRequest = TestSupport.nextScreen(manage);
        FertilityTrackingActivity goal = TestSupport.open(goalRequest, FertilityTrackingActivity.class);
        goal.findViewById(R.id.btn_track).performClick();
        // Robolectric does not deliver the result on its own, so the goal screen's result code and
        // intent are fed into the account screen by hand.
        shadowOf(manage).receiveResult(goalRequest, shadowOf(goal).getResultCode(), shadowOf(goal).getResultIntent());
        assertEquals(manage.getString(R.string.track_my_cycle), text(manage, R.id.tv_fertility_goal_content));

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A 40 by 30 PNG in the public Pictures folder gives the picker an image to choose. The
        // storage and camera permissions are granted before the head is tapped.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "head.png"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        manage.findViewById(R.id.iv_head).performClick();
        // The test picks item 1 of the first dialog, then item 0 of the dialog it opens. The
        // upload's console line yields the server path, for example files/ followed by digits and
        // /head.png.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        String upload = TestSupport.consoleLine(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0),
                "\\[Upload\\] (files/\\d+/head\\.png)");
        String avatar = "https://app.example:8090/" + upload;
        // The upload finishes asynchronously, so the test polls the private avatarPath field until
        // it holds the full URL.
        TestSupport.idleUntil(() -> avatar.equals(ReflectionHelpers.getField(manage, "avatarPath")));

        manage.findViewById(R.id.btn_save).performClick();
        TestSupport.idleUntil(manage::isFinishing);
        // A new log-in reloads the cache from the server, so the avatar checked next comes from
        // what was saved.
        TestSupport.logIn(phone, PASSWORD);
        assertEquals(avatar, MiraCache.userProfile.getData().getAvatar());
        ManageAccountActivity again = openManageAccount();
        assertEquals("小红", again.<EditText>findViewById(R.id.et_email).getText().toString());
        assertEquals("1990", text(again, R.id.tv_birth_year_content));
        assertEquals(manage.getString(R.string.track_my_cycle), text(again, R.id.tv_fertility_goal_content));

        // A second save that changes only the name must keep the avatar, both in the cache and on
        // the server.
        again.<EditText>findViewById(R.id.et_email).setText("小兰");
        again.findViewById(R.id.btn_save).performClick();
        TestSupport.idleUntil(again::isFinishing);
        openManageAccount();
        assertEquals(avatar, MiraCache.userProfile.getData().getAvatar());
        assertEquals(avatar, TestSupport.serverProfile(phone).getAvatar());
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.register(phone, PASSWORD);
        TestSupport.logIn(phone, PASSWORD);
        ManageAccountActivity manage = openManageAccount();
        manage.findViewById(R.id.lnr_password).performClick();
        ChangePasswordActivity change = TestSupport.open(TestSupport.nextScreen(manage), ChangePasswordActivity.class);
        // The new password is typed twice, and the "密码修改成功" toast confirms the change.
        fill(change, PASSWORD, "new12345", "new12345");
        assertToast("密码修改成功");
        // The account was registered without a cycle, so a log-in with the new password lands on
        // the goal screen.
        assertEquals(FertilityTrackingActivity.class.getName(),
                TestSupport.logIn(phone, "new12345").getComponent().getClassName());
        // both passwords go in the request's body, never in its address (kept in proxy and server logs)
        String url = TestSupport.api().resetPWD("new12345", PASSWORD, 1).request().url().toString();
        assertFalse(url.contains("new12345") || url.contains(PASSWORD));
    }

    @Test
    public void changePasswordChecksRuleConfirmationAndOldPassword() throws Exception {
        String phone = TestSupport.newPhone();
        TestSupport.register(phone, PASSWORD);
        TestSupport.logIn(phone, PASSWORD);
        // Each fill submits at once. The checks below run in this order, and only the last one
        // needs the server.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Eight digits fail the password rule even when both entries agree.
        fill(change, PASSWORD, "12345678", "12345678");
        assertToast(change.getString(R.string.password_invalid));
        // A valid new password whose confirmation differs.
        fill(change, PASSWORD, "new12345", "new12346");
        assertToast(change.getString(R.string.password_nomatch));
        // An empty old password is refused before any request is made.
        fill(change, "", "new12345", "new12345");
        assertToast(change.getString(R.string.enter_oripassword));
        // Only the server can tell that the old password is wrong, so this toast carries its
        // message.
        fill(change, "abc99999", "new12345", "new12345");
        assertToast("原密码错误");
    }

    @Test
    public void logOutClearsTheAccountAndTheNextUserSeesOwnData() throws Exception {
        String first = TestSupport.newPhone();
        TestSupport.registerWithCycle(first, PASSWORD, 10, 5, 28);
        TestSupport.logIn(first, PASSWORD);
        SettingsHomeActivity settings = Robolectric.buildActivity(SettingsHomeActivity.class).setup().get();
        settings.findViewById(R.id.tv_logout).performClick();
        // Logging out drops the cached profile at once, before the next screen starts.
        assertNull(MiraCache.userProfile);
        Intent next = TestSupport.nextScreen(settings);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The log-in intent clears the task, so no screen of the old account stays behind the
        // log-in screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());

        String second = TestSupport.newPhone();
        TestSupport.registerWithCycle(second, "xyz12345", 3, 4, 30);
        TestSupport.logIn(second, "xyz12345");
        // A second account, registered after the log-out, must see its own phone rather than the
        // first one.
        assertEquals(second, text(openManageAccount(), R.id.tv_email_content));
    }

    /**
     * Each call builds a new settings screen, so the account screen reads the cache as it is at
     * that moment.
     */
    private static ManageAccountActivity openManageAccount() {
        SettingsHomeActivity settings = Robolectric.buildActivity(SettingsHomeActivity.class).setup().get();
        settings.findViewById(R.id.tv_manage_account).performClick();
        return TestSupport.open(TestSupport.nextScreen(settings), ManageAccountActivity.class);
    }

    /**
     * Fills all three fields and presses save; the caller then reads the resulting toast.
     */
    private static void fill(ChangePasswordActivity change, String old, String password, String confirm) {
        change.<EditText>findViewById(R.id.et_old_password).setText(old);
        change.<EditText>findViewById(R.id.et_new_password).setText(password);
        change.<EditText>findViewById(R.id.et_confirm_password).setText(confirm);
        change.findViewById(R.id.btn_save).performClick();
    }

    private static String text(Activity activity, int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }
}
