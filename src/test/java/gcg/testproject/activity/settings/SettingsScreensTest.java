/*
 * Robolectric tests for the settings screens and the shared web-page screen: each test builds or
 * reaches an activity, clicks its views and checks the intent that click starts, the toast shown,
 * a stored preference or that the screen finishes. TestSupport.click returns the intent a click
 * starts, or null when it starts none, and the target helper reduces that intent to its class
 * name. Two tests reach the main screen through MainScreenSteps.openMain with a new phone number;
 * the rest build their screen directly.
 */
package gcg.testproject.activity.settings;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import gcg.testproject.R;
import gcg.testproject.TestSupport;
import gcg.testproject.activity.MainActivity;
import gcg.testproject.activity.calendar.AnalysisActivity;
import gcg.testproject.activity.common.CommonWebpageActivity;
import gcg.testproject.activity.login.CreateAccountActivity;
import gcg.testproject.fragment.ForthFragment;
import gcg.testproject.utils.SPUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static gcg.testproject.TestSupport.click;
import static gcg.testproject.fragment.MainScreenSteps.openMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private static String target(Activity activity, int id) {
        // Throws a NullPointerException if the click starts nothing, so use click directly where
        // no screen may open.
        return click(activity, id).getComponent().getClassName();
    }

    @Test
    public void settingsHomeFromMainScreenAndTestDayNotificationOpensEachScreen() throws Exception {
        MainActivity main = openMain(TestSupport.newPhone(), 10); // cycle 28: today is a test day
        assertEquals(SettingsHomeActivity.class.getName(), target(main, R.id.btn_settings));

        // Opening the main screen on a test day posts a notification; the saved intent of its
        // content PendingIntent opens SettingsHomeActivity, a second route into settings.
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(manager).getAllNotifications().get(0);
        SettingsHomeActivity settings = TestSupport.open(shadowOf(reminder.contentIntent).getSavedIntent(), SettingsHomeActivity.class);
        // The same settings instance serves every row, since target only reads the intent each
        // click starts.
        assertEquals(ManageAccountActivity.class.getName(), target(settings, R.id.tv_manage_account));
        assertEquals(ManageAnalyzerActivity.class.getName(), target(settings, R.id.tv_manage_analyzer));
        assertEquals(AnalysisActivity.class.getName(), target(settings, R.id.tv_period_analysis));
        assertEquals(MessageActivity.class.getName(), target(settings, R.id.tv_message));
        assertEquals(AboutMiraActivity.class.getName(), target(settings, R.id.tv_about));
        settings.findViewById(R.id.nav_left_button).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheSitesAndTheSupportMail() {
        AboutMiraActivity about = Robolectric.buildActivity(AboutMiraActivity.class).setup().get();
        assertEquals("版本 1.0", about.<TextView>findViewById(R.id.tv_version).getText().toString());
        int[] buttons = {R.id.btn_mira_site, R.id.btn_privacy, R.id.btn_term_of_use, R.id.btn_facebook, R.id.btn_instagram, R.id.btn_pintrest};
        String[] urls = {"http://exampleapp.example:8999/#/home", "http://exampleapp.example:8999/#/privacyPolicy",
                "http://exampleapp.example:8999/#/termsService", "https://www.facebook.com/exampleapp/",
                "https://www.instagram.com/exampleapp/", "https://www.pinterest.com/exampleapp/"};
        // Each button index pairs with the url at the same index, and every one opens
        // CommonWebpageActivity.
        for (int i = 0; i < buttons.length; i++) {
            Intent page = click(about, buttons[i]);
            assertEquals(CommonWebpageActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra("url"));
        }
        Intent mail = click(about, R.id.btn_contact_us);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@exampleapp.example", mail.getDataString());
        // With activity checking on, starting an intent nothing resolves fails, so the same click
        // now starts nothing and shows the no-mail toast.
        shadowOf(about.getApplication()).checkActivities(true);   // no mail app on the device
        assertNull(click(about, R.id.btn_contact_us));
        assertEquals("没有邮件应用", ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.nav_left_button).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void threeQuickTapsOnTheTextSwitchFactoryMode() {
        AboutMiraActivity about = Robolectric.buildActivity(AboutMiraActivity.class).setup().get();
        TextView text = about.findViewById(R.id.tv_content);
        // Three quick taps switch the AppMode value in the TestProject preferences between the two
        // modes.
        for (int i = 0; i < 3; i++) {
            text.performClick();
        }
        assertEquals("Switched to FactoryMode Mode", ShadowToast.getTextOfLatestToast());
        assertEquals("FactoryMode", SPUtils.getInstance("TestProject").getString("AppMode"));

        // Advancing the looper clock by a second puts the earlier taps outside the quick-tap
        // window, so the next two taps alone change nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        text.performClick();
        text.performClick();
        assertEquals("FactoryMode", SPUtils.getInstance("TestProject").getString("AppMode"));
        text.performClick();   // the last three taps were quick
        assertEquals("Switched to Release Mode", ShadowToast.getTextOfLatestToast());
        assertEquals("ReleaseMode", SPUtils.getInstance("TestProject").getString("AppMode"));
    }

    @Test
    public void webPageLoadsTheAddressFollowsLinksInsideAndBackClosesIt() {
        CreateAccountActivity create = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        // Only the url extra is checked for the privacy link; the terms link is then opened to
        // exercise the page itself.
        assertEquals("http://service.example:8999/#/privacyPolicy", click(create, R.id.tv_privacy_policy).getStringExtra("url"));
        CommonWebpageActivity page = TestSupport.open(click(create, R.id.tv_term_of_use), CommonWebpageActivity.class);
        WebView web = page.findViewById(R.id.webview);
        assertEquals("http://service.example:8999/#/termsService", shadowOf(web).getLastLoadedUrl());
        // Returning true means the page handles the link itself, loading it into the same web view
        // rather than handing it to another app.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://service.example:8999/#/home"));
        assertEquals("http://service.example:8999/#/home", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.nav_left_button).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void messagesOpenAndClose() {
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        messages.findViewById(R.id.nav_left_button).performClick();
        assertTrue(messages.isFinishing());
    }

    @Test
    public void fourthTabShowsItsPageInsideTheMainScreen() throws Exception {
        MainActivity main = openMain(TestSupport.newPhone(), 10);
        // The more tab shows ForthFragment inside MainActivity; the loop keeps the visible
        // instance, since others may sit hidden in the fragment manager.
        main.findViewById(R.id.btn_tab_more).performClick();
        ForthFragment forth = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ForthFragment && f.isVisible()) forth = (ForthFragment) f;
        }
        // If no visible ForthFragment were found, forth would still be null and this line would
        // throw.
        assertTrue(forth.getView().isShown());
        assertEquals(main.getString(R.string.main_tab_more), main.<TextView>findViewById(R.id.tv_title_main).getText().toString());
    }
}
