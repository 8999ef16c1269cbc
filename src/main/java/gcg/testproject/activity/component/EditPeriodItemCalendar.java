/*
 * Shows one day cell for editing the user's selected period days. reloadCalendar copies the given
 * date and formats it with Constants.sdf, then shows the day number, paints the cell if MiraCache
 * lists the date as user-selected, and marks today. A click toggles the selection: a selected date
 * is removed and turned white, a date that differenceDaysByMillisecond puts after today is
 * ignored, and any other date is added through MiraCache. A successful add repaints the whole
 * owning SPViewCalendar, and a failed one paints only this cell. All selection state lives in
 * MiraCache, so every cell sees the same set.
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

import gcg.testproject.R;
import gcg.testproject.common.Constants;
import gcg.testproject.common.MiraCache;

import java.util.Calendar;
import java.util.Date;

/**
 * View of Single Day in the {@link SPViewCalendar}.
 * <p>
 * Contain the information of this day.
 */
public class EditPeriodItemCalendar extends ImplBaseItemCalendar implements View.OnClickListener {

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

    private Calendar calendar;

    public EditPeriodItemCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.item_calandar, this, true);
        ButterKnife.bind(this, this);
        // This private Calendar receives copies of the dates passed to reloadCalendar, so the
        // caller may reuse its own Calendar object.
        calendar = Calendar.getInstance();
        // In edit mode these four markers are hidden here, and nothing in this class shows them
        // again.
        imgSex.setVisibility(INVISIBLE);
        tvTestLevel.setVisibility(INVISIBLE);
        imgDataLogged.setVisibility(INVISIBLE);
        testDay.setVisibility(INVISIBLE);
        this.setOnClickListener(this);
    }


    @Override
    public void reloadCalendar(Calendar calendar) {
        // Copying with setTime keeps the cell's date fixed even if the caller later changes the
        // argument.
        this.calendar.setTime(calendar.getTime());
        String strDateCalendar = Constants.sdf.format(this.calendar.getTime());
        MiraCache.getHistoryDataByDate(strDateCalendar);
        tvDay.setText(this.calendar.get(Calendar.DAY_OF_MONTH) + "");

        if (MiraCache.isDateInUserSelectedPeriod(strDateCalendar)) {
            setBackgroundColor(Color.parseColor("#e49783"));
        } else {
            setBackgroundColor(Color.WHITE);
        }

        // Both sides are formatted with the same pattern, so the time of day does not affect the
        // match.
        if (strDateCalendar.equals(Constants.sdf.format(new Date()))) { // 今天
            imgToday.setVisibility(View.VISIBLE);
        } else {
            imgToday.setVisibility(INVISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // The formatted date string is the key passed to MiraCache for both lookups and changes.
        String strDateCalendar = Constants.sdf.format(this.calendar.getTime());
        if (MiraCache.isDateInUserSelectedPeriod(strDateCalendar)) {
            setBackgroundColor(Color.WHITE);
            MiraCache.removeUserSelectedMentrualDay(strDateCalendar);
        } else {
            int iDaysDiff = MiraCache.differentDaysByMillisecond(Constants.sdf.format(calendar.getTime()), Constants.sdf.format(new Date()));
            if (iDaysDiff < 0) { // 当前日期之后，不支持编辑
                return;
            }
            // When this returns true, the parent reloads its current month so every cell repaints.
            // spViewCalendar must be set through setSpViewCalendar before a click reaches this
            // point.
            boolean isAdd = MiraCache.addUserSelectMenstrualDayBatchlly(strDateCalendar);
            if (isAdd) {
                spViewCalendar.reloadCalendar(spViewCalendar.getCalendar());
            } else {
                setBackgroundColor(Color.parseColor("#e49783"));
            }
        }


    }
}
