/*
 * Shows one day in the month view from cached history data. reloadCalendar fetches the day's
 * record from MiraCache by its formatted date and sets the day number. It then sets the sex icon,
 * test-level text and data-logged marker from that record, a background color from the first
 * matching date category, and the test-day and today markers. A click forwards the formatted date
 * to the owning SPViewCalendar. The two static helpers map a test value to none, low, medium or
 * high with identical thresholds, returning either the text of a TextView or a String.
 */
package gcg.testproject.activity.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import gcg.testproject.HTTPServerRequest.bean.HistoryListResponseBean;
import gcg.testproject.R;
import gcg.testproject.common.Constants;
import gcg.testproject.common.MiraCache;
import gcg.testproject.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Item calendar view. , see {@link ItemCalendar}
 */
public class ItemCalendar extends ImplBaseItemCalendar implements View.OnClickListener {

    @Bind(R.id.tv_day)
    TextView tvDay;
    @Bind(R.id.test_day)
    ImageView testDay;
    @Bind(R.id.img_bottom_seperate_line)
    ImageView imgBottomSeperateLine;
    @Bind(R.id.img_data_logged)
    ImageView imgDataLogged;
    @Bind(R.id.img_sex)
    ImageView imgSex;
    @Bind(R.id.tv_test_level)
    TextView tvTestLevel;
    @Bind(R.id.img_today)
    ImageView imgToday;

    private final Context context;
    private Calendar calendar;

    public ItemCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_calandar, this, true);
        ButterKnife.bind(this, this);
        // This private Calendar holds a copy of each date passed to reloadCalendar, and onClick
        // formats it later.
        calendar = Calendar.getInstance();
        this.context = context;
        this.setOnClickListener(this);

    }


    /**
     * refresh the item view according to calendar.
     */
    @Override
    public void reloadCalendar(Calendar calendar) {
        this.calendar.setTime(calendar.getTime());
        String strDateCalendar = Constants.sdf.format(this.calendar.getTime());
        // dayRecord is used below without a null check, so a record must come back for every date
        // shown.
        HistoryListResponseBean.PageBean.ListBean dayRecord = MiraCache.getHistoryDataByDate(strDateCalendar);
        tvDay.setText(this.calendar.get(Calendar.DAY_OF_MONTH) + "");

        // The sex icon shows only when the value is non-empty, does not equal 无 ignoring case, and
        // MiraCache.isSexHide() is false.
        String strSex = StringUtils.null2Length0(dayRecord.getSexual());
        if (strSex.length() > 0 && !strSex.equalsIgnoreCase("无") && !MiraCache.isSexHide()) {
            imgSex.setVisibility(VISIBLE);
        } else {
            imgSex.setVisibility(INVISIBLE);
        }
        // 测试等级：优先当天数据，否则取最近一次
        if (dayRecord.getLastOvulation() != null || dayRecord.getOvulation() != null) {
            tvTestLevel.setVisibility(View.VISIBLE);
            // The same-day value wins over the last one. Either value goes through toString and
            // parseFloat, so text that is not a number throws NumberFormatException. For example,
            // an ovulation value of 20.5 parses to 20.5f, which setLevelByValue labels medium.
            float f = 0.0f;
            if (dayRecord.getOvulation() != null) {
                f = Float.parseFloat(dayRecord.getOvulation().toString());
            } else if (dayRecord.getLastOvulation() != null) {
                f = Float.parseFloat(dayRecord.getLastOvulation().toString());
            }

            setLevelByValue(f, tvTestLevel);
        } else {
            tvTestLevel.setVisibility(INVISIBLE);
        }
        // 有数据记录时显示记录标志
        if (dayRecord.getLastOvulation() == null &&
                dayRecord.getOvulation() == null &&
                StringUtils.null2Length0(dayRecord.getSexual()).equals("") &&
                dayRecord.getTemperatures() < 0.1 &&
                StringUtils.null2Length0(dayRecord.getNotes()).equals("") &&
                StringUtils.null2Length0(dayRecord.getMucousPostion()).equals("") &&
                StringUtils.null2Length0(dayRecord.getMucousStatus()).equals("") &&
                StringUtils.null2Length0(dayRecord.getCervicalOpenness()).equals("") &&
                StringUtils.null2Length0(dayRecord.getCervicalFirmness()).equals("") &&
                StringUtils.null2Length0(dayRecord.getCervicalPosition()).equals("")) {
            imgDataLogged.setVisibility(INVISIBLE);
        } else {
            imgDataLogged.setVisibility(VISIBLE);
        }

        // 处理不同的日期类型背景色的区分
        // 历史生理期
        if (MiraCache.isDateInHistoryPeriod(strDateCalendar)) {
            setBackgroundColor(Color.parseColor("#e49783"));
        } else if (MiraCache.isEasyPregnantDay(strDateCalendar)) { // 历史排卵期
            setBackgroundColor(Color.parseColor("#8dabed"));
        } else if (MiraCache.isDateInPredictPeriod(strDateCalendar)) {  // 预测生理期
            setBackgroundColor(Color.parseColor("#f4d5cd"));
        } else if (MiraCache.isPredictEasyPregnantDay(strDateCalendar)) { // 预测排卵期
            setBackgroundColor(Color.parseColor("#d1def7"));
        } else {  // 非生理期日期
            setBackgroundColor(Color.WHITE);
        }
        // 处理测试日
        if (MiraCache.isTestDay(strDateCalendar)) {
            testDay.setVisibility(View.VISIBLE);
        } else {
            testDay.setVisibility(INVISIBLE);
        }
        // 处理是否今天
        if (strDateCalendar.equals(Constants.sdf.format(new Date()))) { // 今天
            imgToday.setVisibility(View.VISIBLE);
        } else {
            imgToday.setVisibility(INVISIBLE);
        }

    }

    /**
     * Ranges: below 4.72 is none, 4.72 up to below 14.35 is low, 14.35 up to below 33.38 is
     * medium, and anything else is high. Exactly 4.72 gives low, and NaN fails every comparison
     * and gives high. These thresholds must match getLevelByValue.
     */
    public static void setLevelByValue(float f, TextView tvTestLevel) {
        if (f < 4.72) {
            tvTestLevel.setText(R.string.none);
        } else if (f < 14.35) {
            tvTestLevel.setText(R.string.low);
        } else if (f < 33.38) {
            tvTestLevel.setText(R.string.medium);
        } else {
            tvTestLevel.setText(R.string.high);
        }
    }

    /**
     * Same thresholds as setLevelByValue, but returns the resolved string, which needs a Context
     * for resource lookup.
     */
    public static String getLevelByValue(Context context, float f) {
        if (f < 4.72) {
            return context.getString(R.string.none);
        } else if (f < 14.35) {
            return context.getString(R.string.low);
        } else if (f < 33.38) {
            return context.getString(R.string.medium);
        } else {
            return context.getString(R.string.high);
        }
    }

    /********************************** 日期点击 ******************************************/
    @Override
    public void onClick(View v) {
        // spViewCalendar must already be set through setSpViewCalendar. The date goes out in the
        // Constants.sdf format that MiraCache lookups use.
        spViewCalendar.onItemClicked(Constants.sdf.format(calendar.getTime()));
    }
}
