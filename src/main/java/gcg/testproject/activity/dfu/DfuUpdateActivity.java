/*
 * Downloads a firmware zip from the URL in the launching intent and flashes it to the currently
 * connected Bluetooth device through the Nordic DFU service. onCreate binds views and starts the
 * download, and downloadFirmwareFinished hands the saved path to startUpload. The progress
 * listener appends each stage to a log view and updates the percentage. On an error it retries, up
 * to 30 times, 5 seconds apart. It shows a dialog when the update completes, is aborted or finally
 * fails. The starter and controller fields are shared between startUpload and the retry path.
 */
package gcg.testproject.activity.dfu;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import gcg.testproject.R;
import gcg.testproject.base.BaseActivity;
import gcg.testproject.common.MiraCache;
import gcg.testproject.service.DfuService;
import gcg.testproject.utils.BluetoothUtil;
import gcg.testproject.utils.DownLoadUtils;
import gcg.testproject.utils.LogUtils;
import gcg.testproject.utils.SystemDialogUtils;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceController;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class DfuUpdateActivity extends BaseActivity implements View.OnClickListener {


  @Bind(R.id.nav_left_button) Button navLeftButton;
  @Bind(R.id.progressBar) ProgressBar progressBar;
  @Bind(R.id.tv_percent) TextView tvPercent;
  @Bind(R.id.tv_log) TextView tvLog;
  @Bind(R.id.tv_updating) TextView tvUpdating;
  /**
   * Handle of the running DFU job. Each retry replaces it, so the next abort() targets the latest
   * start.
   */
  DfuServiceController controller;
  /**
   * Set up once in startUpload and reused by every retry, so each retry sends the same zip to the
   * same address.
   */
  DfuServiceInitiator starter;
  /**
   * Counts errors retried so far. It is never reset, so the limit of 30 covers the whole life of
   * this activity.
   */
  int retryCount = 0;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_upgrade_firmware);
    // Binding must come before initEvents, which uses the bound views.
    ButterKnife.bind(this);

    initEvents();
    initDate();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.nav_left_button:
        finish();
        break;
      case R.id.tv_updating:
        // Tapping the status text reveals the otherwise hidden log.
        tvLog.setVisibility(View.VISIBLE);
        break;
    }
  }

  private void initEvents() {
    navLeftButton.setOnClickListener(this);
    tvUpdating.setOnClickListener(this);
    // Lets the log view scroll as more lines are appended.
    tvLog.setMovementMethod(new ScrollingMovementMethod());
  }

  private void initDate() {
    String firmwareUrl = getIntent().getStringExtra("firmwareUrl");
    DownLoadUtils downLoadUtils = new DownLoadUtils(this, "firmware.zip", null, 0L);
    downLoadUtils.execute(firmwareUrl);
  }

  /**
   * Reads the address and name from the current GATT connection, so a device must be connected
   * when this runs.
   */
  protected void startUpload(String firmwarePath) {
    MiraCache.miraConnectState = BluetoothUtil.MIRA_CONNECT_STATE_UNCONNECTED;
    BluetoothUtil.getCurrentGatt().getDevice().getBondState();
    String macAddress = BluetoothUtil.getCurrentGatt().getDevice().getAddress();
    String deviceName = BluetoothUtil.getCurrentGatt().getDevice().getName();
    tvLog.setText(tvLog.getText().toString() + "\nstart upload");
    tvLog.setText(tvLog.getText().toString() + "\n" + macAddress + " " + deviceName);
    // setKeepBond(true) asks the DFU library to keep the existing bond with the device.
    starter = new DfuServiceInitiator(macAddress).setDeviceName(deviceName).setKeepBond(true);
    starter.setZip(firmwarePath);

    // Notification channels exist only from Android 8.0 (API 26), so the channel is created only
    // on those versions.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      DfuServiceInitiator.createDfuNotificationChannel(this);
    }

    // The listener is registered before start so that early callbacks such as onDeviceConnecting
    // reach it.
    DfuServiceListenerHelper.registerProgressListener(this, dfuProgressListener);
    controller = starter.start(this, DfuService.class);
  }

  /**
   * Runs once the firmware file is saved. path is the local zip later passed to setZip.
   */
  public void downloadFirmwareFinished(String path) {
    tvLog.setText(tvLog.getText().toString() + "\n0 firmware download finished");
    startUpload(path);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Matches the registration made in startUpload.
    DfuServiceListenerHelper.unregisterProgressListener(this, dfuProgressListener);
  }

  private void showCompeleteTip() {
    SystemDialogUtils systemDialogUtils = new SystemDialogUtils();
    systemDialogUtils
        .showMissingPermissionDialog(this, "Mira觅蕊", getString(R.string.update_compelete),
            getString(R.string.ok), null, new SystemDialogUtils.AfterClick() {
              @Override
              public void confirm() {
                DfuUpdateActivity.this.finish();
              }

              @Override
              public void cancle() {

              }
            });
  }

  private void showUpdateFailTip(String tip) {
    SystemDialogUtils systemDialogUtils = new SystemDialogUtils();
    systemDialogUtils
        .showMissingPermissionDialog(this, "更新失败", "固件更新失败, 失败原因 : " + tip + ". 请重启蓝牙后，再次打开APP更新",
            "返回", "稍后再试", new SystemDialogUtils.AfterClick() {
              @Override
              public void confirm() {
                DfuUpdateActivity.this.finish();
              }

              @Override
              public void cancle() {

              }
            });

  }

  /**
   * Callbacks from the DFU service. Each stage appends a numbered line to tvLog, so the log shows
   * the stages in order.
   */
  private final DfuProgressListener dfuProgressListener = new DfuProgressListener() {
    @Override
    public void onDeviceConnecting(String deviceAddress) {
      tvLog.setText(tvLog.getText().toString() + "\n1 onDeviceConnecting: " + deviceAddress);
    }

    @Override
    public void onDeviceConnected(String deviceAddress) {
      tvLog.setText(tvLog.getText().toString() + "\n2 onDeviceConnected: " + deviceAddress);
    }

    @Override
    public void onDfuProcessStarting(String deviceAddress) {
      tvLog.setText(tvLog.getText().toString() + "\n3 onDfuProcessStarting: " + deviceAddress);
    }

    @Override
    public void onDfuProcessStarted(String deviceAddress) {
      tvLog.setText(tvLog.getText().toString() + "\n4 onDfuProcessStarted: " + deviceAddress);
    }

    @Override
    public void onEnablingDfuMode(String deviceAddress) {
      tvLog.setText(tvLog.getText().toString() + "\n5 onEnablingDfuMode: " + deviceAddress);
    }

    @Override
    public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed,
        int currentPart, int partsTotal) {
      // Only this callback updates the percentage label and the progress bar. The other stages
      // only write to the log.
      tvPercent.setText("已完成 " + percent + "%");
      progressBar.setProgress(percent);
    }

    @Override
    public void onFirmwareValidating(String deviceAddress) {
      tvLog.setText(tvLog.getText().toString() + "\n6 onFirmwareValidating: " + deviceAddress);
    }

    @Override
    public void onDeviceDisconnecting(String deviceAddress) {
      tvLog.setText(tvLog.getText().toString() + "\n7 onDeviceDisconnecting: " + deviceAddress);
    }

    @Override
    public void onDeviceDisconnected(String deviceAddress) {
      tvLog.setText(tvLog.getText().toString() + "\n8 onDeviceDisconnected: " + deviceAddress);
    }

    @Override
    public void onDfuCompleted(String deviceAddress) {
      LogUtils.d("onDfuCompleted: " + deviceAddress);
      Intent intent = new Intent();
      // Sets RESULT_OK for the caller before the dialog lets the user close the activity.
      setResult(RESULT_OK, intent);
      // Asks the main activity to reconnect to the device after 5000 ms. The abort path below does
      // the same.
      MiraCache.mainActivity.autoConnectMiraAfterDeley(5000);
      showCompeleteTip();
    }

    @Override
    public void onDfuAborted(String deviceAddress) {
      tvLog.setText(tvLog.getText().toString() + "\n9 onDfuAborted: " + deviceAddress);
      MiraCache.mainActivity.autoConnectMiraAfterDeley(5000);
      showUpdateFailTip("Firmware Update Aborted");
    }

    @Override
    public void onError(String deviceAddress, int error, int errorType, String message) {
      tvLog.setText(tvLog.getText().toString()
          + "\n10 Retry, please wait: "
          + deviceAddress
          + ",message:"
          + message);

      // Within 30 retries, the current job is aborted and a new one starts from the same starter 5
      // seconds later on the main looper. For example, the 31st error skips this and shows the
      // failure dialog with the error message.
      if (retryCount < 30) {
        retryCount++;
        controller.abort();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
          @Override
          public void run() {
            // Reassigning controller makes a later error abort this new job rather than the old
            // one.
            controller = starter.start(getApplicationContext(), DfuService.class);
          }
        }, 5000L);
      } else {
        showUpdateFailTip(message);
      }
    }
  };
}
