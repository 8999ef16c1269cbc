/*
 * Robolectric tests of the main screen's work with the analyzer. A bound user's screen connects,
 * sends its commands in order, then caches, uploads and shows readings; on reconnect it asks only
 * for readings after the newest one it holds. With Bluetooth off, it first asks the system to
 * enable it. Further tests check the static helpers that decide which reading values count. Each
 * test logs in a fresh phone number, and the After hook releases links so no connection leaks into
 * the next test.
 */
package gcg.testproject.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import gcg.testproject.AnalyzerSteps;
import gcg.testproject.HTTPServerRequest.bean.HistoryListResponseBean;
import gcg.testproject.HTTPServerRequest.bean.UploadDataRequestBean;
import gcg.testproject.R;
import gcg.testproject.TestSupport;
import gcg.testproject.common.Constants;
import gcg.testproject.common.MiraCache;
import gcg.testproject.utils.BluetoothUtil;
import gcg.testproject.utils.ByteUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import stubs.analyzer.AnalyzerStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityReadingsTest {

    /**
     * Today's local date at midnight plus the given minutes; 30 gives 00:30:00.000, so readings
     * always fall on today's date.
     */
    private static Date todayAt(int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Second-precision text, the form in which the cache and server hold the newest completion
     * time.
     */
    private static String seconds(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * Returns an empty string when the layout has no ovulation_test view, so idleUntil can compare
     * without a null check.
     */
    private static String hormoneLine(MainActivity main) {
        View line = main.findViewById(R.id.ovulation_test);
        return line == null ? "" : ((TextView) line.findViewById(R.id.content)).getText().toString();
    }

    private static UploadDataRequestBean reading(String t1, String t2, String t3, String error) {
        UploadDataRequestBean bean = new UploadDataRequestBean();
        bean.setT1(t1);
        bean.setT2(t2);
        bean.setT3(t3);
        bean.setError(error);
        return bean;
    }

    /** No link or connect state is left to the next test. */
    @After
    public void dropTheLink() {
        BluetoothUtil.stopScanAndReleaseAllGattExcept(null);
    }

    @Test
    public void pairedAnalyzerReadingsAreUploadedCachedAndShownAndNotFetchedTwice() throws Exception {
        String phone = TestSupport.newPhone();
        // true binds the account to AnalyzerStandIn's device id, so the main screen treats it as
        // the user's analyzer.
        Intent main = AnalyzerSteps.logIn(phone, true);
        AnalyzerStandIn analyzer = AnalyzerSteps.analyzerInRange();
        // Two readings at 00:30 and 00:40 today; the second one's completion time is kept to check
        // the resume point later.
        analyzer.addReading(todayAt(30), 8.0, 100, 0);
        Date second = analyzer.addReading(todayAt(40), 25.3, 120, 0).completeTime;
        String today = Constants.sdf.format(todayAt(0));

        MainActivity activity = AnalyzerSteps.connectedMain(main, analyzer);
        // The newest reading is shown: LH 25.3 with two decimals, labelled with the medium string,
        // and E3G 120.
        String shown = "LH:25.30/" + activity.getString(R.string.medium) + " E3G: 120.00";
        TestSupport.idleUntil(() -> hormoneLine(activity).equals(shown));

        // Commands arrive in the order the screen sent them, ending with 92, which asks for
        // readings.
        assertEquals(Arrays.asList("90", "93", "92"), analyzer.getWrittenCommands());
        assertEquals(BluetoothUtil.MIRA_CONNECT_STATE_CONNECTED, MiraCache.miraConnectState);
        List<HistoryListResponseBean.PageBean.ListBean.DataBean> cached = MiraCache.getHistoryDataByDate(today).getDatas();
        // Both readings are cached under today's date, oldest first.
        assertEquals(Arrays.asList(8.0, 25.3), Arrays.asList(cached.get(0).getOvulation(), cached.get(1).getOvulation()));
        assertEquals(seconds(second), MiraCache.maxCompleteResponseBean.getData());
        int userId = MiraCache.userProfile.getUserId();
        // The upload is asynchronous, so the server's newest completion time is polled until it
        // matches the second reading; a call error fails the test at once.
        TestSupport.idleUntil(() -> {
            try {
                return seconds(second).equals(TestSupport.api().maxComplete(userId).execute().body().getData());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Clicking the line opens a dialog that lists today's readings, two so far.
        activity.findViewById(R.id.ovulation_test).performClick();
        ListView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertEquals(2, sheet.getAdapter().getCount());

        // After the link drops, a third reading is added and a reconnect is forced with no delay.
        analyzer.disconnect();
        TestSupport.idleUntil(() -> MiraCache.miraConnectState == BluetoothUtil.MIRA_CONNECT_STATE_UNCONNECTED);
        analyzer.addReading(todayAt(50), 40.0, 150, 0);
        activity.autoConnectMiraAfterDeley(0);
        TestSupport.idleUntil(() -> hormoneLine(activity).startsWith("LH:40.00/"));

        List<byte[]> frames = analyzer.getWrittenFrames();
        // Bytes 8 to 11 of the last frame written must hold the second reading's time in seconds,
        // so the screen asks only for readings newer than those it has.
        byte[] since = Arrays.copyOfRange(frames.get(frames.size() - 1), 8, 12);
        assertArrayEquals(ByteUtil.longToBytes(second.getTime() / 1000), since);
        // Only the new reading is added, giving three in total, with no duplicates of the earlier
        // two.
        assertEquals(3, MiraCache.getHistoryDataByDate(today).getDatas().size());
    }

    @Test
    public void withBluetoothOffTheMainScreenAsksToTurnItOnAndThenReconnects() throws Exception {
        Intent main = AnalyzerSteps.logIn(TestSupport.newPhone(), true);
        AnalyzerStandIn analyzer = AnalyzerSteps.analyzerInRange();
        ShadowBluetoothAdapter bluetooth = shadowOf(((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter());
        // Bluetooth is off before the screen opens, so the screen should request enabling instead
        // of scanning.
        bluetooth.setEnabled(false);
        MainActivity activity = TestSupport.open(main, MainActivity.class);
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        // Nothing has reached the analyzer while Bluetooth is off.
        assertTrue(analyzer.getWrittenCommands().isEmpty());

        bluetooth.setEnabled(true);
        // Feeding RESULT_OK back, as the system would, lets the screen go on and connect.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        TestSupport.idleUntil(() -> MiraCache.miraConnectState == BluetoothUtil.MIRA_CONNECT_STATE_CONNECTED);
    }

    @Test
    public void readingValuesAreNullWhenAbsentNotPositiveOrTheReadingHasAnError() {
        // Error "00" counts as no error; E3G "0.00" is not positive and HCG "" is absent, so both
        // come back null.
        UploadDataRequestBean ok = reading("25.30", "0.00", "", "00");
        assertEquals(25.3, MainActivity.getOvulation(ok), 0);
        assertNull(MainActivity.getE3g(ok));
        assertNull(MainActivity.getHcg(ok));
        // Error "2" voids the values even though their text is positive.
        UploadDataRequestBean failed = reading("25.30", "120.00", "3.00", "2");
        assertNull(MainActivity.getOvulation(failed));
        assertNull(MainActivity.getHcg(failed));

        HistoryListResponseBean.PageBean.ListBean.DataBean data = new HistoryListResponseBean.PageBean.ListBean.DataBean();
        // Error "0" with no value set is not valid; adding HCG 3.0 makes it valid; error "5" makes
        // it invalid again.
        data.setError("0");
        assertFalse(MainActivity.isDataValid(data));
        data.setHcg(3.0);
        assertTrue(MainActivity.isDataValid(data));
        data.setError("5");
        assertFalse(MainActivity.isDataValid(data));
    }
}
