/*
 * Collects a birth year, a cycle length and a last period, then sends them to the server. Pickers
 * fill the birth-year and cycle-length labels. A rotated three-page calendar pager reports the
 * period choice through calendarContentChanged, which reads the start and end dates held in
 * MiraCache. Save needs a period; it copies the labels into MiraCache.userProfile, then
 * updatePeriod builds an UpdateResquestBean and update posts it as JSON through Retrofit. A zero
 * response code resets the period cache and replaces this screen with ConnectAnalyzerActivity;
 * otherwise a toast is shown.
 */
package gcg.testproject.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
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
import gcg.testproject.activity.component.SetLastPeriodItemCalendar;
import gcg.testproject.activity.settings.ConnectAnalyzerActivity;
import gcg.testproject.adapter.CalendarPagerAdapter;
import gcg.testproject.adapter.CalendarPagerAdapterInterface;
import gcg.testproject.base.BaseActivity;
import gcg.testproject.common.Constants;
import gcg.testproject.common.MiraCache;
import gcg.testproject.utils.DensityUtils;
import gcg.testproject.utils.LogUtils;
import gcg.testproject.utils.StringUtils;
import gcg.testproject.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AboutYouActivity extends BaseActivity implements View.OnClickListener, CalendarPagerAdapterInterface {
    @Bind(R.id.vp_calender)
    ViewPager vpCalendar;
    /**
     * Supplies the pager's pages and holds the selected month and the previous position; it is
     * created in onCreate, not bound.
     */
    CalendarPagerAdapter<SetLastPeriodItemCalendar>
            calendarPagerAdapter;
    @Bind(R.id.tv_birth_year)
    TextView tvBirthYear;
    @Bind(R.id.tv_cycle_length)
    TextView tvCycleLength;

    @Bind(R.id.btn_save)
    Button btnSave;
    @Bind(R.id.tv_last_period)
    TextView tvLastPeriod;
    @Bind(R.id.tv_month)
    TextView tvMonth;

    /**
     * Read from the toActivity intent extra, and 0 when the extra is absent.
     */
    int targetActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_you);
        // Must run after setContentView and before any listener is set, because the bound fields
        // are null until then.
        ButterKnife.bind(this);
        tvBirthYear.setOnClickListener(this);
        tvCycleLength.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // The item class is passed as a fully qualified name string that matches the type argument
        // SetLastPeriodItemCalendar.
        calendarPagerAdapter = new CalendarPagerAdapter(this, "gcg.testproject.activity.component.SetLastPeriodItemCalendar");
        calendarPagerAdapter.setCalendarPagerAdapterInterface(this);
        this.setCalendarTitleByCalendar(calendarPagerAdapter.getSelectedCalendar());
        ViewGroup.LayoutParams lp = vpCalendar.getLayoutParams();
        // Width and height get the same value, so the square keeps its footprint after the 90
        // degree rotation; for example, a 1080px screen where dp2px gives 300 yields a 780x780
        // pager.
        lp.height = screenWidth - DensityUtils.dp2px(this, 100);
        lp.width = screenWidth - DensityUtils.dp2px(this, 100);
        vpCalendar.setLayoutParams(lp);

        vpCalendar.setAdapter(calendarPagerAdapter);
        // Rotating the whole pager turns its horizontal paging into swipes along the vertical axis
        // on screen.
        vpCalendar.setRotation(90);
        // Starts on the middle page without animation and tells the adapter the same position,
        // which matches the reset done after each swipe.
        vpCalendar.setCurrentItem(1, false);
        calendarPagerAdapter.setPrePosition(1);

        vpCalendar.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Acts only once a swipe has settled, so jumping back to the middle page does not
                // fight a running scroll.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Keep the middle page current and reload neighbours after a swipe
                    if (vpCalendar.getCurrentItem() > 1) {
                        // Index 2 means the user moved forward and index 0 means backward; the
                        // adapter refreshes its pages before the non-animated jump back to 1, so a
                        // further swipe is possible either way.
                        calendarPagerAdapter.reloadNextData();
                    } else if (vpCalendar.getCurrentItem() < 1) {
                        calendarPagerAdapter.reloadPreData();
                    }
                    vpCalendar.setCurrentItem(1, false);
                    setCalendarTitleByCalendar(calendarPagerAdapter.getSelectedCalendar());
                }
            }
        });
        targetActivity = getIntent().getIntExtra("toActivity",0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_birth_year:
                openSelectBirthYear();
                break;
            case R.id.tv_cycle_length:
                openSelectCycleLength();
                break;
            case R.id.btn_save:
                saveAction();
                break;
        }
    }

    private void setCalendarTitleByCalendar(Calendar calendar) {
        // Formats as a four-digit year, a dash and a two-digit month.
        tvMonth.setText(new SimpleDateFormat("yyyy-MM").format(calendar.getTime()));
    }


    public void openSelectBirthYear() {
        final List birthYears = new ArrayList();
        // The upper bound is exclusive, so the list holds 60 years from 1949 to 2008, and options1
        // indexes it directly.
        for (int i = 1949; i < 2009; i++) {
            birthYears.add("" + i);
        }
        //选项选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tvBirthYear.setText((String) birthYears.get(options1));
            }
        }).setSelectOptions(0).setOutSideCancelable(false).build();
        // setSelectOptions(0) preselects the first entry, and taps outside the picker do not
        // dismiss it.
        pvOptions.setPicker(birthYears);
        pvOptions.show();
    }


    public void openSelectCycleLength() {
        final List cycleLengths = new ArrayList();
        // Holds 76 values from 15 through 90; index n maps to n + 15, so index 13 gives 28.
        for (int i = 15; i < 91; i++) {
            cycleLengths.add("" + i);
        }
        //选项选择器
        OptionsPickerView
                pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tvCycleLength.setText((String) cycleLengths.get(options1));
                // Unlike the birth year, the chosen cycle is also written straight into the cached
                // profile before Save is pressed.
                MiraCache.userProfile.getData().setMenstrualCycle(Integer.parseInt((String) cycleLengths.get(options1)));

            }
        }).setSelectOptions(0).setOutSideCancelable(false).build();
        pvOptions.setPicker(cycleLengths);
        pvOptions.show();
    }


    /**
     * Called by the adapter when the calendar changes: 1002 clears the period label, 1001 shows
     * the range held in MiraCache, and any other value leaves the label as it is.
     */
    @Override
    public void calendarContentChanged(int which) {
        if (which == 1002) {
            tvLastPeriod.setText("");

        } else if (which == 1001) {
            SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
            tvLastPeriod.setText(sdf.format(MiraCache.registerSetPeroidStart.getTime()) + " - " + sdf.format(MiraCache.registerSetPeroidEnd.getTime()));
        }
    }


    @Override
    public void calendarContentSelected(String which) {

    }


    private void saveAction() {
        // The label is filled only by calendarContentChanged, so an empty label means no period
        // range was chosen and nothing is sent.
        if (StringUtils.null2Length0(tvLastPeriod.getText().toString()).length() > 0) {
            MiraCache.userProfile.getData().setMenstrualCycle(Integer.parseInt(tvCycleLength.getText().toString()));
            // Only a year is picked, so the birthday is stored as that year with a fixed month and
            // day suffix.
            MiraCache.userProfile.getData().setBirthday(tvBirthYear.getText().toString() + "-01-01");
            updatePeriod();
        } else {
            ToastUtils.showLong(this, getString(R.string.select_peroid));
        }
    }


    /**
     * Reads everything from MiraCache rather than from the views, so saveAction must copy the
     * labels into the profile first.
     */
    public void updatePeriod() {
        UpdateResquestBean updateResquestBean = new UpdateResquestBean();
        updateResquestBean.setUserId(MiraCache.userProfile.getUserId());
        updateResquestBean.setMenstrualCycle(MiraCache.userProfile.getData().getMenstrualCycle());
        updateResquestBean.setMenstrualLength(MiraCache.differentDaysByMillisecond(MiraCache.registerSetPeroidStart.getTime(), MiraCache.registerSetPeroidEnd.getTime()) + 1);
        updateResquestBean.setBirthday(MiraCache.userProfile.getData().getBirthday());
        updateResquestBean.setLastStartMenstrual(Constants.sdf.format(MiraCache.registerSetPeroidStart.getTime()));
        updateResquestBean.setLastEndMenstrual(Constants.sdf.format(MiraCache.registerSetPeroidEnd.getTime()));
        updateResquestBean.setGoal(getIntent().getStringExtra("goal"));
        // The day list is kept in MiraCache and is also sent, as a JSON array string, in the
        // periods field.
        MiraCache.userSelectedMenstrualDayList = getListByDate(MiraCache.registerSetPeroidStart, MiraCache.registerSetPeroidEnd);

        LogUtils.d(new JSONArray(MiraCache.userSelectedMenstrualDayList).toString());
        updateResquestBean.setPeriods(new JSONArray(MiraCache.userSelectedMenstrualDayList).toString());
        // The cached profile gets the same cycle and length as the request before the request is
        // sent, so it keeps them even if the call fails.
        MiraCache.userProfile.getData().setMenstrualCycle(updateResquestBean.getMenstrualCycle());
        MiraCache.userProfile.getData().setMenstrualLength(updateResquestBean.getMenstrualLength() );
        update(updateResquestBean);

    }

    /**
     * Lists every day from start to end inclusive; a start on the 3rd and an end on the 7th of one
     * month yield five strings, and an end before the start yields an empty list.
     */
    private ArrayList<String> getListByDate(Calendar registerSetPeroidStart, Calendar registerSetPeroidEnd) {
        ArrayList<String> dateList = new ArrayList<>();
        // Iterate on a copy so the cached period start is not moved
        Calendar current = (Calendar) registerSetPeroidStart.clone();
        while (current.compareTo(registerSetPeroidEnd) <= 0) {
            dateList.add(Constants.sdf.format(current.getTime()));
            current.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dateList;
    }

    /**
     * Serializes the bean with Gson into an application/json body and sends it through a Retrofit
     * instance built on each call; enqueue runs the request off the main thread and, on Android,
     * delivers the callbacks on it.
     */
    public void update(final UpdateResquestBean bean) {
        String json = new Gson().toJson(bean);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, json);


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example:8090/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        UserApi userApi = retrofit.create(UserApi.class);
        Call<SimpleResponseBean> call = userApi.update(requestBody);
        call.enqueue(new Callback<SimpleResponseBean>() {

            @Override
            public void onResponse(Call<SimpleResponseBean> call, Response<SimpleResponseBean> response) {
                try {
                    // body() is null for an unsuccessful HTTP status, so getCode then throws, and
                    // the catch sends that case to onFailure.
                    SimpleResponseBean simpleResponseBean = response.body();
                    // Code 0 counts as success: the email is saved in spUtils, the period cache is
                    // reset and the analyzer screen opens; finish removes this screen so Back does
                    // not return to it.
                    if (simpleResponseBean.getCode() == 0) {
                        spUtils.put("USER_EMAIL", MiraCache.userProfile.getData().getEmail());
                        MiraCache.resetPeriod();
                        Intent intent = new Intent(AboutYouActivity.this, ConnectAnalyzerActivity.class);

                        startActivity(intent);

                        finish();

                    } else {
                        Toast.makeText(AboutYouActivity.this.getApplicationContext(), simpleResponseBean.getMsg(), Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<SimpleResponseBean> call, Throwable t) {
                // Network errors and exceptions from onResponse both end here with the same
                // save-failed toast.
                Toast.makeText(AboutYouActivity.this.getApplicationContext(), getString(R.string.save_fail), Toast.LENGTH_LONG).show();
            }


        });
    }
}
