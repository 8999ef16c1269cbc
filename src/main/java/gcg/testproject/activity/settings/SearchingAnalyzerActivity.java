/*
 * Drives the screen shown while the phone scans for the analyzer over Bluetooth. onCreate logs
 * device details to the log file, clears any earlier scan and connections, makes this activity the
 * Bluetooth callback target and starts scanning. A timer then restarts the scan every 8 seconds
 * and gives up on its eighth tick by opening the timeout screen. Bluetooth callbacks either update
 * the hint text when a device is found, or mark the analyzer connected and move on. Static state
 * in the Bluetooth helper and the cache ties these steps together, and onDestroy cancels the timer
 * and stops scanning on every exit.
 */
package gcg.testproject.activity.settings;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.wang.avi.AVLoadingIndicatorView;

import gcg.testproject.HTTPServerRequest.UserApi;
import gcg.testproject.HTTPServerRequest.bean.MaxCompleteResponseBean;
import gcg.testproject.HTTPServerRequest.bean.SimpleResponseBean;
import gcg.testproject.HTTPServerRequest.bean.UpdateResquestBean;
import gcg.testproject.HTTPServerRequest.bean.UploadDataRequestBean;
import gcg.testproject.R;
import gcg.testproject.activity.MainActivity;
import gcg.testproject.base.BaseActivity;
import gcg.testproject.common.MiraCache;
import gcg.testproject.utils.BluetoothUtil;
import gcg.testproject.utils.BluetoothUtilInterface;
import gcg.testproject.utils.logToFile.LogToFileUtils;
import gcg.testproject.utils.systemUtil.SystemUtil;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchingAnalyzerActivity extends BaseActivity implements View.OnClickListener, BluetoothUtilInterface {

    @Bind(R.id.btn_connect_later)
    Button btnConnectLater;
    @Bind(R.id.ami_loading)
    AVLoadingIndicatorView amiLoading;
    @Bind(R.id.tv_searching)
    TextView tvSearching;

    /**
     * Periodic rescan timer created in onCreate. onDestroy cancels it, so no tick fires after the
     * screen is gone.
     */
    Timer timer;
    /**
     * Number of timer ticks so far, changed only on the timer's own thread. It decides between
     * rescanning and giving up.
     */
    int searchCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_connect_analyzer_searching);
        // Views must be bound before the listener and indicator calls below, which would otherwise
        // see null fields.
        ButterKnife.bind(this);
        btnConnectLater.setOnClickListener(this);
        amiLoading.show();
        LogToFileUtils.init(this);
        // The log file is reset on each entry, so it holds only this search attempt when the
        // timeout screen's help button uploads it.
        LogToFileUtils.resetLogFile();
        LogToFileUtils.write("---------- 这是日志打印获取文件 text");
        // A failed version lookup is logged instead of stopping the screen, since the version only
        // adds context to the log.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            String version = pInfo.versionName;
            LogToFileUtils.write("---------- android appVersion: " + version);
        } catch (Exception e) {
            e.printStackTrace();
            LogToFileUtils.write("---------- android appVersion: " + e.getMessage());
        }

        LogToFileUtils.write("---------- 手机厂商：" + SystemUtil.getDeviceBrand());
        LogToFileUtils.write("---------- 手机型号：" + SystemUtil.getSystemModel());
        LogToFileUtils.write("---------- 手机当前系统语言：" + SystemUtil.getSystemLanguage());
        LogToFileUtils.write("---------- Android系统版本号：" + SystemUtil.getSystemVersion());

        // 进入扫描页面，先清理下蓝牙
        LogToFileUtils.write("---------- step1 stopScanAndReleaseAllGattExcept(null) ");
        // Passing null excepts no device, so any running scan stops and every connection is
        // released before the new search starts.
        BluetoothUtil.stopScanAndReleaseAllGattExcept(null);
        LogToFileUtils.write("---------- step1 finished");

        // 更换接口，因为要loading activity处理
        BluetoothUtil.bluetoothUtilInterface = this;
        BluetoothUtil.currentContext = this;

        // 开始搜
        LogToFileUtils.write("---------- step2 第一次checkBluetoothRelatedPermissionAndBeginScanWithCommand(A3)");
        // Starts the first scan at once; the timer below only covers the repeats, the first of
        // which comes 8 seconds later.
        BluetoothUtil.checkBluetoothRelatedPermissionAndBeginScanWithCommand(this, "A3");
        LogToFileUtils.write("---------- step2 finished");

        // N秒钟搜不到就提示
        timer = new Timer();
        // First run after 8000 ms, then every 8000 ms. Ticks 1 to 7 (8 s to 56 s) stop and restart
        // the scan. Tick 8, at 64 s, cancels the timer, stops scanning and opens the timeout
        // screen. The task runs on the Timer's background thread, not the UI thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                searchCount++;
                if (searchCount > 7) {
                    // 问题反馈页面
                    timer.cancel();
                    LogToFileUtils.write("---------- 停止扫描 stopScanAndReleaseAllGattExcept(null) ");
                    BluetoothUtil.stopScanAndReleaseAllGattExcept(null);
                    LogToFileUtils.write("---------- 停止扫描完成，进入连接超时页面 stopScanAndReleaseAllGattExcept(null) ");
                    openSearchTimeoutActivity();
                } else {
                    // 停止并重搜
                    LogToFileUtils.write("---------- step" + searchCount + " stopScanAndReleaseAllGattExcept(null) ");
                    // Each retry tears down the previous scan and its connections before starting
                    // another.
                    BluetoothUtil.stopScanAndReleaseAllGattExcept(null);
                    LogToFileUtils.write("---------- stopScanAndReleaseAllGattExcept" + searchCount + " finished");
                    LogToFileUtils.write("---------- step" + searchCount + " 第N次checkBluetoothRelatedPermissionAndBeginScanWithCommand(A3)");
                    BluetoothUtil.checkBluetoothRelatedPermissionAndBeginScanWithCommand(SearchingAnalyzerActivity.this, "A3");
                    LogToFileUtils.write("---------- 第N次checkBluetoothRelatedPermissionAndBeginScanWithCommand(A3) finished");
                }
            }
        }, 8000L, 8000L);
    }

    @Override
    public void deviceDiscovered() {
        LogToFileUtils.write("---------- deviceDiscovered in SearchingAnalyzerActivity, 已扫描到仪器，APP显示：打开Mira觅蔻分析仪并轻触一下按钮");
        // The callback may arrive off the UI thread, so the text change is posted to the main
        // looper, the only thread allowed to change views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                tvSearching.setText("打开Mira觅蔻分析仪并轻触一下按钮");
            }
        });
    }

    /**
     * Finishing this screen triggers onDestroy, which cancels the timer and stops scanning again.
     */
    private void openSearchTimeoutActivity() {
        startActivity(new Intent(this, SearchingAnalyzerTimeoutActivity.class));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the coarse location request is handled here; other request codes go to the
        // superclass.
        if (requestCode == BluetoothUtil.REQUEST_COARSE_LOCATION) {
            // An empty result array, as when the request is interrupted, counts as denied, so
            // index 0 is read only when an entry exists.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                LogToFileUtils.write("---------- onRequestPermissionsResult in SearchingAnalyzerActivity, 用户未授权");
                Toast.makeText(this, "permission not granted", Toast.LENGTH_SHORT).show();
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogToFileUtils.write("---------- onRequestPermissionsResult in SearchingAnalyzerActivity, 授权成功");
                Toast.makeText(this, "permission granted", Toast.LENGTH_SHORT).show();
                // After the grant, scanning starts directly rather than repeating the permission
                // check.
                BluetoothUtil.beginScanMira(this);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Scanning starts only when the user turned Bluetooth on. A refusal is only logged while
        // the timer keeps retrying.
        if (requestCode == BluetoothUtil.REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                LogToFileUtils.write("---------- onActivityResult in SearchingAnalyzerActivity, 蓝牙已开启");
                BluetoothUtil.beginScanMira(this);
            } else {
                LogToFileUtils.write("---------- onActivityResult in SearchingAnalyzerActivity, 蓝牙未开启");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the connect-later button has this listener, set in onCreate.
        switch (v.getId()) {
            case R.id.btn_connect_later:
                connectLater();
                break;
        }
    }

    @Override
    public void cmd90Recived() {
        // Marks the analyzer connected and hands the Bluetooth callbacks back to the cached main
        // activity before leaving, so later events do not reach this finishing screen. The timer
        // is cancelled in onDestroy once finish runs.
        MiraCache.miraConnectState = BluetoothUtil.MIRA_CONNECT_STATE_CONNECTED;

        BluetoothUtil.bluetoothUtilInterface = MiraCache.mainActivity;

        startActivity(new Intent(this, HowMiraWorkActivity.class));
        finish();
    }

    @Override
    public void cmdA4Recived() {
        // Cancelled first so a pending tick cannot stop the scan and release the connection that
        // was just made.
        timer.cancel();
        MiraCache.miraConnectState = BluetoothUtil.MIRA_CONNECT_STATE_CONNECTED;
        // Uploads the profile and period data now that the analyzer is connected.
        updatePeriod();
        if (spUtils.getString("AppMode").equals("FactoryMode")) {
            MiraCache.maxCompleteResponseBean = new MaxCompleteResponseBean();
            MiraCache.maxCompleteResponseBean.setData("");
        }
    }

    @Override
    public void deviceDisconnected() {

    }

    private void connectLater() {
        LogToFileUtils.write("---------- connectLater in SearchingAnalyzerActivity, 用户点击稍后再连，停止扫描并释放蓝牙");
        // Cancelling before stopping the scan keeps a tick from restarting the scan in between.
        timer.cancel();
        Log.d("com.gch.android", "stop le scan");
        BluetoothUtil.stopScanAndReleaseAllGattExcept(null);
        LogToFileUtils.write("---------- connectLater in SearchingAnalyzerActivity, 用户点击稍后再连，停止扫描并释放蓝牙 == 成功");
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP returns to an existing main activity by closing the screens above it, instead
        // of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every exit path: button, timeout or success. If a connection exists, its device
        // address is excepted, so only that link survives while scanning and all other connections
        // stop. Otherwise everything is released.
        timer.cancel();
        Log.d("com.gch.android", "on destroy, stop le scan");
        BluetoothGatt currentGatt = BluetoothUtil.getCurrentGatt();
        if (currentGatt != null) {
            BluetoothUtil.stopScanAndReleaseAllGattExcept(currentGatt.getDevice().getAddress());
        } else {
            BluetoothUtil.stopScanAndReleaseAllGattExcept(null);
        }
    }

    public void updatePeriod() {
        // Copies the bound device, serial number, bind time and cycle settings from the cached
        // profile into the request, so the cached profile and its data must be non-null.
        UpdateResquestBean updateResquestBean = new UpdateResquestBean();
        updateResquestBean.setUserId(MiraCache.userProfile.getUserId());
        updateResquestBean.setBindDevice(MiraCache.userProfile.getData().getBindDevice());
        updateResquestBean.setBindVersion(MiraCache.userProfile.getData().getBindVersion());
        updateResquestBean.setSn((String) MiraCache.userProfile.getData().getSn());
        updateResquestBean.setBindTime(MiraCache.userProfile.getData().getBindTime());
        updateResquestBean.setMenstrualCycle(MiraCache.userProfile.getData().getMenstrualCycle());
        updateResquestBean.setMenstrualLength(MiraCache.userProfile.getData().getMenstrualLength());
        // The selected day list is sent as the text of a JSON array inside the request, not as
        // nested JSON.
        JSONArray jsonArray = new JSONArray(MiraCache.userSelectedMenstrualDayList);
        updateResquestBean.setPeriods(jsonArray.toString());
        update(updateResquestBean);
    }

    public void update(UpdateResquestBean bean) {
        LogToFileUtils.write("---------- update in SearchingAnalyzerActivity, 绑定成功后，上传仪器信息");
        Gson gson = new Gson();
        // The bean is serialized with Gson and posted as a UTF-8 JSON body.
        String content = gson.toJson(bean);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        // A new Retrofit client is built for each call, and the Gson converter parses the reply
        // into SimpleResponseBean.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example:8090/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        UserApi userApi = retrofit.create(UserApi.class);
        retrofit2.Call<SimpleResponseBean> call = userApi.update(requestBody);
        // enqueue runs the request asynchronously. On Android, Retrofit delivers these callbacks
        // on the main thread, which the Toast calls rely on.
        call.enqueue(new retrofit2.Callback<SimpleResponseBean>() {
            @Override
            public void onResponse(retrofit2.Call<SimpleResponseBean> call, Response<SimpleResponseBean> response) {
                try {
                    SimpleResponseBean rp = response.body();
                    // Code 0 means success and is only logged; any other code shows the server's
                    // message. A missing body or any other exception is passed to onFailure, so it
                    // is reported like a network failure.
                    if (rp.getCode() == 0) {
                        LogToFileUtils.write("---------- update in SearchingAnalyzerActivity, 绑定成功后，上传仪器信息 == 成功");
                    } else {
                        Toast.makeText(getApplicationContext(), rp.getMsg(), Toast.LENGTH_LONG).show();
                        LogToFileUtils.write("---------- update in SearchingAnalyzerActivity, 绑定成功后，上传仪器信息 == 失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }
            @Override
            public void onFailure(retrofit2.Call<SimpleResponseBean> call, Throwable t) {
                // Network errors and unreadable responses both end here with the generic
                // save-failed text.
                Toast.makeText(getApplicationContext(), getString(R.string.save_fail), Toast.LENGTH_LONG).show();
                LogToFileUtils.write("---------- update in SearchingAnalyzerActivity, 绑定成功后，上传仪器信息 == 失败");
            }
        });
    }

    @Override
    public void cmd92Recived(UploadDataRequestBean requestBean) {

    }
}
