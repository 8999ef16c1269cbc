/*
 * Screen for editing menstrual period days on a month calendar. onCreate binds the views and
 * builds a square, rotated ViewPager over a CalendarPagerAdapter, keeping the month title in step
 * with the adapter's selected calendar. Saving reads the user settings and selected days from the
 * shared static cache, posts them with update, and on success chains to getCycleNext. That second
 * call stores the returned cycle data and returns RESULT_OK; every other outcome simply finishes
 * the activity.
 */
package gcg.testproject.activity.calendar;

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

import com.google.gson.Gson;

import gcg.testproject.HTTPServerRequest.UserApi;
import gcg.testproject.HTTPServerRequest.bean.CycleNextResponseBean;
import gcg.testproject.HTTPServerRequest.bean.SimpleResponseBean;
import gcg.testproject.HTTPServerRequest.bean.UpdateResquestBean;
import gcg.testproject.R;
import gcg.testproject.activity.component.EditPeriodItemCalendar;
import gcg.testproject.activity.component.SPTopBar;
import gcg.testproject.adapter.CalendarPagerAdapter;
import gcg.testproject.base.BaseActivity;
import gcg.testproject.common.MiraCache;
import gcg.testproject.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Handles its own clicks; setBtnListener registers this instance on both buttons and on the top
 * bar's left button.
 */
public class CalendarEditPeriodActivity extends BaseActivity implements View.OnClickListener{

    @Bind(R.id.calendarMonthTitle)
    TextView calendarMonthTitle;
    @Bind(R.id.btn_today)
    Button btnToday;
    @Bind(R.id.vp_calendar)
    ViewPager vpCalendar;
    @Bind(R.id.btn_save)
    Button btnSave;
    @Bind(R.id.sptopbar)
    SPTopBar sptopbar;

    /**
     * The title, the Today button and the scroll handling all read this adapter's selected
     * calendar.
     */
    CalendarPagerAdapter<EditPeriodItemCalendar> calendarPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_edit);
        // The bind must run before setBtnListener and the layout code, because both dereference
        // the bound fields.
        ButterKnife.bind(this);
        setBtnListener();

        //日历数据源
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The item view type is also passed as a fully qualified class name string, so this
        // literal must stay in step with the type argument.
        calendarPagerAdapter = new CalendarPagerAdapter<EditPeriodItemCalendar>(this, "gcg.testproject.activity.component.EditPeriodItemCalendar");
        setCalendarTitleByCalendar(calendarPagerAdapter.getSelectedCalendar());

        ViewGroup.LayoutParams layoutParams = vpCalendar.getLayoutParams();
        // Both sides use the screen width, so the pager is square and looks the same after the
        // 90-degree rotation below turns swipes vertical.
        layoutParams.height = width;
        layoutParams.width = width;
        vpCalendar.setLayoutParams(layoutParams);
        vpCalendar.setAdapter(calendarPagerAdapter);
        vpCalendar.setRotation(90f);
        // Page 1 is the centre page. Starting there without animation leaves a neighbour on each
        // side, and the adapter is given the same starting position.
        vpCalendar.setCurrentItem(1,false);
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
                // Acts only once scrolling settles. Landing above index 1 asks for the next data
                // and landing below it asks for the previous data; then the pager snaps back to 1
                // silently. So a forward swipe to index 2 triggers reloadNextData and returns the
                // pager to index 1.
                if(state==ViewPager.SCROLL_STATE_IDLE){//表示滑动结束
                    if (vpCalendar.getCurrentItem() > 1) {
                        calendarPagerAdapter.reloadNextData();
                    } else if (vpCalendar.getCurrentItem() < 1) {
                        calendarPagerAdapter.reloadPreData();
                    }
                    vpCalendar.setCurrentItem(1, false);
                    setCalendarTitleByCalendar(calendarPagerAdapter.getSelectedCalendar());
                }
            }
        });
    }

    private void setCalendarTitleByCalendar(Calendar calendar){
        // MM is one-based, so a Calendar whose MONTH field is 0 prints month 01 after the
        // four-digit year.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        calendarMonthTitle.setText(simpleDateFormat.format(calendar.getTime()));
    }

    private void setBtnListener() {
        btnSave.setOnClickListener(this);
        btnToday.setOnClickListener(this);
        sptopbar.getTitleBarLeftBtn().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_save:
                updatePeriod();
                break;
            case R.id.btn_today:
                calendarPagerAdapter.resetToCurrentDate();
                setCalendarTitleByCalendar(calendarPagerAdapter.getSelectedCalendar());
                break;
            case R.id.nav_left_button:
                updatePeriod();
                break;
        }
    }

    public void updatePeriod() {
        // The cycle settings come from the cached user profile, so a null profile throws here. The
        // selected days go in as a JSON array string, not as a nested array.
        UpdateResquestBean updateResquestBean = new UpdateResquestBean();
        updateResquestBean.setUserId(MiraCache.userProfile.getUserId());
        updateResquestBean.setMenstrualCycle(MiraCache.userProfile.getData().getMenstrualCycle());
        updateResquestBean.setMenstrualLength(MiraCache.userProfile.getData().getMenstrualLength());
        LogUtils.d(new JSONArray(MiraCache.userSelectedMenstrualDayList).toString());
        updateResquestBean.setPeriods(new JSONArray(MiraCache.userSelectedMenstrualDayList).toString());

        this.update(updateResquestBean);
    }

    public void update(UpdateResquestBean updateResquestBean){
        // Gson serialises the whole bean into a UTF-8 JSON body, and a new Retrofit client is
        // built for every call.
        String json = new Gson().toJson(updateResquestBean);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example:8090/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        final UserApi userApi = retrofit.create(UserApi.class);
        Call<SimpleResponseBean> call = userApi.update(body);
        call.enqueue(new Callback<SimpleResponseBean>() {
            @Override
            public void onResponse(Call<SimpleResponseBean> call, Response<SimpleResponseBean> response) {
                try {
                    SimpleResponseBean converterBean = response.body();
                    // Code 0 means success and starts the second request; any other code shows the
                    // server's message and closes. A null body throws inside the try and is routed
                    // to onFailure, which shows the save-failed toast.
                    if(converterBean.getCode()==0){
                        getCycleNext();
                    }else{
                        Toast.makeText(getApplicationContext(), converterBean.getMsg(), Toast.LENGTH_LONG).show();
                        CalendarEditPeriodActivity.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<SimpleResponseBean> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getString(R.string.save_fail), Toast.LENGTH_LONG).show();
                CalendarEditPeriodActivity.this.finish();
            }
        });
    }

    /**
     * Runs only after update reports code 0, and asks for the next cycle for the cached user id.
     */
    private void getCycleNext(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example:8090/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        final UserApi userApi = retrofit.create(UserApi.class);
        Call<CycleNextResponseBean> call = userApi.cycleNext(MiraCache.userProfile.getUserId());
        call.enqueue(new Callback<CycleNextResponseBean>() {
            @Override
            public void onResponse(Call<CycleNextResponseBean> call, Response<CycleNextResponseBean> response) {
                try {
                    // Only code 0 replaces the cached cycle data, resets the cached period and
                    // sets RESULT_OK. Other codes, exceptions and failures finish without setting
                    // a result and leave the cache untouched.
                    if (response.body().getCode() == 0) {
                        MiraCache.cycleNextResponseBean = response.body();
                        MiraCache.resetPeriod();
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        CalendarEditPeriodActivity.this.finish();
                    } else {
                        CalendarEditPeriodActivity.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CalendarEditPeriodActivity.this.finish();
                }
            }

            @Override
            public void onFailure(Call<CycleNextResponseBean> call, Throwable t) {
                CalendarEditPeriodActivity.this.finish();
            }
        });
    }
}
