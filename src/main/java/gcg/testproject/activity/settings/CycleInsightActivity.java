/*
 * Shows the cycle length and period length from the cached user profile, and lets the user change
 * each one through a one-column picker. Picker choices are written straight into
 * MiraCache.userProfile, so the later upload sends whatever the user picked last. Pressing the
 * left navigation button calls updatePeriod. It builds a request from that profile and the cached
 * list of selected menstrual days, and update posts it as JSON through Retrofit. The screen closes
 * on response code 0 or on any failure. A non-zero code shows the server's message and keeps the
 * screen open.
 */
package gcg.testproject.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;

import gcg.testproject.HTTPServerRequest.UserApi;
import gcg.testproject.HTTPServerRequest.bean.SimpleResponseBean;
import gcg.testproject.HTTPServerRequest.bean.UpdateResquestBean;
import gcg.testproject.R;
import gcg.testproject.base.BaseActivity;
import gcg.testproject.common.MiraCache;
import gcg.testproject.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CycleInsightActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.tv_title_main)
    TextView tvTitleMain;
    @Bind(R.id.nav_left_button)
    Button navLeftButton;

    /**
     * Both included rows share one item layout, so each row's tv_title and tv_content are looked
     * up inside its own include. Lengths are shown with the " 天" (days) suffix.
     * MiraCache.userProfile and its data must already be loaded before this screen opens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cycle_insight);
        ButterKnife.bind(this);
        tvTitleMain.setText(getString(R.string.cycle_insight));
        navLeftButton.setOnClickListener(this);

        ((TextView) findViewById(R.id.incl_cycle_length).findViewById(R.id.tv_title)).setText(getString(R.string.cycle_length));
        ((TextView) findViewById(R.id.incl_period_length).findViewById(R.id.tv_title)).setText(getString(R.string.period_length));
        ((TextView) findViewById(R.id.incl_cycle_length).findViewById(R.id.tv_content)).setText(MiraCache.userProfile.getData().getMenstrualCycle() + " 天");
        ((TextView) findViewById(R.id.incl_period_length).findViewById(R.id.tv_content)).setText(MiraCache.userProfile.getData().getMenstrualLength() + " 天");

        // The whole rows act as click targets, not just their text, and onClick dispatches on the
        // row id.
        findViewById(R.id.incl_cycle_length).setOnClickListener(this);
        findViewById(R.id.incl_period_length).setOnClickListener(this);
    }

    /**
     * The left navigation button does not simply close the screen. It starts the upload, and only
     * the response callbacks call finish.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.incl_cycle_length) {
            showCycleLengthPickerView();
        } else if (v.getId() == R.id.incl_period_length) {
            showPeriodLengthPickerView();
        } else if (v.getId() == R.id.nav_left_button) {
            updatePeriod();
        }
    }

    /**
     * Offers 15 to 90 days. The picker always opens on the first entry (15), whatever the current
     * value is. On selection, option1 indexes listData: option1 = 13 gives "28", which is shown as
     * "28 天" and parsed back to 28 into the cached profile.
     */
    private void showCycleLengthPickerView() {
        final List<String> listData = getData();
        //添加选项监听
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int option1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                ((TextView)findViewById(R.id.incl_cycle_length).findViewById(R.id.tv_content)).setText(listData.get(option1) + " 天");
                MiraCache.userProfile.getData().setMenstrualCycle(Integer.parseInt(listData.get(option1)));
            }
        })
                .setSelectOptions(0)
                .setOutSideCancelable(false)
                .build();
        //和三级联动不同的是 需要自己调用setPicker()方法设置数据源
        pvOptions.setPicker(listData);
        pvOptions.show();
    }

    /**
     * Returns "15" through "90", 76 entries in ascending order, so index i holds 15 + i.
     */
    private List<String> getData() {
        List<String> data = new ArrayList<>();
        for (int i = 15; i < 91; i++) {
            data.add("" + i);
        }
        return data;
    }

    /**
     * Same flow as the cycle picker, but over 2 to 14 days and writing the period length. For
     * example, option1 = 3 selects "5".
     */
    private void showPeriodLengthPickerView() {
        final List<String> listData = getData2();
        //添加选项监听
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int option1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                ((TextView)findViewById(R.id.incl_period_length).findViewById(R.id.tv_content)).setText(listData.get(option1) + " 天");
                MiraCache.userProfile.getData().setMenstrualLength(Integer.parseInt(listData.get(option1)));
            }
        })
                .setSelectOptions(0)
                .setOutSideCancelable(false)
                .build();
        //和三级联动不同的是 需要自己调用setPicker()方法设置数据源
        pvOptions.setPicker(listData);
        pvOptions.show();
    }

    /**
     * Returns "2" through "14", 13 entries, where index i holds 2 + i.
     */
    private List<String> getData2() {
        List<String> data = new ArrayList<>();
        for (int i = 2; i < 15; i++) {
            data.add("" + i);
        }
        return data;
    }

    /**
     * Reads the user id and both lengths from the cached profile, so any picker changes made on
     * this screen are included. The selected menstrual days become a JSON array string and are set
     * as a string field of the bean.
     */
    public void updatePeriod() {

        UpdateResquestBean updateResquestBean = new UpdateResquestBean();
        updateResquestBean.setUserId(MiraCache.userProfile.getUserId());
        updateResquestBean.setMenstrualCycle(MiraCache.userProfile.getData().getMenstrualCycle());
        updateResquestBean.setMenstrualLength(MiraCache.userProfile.getData().getMenstrualLength());

        // Logs the same JSON text that is sent as periods below.
        LogUtils.d(new JSONArray(MiraCache.userSelectedMenstrualDayList).toString());

        updateResquestBean.setPeriods(new JSONArray(MiraCache.userSelectedMenstrualDayList).toString());

        update(updateResquestBean);
    }

    /**
     * Serializes the bean with Gson and posts it as a UTF-8 JSON body. A new Retrofit instance and
     * UserApi proxy are built on every call. enqueue runs the request asynchronously, and Retrofit
     * on Android delivers the callbacks on the main thread, so finish and Toast can be called from
     * them.
     */
    public void update(UpdateResquestBean updateResquestBean) {

        String json = new Gson().toJson(updateResquestBean);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, json);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://server.example:8090/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        UserApi userApi = retrofit.create(UserApi.class);
        userApi.update(requestBody).enqueue(new Callback<SimpleResponseBean>() {

            @Override
            public void onResponse(Call<SimpleResponseBean> call, Response<SimpleResponseBean> response) {
                // Any exception while reading the response is passed to onFailure, so the user
                // still sees the save-failed toast. This includes a null body, which Retrofit
                // returns for a non-2xx reply.
                try {
                    SimpleResponseBean simpleResponseBean = response.body();
                    // Code 0 counts as success and closes the screen. Any other code shows the
                    // server's msg and leaves the screen open, so the button can be pressed again.
                    if (simpleResponseBean.getCode() == 0) {
                        finish();

                    } else {
                        Toast.makeText(getApplicationContext(), simpleResponseBean.getMsg(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            // Network errors and response-handling errors both show the save-failed toast and
            // still close the screen. The picker changes then stay only in the cached profile.
            @Override
            public void onFailure(Call<SimpleResponseBean> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getString(R.string.save_fail), Toast.LENGTH_LONG).show();
                finish();
            }
        });

    }

}
