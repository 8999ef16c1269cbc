package gcg.testproject.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import gcg.testproject.activity.component.ImplBaseItemCalendar;
import gcg.testproject.activity.component.SPViewCalendar;
import gcg.testproject.common.Constants;
import gcg.testproject.common.MiraCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Three month pages: previous, selected and next month. The users keep page 1 current and call
 * reloadNextData/reloadPreData after a swipe, so the pages never run out.
 */
public class CalendarPagerAdapter<T extends ImplBaseItemCalendar> extends PagerAdapter {

    private List<SPViewCalendar<T>> calendarViews = new ArrayList<>(3);
    private Calendar selectedCalendar = Calendar.getInstance();
    private CalendarPagerAdapterInterface calendarPagerAdapterInterface;

    /**
     * className names the day cell class, the same one as the type argument.
     */
    public CalendarPagerAdapter(Context context, String className) {
        for (int i = 0; i < 3; i++) {
            SPViewCalendar<T> spViewCalendar = new SPViewCalendar<T>(context, null, className);
            spViewCalendar.setCalendarPagerAdapter(this);
            // 日历的ViewPager旋转了90度（上下翻页），页面反向旋转回来保持正向显示
            spViewCalendar.setRotation(-90);
            calendarViews.add(spViewCalendar);
        }
        reloadCalendars();
    }

    public void setCalendarPagerAdapterInterface(CalendarPagerAdapterInterface calendarPagerAdapterInterface) {
        this.calendarPagerAdapterInterface = calendarPagerAdapterInterface;
    }

    public Calendar getSelectedCalendar() {
        return selectedCalendar;
    }

    /**
     * The users keep page 1 current and reload the months after each swipe, so the page they
     * come from needs no keeping here.
     */
    public void setPrePosition(int prePosition) {
    }

    public void reloadNextData() {
        selectedCalendar.add(Calendar.MONTH, 1);
        reloadCalendars();
    }

    public void reloadPreData() {
        selectedCalendar.add(Calendar.MONTH, -1);
        reloadCalendars();
    }

    /**
     * Only the date moves to today; the time of day stays, since the day cells compare instants.
     */
    public void resetToCurrentDate() {
        selectedCalendar = MiraCache.setCalendarByFormatString(selectedCalendar, Constants.sdf.format(new Date()));
        reloadCalendars();
    }

    public void resetToSelectedDate() {
        reloadCalendars();
    }

    public void calendarContentChanged(int action) {
        if (calendarPagerAdapterInterface != null) {
            calendarPagerAdapterInterface.calendarContentChanged(action);
        }
    }

    public void calendarContentSelected(String date) {
        if (calendarPagerAdapterInterface != null) {
            calendarPagerAdapterInterface.calendarContentSelected(date);
        }
    }

    private void reloadCalendars() {
        for (int i = 0; i < calendarViews.size(); i++) {
            Calendar calendar = (Calendar) selectedCalendar.clone();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, i - 1);
            calendarViews.get(i).reloadCalendar(calendar);
        }
    }

    @Override
    public int getCount() {
        return calendarViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = calendarViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
