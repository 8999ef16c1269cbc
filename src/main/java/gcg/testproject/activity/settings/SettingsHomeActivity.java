/*
 * Sends every settings row to one click handler. The back button finishes this screen, five rows
 * each start their own screen on top of it, and the log-out row runs logout, which empties the
 * task and starts over at the log-in screen.
 */
package gcg.testproject.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import gcg.testproject.R;
import gcg.testproject.activity.calendar.AnalysisActivity;
import gcg.testproject.activity.login.LoginActivity;
import gcg.testproject.base.BaseActivity;
import gcg.testproject.common.MiraCache;
import gcg.testproject.utils.BluetoothUtil;

/**
 * Settings list: account, analyzer, period analysis, messages, about and log-out.
 */
public class SettingsHomeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_home);

        findViewById(R.id.nav_left_button).setOnClickListener(this);
        findViewById(R.id.tv_manage_account).setOnClickListener(this);
        findViewById(R.id.tv_manage_analyzer).setOnClickListener(this);
        findViewById(R.id.tv_period_analysis).setOnClickListener(this);
        findViewById(R.id.tv_message).setOnClickListener(this);
        findViewById(R.id.tv_about).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_button:
                closeActivity();
                break;
            case R.id.tv_manage_account:
                // These screens are started above this one in the same task, so leaving them
                // normally comes back here.
                startActivity(new Intent(this, ManageAccountActivity.class));
                break;
            case R.id.tv_manage_analyzer:
                startActivity(new Intent(this, ManageAnalyzerActivity.class));
                break;
            case R.id.tv_period_analysis:
                startActivity(new Intent(this, AnalysisActivity.class));
                break;
            case R.id.tv_message:
                startActivity(new Intent(this, MessageActivity.class));
                break;
            case R.id.tv_about:
                startActivity(new Intent(this, AboutMiraActivity.class));
                break;
            case R.id.tv_logout:
                logout();
                break;
        }
    }

    /**
     * Drops the cached account data and the analyzer connection, then starts a new task at the
     * log-in screen, which also closes MainActivity.
     */
    private void logout() {
        // The cache is cleared before LoginActivity starts, so the new screen never sees the old
        // account's cached data.
        MiraCache.clearAllCacheData();
        BluetoothUtil.stopScanAndReleaseAllGattExcept(null);
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK. Together they remove every activity
        // of the current task, so pressing back on the log-in screen cannot reach a logged-in
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
