/*
 * Robolectric tests for CalendarPagerAdapter with SetLastPeriodItemCalendar cells, whose three
 * pages show the month before the selected one, the selected month and the month after. setUp
 * fills MiraCache with an empty profile and history so the cells can render, then instantiates the
 * three pages once. The tests change the adapter's selected Calendar, call its reset or reload
 * methods and read the months and day cells of those same page objects, so the adapter has to
 * refresh its pages in place. Day cells are found by their Integer tag, a grid position counted
 * from 1 in Sunday-first rows of seven.
 */
package gcg.testproject.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import gcg.testproject.HTTPServerRequest.bean.HistoryListResponseBean;
import gcg.testproject.HTTPServerRequest.bean.UserProfile;
import gcg.testproject.R;
import gcg.testproject.activity.component.SPViewCalendar;
import gcg.testproject.activity.component.SetLastPeriodItemCalendar;
import gcg.testproject.common.Constants;
import gcg.testproject.common.MiraCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CalendarPagerAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout container = new FrameLayout(context);
    private final List<String> events = new ArrayList<>();
    private CalendarPagerAdapter<SetLastPeriodItemCalendar> adapter;
    /**
     * The pages in position order, kept so each test can read them after the adapter refreshes.
     */
    private SPViewCalendar<?>[] pages = new SPViewCalendar<?>[3];

    @Before
    public void setUp() {
        // the period cells look up each day's diary entry
        MiraCache.userProfile = new Gson().fromJson("{\"code\":0,\"userId\":1,\"data\":{}}", UserProfile.class);
        MiraCache.historyListResponseBean = new HistoryListResponseBean();
        // Clears registered period start and end values that other tests may have left in the
        // static cache.
        MiraCache.registerSetPeroidStart = MiraCache.registerSetPeroidEnd = null;
        adapter = new CalendarPagerAdapter<>(context, SetLastPeriodItemCalendar.class.getName());
        for (int i = 0; i < 3; i++) {
            pages[i] = (SPViewCalendar<?>) adapter.instantiateItem(container, i);
        }
    }

    private SPViewCalendar<?> page(int position) {
        return pages[position];
    }

    private String months() {
        // Joins each page's month as yyyy-MM in position order, e.g. "2026-11 2026-12 2027-01"
        // when December 2026 is selected.
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
        return month.format(page(0).getCalendar().getTime()) + " " + month.format(page(1).getCalendar().getTime())
                + " " + month.format(page(2).getCalendar().getTime());
    }

    private void select(int year, int month, int day) {
        // The month is zero-based as in Calendar; resetToSelectedDate rebuilds the three pages
        // around the new selection.
        adapter.getSelectedCalendar().set(year, month, day);
        adapter.resetToSelectedDate();
    }

    private View cell(SPViewCalendar<?> page, int position) {
        return page.findViewWithTag(position);
    }

    @Test
    public void pagesArePreviousSelectedAndNextMonthAndMoveWithThePaging() {
        select(2026, Calendar.DECEMBER, 15);
        assertEquals("2026-11 2026-12 2027-01", months());
        // reloadNextData moves the selection one month forward and keeps the day, 15 December to
        // 15 January, shifting all three pages; two reloadPreData calls then step back to October
        // through December.
        adapter.reloadNextData();
        assertEquals("2027-01-15", Constants.sdf.format(adapter.getSelectedCalendar().getTime()));
        assertEquals("2026-12 2027-01 2027-02", months());
        adapter.reloadPreData();
        adapter.reloadPreData();
        assertEquals("2026-10 2026-11 2026-12", months());
    }

    @Test
    public void todayMovesTheSelectionBackToTodayKeepingTheTimeOfDay() {
        // Setting 10:11 lets the assertions show that resetToCurrentDate replaces only the date
        // and keeps the time of day.
        adapter.getSelectedCalendar().set(2020, Calendar.MARCH, 15, 10, 11);
        adapter.resetToSelectedDate();
        adapter.resetToCurrentDate();
        assertEquals(Constants.sdf.format(new Date()), Constants.sdf.format(adapter.getSelectedCalendar().getTime()));
        assertEquals(10, adapter.getSelectedCalendar().get(Calendar.HOUR_OF_DAY));
        assertEquals(11, adapter.getSelectedCalendar().get(Calendar.MINUTE));
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), months().split(" ")[1]);
    }

    @Test
    public void gridPutsDaysUnderTheirWeekdayAndShowsOnlyTheRowsNeeded() {
        select(2026, Calendar.FEBRUARY, 10);   // begins on a Sunday, 28 days: four rows
        SPViewCalendar<?> february = page(1);
        // Day 1 sits at cell 1 because the month starts on a Sunday; 28 days fill cells 1 to 28
        // exactly, so cell 29 is invisible and row 5 is gone.
        assertEquals("1", ((TextView) cell(february, 1).findViewById(R.id.tv_day)).getText().toString());
        assertEquals(View.VISIBLE, february.findViewById(R.id.row4).getVisibility());
        assertEquals(View.GONE, february.findViewById(R.id.row5).getVisibility());
        assertEquals(View.INVISIBLE, cell(february, 29).getVisibility());

        select(2026, Calendar.AUGUST, 10);     // begins on a Saturday, 31 days: six rows
        SPViewCalendar<?> august = page(1);
        // A Saturday start leaves cells 1 to 6 blank, puts day 1 at cell 7 and day 31 at cell 37,
        // which needs a sixth row covering cells 36 to 42.
        assertEquals(View.INVISIBLE, cell(august, 6).getVisibility());
        assertEquals("1", ((TextView) cell(august, 7).findViewById(R.id.tv_day)).getText().toString());
        assertEquals("31", ((TextView) cell(august, 37).findViewById(R.id.tv_day)).getText().toString());
        assertEquals(View.VISIBLE, august.findViewById(R.id.row6).getVisibility());
    }

    @Test
    public void cellEventsReachTheInterface() {
        adapter.setCalendarPagerAdapterInterface(new CalendarPagerAdapterInterface() {
            @Override
            public void calendarContentChanged(int position) {
                events.add("changed " + position);
            }

            @Override
            public void calendarContentSelected(String date) {
                events.add("selected " + date);
            }
        });
        select(2026, Calendar.DECEMBER, 15);        // begins on a Tuesday: day d is cell d + 2
        SPViewCalendar<?> december = page(1);
        // Cells 5, 9 and 7 are days 3, 7 and 5; these three clicks yield only two changed events,
        // 1001 then 1002, and the selected event comes from the direct onItemClicked call.
        cell(december, 5).performClick();
        cell(december, 9).performClick();
        cell(december, 7).performClick();
        december.onItemClicked("2026-12-03");
        assertEquals("[changed 1001, changed 1002, selected 2026-12-03]", events.toString());

        // without an interface the events go nowhere
        CalendarPagerAdapter<SetLastPeriodItemCalendar> bare = new CalendarPagerAdapter<>(context, SetLastPeriodItemCalendar.class.getName());
        ((SPViewCalendar<?>) bare.instantiateItem(new FrameLayout(context), 1)).onContentChanged(1001);
        // A fresh adapter with no interface set must ignore onContentChanged without throwing, so
        // the shared list stays at three events.
        assertEquals(3, events.size());
    }
}
