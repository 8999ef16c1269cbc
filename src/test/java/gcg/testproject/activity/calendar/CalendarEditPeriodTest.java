/*
 * Drives the period editor from the main screen in Robolectric and checks what it marks, what it
 * sends and what the main screen shows afterwards. Each test opens the main screen and clicks an
 * entry that starts CalendarEditPeriodActivity for a result. It then builds that activity from the
 * captured intent, taps day cells and saves with either the save button or the back button.
 * Results are read from MiraCache, from the profile the test server keeps, and from toasts. Each
 * check therefore waits with idleUntil for the asynchronous save or reload to land.
 */
package gcg.testproject.activity.calendar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import gcg.testproject.R;
import gcg.testproject.TestSupport;
import gcg.testproject.activity.MainActivity;
import gcg.testproject.common.MiraCache;
import gcg.testproject.fragment.CalendarFragment;
import gcg.testproject.fragment.HomeFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static gcg.testproject.TestSupport.colour;
import static gcg.testproject.fragment.MainScreenSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalendarEditPeriodTest {
    /**
     * Fill colour a marked day cell must have; unmarked cells are compared with Color.WHITE
     * instead.
     */
    private static final int MARKED = Color.parseColor("#e49783");

    @Test
    public void addedPeriodIsSavedAndTheTabsShowIt() throws Exception {
        MainActivity main = openMain(TestSupport.newPhone(), 10);
        View grid = showTab(main, R.id.btn_tab_calendar, CalendarFragment.class).getView();
        grid.findViewById(R.id.btn_edit_period).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The calendar tab's edit button starts the editor with request code 1002; the home
        // screen's period entry in the next test uses 1001.
        assertEquals(1002, request.requestCode);
        CalendarEditPeriodActivity edit = TestSupport.open(request.intent, CalendarEditPeriodActivity.class);
        View days = edit.getWindow().getDecorView();

        // A single tap on an unmarked day fills five days, day(-24) through day(-20), while
        // day(-19) stays white.
        cell(days, day(-24)).performClick();
        for (int d = -24; d <= -20; d++) assertEquals(MARKED, colour(cell(days, day(d))));
        assertEquals(Color.WHITE, colour(cell(days, day(-19))));
        edit.findViewById(R.id.btn_save).performClick();
        TestSupport.idleUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The first parameter list sent holds day(-24), day(-20) and day(-11), in that order.
        assertEquals(Arrays.asList(day(-24), day(-20), day(-11)), MiraCache.cycleNextResponseBean.getParameter().get(0));

        // Delivers RESULT_OK for the same request intent, so MainActivity handles it as the
        // editor's answer.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        comeBack(main);
        // The editor's own reload can land before MainActivity's, which rebuilds the calendar tab.
        TestSupport.idleUntil(() -> {
            View tab = shown(main, CalendarFragment.class).getView();
            View cell = tab == null ? null : cell(tab, day(-22));
            return cell != null && colour(cell) == MARKED;
        });
        grid = shown(main, CalendarFragment.class).getView();
        // day(-22) is the third day counted from day(-24), so the state line must name day 3 of
        // the period.
        cell(grid, day(-22)).performClick();
        assertTrue(state(main).contains("第3天 (经期中)"));
    }

    @Test
    public void tappingAMarkedDayRemovesItAFutureDayIsRefusedAndBackSaves() throws Exception {
        MainActivity main = openMain(TestSupport.newPhone(), 10);
        shown(main, HomeFragment.class).getView().findViewById(R.id.period).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1001, request.requestCode);
        CalendarEditPeriodActivity edit = TestSupport.open(request.intent, CalendarEditPeriodActivity.class);
        View days = edit.getWindow().getDecorView();
        // Tapping day(-5) marks it, tapping the already marked day(-8) clears it, and day(1), a
        // future day, stays white.
        cell(days, day(-5)).performClick();
        assertEquals(MARKED, colour(cell(days, day(-5))));
        cell(days, day(-8)).performClick();
        assertEquals(Color.WHITE, colour(cell(days, day(-8))));
        cell(days, day(1)).performClick();
        assertEquals(Color.WHITE, colour(cell(days, day(1))));
        // After these taps the list has no day(-8) and no day(1), and it ends with day(-5).
        assertEquals(Arrays.asList(day(-10), day(-9), day(-7), day(-6), day(-5)), MiraCache.userSelectedMenstrualDayList);

        // The back button also saves: the server profile's periods must equal the list serialised
        // as a JSON array.
        edit.findViewById(R.id.nav_left_button).performClick();
        TestSupport.idleUntil(edit::isFinishing);
        String periods = TestSupport.serverProfile(MiraCache.userProfile.getData().getEmail()).getPeriods();
        assertEquals(new org.json.JSONArray(MiraCache.userSelectedMenstrualDayList).toString(), periods);
    }

    @Test
    public void aSaveTheServerDoesNotTakeIsToldAndTheEditorStillCloses() throws Exception {
        MainActivity main = openMain(TestSupport.newPhone(), 10);
        shown(main, HomeFragment.class).getView().findViewById(R.id.period).performClick();
        android.content.Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        int[][] tries = {{0, R.id.nav_left_button}, {503, R.id.btn_save}}; // no answer; an HTTP error
        for (int[] t : tries) {
            // Each try builds a fresh editor from the same intent and resets the toasts, so only
            // this try's toast is checked.
            CalendarEditPeriodActivity edit = TestSupport.open(intent, CalendarEditPeriodActivity.class);
            ShadowToast.reset();
            TestSupport.serverDown(t[0], () -> {
                edit.findViewById(t[1]).performClick();
                // In both cases the editor still finishes, and the last toast must be the
                // save-failure text.
                TestSupport.idleUntil(edit::isFinishing);
            });
            assertEquals(edit.getString(R.string.save_fail), ShadowToast.getTextOfLatestToast());
        }
    }
}
