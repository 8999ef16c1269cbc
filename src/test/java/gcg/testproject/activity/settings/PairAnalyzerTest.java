/*
 * Robolectric tests that walk the analyzer pairing flow: the search screen's timed scan rounds,
 * its prompts for Bluetooth and location permission, the timeout screen's choices, the three-page
 * tutorial that follows a bind, and the purchase web page. The tests share process-wide state
 * through MiraCache, BluetoothUtil's scan and connect state and the shadowed Bluetooth adapter,
 * which is why the @After hook runs after every test. The helpers bluetooth, pageShown and videoOf
 * prepare or read that state, while AnalyzerStandIn answers scans and records each command the app
 * writes to it. The search rounds run on real time, so several tests poll with
 * TestSupport.idleUntil instead of only idling the looper.
 */
package gcg.testproject.activity.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import gcg.testproject.AnalyzerSteps;
import gcg.testproject.HTTPServerRequest.bean.UserProfile;
import gcg.testproject.R;
import gcg.testproject.TestSupport;
import gcg.testproject.activity.MainActivity;
import gcg.testproject.common.MiraCache;
import gcg.testproject.utils.BluetoothCommandUtil;
import gcg.testproject.utils.BluetoothUtil;
import gcg.testproject.utils.logToFile.LogToFileUtils;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import stubs.analyzer.AnalyzerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PairAnalyzerTest {
    /** The end of the hint SearchingAnalyzerActivity shows once the analyzer is found. */
    private static final String PRESS_BUTTON = "分析仪并轻触一下按钮";

    /** Bluetooth on or off; location granted unless asked for later. */
    private static ShadowBluetoothAdapter bluetooth(boolean enabled, boolean locationGranted) {
        // Permissions are granted on the shadow of the shared application, so the screen's
        // permission check passes; when locationGranted is false nothing is granted and the screen
        // has to request it.
        Application app = RuntimeEnvironment.getApplication();
        if (locationGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The shadow decides what isEnabled reports to the screen under test; returning the same
        // shadow lets tests inspect which LE scan callbacks are registered.
        shadowOf(adapter).setEnabled(enabled);
        return shadowOf(adapter);
    }

    private static boolean pageShown(HowMiraWorkActivity tutorial, int text) {
        // Runs queued main-looper work first so the ViewPager has laid out its pages, then looks
        // for a child whose text equals the string resource; the cast throws if a page is not a
        // TextView.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < tutorial.vpViewPager.getChildCount(); i++) {
            View page = tutorial.vpViewPager.getChildAt(i);
            if (((TextView) page).getText().toString().equals(tutorial.getString(text))) {
                return true;
            }
        }
        return false;
    }

    private static String videoOf(HowMiraWorkActivity tutorial) {
        // The tests compare the tail of this URI with a raw resource id, not a file name.
        return shadowOf(tutorial.vvTurtorial).getVideoURIString();
    }

    /** No link or connect state is left to the next test. */
    @After
    public void dropTheLink() {
        BluetoothUtil.stopScanAndReleaseAllGattExcept(null);
    }

    @Test
    public void foundAnalyzerIsBoundOnItsButtonAndAfterTheTutorialTheMainScreenReadsItsTests() throws Exception {
        // A new phone number per run keeps bind data written to the server by other tests out of
        // the assertions below.
        String phone = TestSupport.newPhone();
        AnalyzerSteps.logIn(phone, false);
        AnalyzerStandIn analyzer = AnalyzerSteps.analyzerInRange();
        ConnectAnalyzerS2Activity s2 = Robolectric.buildActivity(ConnectAnalyzerS2Activity.class).setup().get();
        s2.findViewById(R.id.btn_find_analyzer).performClick();
        SearchingAnalyzerActivity searching = TestSupport.open(TestSupport.nextScreen(s2), SearchingAnalyzerActivity.class);

        // The hint only gains this ending once the scan has found the analyzer, so pressing the
        // button earlier would be too soon.
        TestSupport.idleUntil(() -> searching.tvSearching.getText().toString().endsWith(PRESS_BUTTON));
        // The one-element array lets the lambda keep state: pressButton is retried on each poll
        // until it returns true, after which the short-circuit stops further presses.
        boolean[] pressed = new boolean[1];
        TestSupport.idleUntil(() -> pressed[0] || (pressed[0] = analyzer.pressButton()));

        HowMiraWorkActivity tutorial = TestSupport.open(TestSupport.nextScreen(searching), HowMiraWorkActivity.class);
        // The list must match exactly and in order, so any extra or reordered write during binding
        // fails the test.
        assertEquals(Arrays.asList("A3", "A4", "90"), analyzer.getWrittenCommands());
        assertEquals(BluetoothCommandUtil.getUserIDForDevice(), analyzer.getBoundUserId());
        assertEquals(AnalyzerStandIn.SERIAL_NUMBER, MiraCache.userProfile.getData().getSn());
        // The server copy of the profile is updated asynchronously, so this polls until device id
        // hex, firmware version and serial all match; a failed fetch becomes an AssertionError
        // because the lambda cannot throw checked exceptions.
        TestSupport.idleUntil(() -> {
            try {
                UserProfile.DataBean bound = TestSupport.serverProfile(phone);
                return AnalyzerStandIn.getDeviceIdHex().equals(bound.getBindDevice())
                        && AnalyzerStandIn.getFirmwareVersion().equals(bound.getBindVersion())
                        && AnalyzerStandIn.SERIAL_NUMBER.equals(bound.getSn());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // Done can only be pressed on the last page, index 2 of three.
        tutorial.vpViewPager.setCurrentItem(2);
        tutorial.btnDone.performClick();
        // From the pairing path, Done first shows a reminder dialog with R.string.drink; only its
        // positive button moves on to MainActivity.
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(tutorial.getString(R.string.drink), shadowOf(reminder).getMessage().toString());
        reminder.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.open(TestSupport.nextScreen(tutorial), MainActivity.class);
        // Once MainActivity runs, 93 and 92 are appended after the three bind commands on the same
        // link; the full list is polled before the cached connect state is checked.
        TestSupport.idleUntil(() -> analyzer.getWrittenCommands().equals(Arrays.asList("A3", "A4", "90", "93", "92")));
        assertEquals(BluetoothUtil.MIRA_CONNECT_STATE_CONNECTED, MiraCache.miraConnectState);
    }

    @Test
    public void withNoAnalyzerInRangeTheSearchRetriesAndGivesUpAfterItsEighthRound() {
        ShadowBluetoothAdapter adapter = bluetooth(true, true);
        SearchingAnalyzerActivity searching = Robolectric.buildActivity(SearchingAnalyzerActivity.class).setup().get();
        // The callback of the round started in onCreate; a later round registers a different one,
        // which is how the wait below notices that a new round began.
        BluetoothAdapter.LeScanCallback firstScan = adapter.getSingleLeScanCallback();
        searching.searchCount = 6; // six rounds of 8 s (real time) already passed

        // Requires exactly one callback and not the first one, so the earlier round's scan must
        // have been stopped when the next one started.
        TestSupport.idleUntil(() -> adapter.getLeScanCallbacks().size() == 1 && !adapter.getLeScanCallbacks().contains(firstScan));
        Intent next = TestSupport.nextScreen(searching);

        // Giving up starts SearchingAnalyzerTimeoutActivity with the count at 8 and leaves no LE
        // scan registered.
        assertEquals(SearchingAnalyzerTimeoutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(8, searching.searchCount);
        assertTrue(adapter.getLeScanCallbacks().isEmpty());
    }

    @Test
    public void withBluetoothOffTheSearchStillGivesUpAfterItsEighthRound() {
        bluetooth(false, true);
        SearchingAnalyzerActivity searching = Robolectric.buildActivity(SearchingAnalyzerActivity.class).setup().get();
        searching.searchCount = 6; // six rounds of 8 s (real time) already passed; the seventh asks for Bluetooth again

        // No scan can start while Bluetooth is off, yet the counter still advances, so the timer
        // alone carries the search on to the timeout screen.
        TestSupport.idleUntil(() -> searching.searchCount == 7);
        assertEquals(SearchingAnalyzerTimeoutActivity.class.getName(), TestSupport.nextScreen(searching).getComponent().getClassName());
    }

    @Test
    public void leavingTheSearchWithBackEndsItsRounds() {
        ShadowBluetoothAdapter adapter = bluetooth(true, true);
        ActivityController<SearchingAnalyzerActivity> screen = Robolectric.buildActivity(SearchingAnalyzerActivity.class).setup();
        // Back plus a full teardown must stop the round timer; otherwise its next tick would start
        // a scan or the timeout screen after the screen is gone.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();

        // Waits just over one round of wall-clock time, by which point a timer still running would
        // have fired at least once.
        long pastTheNextRound = System.currentTimeMillis() + 9000; // rounds are 8 s of real time
        TestSupport.idleUntil(() -> System.currentTimeMillis() > pastTheNextRound);
        assertTrue(adapter.getLeScanCallbacks().isEmpty());
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    @Test
    public void withBluetoothOffTheSearchAsksToTurnItOnAndThenScans() {
        bluetooth(false, true);
        SearchingAnalyzerActivity searching = Robolectric.buildActivity(SearchingAnalyzerActivity.class).setup().get();
        // With the round timer cancelled, the Bluetooth prompt is driven by hand without rounds
        // interfering.
        searching.timer.cancel();

        assertEquals(searching.getString(R.string.bluetooth_not_enabled), ShadowToast.getTextOfLatestToast());
        // The enable request is started for a result, so scanning resumes through the result
        // delivered below.
        Intent ask = shadowOf(searching).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());

        AnalyzerStandIn.install(searching); // the user turns Bluetooth on, the analyzer is in range
        // Returning RESULT_OK for the same intent is what lets the screen scan; the hint's ending
        // then confirms the analyzer was found.
        shadowOf(searching).receiveResult(ask, Activity.RESULT_OK, null);
        TestSupport.idleUntil(() -> searching.tvSearching.getText().toString().endsWith(PRESS_BUTTON));
    }

    @Test
    public void withoutLocationPermissionTheSearchAsksForItAndScansOnlyOnceGranted() {
        ShadowBluetoothAdapter adapter = bluetooth(true, false);
        SearchingAnalyzerActivity searching = Robolectric.buildActivity(SearchingAnalyzerActivity.class).setup().get();
        searching.timer.cancel();
        assertEquals(BluetoothUtil.REQUEST_COARSE_LOCATION, shadowOf(searching).getLastRequestedPermission().requestCode);
        // Until the permission is granted no scan may be registered.
        assertTrue(adapter.getLeScanCallbacks().isEmpty());

        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION};
        // A denial shows a toast and keeps scanning off; the empty arrays that follow must neither
        // start a scan nor throw.
        searching.onRequestPermissionsResult(0, location, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("permission not granted", ShadowToast.getTextOfLatestToast());
        assertTrue(adapter.getLeScanCallbacks().isEmpty());
        searching.onRequestPermissionsResult(0, new String[0], new int[0]); // the request was interrupted
        assertTrue(adapter.getLeScanCallbacks().isEmpty());
        // Only a grant starts the scan, and exactly one callback is registered.
        searching.onRequestPermissionsResult(0, location, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, adapter.getLeScanCallbacks().size());
    }

    @Test
    public void tutorialShowsThreePagesWithTheirVideosAndDoneOnTheLast() {
        HowMiraWorkActivity tutorial = Robolectric.buildActivity(HowMiraWorkActivity.class).setup().get();
        assertTrue(videoOf(tutorial).endsWith("/" + R.raw.turtorial_part1));
        assertEquals(3, tutorial.vpViewPager.getAdapter().getCount());
        assertTrue(pageShown(tutorial, R.string.turtorial_txt1));
        assertTrue(tutorial.ivPage1.isSelected());
        // Done is invisible rather than gone on the first page, so it keeps its place in the
        // layout.
        assertEquals(View.INVISIBLE, tutorial.btnDone.getVisibility());

        tutorial.vpViewPager.setCurrentItem(2);
        assertTrue(pageShown(tutorial, R.string.turtorial_txt3));
        assertTrue(videoOf(tutorial).endsWith("/" + R.raw.turtorial_part3));
        // After moving to the last page only the third indicator is selected; the other two must
        // be cleared.
        for (ImageView indicator : Arrays.asList(tutorial.ivPage1, tutorial.ivPage2, tutorial.ivPage3)) {
            assertEquals(indicator == tutorial.ivPage3, indicator.isSelected());
        }
        assertEquals(View.VISIBLE, tutorial.btnDone.getVisibility());
    }

    @Test
    public void tutorialOpenedFromAnalyzerSettingsJustClosesOnDone() {
        // With fromActivity set to 1003, Done only finishes the tutorial: no reminder dialog as on
        // the pairing path and no next screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HowMiraWorkActivity.class).putExtra("fromActivity", 1003);
        HowMiraWorkActivity tutorial = Robolectric.buildActivity(HowMiraWorkActivity.class, intent).setup().get();
        tutorial.vpViewPager.setCurrentItem(2);
        tutorial.btnDone.performClick();
        assertTrue(tutorial.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(tutorial).getNextStartedActivity());
    }

    @Test
    public void needHelpUploadsTheSearchLogAndOpensTheHelpDeskChat() throws Exception {
        String phone = TestSupport.newPhone();
        AnalyzerSteps.logIn(phone, false);
        bluetooth(true, true);
        SearchingAnalyzerActivity searching = Robolectric.buildActivity(SearchingAnalyzerActivity.class).setup().get();
        // The search has already written to the log file, which must be non-empty so the upload
        // line below reports a real size.
        searching.timer.cancel(); // as if its rounds had run out
        long logged = LogToFileUtils.getLogFile().length();
        assertTrue(logged > 0);

        SearchingAnalyzerTimeoutActivity timeout = Robolectric.buildActivity(SearchingAnalyzerTimeoutActivity.class).setup().get();
        // consoleLine performs the click and returns the capture group of the matching console
        // line: the log path, size and description, without the numbered directory.
        String upload = TestSupport.consoleLine(timeout.btnNeedHelp::performClick, "\\[Upload\\] files/\\d+(/log\\.txt .*)");
        Intent[] next = new Intent[1];
        // The array keeps the first started intent once found, so later polls do not overwrite it
        // with null.
        TestSupport.idleUntil(() -> next[0] != null || (next[0] = shadowOf(timeout).getNextStartedActivity()) != null);
        Intent chat = next[0];
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertTrue(chat.getData().toString().startsWith("chat:"));
        // With a 1234-byte log, for example, the line reads "/log.txt (1234 bytes) description: "
        // followed by the user id, an underscore and the phone number.
        assertEquals("/log.txt (" + logged + " bytes) description: " + MiraCache.userProfile.getUserId() + "_" + phone, upload);
        // After the upload the log file has been emptied.
        assertEquals(0, LogToFileUtils.getLogFile().length());
    }

    @Test
    public void timeoutScreenRetriesTheSearchOrLeavesItForLater() {
        SearchingAnalyzerTimeoutActivity timeout = Robolectric.buildActivity(SearchingAnalyzerTimeoutActivity.class).setup().get();
        // Retrying starts the search screen again; connecting later goes to MainActivity and
        // finishes the timeout screen.
        timeout.btnFindAnalyzer.performClick();
        assertEquals(SearchingAnalyzerActivity.class.getName(), shadowOf(timeout).getNextStartedActivity().getComponent().getClassName());

        timeout = Robolectric.buildActivity(SearchingAnalyzerTimeoutActivity.class).setup().get();
        timeout.btnConnectLater.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(timeout).getNextStartedActivity().getComponent().getClassName());
        assertTrue(timeout.isFinishing());
    }

    @Test
    public void buyShowsTheShopPageAndBackClosesIt() {
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        // The web view must load PurchaseActivity.SHOP_URL as soon as the screen is set up.
        assertEquals(PurchaseActivity.SHOP_URL, shadowOf((WebView) purchase.findViewById(R.id.webview)).getLastLoadedUrl());
        purchase.findViewById(R.id.nav_left_button).performClick();
        assertTrue(purchase.isFinishing());
    }
}
