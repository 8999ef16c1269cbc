package gcg.testproject;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;

import gcg.testproject.HTTPServerRequest.bean.UserProfile;
import gcg.testproject.activity.MainActivity;
import gcg.testproject.utils.BluetoothUtil;

import org.robolectric.RuntimeEnvironment;

import stubs.analyzer.AnalyzerStandIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the analyzer job tests: an account bound to the analyzer stand-in or not, the analyzer in range. */
public final class AnalyzerSteps {
    private AnalyzerSteps() {
    }

    /**
     * Registers an account whose cycle is known, bound to the analyzer stand-in (its device id,
     * firmware version and serial number) when bound is true, and logs in; returns the intent of
     * the main screen.
     */
    public static Intent logIn(String phone, boolean bound) throws Exception {
        UserProfile profile = TestSupport.registerWithCycle(phone, TestSupport.PASSWORD, 10, 5, 28);
        if (bound) {
            JsonObject update = new JsonObject();
            update.addProperty("userId", profile.getUserId());
            update.addProperty("bindDevice", AnalyzerStandIn.getDeviceIdHex());
            update.addProperty("bindVersion", AnalyzerStandIn.getFirmwareVersion());
            update.addProperty("sn", AnalyzerStandIn.SERIAL_NUMBER);
            assertEquals(0, TestSupport.api().update(TestSupport.json(update)).execute().body().getCode());
        }
        return TestSupport.logIn(phone, TestSupport.PASSWORD);
    }

    /** Location granted, the links of earlier tests dropped, and the analyzer in range (Bluetooth on). */
    public static AnalyzerStandIn analyzerInRange() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothUtil.stopScanAndReleaseAllGattExcept(null);
        return AnalyzerStandIn.install(app);
    }

    /** Opens the main screen of a bound user and waits until it has reconnected and asked for readings. */
    public static MainActivity connectedMain(Intent main, AnalyzerStandIn analyzer) {
        MainActivity activity = TestSupport.open(main, MainActivity.class);
        TestSupport.idleUntil(() -> analyzer.getWrittenCommands().contains("92"));
        return activity;
    }
}
