/*
 * Runs the analyzer management screen: it shows the bound device's serial number and firmware
 * version, unbinds the device, and checks for and starts firmware updates. The bind state lives in
 * the shared MiraCache.userProfile. initUI reads it, and updatePeriod clears it before update
 * sends the change to the server. When the server rejects the change or the call fails, the saved
 * device and bind time are written back. A firmware update runs in order: connection check, server
 * version check, confirm dialog, permission check, then DfuUpdateActivity. firmwareLink and
 * firmwareVersion carry the chosen release between those steps.
 */
package gcg.testproject.activity.settings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import gcg.testproject.HTTPServerRequest.UserApi;
import gcg.testproject.HTTPServerRequest.bean.FirmwareCheckResponseBean;
import gcg.testproject.HTTPServerRequest.bean.SimpleResponseBean;
import gcg.testproject.HTTPServerRequest.bean.UpdateResquestBean;
import gcg.testproject.R;
import gcg.testproject.activity.dfu.DfuUpdateActivity;
import gcg.testproject.base.BaseActivity;
import gcg.testproject.common.MiraCache;
import gcg.testproject.utils.BluetoothCommandUtil;
import gcg.testproject.utils.BluetoothUtil;
import gcg.testproject.utils.StringUtils;
import gcg.testproject.utils.SystemDialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ManageAnalyzerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for DfuUpdateActivity; onActivityResult reacts only to results carrying this
     * code.
     */
    private static final int OPEN_ACTIVITY_DFU_UPDATE = 1004;

    @Bind(R.id.nav_left_button)
    Button navLeftButton;
    @Bind(R.id.tv_title_main)
    TextView tvTitleMain;
    @Bind(R.id.tx_serial_number)
    TextView txSerialNumber;  //序列号

    @Bind(R.id.btn_connect_analyzer)
    Button btnConnectAnalyzer; //连接分析仪按钮

    @Bind(R.id.tv_version_title)
    TextView tvVersionTitle;

    @Bind(R.id.tv_version)
    TextView tvVersion; //当前设备版本

    @Bind(R.id.btn_turtorial)
    Button btnTurtorial; //引导

    @Bind(R.id.btn_update_firmware)
    Button btnUpdateFirmware;

    /**
     * Download link of the newer firmware picked by the last version check; set only when a newer
     * matching release was found.
     */
    private String firmwareLink;

    /**
     * Dotted version string of that release, passed to the update screen and shown after a
     * successful update.
     */
    private String firmwareVersion;

    private String unboundDevice; //解绑前的设备与绑定时间，解绑未到服务器时恢复
    private String unboundTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_mira_analyzer);
        // Must run after setContentView so the views exist, and before the listener calls below,
        // which would otherwise hit null fields.
        ButterKnife.bind(this);
        navLeftButton.setOnClickListener(this);
        btnConnectAnalyzer.setOnClickListener(this);
        btnUpdateFirmware.setOnClickListener(this);
        btnTurtorial.setOnClickListener(this);
        // 下划线
        btnTurtorial.setText(Html.fromHtml("<u>引导</u>"));
        // Fills the serial number, version and button states from the cached profile.
        initUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_button:
                closeActivity();
                break;
            case R.id.btn_connect_analyzer://断开当前连接
                openConnectAnalyzerPage();
                break;
            case R.id.btn_turtorial:
                openTurtorial();
                break;
            case R.id.btn_update_firmware://检查并更新固件
                updateFirmwareAction();
                break;
        }
    }

    private void openTurtorial() {
        Intent intent = new Intent(this, HowMiraWorkActivity.class);
        // Passes the fixed value 1003 under "fromActivity" so the tutorial screen can tell where
        // it was opened from.
        intent.putExtra("fromActivity", 1003);
        startActivity(intent);
    }

    private void openConnectAnalyzerPage() {
        // Takes one of three paths. With a device bound and a live GATT connection, it sends
        // command 92, waits 5 s, sends A8, unbinds and moves on. With a device bound but no
        // connection, it unbinds at once and moves on. With no device bound, it only opens the
        // connect screen.
        if (StringUtils.null2Length0(MiraCache.userProfile.getData().getBindDevice()).length() > 0) {
            if (BluetoothUtil.getCurrentGatt() != null) {
                dialogShow("解绑中...");
                BluetoothCommandUtil.send92Cmd();
                // The Handler is created on the UI thread that handles the click, so the delayed
                // block also runs there and may touch the dialog and start activities.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override public void run() {
                        dialogDismiss();
                        BluetoothCommandUtil.sendA8Cmd();
                        // Runs after the A8 command has been sent, and clears the cached binding
                        // before ConnectAnalyzerActivity opens.
                        updatePeriod();
                        Intent intent = new Intent(ManageAnalyzerActivity.this, ConnectAnalyzerActivity.class);

                        startActivity(intent);
                        // Each path finishes this screen, so going back from the connect screen
                        // does not return to a manager for a device that is no longer bound.
                        finish();
                    }
                }, 5000);
            } else {
                updatePeriod();
                Intent intent = new Intent(this, ConnectAnalyzerActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            Intent intent = new Intent(this, ConnectAnalyzerActivity.class);
            startActivity(intent);
            finish();
        }
    }


    private void initUI() {
        // A null bound device counts as empty here, because the value is passed through
        // StringUtils.null2Length0 before its length is read.
        if (StringUtils.null2Length0(MiraCache.userProfile.getData().getBindDevice()).length() == 0) {
            txSerialNumber.setText("无");
            tvVersionTitle.setVisibility(View.INVISIBLE);
            tvVersion.setVisibility(View.INVISIBLE);
            btnUpdateFirmware.setVisibility(View.INVISIBLE);
            btnConnectAnalyzer.setText(getString(R.string.connect_mira_analyzer));
        } else {
            txSerialNumber.setText((String) MiraCache.userProfile.getData().getSn());
            tvVersionTitle.setVisibility(View.VISIBLE);
            tvVersion.setVisibility(View.VISIBLE);
            String bindVersion = MiraCache.userProfile.getData().getBindVersion();
            if (bindVersion != null && bindVersion.length() >= 8) {
                tvVersion.setText("v" + bindVersion.substring(0, 2) + "." + bindVersion.substring(2, 4) + "." + bindVersion.substring(4, 6) + "." + bindVersion.substring(6, 8));
            } else {
                tvVersion.setText(StringUtils.null2Length0(bindVersion));
            }
            btnUpdateFirmware.setVisibility(View.VISIBLE);
            btnConnectAnalyzer.setText(getString(R.string.forget_mira_analyzer));
        }
    }


    /**
     * Unbinds the current device both in the cache and on the server. The cached fields are
     * changed right away, before the server answers; update restores them if the call is rejected
     * or fails.
     */
    public void updatePeriod() {
        UpdateResquestBean requestBean = new UpdateResquestBean();
        requestBean.setUserId(MiraCache.userProfile.getUserId());

        //解除当前的绑定
        unboundDevice = MiraCache.userProfile.getData().getBindDevice();
        unboundTime = MiraCache.userProfile.getData().getBindTime();
        requestBean.setBindDevice("");
        MiraCache.userProfile.getData().setBindDevice("");

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The bind time is reset to the current local time in yyyy-MM-dd HH:mm:ss form, and the
        // same string is sent to the server.
        MiraCache.userProfile.getData().setBindTime(simpleDateFormat.format(new Date()));

        requestBean.setBindTime(MiraCache.userProfile.getData().getBindTime()); //重新设置绑定时间
        requestBean.setMenstrualCycle(MiraCache.userProfile.getData().getMenstrualCycle());
        requestBean.setMenstrualLength(MiraCache.userProfile.getData().getMenstrualLength());

        // The user's selected period days are sent as one JSON array string, not as a nested list.
        JSONArray jsonArray = new JSONArray(MiraCache.userSelectedMenstrualDayList);
        String periods = jsonArray.toString();
        requestBean.setPeriods(periods);

        update(requestBean);
    }

    /**
     * Sends the request asynchronously as a JSON body and returns at once. A fresh Retrofit
     * instance is built on every call.
     */
    public void update(UpdateResquestBean updateResquestBean) {
        Gson gson = new Gson();
        String data = gson.toJson(updateResquestBean);

        final RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://server.example:8090/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        final UserApi userApi = retrofit.create(UserApi.class);

        userApi.update(body).enqueue(new retrofit2.Callback<SimpleResponseBean>() {
            @Override
            public void onResponse(Call<SimpleResponseBean> call, Response<SimpleResponseBean> response) {
                try {
                    SimpleResponseBean bean = response.body();
                    // A non-zero code means the server refused the unbind. Its message is shown
                    // and the cached binding is put back.
                    if (bean.getCode() != 0) {
                        Toast.makeText(ManageAnalyzerActivity.this.getApplicationContext(), bean.getMsg(), Toast.LENGTH_LONG).show();
                        MiraCache.userProfile.getData().setBindDevice(unboundDevice);
                        MiraCache.userProfile.getData().setBindTime(unboundTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A missing body makes getCode throw. This is routed to onFailure, so it also
                    // shows the network error and restores the binding.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<SimpleResponseBean> call, Throwable t) {
                Toast.makeText(ManageAnalyzerActivity.this.getApplicationContext(), "解绑失败，请检查网络", Toast.LENGTH_LONG).show();
                MiraCache.userProfile.getData().setBindDevice(unboundDevice);
                MiraCache.userProfile.getData().setBindTime(unboundTime);
            }
        });
    }


    /**
     * Only the permissions not yet granted are requested, with request code 12; when any is
     * missing, the update screen is not opened on this call. Once both are granted,
     * DfuUpdateActivity receives the link and version stored by the last successful check.
     */
    private void checkPermissionsAndOpenUpdateActivity() {
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        List<String> permissionArrayList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionArrayList.add(permission);
            }
        }
        if (!permissionArrayList.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    permissionArrayList.toArray(new String[permissionArrayList.size()]),
                    12);
        } else {
            //open update activity
            Intent intent = new Intent(this, DfuUpdateActivity.class);
            intent.putExtra("firmwareUrl", firmwareLink);
            intent.putExtra("firmwareVersion", firmwareVersion);
            startActivityForResult(intent, OPEN_ACTIVITY_DFU_UPDATE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OPEN_ACTIVITY_DFU_UPDATE
                && resultCode == RESULT_OK) {
            tvVersion.setText(firmwareVersion);
        }
    }

    private void updateFirmwareAction() {
        // The button stays disabled while a check is running, so repeated taps cannot start
        // parallel requests. Every exit path below enables it again.
        btnUpdateFirmware.setEnabled(false);
        // Without a connected analyzer there is nothing to update, so the user is asked to connect
        // and no request is made.
        if (MiraCache.miraConnectState != BluetoothUtil.MIRA_CONNECT_STATE_CONNECTED) {
            btnUpdateFirmware.setEnabled(true);
            showConnectMiraTip();
            return;
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://server.example:8090/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        final UserApi userApi = retrofit.create(UserApi.class);
        userApi.firmwareCheck()
                .enqueue(new retrofit2.Callback<FirmwareCheckResponseBean>() {
                    @Override
                    public void onResponse(Call<FirmwareCheckResponseBean> call, Response<FirmwareCheckResponseBean> response) {
                        btnUpdateFirmware.setEnabled(true);
                        try {
                            FirmwareCheckResponseBean bean = response.body();
                            // A non-zero code or missing data ends the check silently, with no
                            // dialog.
                            if (bean.getCode() == 0 && bean.getData() != null) {
                                FirmwareCheckResponseBean.DataBean latestVersion = getLatestVersionInfo(bean.getData());
                                if (latestVersion == null) {
                                    showNewVersionTip();
                                    return;
                                }
                                String newestFirmware = latestVersion.getVersion().replaceAll("\\.", "");
                                String currentFirmware = MiraCache.userProfile.getData().getBindVersion();
                                if (newestFirmware.compareTo(currentFirmware) > 0) {
                                    firmwareLink = latestVersion.getLink();
                                    firmwareVersion = latestVersion.getVersion();
                                    showUpdateFirmwareConfirm();
                                } else {
                                    showNewVersionTip();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), getString(R.string.main_fetch_fail), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<FirmwareCheckResponseBean> call, Throwable t) {
                        // A network failure only re-enables the button; no message is shown.
                        btnUpdateFirmware.setEnabled(true);
                    }
                });
    }

    private void showUpdateFirmwareConfirm() {
        SystemDialogUtils dialogUtils = new SystemDialogUtils();
        dialogUtils.showMissingPermissionDialog(this,
                "Mira觅芽", "检测到新固件，您确定要升级吗？",
                getString(R.string.ok),
                "取消",
                new SystemDialogUtils.AfterClick() {
                    @Override
                    public void cancle() {

                    }

                    @Override
                    public void confirm() {
                        // Only the confirm button moves on to the permission check; cancel does
                        // nothing.
                        checkPermissionsAndOpenUpdateActivity();
                    }
                });
    }

    private FirmwareCheckResponseBean.DataBean getLatestVersionInfo(List<FirmwareCheckResponseBean.DataBean> dataBeanList) {
        // 按版本号前四位匹配同系列固件
        String currentVersion = MiraCache.userProfile.getData().getBindVersion().substring(0, 4);
        for (int i = 0; i < dataBeanList.size(); i++) {
            String compareVersion = dataBeanList.get(i).getVersion().replaceAll("\\.", "").substring(0, 4);
            if (currentVersion.equalsIgnoreCase(compareVersion)) {
                return dataBeanList.get(i);
            }
        }
        return null;
    }

    private void showNewVersionTip() {
        SystemDialogUtils dialogUtils = new SystemDialogUtils();
        // Passing null as the second button text leaves only the OK button; both callbacks are
        // empty, so the dialog simply closes.
        dialogUtils.showMissingPermissionDialog(this,
                "Mira觅芽", getString(R.string.update_already), getString(R.string.ok),
                null,
                new SystemDialogUtils.AfterClick() {
                    @Override
                    public void cancle() {

                    }

                    @Override
                    public void confirm() {

                    }
                });
    }

    private void showConnectMiraTip() {
        SystemDialogUtils dialogUtils = new SystemDialogUtils();
        // Shown when the analyzer is not connected; like the up-to-date tip, it has one OK button
        // and no follow-up action.
        dialogUtils.showMissingPermissionDialog(this,
                "Mira觅芽", "请先连接Mira觅芽分析仪", getString(R.string.ok),
                null,
                new SystemDialogUtils.AfterClick() {
                    @Override
                    public void cancle() {

                    }

                    @Override
                    public void confirm() {

                    }
                });
    }
}
