/*
 * Checks the firmware update screen against the Nordic DFU library's service in Robolectric. The
 * screen is built with a firmware link and version, downloads the file, and starts DfuService with
 * the connected analyzer's address and the downloaded zip. The tests then fake the service's
 * progress and error broadcasts through report and read the screen's text, progress bar, dialog
 * and result. nextService waits for each service start, and dropTheLink releases GATT state after
 * every test.
 */
package gcg.testproject.activity.dfu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import gcg.testproject.AnalyzerSteps;
import gcg.testproject.R;
import gcg.testproject.TestSupport;
import gcg.testproject.service.DfuService;
import gcg.testproject.utils.BluetoothUtil;

import java.io.File;
import java.util.zip.ZipFile;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.analyzer.AnalyzerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DfuUpdateTest {

    /**
     * Builds the screen with the firmware extras and runs it through setup, so the download begins
     * as soon as it opens.
     */
    private static ActivityController<DfuUpdateActivity> open(String firmwareUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DfuUpdateActivity.class)
                .putExtra("firmwareUrl", firmwareUrl).putExtra("firmwareVersion", "01.02.03.05");
        return Robolectric.buildActivity(DfuUpdateActivity.class, intent).setup();
    }

    /** What the DFU library's service reports, as it reports it. */
    private static void report(String action, String extra, int value) {
        Intent intent = new Intent(action).putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, AnalyzerStandIn.ADDRESS)
                .putExtra(extra, value);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
        // Idling the main looper lets the screen's receiver handle the broadcast before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextService() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-slot array lets the lambda keep the intent it found. Checking the slot first keeps
        // that first start instead of consuming the next one on a later poll.
        Intent[] started = new Intent[1];
        TestSupport.idleUntil(() -> started[0] != null || (started[0] = shadowOf(app).getNextStartedService()) != null);
        return started[0];
    }

    /** No link or connect state is left to the next test. */
    @After
    public void dropTheLink() {
        BluetoothUtil.stopScanAndReleaseAllGattExcept(null);
    }

    @Test
    public void downloadedFirmwareIsSentToTheConnectedAnalyzerByTheDfuServiceAndItsReportsReachTheScreen() throws Exception {
        Intent main = AnalyzerSteps.logIn(TestSupport.newPhone(), true);
        AnalyzerStandIn analyzer = AnalyzerSteps.analyzerInRange();
        AnalyzerSteps.connectedMain(main, analyzer);
        // The link comes from the server's first firmware entry.
        String link = TestSupport.api().firmwareCheck().execute().body().getData().get(0).getLink();
        ActivityController<DfuUpdateActivity> screen = open(link);
        DfuUpdateActivity update = screen.get();

        Intent service = nextService();
        assertEquals(DfuService.class.getName(), service.getComponent().getClassName());
        assertEquals(AnalyzerStandIn.ADDRESS, service.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        File firmware = new File(service.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        // The file handed to the service must be a zip that contains a manifest.json entry.
        try (ZipFile zip = new ZipFile(firmware)) {
            assertNotNull(zip.getEntry("manifest.json"));
        }

        screen.pause().resume(); // the user looks at another app for a moment
        report(DfuBaseService.BROADCAST_PROGRESS, DfuBaseService.EXTRA_DATA, 42);
        // Progress 42 shows both as the percent text and as the bar's value, even after the pause
        // and resume above.
        assertEquals("已完成 42%", update.tvPercent.getText().toString());
        assertEquals(42, update.progressBar.getProgress());

        long before = System.currentTimeMillis();
        report(DfuBaseService.BROADCAST_ERROR, DfuBaseService.EXTRA_DATA, 133);
        // The error report must be handled within two seconds, or the screen counts as frozen. The
        // log then asks the user to wait, and DfuService is started again.
        assertTrue("the screen froze", System.currentTimeMillis() - before < 2000);
        assertTrue(update.tvLog.getText().toString().contains("Retry, please wait"));
        assertEquals(DfuService.class.getName(), nextService().getComponent().getClassName());

        // PROGRESS_COMPLETED opens the completion dialog; its OK button finishes the screen with
        // RESULT_OK.
        report(DfuBaseService.BROADCAST_PROGRESS, DfuBaseService.EXTRA_DATA, DfuBaseService.PROGRESS_COMPLETED);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(update.getString(R.string.update_compelete), shadowOf(done).getMessage().toString());
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(update.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
    }

    @Test
    public void firmwareThatCannotBeDownloadedStartsNoUpdate() throws Exception {
        TestSupport.api();
        // A link the server cannot serve produces the download-failure toast and starts no
        // service.
        open("https://server.example:8090/firmware/none.zip");
        TestSupport.idleUntil(() -> "固件下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
