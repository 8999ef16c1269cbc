package gcg.testproject.activity.login;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import gcg.testproject.R;
import gcg.testproject.TestSupport;
import gcg.testproject.activity.component.SPViewCalendar;
import gcg.testproject.activity.settings.FertilityTrackingActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** Steps of the first-run tests: a new account up to the goal screen, the picker, the month grid. */
public final class FirstRunSteps {
    private FirstRunSteps() {
    }

    /** Registers a new account without cycle data and logs in: the goal screen opens. */
    public static FertilityTrackingActivity goalScreen(String phone) throws Exception {
        TestSupport.register(phone, TestSupport.PASSWORD);
        return TestSupport.open(TestSupport.logIn(phone, TestSupport.PASSWORD), FertilityTrackingActivity.class);
    }

    /** A new account's way to AboutYouActivity: log in, goal "track my cycle". */
    public static AboutYouActivity aboutYou(String phone) throws Exception {
        FertilityTrackingActivity goal = goalScreen(phone);
        goal.findViewById(R.id.btn_track).performClick();
        AboutYouActivity about = TestSupport.open(TestSupport.nextScreen(goal), AboutYouActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return about;
    }

    /** The list columns of the picker dialog shown last. */
    public static List<ListView> pickerColumns() {
        List<ListView> columns = new ArrayList<>();
        collect(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class, columns);
        return columns;
    }

    /** Picks one row in each column of the picker shown last, in order, and confirms. */
    public static void pick(int... rows) {
        List<ListView> columns = pickerColumns();
        for (int i = 0; i < rows.length; i++) {
            columns.get(i).performItemClick(null, rows[i], rows[i]);
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown day cell of that day on the pager's page of that month. */
    public static <T extends View> T cell(ViewPager pager, Calendar month, int day, Class<T> type) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            Calendar page = ((SPViewCalendar<?>) pager.getChildAt(i)).getCalendar();
            if (page.get(Calendar.YEAR) != month.get(Calendar.YEAR) || page.get(Calendar.MONTH) != month.get(Calendar.MONTH)) {
                continue;
            }
            List<T> cells = new ArrayList<>();
            collect(pager.getChildAt(i), type, cells);
            for (T cell : cells) {
                if (cell.getVisibility() == View.VISIBLE
                        && ((TextView) cell.findViewById(R.id.tv_day)).getText().toString().equals("" + day)) {
                    return cell;
                }
            }
        }
        throw new AssertionError("no cell for day " + day);
    }

    private static <T> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
