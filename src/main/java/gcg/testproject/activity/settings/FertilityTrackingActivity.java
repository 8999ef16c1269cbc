/*
 * Lets the user choose one of three fertility goals and passes the chosen goal text on. It goes
 * either forward to AboutYouActivity or back to the caller as a result. The get-pregnant goal
 * first opens a two-column year/month picker and prefixes the selection with "备孕 - ". The other
 * two goals are passed on directly. The toActivity extra read in onCreate decides which way
 * finishSetGoal goes.
 */
package gcg.testproject.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import gcg.testproject.R;
import gcg.testproject.activity.login.AboutYouActivity;
import gcg.testproject.base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FertilityTrackingActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.btn_get)
    Button btnGet;
    @Bind(R.id.btn_avoid)
    Button btnAvoid;
    @Bind(R.id.btn_track)
    Button btnTrack;

    /**
     * Holds the toActivity extra. 1 means go forward to AboutYouActivity; any other value, default
     * 0, means return a result to the caller.
     */
    int targetActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fertility_tracking);
        ButterKnife.bind(this);
        btnGet.setOnClickListener(this);
        btnAvoid.setOnClickListener(this);
        btnTrack.setOnClickListener(this);
        targetActivity = getIntent().getIntExtra("toActivity", 0);
    }

    /**
     * The goal is the localized label of the pressed button. The get-pregnant case is detected by
     * comparing against that same string resource, ignoring case.
     */
    @Override
    public void onClick(View v) {
        String fertilityTrackingGoal = "";
        switch (v.getId()) {
            case R.id.btn_get:
                fertilityTrackingGoal = getString(R.string.get_pregnant);
                break;
            case R.id.btn_avoid:
                fertilityTrackingGoal = getString(R.string.avoid_pregnancy);
                break;
            case R.id.btn_track:
                fertilityTrackingGoal = getString(R.string.track_my_cycle);
                break;
        }

        if (fertilityTrackingGoal.equalsIgnoreCase(getString(R.string.get_pregnant))) {
            openSelectReadyGetPregnantTime();
        } else {
            finishSetGoal(fertilityTrackingGoal);
        }
    }

    /**
     * Column one holds the current year and the two years before it. Column two holds the months
     * for the chosen year. option1 indexes both lists, so the current year with options2 = 0 gives
     * "year/current month", because the month lists count down.
     */
    private void openSelectReadyGetPregnantTime() {

        final List<String> listData = getData();
        final List<ArrayList<String>> listData2 = getDataColumn2();

        //添加选项监听
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int option1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String selectedItem = listData.get(option1) + "/" + listData2.get(option1).get(options2);

                finishSetGoal("备孕 - " + selectedItem);
            }
        })
                .setSelectOptions(0)
                .setOutSideCancelable(false)
                .setTitleSize(13)
                .setSubCalSize(13)
                .build();

        //和三级联动不同的是 需要自己调用setPicker()方法设置数据源
        pvOptions.setPicker(listData);
        // listData2 must have one month list per entry of listData, since the select listener
        // reads listData2.get(option1).
        pvOptions.setPicker(listData, listData2);
        pvOptions.setTitleText("您什么时候开始备孕");
        pvOptions.show();
    }

    /**
     * Both branches close this screen. With targetActivity 1 the goal goes into the goal extra of
     * a new AboutYouActivity. Otherwise it is returned with RESULT_OK to whichever activity
     * started this one for a result.
     */
    private void finishSetGoal(String fertilityTrackingGoal) {
        if (targetActivity == 1) {
            Intent intent = new Intent(this, AboutYouActivity.class);
            intent.putExtra("goal", fertilityTrackingGoal);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("goal", fertilityTrackingGoal);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Returns the current year and the two previous years as strings, newest first. This order
     * must match the month lists from getDataColumn2.
     */
    private List<String> getData() {
        List<String> data = new ArrayList<String>();

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int Month = c.get(Calendar.MONTH);

        data.add("" + year);
        data.add("" + (year - 1));
        data.add("" + (year - 2));

        return data;
    }

    /**
     * Builds a countdown month list for each year from getData. The current year only goes up to
     * this month; the two earlier years get all 12. Calendar.MONTH is zero-based, hence the + 1:
     * in May it returns 4, giving "5","4","3","2","1". Both earlier years share one list instance.
     */
    private List<ArrayList<String>> getDataColumn2() {

        ArrayList<String> itemY1 = new ArrayList<>();
        ArrayList<String> itemY2 = new ArrayList<>();
        List<ArrayList<String>> options2Items_02 = new ArrayList<>();

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int Month = c.get(Calendar.MONTH) + 1;

        for (int i = Month; i > 0; i--) {
            itemY1.add("" + i);
        }
        options2Items_02.add(itemY1);

        for (int i = 12; i > 0; i--) {
            itemY2.add("" + i);
        }
        options2Items_02.add(itemY2);
        options2Items_02.add(itemY2);

        return options2Items_02;
    }
}
