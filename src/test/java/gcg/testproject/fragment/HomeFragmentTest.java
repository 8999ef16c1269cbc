/*
 * Exercises the home tab of MainActivity under Robolectric: the swipeable day cards and the
 * period-state line, the diary sheets opened from the home rows and what they save to the test
 * backend, the hormone sheet, the info popups, and the checks each sheet applies to its input.
 * Each test logs in an account whose 5-day period began 10 days ago in a 28-day cycle through
 * MainScreenSteps, then drives views by id. It waits with TestSupport.idleUntil for asynchronous
 * work. Closing a sheet triggers its check and save, and invalid input raises an AlertDialog whose
 * confirm button reopens the sheet.
 */
package gcg.testproject.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import gcg.testproject.R;
import gcg.testproject.TestSupport;
import gcg.testproject.activity.MainActivity;
import gcg.testproject.activity.home.TestDataActivity;
import gcg.testproject.activity.settings.AboutMiraActivity;
import gcg.testproject.activity.settings.PurchaseActivity;
import gcg.testproject.activity.settings.SettingsHomeActivity;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static gcg.testproject.fragment.MainScreenSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Finds the card for date among the pager's children, each an OverlapFragment view, and
     * returns the text of the view with that id. It returns "(hidden)" when the view is not
     * visible, so assertions can tell an empty text from a hidden one, and it fails when no loaded
     * card has that date.
     */
    private static String text(View card, String date, int id) {
        ViewGroup pager = (ViewGroup) card;
        for (int i = 0; i < pager.getChildCount(); i++) {
            OverlapFragment c = (OverlapFragment) pager.getChildAt(i);
            if (date.equals(c.getDateString())) {
                TextView view = c.findViewById(id);
                return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(hidden)";
            }
        }
        throw new AssertionError("no card for " + date);
    }

    private static String alertTitle() {
        // Waits until an alert is actually showing, because the check that raises it can run after
        // the sheet's dismissal has returned.
        TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    /** Confirms the check's dialog, which reopens the sheet, and returns the sheet. */
    private static Dialog confirmAlert() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the click's handler has reopened the sheet before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void dayCardsAndStatusLineFollowTheSwipesAndTodayReturns() throws Exception {
        // period began 10 days ago, cycle 28: today is cycle day 11, a test day in the fertile window
        MainActivity main = openMain(TestSupport.newPhone(), 10);
        View cards = shown(main, HomeFragment.class).getView().findViewById(R.id.overlap_pager);
        // Cycle day 11 with 18 days left: the next period is predicted 28 days after day -10,
        // which is day 18.
        assertEquals("周期: 第11天 (易孕期)\n距下次经期：18天", state(main));
        assertEquals("今天测试", text(cards, today(), R.id.tv_test_day));
        assertEquals("3", text(cards, today(), R.id.tv_score));
        assertTrue(text(cards, today(), R.id.tv_weekday).startsWith("星期"));

        // Three days back is cycle day 8, before the fertile window, so its score is 1.
        swipeCards(main, -3);
        assertEquals("周期: 第8天 (非易孕期)\n距下次经期：21天", state(main));
        assertEquals("(hidden)", text(cards, day(-3), R.id.tv_test_day)); // no hints for past days
        assertEquals("1", text(cards, day(-3), R.id.tv_score));
        // The card beside the centred one keeps its date hidden.
        assertEquals("(hidden)", text(cards, day(-2), R.id.tv_date));
        // Four more days back reaches day -7, cycle day 4, inside the bleeding days, so its score
        // is 0 and the state line reports a period in progress.
        swipeCards(main, -4);
        assertEquals("0", text(cards, day(-7), R.id.tv_score));
        assertTrue(state(main).contains("(经期中)"));

        // The today button moves the cards back to today, restoring today's state line.
        main.findViewById(R.id.btn_today).performClick();
        assertEquals("周期: 第11天 (易孕期)\n距下次经期：18天", state(main));
    }

    @Test
    public void diarySheetsSaveTheDayAndShowItAfterTheNextLogIn() throws Exception {
        String phone = TestSupport.newPhone();
        MainActivity main = openMain(phone, 10);
        // Each sheet saves when it is closed; together the five sheets below fill every diary
        // field of today. The temperature is typed in tenths, so 365 is 36.5 degrees.
        Dialog sheet = openSheet(main, R.id.temperature);
        sheet.<EditText>findViewById(R.id.et_temperature).setText("365");
        close(sheet);
        sheet = openSheet(main, R.id.cervical_mucus);
        sheet.findViewById(R.id.mucus_light).performClick();
        sheet.findViewById(R.id.mucus_watery).performClick();
        close(sheet);
        sheet = openSheet(main, R.id.cervical_tracking);
        sheet.findViewById(R.id.tracking_position_high).performClick();
        sheet.findViewById(R.id.tracking_firmness_soft).performClick();
        sheet.findViewById(R.id.tracking_openess_open).performClick();
        close(sheet);
        sheet = openSheet(main, R.id.sex);
        sheet.findViewById(R.id.sex_protected).performClick();
        close(sheet);
        sheet = openSheet(main, R.id.notes);
        sheet.<EditText>findViewById(R.id.et_note).setText("头痛");
        close(sheet);
        // The saves run asynchronously, so this waits until the backend's entry for today carries
        // the note from the last sheet closed; lookup errors fail the test.
        TestSupport.idleUntil(() -> {
            try {
                return saved(today()) != null && "头痛".equals(saved(today()).getNotes());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(36.5, saved(today()).getTemperatures(), 0.001);

        main.finish();
        // Logging in again reloads the day from the backend, so the rows must show the saved
        // values as formatted text.
        main = logInToMain(phone);
        assertEquals("36.5°C", row(main, R.id.temperature));
        assertEquals("少量/水状", row(main, R.id.cervical_mucus));
        assertEquals("高/柔软/打开", row(main, R.id.cervical_tracking));
        assertEquals("同房 有保护措施", row(main, R.id.sex));
        assertEquals("头痛", row(main, R.id.notes));
        close(openSheet(main, R.id.notes)); // the reopened sheet holds the day's note
        assertEquals("头痛", row(main, R.id.notes));
    }

    @Test
    public void aDiaryEntryTheServerDoesNotTakeIsTold() throws Exception {
        MainActivity main = openMain(TestSupport.newPhone(), 10);
        for (int status : new int[]{0, 503}) { // no answer; an HTTP error
            // Reset so that the toast checked below comes from this round only.
            ShadowToast.reset();
            Dialog sheet = openSheet(main, R.id.notes);
            sheet.<EditText>findViewById(R.id.et_note).setText("头痛");
            TestSupport.serverDown(status, () -> {
                close(sheet);
                // Each failed save must end in the save_fail toast.
                TestSupport.idleUntil(() -> main.getString(R.string.save_fail).equals(ShadowToast.getTextOfLatestToast()));
            });
        }
    }

    @Test
    public void hormoneSheetListsTheDaysReadingsOrOffersAnAnalyzer() throws Exception {
        String phone = TestSupport.newPhone();
        MainActivity main = openMain(phone, 10);
        Dialog sheet = openSheet(main, R.id.ovulation_test);
        // With no readings for today the sheet hides its list and offers to buy an analyzer, which
        // starts PurchaseActivity.
        assertEquals(View.GONE, sheet.findViewById(R.id.listView).getVisibility());
        sheet.findViewById(R.id.btn_buy_mira).performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Two readings for today are uploaded after main opened, so a fresh login is needed before
        // the home tab shows them; the second has no E3G value.
        upload(today() + " 07:10:00", "12.5", "80");
        upload(today() + " 19:20:00", "40", "");
        main.finish();
        main = logInToMain(phone);
        assertEquals("LH:40.00/高", row(main, R.id.ovulation_test)); // the day's last reading
        ListView list = openSheet(main, R.id.ovulation_test).findViewById(R.id.listView);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Both of the day's readings appear in the sheet's list.
        assertEquals(2, list.getAdapter().getCount());
        // on a device whose decimal separator is a comma
        Locale locale = Locale.getDefault();
        // Only the default locale changes, and it is restored in finally so later tests keep
        // theirs; the row must then format the reading with a decimal comma.
        Locale.setDefault(Locale.GERMANY);
        try {
            main.finish();
            main = logInToMain(phone);
            assertEquals("LH:40,00/高", row(main, R.id.ovulation_test));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void infoButtonsOpenTheExplanationPopups() throws Exception {
        MainActivity main = openMain(TestSupport.newPhone(), 10);
        int[] rows = {R.id.ovulation_test, R.id.temperature, R.id.cervical_mucus, R.id.cervical_tracking};
        String[] titles = {"激素测试", "体温", "白带", "宫颈状态"};
        for (int i = 0; i < rows.length; i++) {
            // title_bar_right is each sheet's info button; the popup's title tells which row
            // raised it.
            openSheet(main, rows[i]).findViewById(R.id.title_bar_right).performClick();
            String title = titles[i];
            // The popup can appear after a delay, so the wait is for an alert with the expected
            // title rather than for any alert.
            TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        // the temperature popup's delay leaves no thread behind
        assertFalse(Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(HomeFragment.class.getName() + "$"))));
    }

    @Test
    public void factoryModeRowOpensTheDaysReadings() throws Exception {
        String phone = TestSupport.newPhone();
        MainActivity main = openMain(phone, 10);
        // One reading for today, which the factory-mode screen should list.
        upload(today() + " 08:00:00", "20", "");
        main.findViewById(R.id.btn_settings).performClick();
        SettingsHomeActivity settings = TestSupport.open(shadowOf(main).getNextStartedActivity(), SettingsHomeActivity.class);
        settings.findViewById(R.id.tv_about).performClick();
        AboutMiraActivity about = TestSupport.open(shadowOf(settings).getNextStartedActivity(), AboutMiraActivity.class);
        // Three taps on the about text switch factory mode on; the home tab shows the test_data
        // row only after the next login.
        for (int i = 0; i < 3; i++) about.findViewById(R.id.tv_content).performClick();

        main.finish();
        main = logInToMain(phone);
        View testData = shown(main, HomeFragment.class).getView().findViewById(R.id.test_data);
        assertEquals(View.VISIBLE, testData.getVisibility());
        testData.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The row passes the shown day as the currentDate extra, starting with today's date
        // string.
        assertTrue(intent.getStringExtra("currentDate").startsWith(today()));
        ListView list = TestSupport.open(intent, TestDataActivity.class).findViewById(R.id.lv_test_data);
        assertEquals(1, list.getAdapter().getCount());
        // The single reading is listed with its LH value as t1.
        assertTrue(list.getAdapter().getItem(0).toString().contains("t1: 20"));
    }

    // --- the diary input checks ---

    @Test
    @Config(qualifiers = "de-rDE") // a locale whose numbers have a decimal comma
    public void temperatureIsTakenAsDegreesOrTenthsStrictlyBetween35And40ElseItsDialog() throws Exception {
        // Each case holds an input and the expected row text, where null means the
        // invalid-temperature alert. 37 reads as degrees, 395 as tenths (39.5), an empty input
        // clears the row, and 35, 350 and 400 fall on or outside the open range from 35 to 40.
        // Under this locale the row must still show a decimal point.
        MainActivity main = openMain(TestSupport.newPhone(), 10);
        String[][] cases = {{"37", "37.0°C"}, {"395", "39.5°C"}, {"", ""}, {"35", null}, {"350", null}, {"400", null}};
        for (String[] c : cases) {
            Dialog sheet = openSheet(main, R.id.temperature);
            sheet.<EditText>findViewById(R.id.et_temperature).setText(c[0]);
            close(sheet);
            // An invalid value leaves the row empty; the reopened sheet is closed before the next
            // case.
            if (c[1] == null) {
                assertEquals("无效的体温", alertTitle());
                assertEquals("", row(main, R.id.temperature));
                close(confirmAlert());
            } else {
                assertEquals(c[1], row(main, R.id.temperature));
            }
        }
    }

    @Test
    public void cervicalStateNeedsAllThreeOrNone() throws Exception {
        MainActivity main = openMain(TestSupport.newPhone(), 10);
        // One option from each group: position, firmness and openness.
        int[] all = {R.id.tracking_position_low, R.id.tracking_firmness_firm, R.id.tracking_openess_close};
        Dialog sheet = openSheet(main, R.id.cervical_tracking);
        sheet.findViewById(all[0]).performClick();
        sheet.findViewById(all[1]).performClick();
        // Closing with only two of the three options set raises the alert and saves nothing;
        // confirming reopens the same sheet, which is still showing.
        close(sheet);
        assertEquals("提示", alertTitle());
        assertEquals("", row(main, R.id.cervical_tracking));
        sheet = confirmAlert();
        assertTrue(sheet.isShowing());
        // The reopened sheet starts with nothing selected, so tapping all three options selects
        // each of them.
        for (int id : all) sheet.findViewById(id).performClick();
        close(sheet);
        assertEquals("低/坚硬/关闭", row(main, R.id.cervical_tracking));
        sheet = openSheet(main, R.id.cervical_tracking);
        for (int id : all) sheet.findViewById(id).performClick(); // a second tap clears each
        close(sheet);
        assertEquals("", row(main, R.id.cervical_tracking));
    }

    @Test
    public void noMucusClearsItsStateAndAFutureDayIsNotEditable() throws Exception {
        MainActivity main = openMain(TestSupport.newPhone(), 10);
        Dialog sheet = openSheet(main, R.id.cervical_mucus);
        sheet.findViewById(R.id.mucus_creamy).performClick();
        // Choosing none deselects the other mucus options and saves the row as none.
        sheet.findViewById(R.id.mucus_none).performClick();
        assertFalse(sheet.findViewById(R.id.mucus_creamy).isSelected());
        close(sheet);
        assertEquals("无", row(main, R.id.cervical_mucus));

        // One card forward is tomorrow; on a future day a row tap shows a toast instead of opening
        // a sheet.
        swipeCards(main, 1);
        shown(main, HomeFragment.class).getView().findViewById(R.id.temperature).performClick();
        assertEquals("不能记录未来日期的数据", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
