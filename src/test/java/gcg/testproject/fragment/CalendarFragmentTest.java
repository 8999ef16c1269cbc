/*
 * Drives the calendar tab of MainActivity under Robolectric for an account whose 5-day period
 * began 10 days ago in a 28-day cycle, set up by MainScreenSteps.openMain. One test checks the
 * cell colours and marks in the month grid, and that the sex-mark hide setting survives a fresh
 * process and login. The other test pages through months with the ViewPager and taps a day, which
 * updates the period-state line. Cells are found by date with MainScreenSteps.cell, which searches
 * the loaded months under the tab's view.
 */
package gcg.testproject.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import gcg.testproject.R;
import gcg.testproject.TestSupport;
import gcg.testproject.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static gcg.testproject.fragment.MainScreenSteps.*;
import static gcg.testproject.TestSupport.colour;
import static gcg.testproject.TestSupport.swipeMonths;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

    /**
     * The first day of the month offset months from the current one, formatted as yyyy-MM, which
     * is the form of the grid's title.
     */
    private static String month(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        return new SimpleDateFormat("yyyy-MM").format(c.getTime());
    }

    @Test
    public void monthGridColoursPeriodsAndFertileDaysAndMarksDaysAndHidesSexRemembered() throws Exception {
        String phone = TestSupport.newPhone();
        MainActivity main = openMain(phone, 10);
        // Logs unprotected sex for today so that the sex mark has something to show and hide.
        Dialog sheet = openSheet(main, R.id.sex);
        sheet.findViewById(R.id.unprotected).performClick();
        close(sheet);
        View grid = showTab(main, R.id.btn_tab_calendar, CalendarFragment.class).getView();
        // Expected colours, in order: the current period (day -10), the fertile window (day 2),
        // the next predicted period starting on day 18, and a plain day.
        assertEquals(Color.parseColor("#e49783"), colour(cell(grid, day(-10))));
        assertEquals(Color.parseColor("#d1def7"), colour(cell(grid, day(2))));
        assertEquals(Color.parseColor("#f4d5cd"), colour(cell(grid, day(18))));
        assertEquals(Color.WHITE, colour(cell(grid, day(-3))));
        View today = cell(grid, today());
        // Today is a test day, is today, has logged data (the sex entry) and has sex, so all four
        // marks must be visible.
        for (int mark : new int[]{R.id.test_day, R.id.img_today, R.id.img_data_logged, R.id.img_sex}) {
            assertEquals(View.VISIBLE, today.findViewById(mark).getVisibility());
        }
        // Day -3 is not a test day, so its test mark stays hidden.
        assertEquals(View.INVISIBLE, cell(grid, day(-3)).findViewById(R.id.test_day).getVisibility());

        Button hideShow = grid.findViewById(R.id.btn_hide_show);
        // After hiding, the button's text changes to the label that shows the marks again, and
        // today's sex mark turns invisible.
        hideShow.performClick();
        assertEquals("显示", hideShow.getText().toString());
        assertEquals(View.INVISIBLE, cell(grid, today()).findViewById(R.id.img_sex).getVisibility());

        main.finish();
        // restartProcess clears the cached SPUtils instances and MiraCache's sex-hide flag, so the
        // hidden state seen after the new login must come from the stored preference.
        restartProcess();
        main = logInToMain(phone);
        grid = showTab(main, R.id.btn_tab_calendar, CalendarFragment.class).getView();
        hideShow = grid.findViewById(R.id.btn_hide_show);
        assertEquals("显示", hideShow.getText().toString());
        assertEquals(View.INVISIBLE, cell(grid, today()).findViewById(R.id.img_sex).getVisibility());
        hideShow.performClick();
        assertEquals("隐藏", hideShow.getText().toString());
        assertEquals(View.VISIBLE, cell(grid, today()).findViewById(R.id.img_sex).getVisibility());
    }

    @Test
    public void swipingPagesMonthsTodayReturnsAndTappingADayOpensItOnTheHomeTab() throws Exception {
        MainActivity main = openMain(TestSupport.newPhone(), 10);
        View grid = showTab(main, R.id.btn_tab_calendar, CalendarFragment.class).getView();
        TextView title = grid.findViewById(R.id.calendarMonthTitle);
        ViewPager pager = grid.findViewById(R.id.vp_calendar);
        assertEquals(month(0), title.getText().toString());
        // Page 2 of the three loaded months moves one month forward; page 0 moves one month back,
        // so two of those swipes end on the previous month.
        swipeMonths(pager, 2);
        assertEquals(month(1), title.getText().toString());
        swipeMonths(pager, 0);
        swipeMonths(pager, 0);
        assertEquals(month(-1), title.getText().toString());
        // The today button returns the grid to the current month.
        grid.findViewById(R.id.btn_today).performClick();
        assertEquals(month(0), title.getText().toString());

        // Tapping day -3 selects it on the home tab: it is cycle day 8 of the period that began on
        // day -10, and 21 days before the next cycle on day 18.
        cell(grid, day(-3)).performClick();
        assertEquals("周期: 第8天 (非易孕期)\n距下次经期：21天", state(main));
    }
}
