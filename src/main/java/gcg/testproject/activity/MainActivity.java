/*
 * Hosts the logged-in screen and ties network loads, cached state and the analyzer link together.
 * onCreate registers the activity in MiraCache and BluetoothUtil and fetches the system config and
 * the cycle figures. It then either asks a still-connected analyzer for its readings or starts a
 * reconnect. Tabs open only after the cycle figures arrive: showCycleData sets cycleDataLoaded
 * through refreshTabs, and a tab tap before that only retries the load. Retrofit delivers its
 * callbacks on the main thread, so they touch views and MiraCache directly. Static helpers turn
 * reading strings into positive Doubles or null and judge history readings.
 */
package gcg.testproject.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;

import gcg.testproject.HTTPServerRequest.UserApi;
import gcg.testproject.HTTPServerRequest.bean.CyclePeriodInfoResponseBean;
import gcg.testproject.HTTPServerRequest.bean.HistoryListResponseBean;
import gcg.testproject.HTTPServerRequest.bean.MaxCompleteResponseBean;
import gcg.testproject.HTTPServerRequest.bean.SimpleResponseBean;
import gcg.testproject.HTTPServerRequest.bean.SysConfigResponseBean;
import gcg.testproject.HTTPServerRequest.bean.UploadDataRequestBean;
import gcg.testproject.R;
import gcg.testproject.activity.settings.SettingsHomeActivity;
import gcg.testproject.base.BaseActivity;
import gcg.testproject.common.MiraCache;
import gcg.testproject.fragment.BlogFragment;
import gcg.testproject.fragment.CalendarFragment;
import gcg.testproject.fragment.ForthFragment;
import gcg.testproject.fragment.HomeFragment;
import gcg.testproject.fragment.HormonCurveFragment;
import gcg.testproject.utils.BluetoothCommandUtil;
import gcg.testproject.utils.BluetoothUtil;
import gcg.testproject.utils.BluetoothUtilInterface;
import gcg.testproject.utils.LogUtils;
import gcg.testproject.utils.StringUtils;
import gcg.testproject.utils.ToastUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The screen after log-in: five tabs (home, calendar, hormone chart, blog, more) shown and hidden
 * in one container, the settings entry, and the analyzer link. With a bound analyzer it
 * reconnects by scanning with target "90"; the 90 answer asks for the readings (93, then 92 in
 * BluetoothUtil), and every 92 reading is uploaded, cached and shown on the home tab.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, BluetoothUtilInterface {

    /**
     * These indices address both fragments and tabButtons, so the button order in onCreate must
     * stay home, calendar, chart, blog, more.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_CALENDAR = 1;
    private static final int TAB_HORMON = 2;
    private static final int TAB_BLOG = 3;
    private static final int TAB_FORTH = 4;

    /**
     * Root of every service built by createUserApi; Retrofit requires a base URL that ends with a
     * slash.
     */
    private static final String BASE_URL = "https://server.example:8090/";

    private ImageButton ibBlogBack;
    private TextView tvTitleMain;
    private Button[] tabButtons;
    /**
     * One slot per tab, filled on first show; null means that tab has never been shown.
     */
    private Fragment[] fragments = new Fragment[5];
    /**
     * Stays -1 until the first tab is shown; refreshTabs uses it to tell the first load from a
     * reload.
     */
    private int currentTab = -1;
    /**
     * True once the cycle figures have been converted at least once; tab taps and onRestart branch
     * on it.
     */
    private boolean cycleDataLoaded;
    /**
     * Bound to the main looper, so delayed reconnects run on the UI thread whichever thread
     * schedules them.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Published in MiraCache so other code can reach this screen; onDestroy clears it only
        // while it still points here.
        MiraCache.mainActivity = this;

        ibBlogBack = (ImageButton) findViewById(R.id.ib_blog_back);
        tvTitleMain = (TextView) findViewById(R.id.tv_title_main);
        ibBlogBack.setOnClickListener(this);
        findViewById(R.id.btn_settings).setOnClickListener(this);
        tabButtons = new Button[]{
                (Button) findViewById(R.id.btn_tab_home),
                (Button) findViewById(R.id.btn_tab_calendar),
                (Button) findViewById(R.id.btn_tab_chart),
                (Button) findViewById(R.id.btn_tab_blog),
                (Button) findViewById(R.id.btn_tab_more)};
        for (Button button : tabButtons) {
            button.setOnClickListener(this);
        }

        // Bluetooth callbacks are routed here before anything below can start a command or a scan.
        BluetoothUtil.bluetoothUtilInterface = this;
        BluetoothUtil.currentContext = this;

        // With false, a failed config load stays silent; a later blog tap retries and shows a
        // toast.
        getSysConfig(false);
        // 各页都读周期数据，取到后再显示首页
        loadCyclePeriodInfo();

        // The extra defaults to 0, so an intent without it takes the reconnect branch, as does a
        // null gatt.
        if (getIntent().getIntExtra(BluetoothUtil.MIRA_CONNECT_STATE_KEY, 0) == BluetoothUtil.MIRA_CONNECT_STATE_CONNECTED
                && BluetoothUtil.getCurrentGatt() != null) {
            // 刚配对完成，仪器仍然连着：直接读取测试数据
            MiraCache.miraConnectState = BluetoothUtil.MIRA_CONNECT_STATE_CONNECTED;
            // Sends 93 from a plain worker thread; the answers come back through the interface
            // callbacks below.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BluetoothCommandUtil.send93Cmd();
                }
            }).start();
        } else {
            // autoConnectMira itself returns early when no device is bound or the state is already
            // connected.
            autoConnectMira();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // showTab hides this button on every other tab.
            case R.id.ib_blog_back:
                ((BlogFragment) fragments[TAB_BLOG]).goBack();
                break;
            case R.id.btn_settings:
                startActivity(new Intent(this, SettingsHomeActivity.class));
                break;
            default:
                for (int i = 0; i < tabButtons.length; i++) {
                    if (tabButtons[i] == v) {
                        // Before the figures load, a tap only retries the load; refreshTabs then
                        // opens home, not the tapped tab.
                        if (cycleDataLoaded) {
                            showTab(i);
                        } else {
                            loadCyclePeriodInfo();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Fragments are created when their tab is first shown. The blog tab needs the system config
     * first, since BlogFragment reads blogUrlCN from it when its view is created.
     */
    private void showTab(int index) {
        // The config callback calls showTab again on success; until then the current tab stays
        // visible.
        if (index == TAB_BLOG && MiraCache.sysConfigResponseBean == null) {
            getSysConfig(true);
            return;
        }
        // One transaction adds or shows the chosen fragment and hides every other created one, so
        // only one tab is visible.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                if (fragments[i] == null) {
                    fragments[i] = createFragment(i);
                    transaction.add(R.id.fl_content, fragments[i]);
                } else {
                    transaction.show(fragments[i]);
                }
            } else if (fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        // It commits at once so fragments[index] exists for the code below and for
        // changeToFirstTab. State loss is allowed because this also runs from network callbacks,
        // possibly after the state is saved.
        transaction.commitNowAllowingStateLoss();
        currentTab = index;

        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setSelected(i == index);
            tabButtons[i].setTextColor(i == index ? Color.parseColor("#e49783") : Color.parseColor("#666666"));
        }
        // The title follows the chosen button's label.
        tvTitleMain.setText(tabButtons[index].getText());
        // The blog fragment holds the back button and sets its visibility itself.
        if (index == TAB_BLOG) {
            ((BlogFragment) fragments[TAB_BLOG]).setBackButtonDisplayState();
        } else {
            ibBlogBack.setVisibility(View.INVISIBLE);
        }
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case TAB_CALENDAR:
                return new CalendarFragment();
            case TAB_HORMON:
                return new HormonCurveFragment();
            case TAB_BLOG:
                BlogFragment blogFragment = new BlogFragment();
                // The fragment gets the title-bar back button, which showTab hides on every other
                // tab.
                blogFragment.setBackImageButton(ibBlogBack);
                return blogFragment;
            case TAB_FORTH:
                return new ForthFragment();
            // TAB_HOME and any unknown index both give a HomeFragment.
            default:
                return new HomeFragment();
        }
    }

    /**
     * Shows the home tab the first time; later rebuilds the views of the tabs that show cycle data
     * (detach and attach run their onCreateView again).
     */
    private void refreshTabs() {
        // Set before showTab so later taps open tabs directly.
        cycleDataLoaded = true;
        if (currentTab == -1) {
            showTab(TAB_HOME);
            return;
        }
        // The blog and more tabs are not rebuilt.
        int[] tabs = new int[]{TAB_HOME, TAB_CALENDAR, TAB_HORMON};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i : tabs) {
            if (fragments[i] != null) transaction.detach(fragments[i]);
        }
        // Detach is committed before attach so the views are torn down and then built again.
        transaction.commitNowAllowingStateLoss();
        transaction = getSupportFragmentManager().beginTransaction();
        for (int i : tabs) {
            if (fragments[i] != null) transaction.attach(fragments[i]);
        }
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * Because showTab commits at once, the home fragment exists and is attached before
     * reloadHomeDataByDate is called.
     */
    public void changeToFirstTab(String date) {
        showTab(TAB_HOME);
        ((HomeFragment) fragments[TAB_HOME]).reloadHomeDataByDate(date);
    }

    /**
     * May be called from a worker thread that has a Looper; the dialog is shown on the UI thread.
     */
    public void showOvulationPopupWindow(final String title, final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The OK button has no listener and only closes the dialog.
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(title)
                        .setMessage(content)
                        .setPositiveButton(R.string.main_popup_ok, null)
                        .show();
            }
        });
    }

    private UserApi createUserApi() {
        // A new Retrofit and a new service are built on every call; no instance is shared between
        // requests.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(UserApi.class);
    }

    /**
     * Reloads the cycle figures; MiraCache.cyclePeriodInfo2Period also sends the test-day
     * reminder while this activity runs. The tabs are (re)built afterwards.
     */
    private void loadCyclePeriodInfo() {
        // showCycleData closes this dialog on both the success and the failure path.
        dialogShow(getString(R.string.main_loading));
        // MiraCache.userProfile must be set before this runs, or the id lookup throws.
        Call<CyclePeriodInfoResponseBean> call = createUserApi().cyclePeriodInfo(MiraCache.userProfile.getUserId());
        call.enqueue(new Callback<CyclePeriodInfoResponseBean>() {
            @Override
            public void onResponse(Call<CyclePeriodInfoResponseBean> call, Response<CyclePeriodInfoResponseBean> response) {
                try {
                    // A null body on an HTTP error throws here and is caught. Like a non-zero
                    // code, it leaves the previously cached figures in place.
                    if (response.body().getCode() == 0) {
                        MiraCache.cyclePeriodInfoResponseBean = response.body();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs even when the load failed; showCycleData then uses whatever MiraCache
                // already holds.
                showCycleData();
            }

            @Override
            public void onFailure(Call<CyclePeriodInfoResponseBean> call, Throwable t) {
                showCycleData();
            }
        });
    }

    private void showCycleData() {
        dialogDismiss();
        // The answer can arrive after the screen has closed, when fragment work would be
        // pointless.
        if (isFinishing()) {
            return;
        }
        // Null when nothing has been cached yet: the tabs stay closed, and a later tab tap
        // retries.
        if (MiraCache.cyclePeriodInfoResponseBean == null) {
            ToastUtils.showLong(this, getString(R.string.main_fetch_fail));
            return;
        }
        // The conversion runs before refreshTabs so the rebuilt tabs see its results.
        MiraCache.cyclePeriodInfo2Period();
        refreshTabs();
    }

    private void getSysConfig(final boolean openBlog) {
        Call<SysConfigResponseBean> call = createUserApi().getSysConfig(100);
        call.enqueue(new Callback<SysConfigResponseBean>() {
            @Override
            public void onResponse(Call<SysConfigResponseBean> call, Response<SysConfigResponseBean> response) {
                // Only code 0 replaces the cached config; a failed refresh keeps any older one.
                if (response.body() != null && response.body().getCode() == 0) {
                    MiraCache.sysConfigResponseBean = response.body();
                    // Reopens the blog tab that asked for the config, unless the screen is
                    // closing.
                    if (openBlog && !isFinishing()) showTab(TAB_BLOG);
                } else if (openBlog) {
                    ToastUtils.showLong(MainActivity.this, getString(R.string.main_fetch_fail));
                }
            }

            @Override
            public void onFailure(Call<SysConfigResponseBean> call, Throwable t) {
                if (openBlog) ToastUtils.showLong(MainActivity.this, getString(R.string.main_fetch_fail));
            }
        });
    }

    /**
     * Reading values: LH is t1, E3G t2 and HCG t3. Null when the value is absent, not a positive
     * number, or the reading carries an error code.
     */
    public static Double getOvulation(UploadDataRequestBean bean) {
        // Example: t1 " 12.5 " with error "000" gives 12.5, while t1 "0" or "abc" gives null.
        return getTestValue(bean, bean.getT1());
    }

    public static Double getE3g(UploadDataRequestBean bean) {
        return getTestValue(bean, bean.getT2());
    }

    public static Double getHcg(UploadDataRequestBean bean) {
        return getTestValue(bean, bean.getT3());
    }

    private static Double getTestValue(UploadDataRequestBean bean, String value) {
        // The error test comes first, so a failed reading returns null even when its values are
        // numbers; a blank value ends before parsing.
        if (isError(bean.getError()) || StringUtils.null2Length0(value).trim().length() == 0) {
            return null;
        }
        try {
            double d = Double.parseDouble(value.trim());
            // 0, negatives and "NaN" all fall through to null, and a parse failure is logged and
            // also gives null.
            if (d > 0) return d;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A reading without error code and with at least one value above 0.
     */
    public static boolean isDataValid(HistoryListResponseBean.PageBean.ListBean.DataBean dataBean) {
        // Example: error "0" with ovulation 0, e3g 0 and hcg 3.1 is valid; the same values with
        // error "02" are not.
        return !isError(dataBean.getError()) && (dataBean.getOvulation() > 0 || dataBean.getE3g() > 0 || dataBean.getHcg() > 0);
    }

    /**
     * Empty or all zeros ("0", "00") means no error.
     */
    private static boolean isError(String error) {
        // Every '0' is removed before the length test: "000" leaves "" (no error), and "102"
        // leaves "12" (error).
        return StringUtils.null2Length0(error).trim().replace("0", "").length() > 0;
    }

    /**
     * Reconnects a bound analyzer that is not connected: scan with target "90".
     */
    private void autoConnectMira() {
        // Returns with no profile, no bound device, or a link that is already connected; only
        // otherwise does a scan start.
        if (MiraCache.userProfile == null || MiraCache.userProfile.getData() == null
                || StringUtils.null2Length0(MiraCache.userProfile.getData().getBindDevice()).length() == 0
                || MiraCache.miraConnectState == BluetoothUtil.MIRA_CONNECT_STATE_CONNECTED) {
            return;
        }
        // Set again on each attempt so the scan's callbacks reach this activity even if the static
        // fields changed after onCreate.
        BluetoothUtil.bluetoothUtilInterface = this;
        BluetoothUtil.currentContext = this;
        // When location permission is still needed, the answer comes back in
        // onRequestPermissionsResult, which starts the scan itself on a grant.
        BluetoothUtil.checkBluetoothRelatedPermissionAndBeginScanWithCommand(this, "90");
    }

    /**
     * Schedules a reconnect on the main looper; onDestroy drops any that are still pending.
     */
    public void autoConnectMiraAfterDeley(int delayMillis) {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoConnectMira();
            }
        }, delayMillis);
    }

    @Override
    public void cmdA4Recived() {
        LogUtils.d("MainActivity cmdA4Recived");
    }

    @Override
    public void cmd90Recived() {
        LogUtils.d("MainActivity cmd90Recived");
        // Marked connected before 93 is sent, so autoConnectMira stops scanning while readings
        // arrive.
        MiraCache.miraConnectState = BluetoothUtil.MIRA_CONNECT_STATE_CONNECTED;
        // 93写成功后BluetoothUtil会发92，取maxComplete之后的测试数据
        BluetoothCommandUtil.send93Cmd();
    }

    @Override
    public void cmd92Recived(final UploadDataRequestBean requestBean) {
        LogUtils.d("MainActivity cmd92Recived: " + requestBean.getCompleteTime());
        // The upload starts from the callback's thread; the cache and view work below goes to the
        // UI thread.
        uploadData(requestBean);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MiraCache.addTestDataToHistory(requestBean);
                // 下次只取这条之后的数据
                if (MiraCache.maxCompleteResponseBean == null) {
                    MiraCache.maxCompleteResponseBean = new MaxCompleteResponseBean();
                }
                // A string compare matches time order because both sides use the same fixed-width
                // "yyyy-MM-dd HH:mm:ss" form. An empty cached value sorts below any time, so the
                // first reading always sets it.
                if (StringUtils.null2Length0(MiraCache.maxCompleteResponseBean.getData()).compareTo(requestBean.getCompleteTime()) < 0) {
                    MiraCache.maxCompleteResponseBean.setData(requestBean.getCompleteTime());
                }
                // Home reloads only while its view exists: a hidden but created tab still has a
                // view, but a never-shown one does not.
                if (fragments[TAB_HOME] != null && fragments[TAB_HOME].getView() != null) {
                    ((HomeFragment) fragments[TAB_HOME]).reloadHomeDataByDate(requestBean.getCompleteTime().substring(0, 10));
                }
            }
        });
    }

    private void uploadData(UploadDataRequestBean requestBean) {
        // The id is written onto the same object that is later added to the history cache, so the
        // cached copy carries it too.
        requestBean.setUserId(MiraCache.userProfile.getUserId());
        // The reading is sent as a JSON body built by hand with Gson, not through the Retrofit
        // converter.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(requestBean));
        Call<SimpleResponseBean> call = createUserApi().uploadData(body);
        call.enqueue(new Callback<SimpleResponseBean>() {
            @Override
            public void onResponse(Call<SimpleResponseBean> call, Response<SimpleResponseBean> response) {
                // A null body on an HTTP error throws and is caught; the outcome is only logged,
                // and no retry is made.
                try {
                    LogUtils.d("uploadData result: " + response.body().getCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<SimpleResponseBean> call, Throwable t) {
                LogUtils.d("uploadData failed: " + t.getMessage());
            }
        });
    }

    @Override
    public void deviceDisconnected() {
        LogUtils.d("MainActivity deviceDisconnected");
        // The next autoConnectMira call will scan again; nothing here schedules that call.
        MiraCache.miraConnectState = BluetoothUtil.MIRA_CONNECT_STATE_UNCONNECTED;
    }

    @Override
    public void deviceDiscovered() {
        LogUtils.d("MainActivity deviceDiscovered");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the location request is handled here: a grant starts the scan directly, and a
        // refusal leaves the analyzer unconnected.
        if (requestCode == BluetoothUtil.REQUEST_COARSE_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BluetoothUtil.beginScanMira(this);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Back in front after another screen (the period editor, the cycle settings, the about screen's
     * factory mode): the cycle figures are fetched again and the tabs rebuilt.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Before the first successful load nothing is fetched here; a tab tap retries instead.
        if (cycleDataLoaded) {
            loadCyclePeriodInfo();
        }
    }

    /**
     * 1001 is both the period editor opened from the home tab and BluetoothUtil.REQUEST_ENABLE_BT;
     * the period editors' (1001, 1002) changes are reloaded by onRestart.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a refused Bluetooth enable changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Reconnects once Bluetooth is on; autoConnectMira's own checks still apply.
        if (requestCode == BluetoothUtil.REQUEST_ENABLE_BT) {
            autoConnectMira();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHandler.removeCallbacksAndMessages(null);
        // A newer MainActivity may already hold the reference, so only this activity's own entry
        // is cleared.
        if (MiraCache.mainActivity == this) {
            MiraCache.mainActivity = null;
        }
    }
}
