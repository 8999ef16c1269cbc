/*
 * Exercises the analyzer management screen: showing the bound analyzer, forgetting it over
 * Bluetooth and on the server, reporting a rejected Bluetooth write or an unreachable server, and
 * firmware updates. AnalyzerSteps logs in a user bound to an analyzer and connects a simulated
 * AnalyzerStandIn through BluetoothUtil. The server's copy of the binding is polled through
 * serverBindDeviceIs. dropTheLink runs after every test, so no Gatt link or scan is carried into
 * the next one.
 */
package gcg.testproject.activity.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothStatusCodes;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import gcg.testproject.AnalyzerSteps;
import gcg.testproject.R;
import gcg.testproject.TestSupport;
import gcg.testproject.activity.dfu.DfuUpdateActivity;
import gcg.testproject.common.MiraCache;
import gcg.testproject.utils.BluetoothUtil;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.analyzer.AnalyzerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ManageAnalyzerTest {

    private static boolean serverBindDeviceIs(String phone, String bindDevice) {
        try {
            // Checked failures from the server read are rethrown as AssertionError, so this check
            // can be used inside the lambdas passed to idleUntil.
            return bindDevice.equals(TestSupport.serverProfile(phone).getBindDevice());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next dialog the screen shows and returns its message. */
    private static AlertDialog nextDialog() {
        // The latest dialog counts only once it is showing, so an earlier dismissed dialog cannot
        // end the wait.
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** No link or connect state is left to the next test. */
    @After
    public void dropTheLink() {
        // Passing null leaves no link excepted; the tests also call it mid-test to leave no
        // analyzer connected.
        BluetoothUtil.stopScanAndReleaseAllGattExcept(null);
    }

    @Test
    public void settingsShowTheBoundAnalyzerWithItsSerialAndVersionAndLinkTheTutorial() throws Exception {
        AnalyzerSteps.logIn(TestSupport.newPhone(), true);
        SettingsHomeActivity settings = Robolectric.buildActivity(SettingsHomeActivity.class).setup().get();
        settings.findViewById(R.id.tv_manage_analyzer).performClick();
        ManageAnalyzerActivity manage = TestSupport.open(TestSupport.nextScreen(settings), ManageAnalyzerActivity.class);

        // The serial and version come from the bound analyzer; the version is shown dotted with a
        // "v" prefix.
        assertEquals(AnalyzerStandIn.SERIAL_NUMBER, manage.txSerialNumber.getText().toString());
        assertEquals("v01.02.03.04", manage.tvVersion.getText().toString());
        // While an analyzer is bound, the button offers to forget it.
        assertEquals(manage.getString(R.string.forget_mira_analyzer), manage.btnConnectAnalyzer.getText().toString());
        manage.btnTurtorial.performClick();
        Intent tutorial = shadowOf(manage).getNextStartedActivity();
        assertEquals(HowMiraWorkActivity.class.getName(), tutorial.getComponent().getClassName());
        // The fromActivity code 1003 tells the tutorial that it was opened from this screen.
        assertEquals(1003, tutorial.getIntExtra("fromActivity", 0));
    }

    @Test
    public void forgetUnbindsTheConnectedAnalyzerAndOffersToConnectOne() throws Exception {
        String phone = TestSupport.newPhone();
        Intent main = AnalyzerSteps.logIn(phone, true);
        AnalyzerStandIn analyzer = AnalyzerSteps.analyzerInRange();
        AnalyzerSteps.connectedMain(main, analyzer);
        ManageAnalyzerActivity manage = Robolectric.buildActivity(ManageAnalyzerActivity.class).setup().get();

        manage.btnConnectAnalyzer.performClick();
        Intent next = TestSupport.nextScreen(manage);

        assertEquals(ConnectAnalyzerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList("90", "93", "92", "92", "A8"), analyzer.getWrittenCommands());
        assertFalse(analyzer.isConnected());
        assertNull(BluetoothUtil.getCurrentGatt());
        // The cached profile drops the binding at once, while the server's copy is waited for.
        assertEquals("", MiraCache.userProfile.getData().getBindDevice());
        TestSupport.idleUntil(() -> serverBindDeviceIs(phone, ""));
    }

    @Test
    public void anUnbindCommandTheLinkRejectsIsReported() throws Exception {
        Intent main = AnalyzerSteps.logIn(TestSupport.newPhone(), true);
        AnalyzerStandIn analyzer = AnalyzerSteps.analyzerInRange();
        AnalyzerSteps.connectedMain(main, analyzer);
        ManageAnalyzerActivity manage = Robolectric.buildActivity(ManageAnalyzerActivity.class).setup().get();
        // From here on, characteristic writes on the current link return busy, so forgetting fails
        // and the dialog names command 0x92.
        shadowOf(BluetoothUtil.getCurrentGatt()).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);

        manage.btnConnectAnalyzer.performClick();
        TestSupport.idleUntil(() -> message(ShadowAlertDialog.getLatestAlertDialog()).equals("发现蓝牙命令发送失败: 0x92，请关闭再打开蓝牙后，重新打开APP"));
    }

    @Test
    public void firmwareUpdateFindsANewerVersionOfTheSameSeriesAndOpensTheUpdateOnConfirmation() throws Exception {
        Intent main = AnalyzerSteps.logIn(TestSupport.newPhone(), true);
        AnalyzerStandIn analyzer = AnalyzerSteps.analyzerInRange();
        AnalyzerSteps.connectedMain(main, analyzer);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ManageAnalyzerActivity manage = Robolectric.buildActivity(ManageAnalyzerActivity.class).setup().get();

        manage.btnUpdateFirmware.performClick();
        AlertDialog confirm = nextDialog();
        assertEquals("检测到新固件，您确定要升级吗？", message(confirm));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that any work posted by the confirmation has run before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult update = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(DfuUpdateActivity.class.getName(), update.intent.getComponent().getClassName());
        assertEquals("01.02.03.05", update.intent.getStringExtra("firmwareVersion"));
        assertEquals("https://server.example:8090/firmware/firmware_01020305.zip", update.intent.getStringExtra("firmwareUrl"));
        // A successful result from the update screen must replace the shown version with the new
        // one.
        shadowOf(manage).receiveResult(update.intent, Activity.RESULT_OK, new Intent());
        assertEquals("01.02.03.05", manage.tvVersion.getText().toString());
    }

    @Test
    public void firmwareUpdateAsksForAConnectedAnalyzerAndSaysWhenTheFirmwareIsNewest() throws Exception {
        AnalyzerSteps.logIn(TestSupport.newPhone(), true);
        // Setting the state directly makes the screen treat the analyzer as unconnected without
        // touching any link.
        MiraCache.miraConnectState = BluetoothUtil.MIRA_CONNECT_STATE_UNCONNECTED;
        ManageAnalyzerActivity manage = Robolectric.buildActivity(ManageAnalyzerActivity.class).setup().get();
        manage.btnUpdateFirmware.performClick();
        AlertDialog connectFirst = nextDialog();
        assertTrue(message(connectFirst).startsWith("请先连接"));
        connectFirst.dismiss();

        MiraCache.miraConnectState = BluetoothUtil.MIRA_CONNECT_STATE_CONNECTED;
        // The profile's version 01020305 equals the newest of its series, so no update is offered
        // and nothing starts.
        MiraCache.userProfile.getData().setBindVersion("01020305"); // an analyzer with the newest firmware of its series
        manage.btnUpdateFirmware.performClick();
        assertEquals(manage.getString(R.string.update_already), message(nextDialog()));
        assertNull(shadowOf(manage).getNextStartedActivity());
    }

    @Test
    public void anUnbindThatDoesNotReachTheServerIsReportedAndTheAnalyzerStaysBound() throws Exception {
        String phone = TestSupport.newPhone();
        AnalyzerSteps.logIn(phone, true);
        String bound = MiraCache.userProfile.getData().getBindDevice();
        // No link remains, so forgetting can only try the server.
        BluetoothUtil.stopScanAndReleaseAllGattExcept(null);
        ManageAnalyzerActivity manage = Robolectric.buildActivity(ManageAnalyzerActivity.class).setup().get();
        // Inside this block the server cannot be reached; the wait ends when the unbind failure
        // toast appears.
        TestSupport.serverDown(0, () -> {
            manage.btnConnectAnalyzer.performClick();
            TestSupport.idleUntil(() -> "解绑失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        });
        // A failed unbind must leave both the cached binding and the server's binding unchanged,
        // and a new screen still shows the analyzer as bound.
        assertEquals(bound, MiraCache.userProfile.getData().getBindDevice());
        assertTrue(serverBindDeviceIs(phone, bound));
        ManageAnalyzerActivity again = Robolectric.buildActivity(ManageAnalyzerActivity.class).setup().get();
        assertEquals(AnalyzerStandIn.SERIAL_NUMBER, again.txSerialNumber.getText().toString());
        assertEquals(again.getString(R.string.forget_mira_analyzer), again.btnConnectAnalyzer.getText().toString());
    }

    @Test
    public void withoutAConnectedAnalyzerForgetOnlyUnbindsOnTheServerAndWithoutABoundOneTheScreenShowsNone() throws Exception {
        String phone = TestSupport.newPhone();
        AnalyzerSteps.logIn(phone, true);
        BluetoothUtil.stopScanAndReleaseAllGattExcept(null);
        ManageAnalyzerActivity manage = Robolectric.buildActivity(ManageAnalyzerActivity.class).setup().get();
        manage.btnConnectAnalyzer.performClick();
        // Without a link, the screen moves on to ConnectAnalyzerActivity at once, while the server
        // unbind completes later.
        assertEquals(ConnectAnalyzerActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
        TestSupport.idleUntil(() -> serverBindDeviceIs(phone, ""));

        manage = Robolectric.buildActivity(ManageAnalyzerActivity.class).setup().get();
        // With nothing bound, the serial reads "无", the version and the update button are hidden,
        // and the button offers to connect.
        assertEquals("无", manage.txSerialNumber.getText().toString());
        assertEquals(View.INVISIBLE, manage.tvVersion.getVisibility());
        assertEquals(View.INVISIBLE, manage.btnUpdateFirmware.getVisibility());
        assertEquals(manage.getString(R.string.connect_mira_analyzer), manage.btnConnectAnalyzer.getText().toString());
    }
}
