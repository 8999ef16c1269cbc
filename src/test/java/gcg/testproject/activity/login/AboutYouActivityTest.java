/*
 * Walks a new account through AboutYouActivity. There, birth year and cycle length are picked from
 * a dialog, and the last period is chosen by tapping a start day and an end day on a month pager.
 * The selection lives in MiraCache.registerSetPeroidStart and registerSetPeroidEnd, shows as a
 * label and as coloured cells, and is sent on save. The tests check the tap rules and the toasts
 * for a missing, too long or unsaved period. They also check that a saved period reappears on the
 * main calendar after logging in again. Helpers turn a month and a day number into a cell or into
 * the date string the app stores.
 */
package gcg.testproject.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.google.gson.Gson;

import gcg.testproject.HTTPServerRequest.bean.UserProfile;
import gcg.testproject.R;
import gcg.testproject.TestSupport;
import gcg.testproject.activity.MainActivity;
import gcg.testproject.activity.component.ItemCalendar;
import gcg.testproject.activity.component.SetLastPeriodItemCalendar;
import gcg.testproject.activity.settings.ConnectAnalyzerActivity;
import gcg.testproject.common.Constants;
import gcg.testproject.common.MiraCache;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static gcg.testproject.activity.login.FirstRunSteps.aboutYou;
import static gcg.testproject.activity.login.FirstRunSteps.cell;
import static gcg.testproject.activity.login.FirstRunSteps.pick;
import static gcg.testproject.TestSupport.PASSWORD;
import static gcg.testproject.TestSupport.colour;
import static gcg.testproject.TestSupport.swipeMonths;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutYouActivityTest {
    /**
     * Fill colour of a cell inside the chosen period.
     */
    private static final int PERIOD_COLOR = Color.parseColor("#e49783");

    private static String text(AboutYouActivity about, int id) {
        return about.<TextView>findViewById(id).getText().toString();
    }

    private static String day(Calendar month, int day) {
        // Cloning leaves the caller's month unchanged. Constants.sdf gives the same format the app
        // stores, so the strings can be compared directly.
        Calendar c = (Calendar) month.clone();
        c.set(Calendar.DAY_OF_MONTH, day);
        return Constants.sdf.format(c.getTime());
    }

    private static void tap(AboutYouActivity about, Calendar month, int day) {
        // vp_calender is this screen's pager, and its day cells are SetLastPeriodItemCalendar
        // views.
        cell(about.findViewById(R.id.vp_calender), month, day, SetLastPeriodItemCalendar.class).performClick();
    }

    /** No period is chosen: nothing stored, no label, that day's cell white. */
    private static void assertNoRange(AboutYouActivity about, Calendar month, int whiteDay) {
        assertNull(MiraCache.registerSetPeroidStart);
        assertNull(MiraCache.registerSetPeroidEnd);
        assertEquals("", text(about, R.id.tv_last_period));
        assertEquals(Color.WHITE, colour(cell(about.findViewById(R.id.vp_calender), month, whiteDay, SetLastPeriodItemCalendar.class)));
    }

    /** Save without a period shows its toast and opens no screen. */
    private static void assertSaveAsksForAPeriod(AboutYouActivity about) {
        about.findViewById(R.id.btn_save).performClick();
        assertEquals(about.getString(R.string.select_peroid), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void aboutYouSavesTheCycleAndTheNextLogInShowsThatPeriod() throws Exception {
        String phone = TestSupport.newPhone();
        AboutYouActivity about = aboutYou(phone);
        about.findViewById(R.id.tv_birth_year).performClick();
        // Picker row 39 must show as birth year 1988, and row 15 as cycle length 30.
        pick(39);
        about.findViewById(R.id.tv_cycle_length).performClick();
        pick(15);
        assertEquals("1988", text(about, R.id.tv_birth_year));
        assertEquals("30", text(about, R.id.tv_cycle_length));

        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        // After swipeMonths with 0, the month label must read last month in yyyy-MM form.
        swipeMonths(about.findViewById(R.id.vp_calender), 0);
        assertEquals(new SimpleDateFormat("yyyy-MM").format(month.getTime()), text(about, R.id.tv_month));
        tap(about, month, 10);
        tap(about, month, 14);
        // Calendar.MONTH counts from zero, so one is added. For November, MONTH is 10 and the
        // label reads 11月10日 - 11月14日.
        int m = month.get(Calendar.MONTH) + 1;
        assertEquals(m + "月10日 - " + m + "月14日", text(about, R.id.tv_last_period));

        // Cleared so the wait below passes only once the save has fetched the period info again.
        MiraCache.cyclePeriodInfoResponseBean = null;
        about.findViewById(R.id.btn_save).performClick();
        Intent next = TestSupport.nextScreen(about);
        assertEquals(ConnectAnalyzerActivity.class.getName(), next.getComponent().getClassName());
        TestSupport.idleUntil(() -> MiraCache.cyclePeriodInfoResponseBean != null);
        // Day 12 lies inside 10 to 14, so it must count as a past period day.
        assertTrue(MiraCache.isDateInHistoryPeriod(day(month, 12)));

        UserProfile.DataBean saved = TestSupport.serverProfile(phone);
        assertEquals(30, saved.getMenstrualCycle());
        // The span 10 to 14 counts both ends, which gives a period length of 5.
        assertEquals(5, saved.getMenstrualLength());
        // Only the year was picked, so the birthday falls on the first of January 1988.
        assertEquals("1988-01-01", saved.getBirthday());
        assertEquals("记录我的周期", saved.getGoal());
        assertTrue(saved.getPeriods().contains(day(month, 10)) && saved.getPeriods().contains(day(month, 14)));

        MainActivity main = TestSupport.open(TestSupport.logIn(phone, PASSWORD), MainActivity.class);
        TestSupport.idleUntil(() -> main.findViewById(R.id.tv_period_state) != null);
        main.findViewById(R.id.btn_tab_calendar).performClick();
        // The calendar is read only once its pager holds three pages.
        TestSupport.idleUntil(() -> main.findViewById(R.id.vp_calendar) != null
                && main.<ViewPager>findViewById(R.id.vp_calendar).getChildCount() == 3);
        ViewPager calendar = main.findViewById(R.id.vp_calendar);
        assertEquals(PERIOD_COLOR, colour(cell(calendar, month, 10, ItemCalendar.class)));
        assertEquals(PERIOD_COLOR, colour(cell(calendar, month, 14, ItemCalendar.class)));
        // Day 9, the day just before the period, stays white.
        assertEquals(Color.WHITE, colour(cell(calendar, month, 9, ItemCalendar.class)));
    }

    @Test
    public void saveWithoutPeriodShowsItsToast() throws Exception {
        assertSaveAsksForAPeriod(aboutYou(TestSupport.newPhone()));
    }

    /**
     * Starting from day 1, day 15 (14 days later) is refused as the end, while day 14 (13 days
     * later) is accepted.
     */
    @Test
    public void aSpanOverThirteenDaysIsRefusedAndTappingTheRangeClearsIt() throws Exception {
        AboutYouActivity about = aboutYou(TestSupport.newPhone());
        Calendar month = Calendar.getInstance();
        tap(about, month, 1);
        tap(about, month, 15);
        // A refused end leaves neither an end date nor a label.
        assertEquals(about.getString(R.string.peroid_invalid), ShadowToast.getTextOfLatestToast());
        assertNull(MiraCache.registerSetPeroidEnd);
        assertEquals("", text(about, R.id.tv_last_period));

        tap(about, month, 14);
        assertEquals(day(month, 14), Constants.sdf.format(MiraCache.registerSetPeroidEnd.getTime()));
        assertEquals(PERIOD_COLOR, colour(cell(about.findViewById(R.id.vp_calender), month, 7, SetLastPeriodItemCalendar.class)));

        // Tapping a day inside a complete range, here day 7, clears the whole range.
        tap(about, month, 7);
        assertNoRange(about, month, 1);

        tap(about, month, 2);
        tap(about, month, 6);
        // Tapping the start of a complete range clears it too, and save then asks for a period
        // again.
        tap(about, month, 2);
        assertNoRange(about, month, 4);
        assertSaveAsksForAPeriod(about);
        // After a clear, a new start and end can be chosen as usual.
        tap(about, month, 3);
        tap(about, month, 5);
        assertEquals(day(month, 5), Constants.sdf.format(MiraCache.registerSetPeroidEnd.getTime()));
    }

    @Test
    public void tappingTheLoneStartAgainClearsIt() throws Exception {
        AboutYouActivity about = aboutYou(TestSupport.newPhone());
        Calendar month = Calendar.getInstance();
        // A second tap on a start that has no end clears it. The next tap then sets a new start
        // rather than an end.
        tap(about, month, 3);
        tap(about, month, 3);
        assertNull(MiraCache.registerSetPeroidStart);
        tap(about, month, 5);
        assertEquals(day(month, 5), Constants.sdf.format(MiraCache.registerSetPeroidStart.getTime()));
    }

    @Test
    public void aFailedOrRefusedUpdateIsToldAndStays() throws Exception {
        AboutYouActivity about = aboutYou(TestSupport.newPhone());
        Calendar month = Calendar.getInstance();
        tap(about, month, 2);
        tap(about, month, 6);
        // With no answer from the server, save shows the failure toast and the screen stays open.
        TestSupport.serverDown(0, () -> {
            about.findViewById(R.id.btn_save).performClick();
            TestSupport.idleUntil(() -> about.getString(R.string.save_fail).equals(ShadowToast.getTextOfLatestToast()));
        });
        assertNull(shadowOf(about).getNextStartedActivity());
        // the account is gone on the server
        MiraCache.userProfile = new Gson().fromJson("{\"code\":0,\"userId\":-1,\"data\":{}}", UserProfile.class);
        // A profile with userId -1 and empty data makes the save report that the user does not
        // exist, and no screen opens.
        about.findViewById(R.id.btn_save).performClick();
        TestSupport.idleUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(about).getNextStartedActivity());
    }
}
