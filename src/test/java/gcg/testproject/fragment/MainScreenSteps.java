package gcg.testproject.fragment;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gcg.testproject.HTTPServerRequest.bean.HistoryListResponseBean;
import gcg.testproject.HTTPServerRequest.bean.UploadDataRequestBean;
import gcg.testproject.HTTPServerRequest.bean.UserProfile;
import gcg.testproject.R;
import gcg.testproject.TestSupport;
import gcg.testproject.activity.MainActivity;
import gcg.testproject.activity.component.SPViewCalendar;
import gcg.testproject.adapter.EggCoverflowFragmentAdapter;
import gcg.testproject.common.Constants;
import gcg.testproject.common.MiraCache;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the main-screen tests: accounts with known periods (5 days, cycle 28), logged in to MainActivity. */
public final class MainScreenSteps {
    private MainScreenSteps() {
    }

    /** Registers with a period that began daysAgo days ago, logs in and waits for the home tab. */
    public static MainActivity openMain(String phone, int daysAgo) throws Exception {
        restartProcess();
        TestSupport.registerWithCycle(phone, TestSupport.PASSWORD, daysAgo, 5, 28);
        return logInToMain(phone);
    }

    /** Registers with 5-day periods that began that many days ago (oldest first). */
    public static UserProfile registerWithPeriods(String phone, int... daysAgo) throws Exception {
        List<String> days = new ArrayList<>();
        for (int start : daysAgo) {
            for (int i = 0; i < 5; i++) days.add(day(i - start));
        }
        return TestSupport.registerWithPeriodDays(phone, TestSupport.PASSWORD, days, 5, 28);
    }

    /**
     * Drops the static state a new process would not have: Robolectric gives each test new
     * preferences, but blankj's SPUtils and MiraCache keep their instances and the sex-hide flag.
     */
    public static void restartProcess() throws Exception {
        Field map = com.blankj.utilcode.util.SPUtils.class.getDeclaredField("SP_UTILS_MAP");
        map.setAccessible(true);
        ((Map<?, ?>) map.get(null)).clear();
        MiraCache.spUtils = null;
        Field sexHide = MiraCache.class.getDeclaredField("sexHideState");
        sexHide.setAccessible(true);
        sexHide.setInt(null, -1);
    }

    public static MainActivity logInToMain(String phone) {
        MainActivity main = TestSupport.open(TestSupport.logIn(phone, TestSupport.PASSWORD), MainActivity.class);
        TestSupport.idleUntil(() -> shown(main, HomeFragment.class) != null);
        return main;
    }

    /** The main screen, stopped under the screens opened from it, comes back to the front when they close. */
    public static void comeBack(MainActivity main) {
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(main), "controller");
        controller.pause().stop().restart().resume();
    }

    /** The fragment of that type the activity shows, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) return (T) f;
        }
        return null;
    }

    public static <T extends Fragment> T showTab(MainActivity main, int buttonId, Class<T> type) {
        main.findViewById(buttonId).performClick();
        TestSupport.idleUntil(() -> shown(main, type) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // its first layout
        return shown(main, type);
    }

    /** The content text of a home row (R.id.temperature, R.id.sex, ...). */
    public static String row(MainActivity main, int rowId) {
        View home = shown(main, HomeFragment.class).getView();
        return ((TextView) home.findViewById(rowId).findViewById(R.id.content)).getText().toString();
    }

    public static String state(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_period_state)).getText().toString();
    }

    public static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return Constants.sdf.format(c.getTime());
    }

    public static String today() {
        return day(0);
    }

    /** Swipes the day cards by that many days and waits until the home tab shows the new day. */
    public static void swipeCards(MainActivity main, int days) {
        ViewPager pager = shown(main, HomeFragment.class).getView().findViewById(R.id.overlap_pager);
        EggCoverflowFragmentAdapter adapter = (EggCoverflowFragmentAdapter) pager.getAdapter();
        String target = MiraCache.nextDateString(adapter.getCurrentItemTimeString(), days);
        pager.setCurrentItem(10 + days, true);
        TestSupport.idleUntil(() -> {
            pager.computeScroll();
            return adapter.getCurrentItemTimeString().equals(target) && pager.getCurrentItem() == 10;
        });
    }

    /** Opens a diary sheet by its home row and returns the sheet. */
    public static Dialog openSheet(MainActivity main, int rowId) {
        shown(main, HomeFragment.class).getView().findViewById(rowId).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    public static void close(Dialog sheet) {
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The month-grid cell of that date among the loaded months (previous, shown, next) under root. */
    public static View cell(View root, String date) {
        if (root instanceof SPViewCalendar) {
            Calendar first = ((SPViewCalendar<?>) root).getCalendar();
            if (Constants.sdf.format(first.getTime()).startsWith(date.substring(0, 7))) {
                return root.findViewWithTag(first.get(Calendar.DAY_OF_WEEK) - 1 + Integer.parseInt(date.substring(8)));
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = cell(((ViewGroup) root).getChildAt(i), date);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Uploads an analyzer reading (LH t1, E3G t2) of the logged-in user through the backend's API. */
    public static void upload(String completeTime, String t1, String t2) throws Exception {
        UploadDataRequestBean reading = new UploadDataRequestBean();
        reading.setUserId(MiraCache.userProfile.getUserId());
        reading.setSn("SN0001");
        reading.setCompleteTime(completeTime);
        reading.setCreateTime(completeTime);
        reading.setT1(t1);
        reading.setT2(t2);
        reading.setError("00");
        assertEquals(0, TestSupport.api().uploadData(TestSupport.json(reading)).execute().body().getCode());
    }

    /** The backend's diary entry of that day for the logged-in user, or null. */
    public static HistoryListResponseBean.PageBean.ListBean saved(String date) throws Exception {
        List<HistoryListResponseBean.PageBean.ListBean> list = TestSupport.api().historyList(
                MiraCache.userProfile.getUserId(), date, date, 10).execute().body().getPage().getList();
        return list.isEmpty() ? null : list.get(0);
    }
}
