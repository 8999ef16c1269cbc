package gcg.testproject.common;

import gcg.testproject.HTTPServerRequest.bean.UserProfile;
import gcg.testproject.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static gcg.testproject.fragment.MainScreenSteps.day;
import static gcg.testproject.fragment.MainScreenSteps.registerWithPeriods;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The period, fertility, test-day and date rules the main screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class MiraCacheRulesTest {

    /** Signs up an account whose 5-day periods began that many days ago and loads its cycle figures. */
    private static void loadAccount(int... periodsAgo) throws Exception {
        load(registerWithPeriods(TestSupport.newPhone(), periodsAgo));
    }

    private static void load(UserProfile profile) throws Exception {
        MiraCache.clearAllCacheData();
        MiraCache.userProfile = profile;
        MiraCache.cyclePeriodInfoResponseBean = TestSupport.api().cyclePeriodInfo(MiraCache.userProfile.getUserId()).execute().body();
        MiraCache.cyclePeriodInfo2Period();
    }

    private static List<String> selected(String... days) {
        MiraCache.userSelectedMenstrualDayList = new ArrayList<>(Arrays.asList(days));
        return MiraCache.userSelectedMenstrualDayList;
    }

    @Test
    public void aTappedDayAddsAWholePeriodOnlyWhereItFitsElseJustThatDay() throws Exception {
        loadAccount(10);
        MiraCache.userSelectedMenstrualDayList = null;
        assertTrue(MiraCache.addUserSelectMenstrualDayBatchlly("2026-03-01"));
        assertEquals(Arrays.asList("2026-03-01", "2026-03-02", "2026-03-03", "2026-03-04", "2026-03-05"), MiraCache.userSelectedMenstrualDayList);
        // after the last day: a gap of more than 5 days
        assertTrue(MiraCache.addUserSelectMenstrualDayBatchlly("2026-03-11"));
        List<String> list = selected("2026-03-01", "2026-03-05");
        assertFalse(MiraCache.addUserSelectMenstrualDayBatchlly("2026-03-10"));
        assertEquals(Arrays.asList("2026-03-01", "2026-03-05", "2026-03-10"), list);
        // before the first day: the block must end two days before it
        list = selected("2026-03-01");
        assertTrue(MiraCache.addUserSelectMenstrualDayBatchlly("2026-02-22"));
        assertEquals("2026-02-26", list.get(4));
        list = selected("2026-03-01");
        assertFalse(MiraCache.addUserSelectMenstrualDayBatchlly("2026-02-23"));
        assertEquals(Arrays.asList("2026-02-23", "2026-03-01"), list);
        // between two periods, with room on both sides
        list = selected("2026-03-01", "2026-03-02", "2026-03-30", "2026-03-31");
        assertTrue(MiraCache.addUserSelectMenstrualDayBatchlly("2026-03-15"));
        assertEquals(9, list.size());
        assertEquals("2026-03-19", list.get(6));
        // a day already marked is not added twice; removing an unmarked day changes nothing
        MiraCache.addUserSelectMenstrualDay("2026-03-15");
        MiraCache.removeUserSelectedMentrualDay("2026-04-20");
        assertEquals(9, list.size());
        // between the last two entries
        list = selected("2026-03-01", "2026-03-30");
        assertTrue(MiraCache.addUserSelectMenstrualDayBatchlly("2026-03-15"));
        assertEquals("2026-03-19", list.get(5));
    }

    @Test
    public void periodsFertileDaysAndTestDaysAsTheScreensShowThem() throws Exception {
        // a recorded cycle began 40 days ago; the current one 12 days ago (predictPeriod1)
        loadAccount(40, 12);
        assertTrue(MiraCache.isDateInHistoryPeriod(day(-38)));
        assertTrue(MiraCache.isDateInHistoryPeriod(day(-10)));
        assertFalse(MiraCache.isDateInPredictPeriod(day(-10)));
        assertTrue(MiraCache.isDateInPredictPeriod(day(17)));
        assertFalse(MiraCache.isDateInHistoryOrPredictPeriod(day(-20)));
        // scores: 0 while bleeding, the listed value in the fertile window, 1 elsewhere and outside every cycle
        assertEquals(0, MiraCache.getFertilityScoreByDate(day(-38)), 0);
        assertEquals(10, MiraCache.getFertilityScoreByDate(day(-26)), 0);
        assertEquals(1, MiraCache.getFertilityScoreByDate(day(-20)), 0);
        assertEquals(1, MiraCache.getFertilityScoreByDate(day(-60)), 0);
        assertTrue(MiraCache.isEasyPregnantDay(day(-26)) && !MiraCache.isPredictEasyPregnantDay(day(-26)));
        assertTrue(MiraCache.isPredictEasyPregnantDay(day(2)) && !MiraCache.isEasyPregnantDay(day(2)));
        // test days: today and tomorrow are; past ones no longer count
        assertTrue(MiraCache.isTestDay(day(0)));
        assertEquals(0, MiraCache.getToLatestTestDayCount(day(1)));
        assertEquals(100, MiraCache.getToLatestTestDayCount(day(-30)));
        assertEquals(100, MiraCache.getToLatestTestDayCount(day(5)));
        // the cycle before the current one
        assertEquals(day(-40), MiraCache.getPreSubPeriod(MiraCache.period.getSubPeriodByDate(day(0))).startDate);
        // cycle day and days to the next cycle, -1 outside every cycle
        assertEquals(1, MiraCache.getCycleDaysInCurrentPeriod(day(-12)));
        assertEquals(1, MiraCache.getToNextInCurrentPeriod(day(15)));
        assertEquals(-1, MiraCache.getCycleDaysInCurrentPeriod(day(-60)));
        assertEquals(-1, MiraCache.getToNextInCurrentPeriod(day(100)));
        // short cycles (21 days): a 6-day period leaves one test day, a 7-day period none
        load(TestSupport.registerWithCycle(TestSupport.newPhone(), TestSupport.PASSWORD, 3, 6, 21));
        assertTrue(MiraCache.isTestDay(day(3)));
        assertEquals(2, MiraCache.getToLatestTestDayCount(day(1)));
        load(TestSupport.registerWithCycle(TestSupport.newPhone(), TestSupport.PASSWORD, 3, 7, 21));
        assertEquals(0, MiraCache.period.getSubPeriodByDate(day(0)).testDaysBeforeEasyPregnent());
    }

    @Test
    public void dayStringsStepAcrossMonthsAndYearsAndCountSignedDays() {
        assertEquals("2025-12-31", MiraCache.preDateString("2026-01-01"));
        assertEquals("2024-03-01", MiraCache.nextDateString("2024-02-28", 2));
        assertEquals("2026-03-02", MiraCache.preNDateString("2026-02-27", -3));
        assertEquals(366, MiraCache.differentDaysByMillisecond("2024-01-01", "2025-01-01"));
        assertEquals(-1, MiraCache.differentDaysByMillisecond("2026-11-02", "2026-11-01"));
        assertEquals("2026-02-03 04:05:06", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                MiraCache.setCalendarByFormatStringToSencond(java.util.Calendar.getInstance(), "2026-02-03 04:05:06").getTime()));
    }
}
