/*
 * Checks the figures derived from a user's cycle: the period-analysis list and chart, the cycle
 * insight setting and the main screen's prediction, and the test-day reminder that MainActivity
 * posts. The chart lives in a WebView, so RecordingWebView records every URL loaded, including the
 * javascript: calls fed to the page once it finishes loading. MainScreenSteps supplies the
 * registration, log-in and main-screen helpers. MiraCache.mainActivity gives the activity whose
 * notification manager holds the reminder.
 */
package gcg.testproject.activity.settings;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import gcg.testproject.R;
import gcg.testproject.TestSupport;
import gcg.testproject.activity.MainActivity;
import gcg.testproject.activity.calendar.AnalysisActivity;
import gcg.testproject.common.MiraCache;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static gcg.testproject.TestSupport.click;
import static gcg.testproject.TestSupport.open;
import static gcg.testproject.activity.login.FirstRunSteps.pick;
import static gcg.testproject.fragment.MainScreenSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CycleFiguresTest.RecordingWebView.class)
public class CycleFiguresTest {

    /** Keeps every address a WebView is given, the chart's javascript: calls included. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * The list is static and shared by every test in the class. It is cleared right before the
         * chart's page-finished callback, so only that callback's calls remain.
         */
        static final List<String> URLS = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            URLS.add(url);
            // The override still delegates, so getLastLoadedUrl reports the latest load.
            super.loadUrl(url);
        }
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) MiraCache.mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns every notification the main activity's manager holds, as Robolectric records
        // them.
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void periodAnalysisListsEachRecordedCycleAndGivesTheChartItsFiguresAndAverage() throws Exception {
        String phone = TestSupport.newPhone();
        // Period starts 70, 42 and 12 days back match the expected figures: gaps of 70 − 42 = 28
        // and 42 − 12 = 30 days, so two cycles averaging 29.
        registerWithPeriods(phone, 70, 42, 12);
        restartProcess();
        MainActivity main = logInToMain(phone);
        SettingsHomeActivity settings = open(click(main, R.id.btn_settings), SettingsHomeActivity.class);
        AnalysisActivity analysis = open(click(settings, R.id.tv_period_analysis), AnalysisActivity.class);
        ListView rows = analysis.findViewById(R.id.lv_peroids);
        assertEquals(2, rows.getAdapter().getCount());
        View second = rows.getAdapter().getView(1, null, rows);
        // The second row holds a 5-day period and the 30-day cycle.
        assertEquals("5", ((TextView) second.findViewById(R.id.tv_period)).getText().toString());
        assertEquals("30", ((TextView) second.findViewById(R.id.tv_cycle)).getText().toString());

        WebView web = analysis.findViewById(R.id.webview);
        assertEquals("file:///android_asset/periodAnalysisChart.html", shadowOf(web).getLastLoadedUrl());
        RecordingWebView.URLS.clear();
        // The page-finished callback is called by hand. It must feed the chart its data and its
        // average title, and draw the chart last.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/periodAnalysisChart.html");
        // The recorded list is the failure message, so a missing call shows what was loaded
        // instead.
        assertTrue(RecordingWebView.URLS.toString(), RecordingWebView.URLS.contains("javascript:setData([28,30])"));
        assertTrue(RecordingWebView.URLS.contains("javascript:setAvgTitle('29天(平均)')"));
        assertEquals("javascript:createBarLineChart()", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void cycleInsightSavesThePickedLengthsOnBackAndThePredictionsFollow() throws Exception {
        String phone = TestSupport.newPhone();
        MainActivity main = openMain(phone, 10);
        SettingsHomeActivity settings = open(click(main, R.id.btn_settings), SettingsHomeActivity.class);
        ManageAccountActivity account = open(click(settings, R.id.tv_manage_account), ManageAccountActivity.class);
        CycleInsightActivity insight = open(click(account, R.id.lnr_cycle_insight), CycleInsightActivity.class);
        insight.findViewById(R.id.incl_cycle_length).performClick();
        pick(15);
        // Item 15 of the picker must show a 30-day cycle.
        assertEquals("30 天", ((TextView) insight.findViewById(R.id.incl_cycle_length).findViewById(R.id.tv_content)).getText().toString());
        // Pressing back saves. With the server down inside this block the save fails, yet the
        // screen still finishes and shows the save_fail toast.
        TestSupport.serverDown(0, () -> {
            insight.findViewById(R.id.nav_left_button).performClick();
            TestSupport.idleUntil(insight::isFinishing);
        });
        assertEquals(insight.getString(R.string.save_fail), ShadowToast.getTextOfLatestToast());
        CycleInsightActivity again = open(click(account, R.id.lnr_cycle_insight), CycleInsightActivity.class);
        // The picked 30 survives the failed save, and the second back press saves it while the
        // server is up.
        assertEquals("30 天", ((TextView) again.findViewById(R.id.incl_cycle_length).findViewById(R.id.tv_content)).getText().toString());
        again.findViewById(R.id.nav_left_button).performClick();
        TestSupport.idleUntil(again::isFinishing);

        comeBack(main);
        // The period began 10 days ago, which makes today day 11. With the new 30-day length, 30 −
        // 10 = 20 days remain until the next period.
        TestSupport.idleUntil(() -> state(main).equals("周期: 第11天 (非易孕期)\n距下次经期：20天"));
    }

    /** The reminder MainActivity sends once the cycle figures arrive (SettingsScreensTest opens the app from it). */
    @Test
    public void testDayReminderCountsTheDaysAheadAndStaysSilentOtherwise() throws Exception {
        // Each index pairs a period start that many days ago with the reminder text expected; null
        // means no notification at all.
        String[] expected = {"今天测试", "1天后测试", "2天后测试", null, null};
        int[] daysAgo = {10, 7, 6, 5, 20};
        for (int i = 0; i < daysAgo.length; i++) {
            openMain(TestSupport.newPhone(), daysAgo[i]);
            List<Notification> sent = notifications();
            assertEquals(expected[i] == null ? 0 : 1, sent.size());
            if (expected[i] != null) assertEquals(expected[i], shadowOf(sent.get(0)).getContentText());
            ((NotificationManager) MiraCache.mainActivity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            MiraCache.mainActivity.finish();
        }
    }
}
