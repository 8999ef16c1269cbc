/*
 * Lays out a month as a six-row grid of 42 day cells and refills those cells for any given month.
 * The constructor builds the cells once by reflection and gives each a back reference to this
 * grid. reloadCalendar then walks the cells in order, fills them with dates, and hides unused
 * leading and trailing cells and any rows the month does not need. Cells report back through
 * onContentChanged and onItemClicked, which forward to a CalendarPagerAdapter that must be set
 * first.
 */
package gcg.testproject.activity.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import gcg.testproject.R;
import gcg.testproject.adapter.CalendarPagerAdapter;
import gcg.testproject.common.Constants;
import gcg.testproject.common.MiraCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SPViewCalendar<T extends ImplBaseItemCalendar> extends LinearLayout {

    @Bind(R.id.row1)
    LinearLayout row1;
    @Bind(R.id.row2)
    LinearLayout row2;
    @Bind(R.id.row3)
    LinearLayout row3;
    @Bind(R.id.row4)
    LinearLayout row4;
    @Bind(R.id.row5)
    LinearLayout row5;
    @Bind(R.id.row6)
    LinearLayout row6;
    private List<T> itemCalendarList;
    private CalendarPagerAdapter calendarPagerAdapter;

    public CalendarPagerAdapter getCalendarPagerAdapter() {
        return calendarPagerAdapter;
    }

    public void setCalendarPagerAdapter(CalendarPagerAdapter calendarPagerAdapter) {
        this.calendarPagerAdapter = calendarPagerAdapter;
    }

    /**
     * Working cursor reused by reloadCalendar; after each reload it is reassigned from the month
     * string captured at entry rather than left past the grid.
     */
    private Calendar calendar = Calendar.getInstance();

    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * Creates the 42 day cells by reflection from the given item class name,
     * seven per row.
     */
    public SPViewCalendar(Context context, AttributeSet attrs,String className) {
        super(context, attrs);
        // rows are stacked vertically
        setOrientation(LinearLayout.VERTICAL);
        // time to inflate layout
        LayoutInflater.from(context).inflate(R.layout.spview_calader2, this, true);

        ButterKnife.bind(this,this);

        // The class named by className must be a subclass of T with a public (Context,
        // AttributeSet) constructor. Any failure is printed and that cell skipped, leaving fewer
        // than 42 cells.
        itemCalendarList = new ArrayList<>(42);

        for (int i = 1; i <= 42; i++) {
            try {
                T tempCalendar = (T) Class.forName(className).getConstructor(Context.class, AttributeSet.class).newInstance(getContext(), null);
                tempCalendar.setTag(i);

                tempCalendar.setSpViewCalendar(this);

                // Zero width with weight 1 splits each row evenly into seven columns.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT,1.0f);
                tempCalendar.setLayoutParams(params);
                itemCalendarList.add(tempCalendar);

                // (i-1)/7 picks the row: cells 1–7 give 0 (row1), cell 8 gives 1 (row2), and cell
                // 42 gives 5 (row6).
                if ((i-1)/7==0){
                    row1.addView(tempCalendar);
                }else if ((i-1)/7==1){
                    row2.addView(tempCalendar);
                }else if ((i-1)/7==2){
                    row3.addView(tempCalendar);
                }else if ((i-1)/7==3){
                    row4.addView(tempCalendar);
                }else if ((i-1)/7==4){
                    row5.addView(tempCalendar);
                }else if ((i-1)/7==5){
                    row6.addView(tempCalendar);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    public void reloadCalendar(Calendar calendar) {
        // Captured before the cursor is moved, so the month can be restored at the end.
        String current_month = Constants.sdf.format(calendar.getTime());

        this.calendar.setTime(calendar.getTime());
        this.calendar.set(Calendar.DAY_OF_MONTH, 1);

        int firstWeekday = this.calendar.get(Calendar.DAY_OF_WEEK);
        // Rolling day 1 back by one wraps to the month's last day without changing the month,
        // which gives the month's length.
        this.calendar.roll(Calendar.DAY_OF_MONTH, -1);
        int lastDay = this.calendar.get(Calendar.DAY_OF_MONTH);
        row5.setVisibility(VISIBLE);
        row6.setVisibility(VISIBLE);
        // DAY_OF_WEEK is 1 for Sunday, so the month fills firstWeekday - 1 + lastDay cells. A sum
        // up to 29 fits in 28 cells (four rows), and a sum up to 36 fits in 35 cells (five rows).
        // A 28-day month starting on Sunday gives 29 and shows four rows; a 31-day month starting
        // on Saturday gives 38 and keeps all six.
        if (firstWeekday + lastDay<=29) {
            //Hide row5,row6
            row5.setVisibility(GONE);
            row6.setVisibility(GONE);
        } else if (firstWeekday + lastDay<=36) {
           //Hide row6
            row6.setVisibility(GONE);
        }
        // Rolls the last day forward, wrapping back to day 1.
        this.calendar.roll(Calendar.DAY_OF_MONTH, 1);
        for (int i = 1; i <= itemCalendarList.size(); i++) {
            final ImplBaseItemCalendar itemCalendar = itemCalendarList.get(i-1);
            itemCalendar.setVisibility(INVISIBLE);
            // From the first weekday on, every cell receives the cursor's date and the cursor then
            // advances with add, which crosses into the next month for trailing cells.
            if (i >= firstWeekday) {
                itemCalendar.setVisibility(VISIBLE);
                itemCalendar.reloadCalendar(this.calendar);
                this.calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            // Cells past the month's last day were still reloaded with next-month dates, but they
            // are hidden again here.
            if (i>=firstWeekday+lastDay){
                itemCalendar.setVisibility(INVISIBLE);
            }

        }
        this.calendar = MiraCache.setCalendarByFormatString(this.calendar, current_month);
    }

    /**
     * calendarPagerAdapter must be set before any cell reports, or this throws
     * NullPointerException.
     */
    public void onContentChanged(int actions) {
        calendarPagerAdapter.calendarContentChanged(actions);
    }

    public void onItemClicked(String str){
        calendarPagerAdapter.calendarContentSelected(str);
    }
}
