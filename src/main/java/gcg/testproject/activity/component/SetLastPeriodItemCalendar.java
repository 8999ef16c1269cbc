/*
 * Implements one day cell of the grid for choosing a period's start and end dates. reloadCalendar,
 * called by the grid for each cell, copies the cell's date and highlights the cell when it falls
 * on the shared start date or after it, up to the end date. Clicks move a two-date selection, kept
 * in static MiraCache fields, through its states. When a range is completed or cleared, the cell
 * asks the grid to redraw and to notify its adapter.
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
import gcg.testproject.utils.ToastUtils;

import java.util.Calendar;

public class SetLastPeriodItemCalendar extends ImplBaseItemCalendar implements View.OnClickListener {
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

    /**
     * Own copy of the date, because the grid passes one cursor to every cell and then advances it.
     */
    private Calendar calendar;

    public SetLastPeriodItemCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_calandar, this, true);
        ButterKnife.bind(this, this);

        calendar = Calendar.getInstance();

        imgSex.setVisibility(INVISIBLE);
        tvTestLevel.setVisibility(INVISIBLE);
        imgDataLogged.setVisibility(INVISIBLE);
        testDay.setVisibility(INVISIBLE);
        setOnClickListener(this);
    }

    @Override
    public void reloadCalendar(Calendar calendar) {
        this.calendar.setTime(calendar.getTime());


        MiraCache.getHistoryDataByDate(Constants.sdf.format(this.calendar.getTime()));

        tvDay.setText("" + this.calendar.get(Calendar.DATE));

        // Calendar.compareTo compares exact instants, so a match needs the same time of day as the
        // stored start. The range branch includes the end date and excludes the start, which the
        // first branch already covers.
        if (MiraCache.registerSetPeroidStart != null && this.calendar.compareTo(MiraCache.registerSetPeroidStart) == 0) {
            setBackgroundColor(Color.parseColor("#e49783"));
        } else if (MiraCache.registerSetPeroidStart != null && MiraCache.registerSetPeroidEnd != null && this.calendar.compareTo(MiraCache.registerSetPeroidStart) > 0 && this.calendar.compareTo(MiraCache.registerSetPeroidEnd) <= 0) {
            setBackgroundColor(Color.parseColor("#e49783"));
        } else {
            setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(View v) {
        String calendar_str = Constants.sdf.format(calendar.getTime());

        // No start yet: this date becomes the start and is highlighted directly, without redrawing
        // the grid.
        if (MiraCache.registerSetPeroidStart == null) {
            MiraCache.registerSetPeroidStart = Calendar.getInstance();

            MiraCache.registerSetPeroidStart.setTime(calendar.getTime());

            setBackgroundColor(Color.parseColor("#e49783"));
        } else if (MiraCache.registerSetPeroidEnd == null && calendar.compareTo(MiraCache.registerSetPeroidStart) > 0) {
            // A later date is rejected with a toast when MiraCache.differentDaysByMillisecond from
            // the start exceeds 13, leaving the selection unchanged.
            if (MiraCache.differentDaysByMillisecond(MiraCache.registerSetPeroidStart.getTime(),calendar.getTime())>13){
                ToastUtils.showLong(getContext(),getContext().getString(R.string.peroid_invalid));
                return;
            }
            MiraCache.registerSetPeroidEnd = Calendar.getInstance();

            MiraCache.registerSetPeroidEnd.setTime(calendar.getTime());

            // The whole grid is redrawn so every day between start and end picks up the highlight,
            // then action 1001 is sent to the adapter.
            spViewCalendar.reloadCalendar(spViewCalendar.getCalendar());


            spViewCalendar.onContentChanged(1001);
        } else if (MiraCache.registerSetPeroidStart != null && MiraCache.registerSetPeroidEnd == null && calendar.compareTo(MiraCache.registerSetPeroidStart) == 0) {
            MiraCache.registerSetPeroidStart = null;

            setBackgroundColor(Color.WHITE);
        }else if (calendar.compareTo(MiraCache.registerSetPeroidStart)>=0&&MiraCache.registerSetPeroidEnd!=null&&calendar.compareTo(MiraCache.registerSetPeroidEnd)<=0){
            MiraCache.registerSetPeroidStart = null;

            MiraCache.registerSetPeroidEnd = null;

            spViewCalendar.reloadCalendar(spViewCalendar.getCalendar());

            spViewCalendar.onContentChanged(1002);

        }
    }
}
