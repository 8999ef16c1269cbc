/*
 * Checks what the goal screen passes on. Each goal button leads to AboutYouActivity with the goal
 * text in the "goal" extra, except when the screen is opened without "toActivity", where it
 * returns the goal as a result instead. Choosing to get pregnant first asks since when, through a
 * two-column year and month picker that is read through FirstRunSteps.
 */
package gcg.testproject.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import gcg.testproject.R;
import gcg.testproject.TestSupport;
import gcg.testproject.activity.login.AboutYouActivity;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static gcg.testproject.activity.login.FirstRunSteps.goalScreen;
import static gcg.testproject.activity.login.FirstRunSteps.pick;
import static gcg.testproject.activity.login.FirstRunSteps.pickerColumns;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FertilityTrackingTest {

    @Test
    public void getPregnantAsksSinceWhenAndPassesYearAndMonthToAboutYou() throws Exception {
        FertilityTrackingActivity goal = goalScreen(TestSupport.newPhone());
        goal.findViewById(R.id.btn_get).performClick();

        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        List<ListView> columns = pickerColumns();
        // The year column lists three years, latest first, so item 2 is two years ago.
        assertEquals(3, columns.get(0).getAdapter().getCount());
        assertEquals("" + (year - 2), columns.get(0).getAdapter().getItem(2));
        // this year offers only the months up to now, the latest first; earlier years all twelve
        assertEquals(now.get(Calendar.MONTH) + 1, columns.get(1).getAdapter().getCount());
        assertEquals("" + (now.get(Calendar.MONTH) + 1), columns.get(1).getAdapter().getItem(0));
        // Selecting last year must refill the month column with all twelve months.
        columns.get(0).performItemClick(null, 1, 1);
        assertEquals(12, columns.get(1).getAdapter().getCount());
        // Last year's months run 12, 11, 10 and so on, so item 2 of column 1 is month 10. That
        // gives the "year − 1/10" checked below.
        pick(1, 2);

        Intent next = TestSupport.nextScreen(goal);
        assertEquals(AboutYouActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("备孕 - " + (year - 1) + "/10", next.getStringExtra("goal"));
        // The goal screen finishes once it hands over to AboutYouActivity.
        assertTrue(goal.isFinishing());
    }

    @Test
    public void avoidPassesItsGoalTextToAboutYou() throws Exception {
        FertilityTrackingActivity goal = goalScreen(TestSupport.newPhone());
        goal.findViewById(R.id.btn_avoid).performClick();
        Intent next = TestSupport.nextScreen(goal);
        assertEquals(AboutYouActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("避孕", next.getStringExtra("goal"));
    }

    @Test
    public void openedFromManageAccountItReturnsTheGoal() {
        // ManageAccountActivity opens it for a result, without "toActivity"
        FertilityTrackingActivity goal = Robolectric.buildActivity(FertilityTrackingActivity.class).setup().get();
        goal.findViewById(R.id.btn_track).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(goal).getResultCode());
        assertEquals("记录我的周期", shadowOf(goal).getResultIntent().getStringExtra("goal"));
        assertTrue(goal.isFinishing());
        // Returning a result must not also start another screen.
        assertNull(shadowOf(goal).getNextStartedActivity());
    }
}
