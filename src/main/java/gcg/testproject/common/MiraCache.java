/*
 * Holds app-wide state in static fields and offers helpers over it. This state covers server
 * responses, the user profile, the user's selected menstrual days and a Period built from the
 * cycle info. Most date queries delegate to that Period, which cyclePeriodInfo2Period must build
 * first, and history lookups need historyListResponseBean and userProfile loaded. Days are handled
 * as strings with year, month and day at fixed positions (yyyy-MM-dd), so string order matches
 * date order. The insert helpers keep the selected-day list sorted, and clearAllCacheData resets
 * most of the fields.
 */
package gcg.testproject.common;

import gcg.testproject.HTTPServerRequest.bean.CycleNextResponseBean;
import gcg.testproject.HTTPServerRequest.bean.CyclePeriodInfoResponseBean;
import gcg.testproject.HTTPServerRequest.bean.HistoryListResponseBean;
import gcg.testproject.HTTPServerRequest.bean.MaxCompleteResponseBean;
import gcg.testproject.HTTPServerRequest.bean.SysConfigResponseBean;
import gcg.testproject.HTTPServerRequest.bean.UploadDataRequestBean;
import gcg.testproject.HTTPServerRequest.bean.UserProfile;
import gcg.testproject.activity.MainActivity;
import gcg.testproject.activity.common.LoginWebRequest;
import gcg.testproject.notification.NotificationUtil;
import gcg.testproject.utils.SPUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MiraCache {


    /**
     * Volatile on the cycle and history responses makes a write from one thread visible to readers
     * on another; the other responses are plain statics.
     */
    public static volatile CycleNextResponseBean cycleNextResponseBean;
    public static SysConfigResponseBean sysConfigResponseBean;
    public static volatile HistoryListResponseBean historyListResponseBean;
    public static MaxCompleteResponseBean maxCompleteResponseBean;
    public static CyclePeriodInfoResponseBean cyclePeriodInfoResponseBean;

    public static UserProfile userProfile;
    /**
     * Kept in ascending string order when filled through addUserSelectMenstrualDay, but
     * setUserSelectedMenstrualDayListAfterLogin loads it in the stored order instead.
     */
    public static ArrayList<String> userSelectedMenstrualDayList;
    /**
     * Built by cyclePeriodInfo2Period; the delegating query methods below dereference it and so
     * throw until it is built, except isDateInPredictPeriod.
     */
    static Period period;

    public static Calendar registerSetPeroidStart, registerSetPeroidEnd;

    public static MainActivity mainActivity;


    public static int miraConnectState;
    /**
     * Created lazily by the sex-hide accessors on the preference file named TestProject.
     */
    public static SPUtils spUtils;
    // -1 = not yet read from preferences, 0 = shown, 1 = hidden
    private static int sexHideState = -1;

    /**
     * Reads the preference only on the first call and answers from the cached state after that;
     * setIsSexHide keeps the cache in step, but writes to the preference through other paths are
     * not seen by later calls.
     */
    public static boolean isSexHide() {
        if (spUtils == null) {
            spUtils = SPUtils.getInstance("TestProject");
        }
        if (sexHideState == -1) {
            if (spUtils.getBoolean("isSexHide", false)) {
                sexHideState = 1;
            } else {
                sexHideState = 0;
            }
        }

        return sexHideState != 0;
    }

    /**
     * Persists the flag and updates the cached state together, so the next isSexHide call returns
     * b without rereading the preference.
     */
    public static void setIsSexHide(boolean b) {
        if (spUtils == null) {
            spUtils = SPUtils.getInstance("TestProject");
        }
        spUtils.put("isSexHide", b);
        if (!b) {
            sexHideState = 0;
        } else {
            sexHideState = 1;
        }
    }


    /**
     * Replaces period with a new one that wraps each sub-period of the cached cycle info in order;
     * cyclePeriodInfoResponseBean and its data must be non-null. The test-day reminder is sent
     * only after the new period is in place, and only if a main activity is registered.
     */
    public static void cyclePeriodInfo2Period() {
        period = new Period();
        ArrayList<SubPeriod> sps = new ArrayList<>();

        List<CyclePeriodInfoResponseBean.DataBean.SubPeriodArrayBean> subPeriodArrayBeen = cyclePeriodInfoResponseBean.getData().getSubPeriodArray();
        for (int i = 0; i < subPeriodArrayBeen.size(); i++) {
            CyclePeriodInfoResponseBean.DataBean.SubPeriodArrayBean temp = subPeriodArrayBeen.get(i);
            SubPeriod subPeriod = new SubPeriod();
            subPeriod.setSubPeriodArrayBean(temp);
            sps.add(subPeriod);
        }
        period.setSubPeriodArray(sps);

        if (mainActivity != null) {
            NotificationUtil.sendTestDayReminder(mainActivity);
        }

    }


    /**
     * Resets profile, history, selected days, period, registration range and activity; the system
     * config, cycle info, connection state and sex-hide cache are left as they are.
     */
    public static void clearAllCacheData() {
        userProfile = null;

        maxCompleteResponseBean = null;
        historyListResponseBean = null;
        cycleNextResponseBean = null;
        userSelectedMenstrualDayList = null;
        period = null;
        registerSetPeroidStart = registerSetPeroidEnd = null;

        mainActivity = null;

    }


    /**
     * Never returns null. It returns the first entry whose createTime starts with the date,
     * compared ignoring case, or else appends a new midnight entry for the current user and
     * returns that. historyListResponseBean must be loaded, and userProfile too when no entry
     * matches.
     */
    public static HistoryListResponseBean.PageBean.ListBean getHistoryDataByDate(String date) {
        if (historyListResponseBean.getPage() == null) {
            historyListResponseBean.setPage(new HistoryListResponseBean.PageBean());
            historyListResponseBean.getPage().setList(new LinkedList<HistoryListResponseBean.PageBean.ListBean>());
        }

        // A null date means today, formatted with the same pattern used for stored days.
        if (date == null)
            date = Constants.sdf.format(new Date());

        for (HistoryListResponseBean.PageBean.ListBean entry : historyListResponseBean.getPage().getList()) {
            // Only the first ten characters of createTime are compared, so the time of day is
            // ignored.
            if (entry.getCreateTime().substring(0, 10).equalsIgnoreCase(date)) {
                return entry;
            }
        }
        HistoryListResponseBean.PageBean.ListBean listBean = new HistoryListResponseBean.PageBean.ListBean();
        listBean.setCreateTime(date + " 00:00:00");
        listBean.setUserId(userProfile.getUserId());
        historyListResponseBean.getPage().getList().add(listBean);
        return listBean;
    }

    public static double getFertilityScoreByDate(String date) {
        return period.getFertilityScoreByDate(date);
    }

    /**
     * Linear scan by exact string match; the list must be non-null.
     */
    public static boolean isDateInUserSelectedPeriod(String date) {
        for (String d : userSelectedMenstrualDayList) {
            if (d.equals(date)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a block of menstrualLength consecutive days starting at startday and returns true when
     * the block fits clear of existing days; otherwise it adds only startday and returns false.
     * For example, with length 5 and last selected day D, startday D+6 is 6 days past D, more than
     * 5, so D+6 through D+10 are added. Startday D+3 is not, so only D+3 is added.
     */
    public static boolean addUserSelectMenstrualDayBatchlly(String startday) {
        // With nothing selected yet, the block always fits.
        if (userSelectedMenstrualDayList == null || userSelectedMenstrualDayList.size() == 0) {
            Calendar calendar = MiraCache.setCalendarByFormatString(Calendar.getInstance(), startday);

            for (int i = 1; i <= MiraCache.userProfile.getData().getMenstrualLength(); i++) {
                MiraCache.addUserSelectMenstrualDay(Constants.sdf.format(calendar.getTime()));
                calendar.add(Calendar.DATE, 1);
            }
            return true;
        }
        // After the last selected day, the block needs a gap larger than menstrualLength from it.
        if (startday.compareTo(userSelectedMenstrualDayList.get(userSelectedMenstrualDayList.size() - 1)) > 0) {
            if (MiraCache.differentDaysByMillisecond(userSelectedMenstrualDayList.get(userSelectedMenstrualDayList.size() - 1), startday) > MiraCache.userProfile.getData().getMenstrualLength()) {
                Calendar calendar = MiraCache.setCalendarByFormatString(Calendar.getInstance(), startday);

                for (int i = 1; i <= MiraCache.userProfile.getData().getMenstrualLength(); i++) {
                    MiraCache.addUserSelectMenstrualDay(Constants.sdf.format(calendar.getTime()));
                    calendar.add(Calendar.DATE, 1);
                }
                return true;
            }
        }
        // Before the first selected day, the gap must exceed menstrualLength + 1. With length 5
        // the smallest gap is 7, so the block covers start to start+4 and leaves start+5 and
        // start+6 unselected before the first selected day.
        if (startday.compareTo(userSelectedMenstrualDayList.get(0)) < 0) {
            if (MiraCache.differentDaysByMillisecond(startday, userSelectedMenstrualDayList.get(0)) > MiraCache.userProfile.getData().getMenstrualLength() + 1) {
                Calendar calendar = MiraCache.setCalendarByFormatString(Calendar.getInstance(), startday);

                for (int i = 1; i <= MiraCache.userProfile.getData().getMenstrualLength(); i++) {
                    MiraCache.addUserSelectMenstrualDay(Constants.sdf.format(calendar.getTime()));
                    calendar.add(Calendar.DATE, 1);
                }
                return true;
            }
        }
        // Between two neighbours the same two gap rules apply, one on each side; for a startday
        // outside a pair, one of the differences is negative, so that pair fails.
        for (int i = 1; i <= userSelectedMenstrualDayList.size() - 1; i++) {
            if (MiraCache.differentDaysByMillisecond(userSelectedMenstrualDayList.get(i - 1), startday) > MiraCache.userProfile.getData().getMenstrualLength()
                    && MiraCache.differentDaysByMillisecond(startday, userSelectedMenstrualDayList.get(i)) > MiraCache.userProfile.getData().getMenstrualLength() + 1) {
                Calendar calendar = MiraCache.setCalendarByFormatString(Calendar.getInstance(), startday);

                for (int j = 1; j <= MiraCache.userProfile.getData().getMenstrualLength(); j++) {
                    MiraCache.addUserSelectMenstrualDay(Constants.sdf.format(calendar.getTime()));
                    calendar.add(Calendar.DATE, 1);
                }
                return true;
            }
        }
        // When no block fits, the single day is still added, sorted and without duplicates.
        MiraCache.addUserSelectMenstrualDay(startday);

        return false;
    }

    /**
     * Inserts s so the list stays in ascending string order; a string already present passes no
     * strict comparison and is dropped, so duplicates never enter.
     */
    public static void addUserSelectMenstrualDay(String s) {
        if (userSelectedMenstrualDayList == null)
            userSelectedMenstrualDayList = new ArrayList<>();
        if (userSelectedMenstrualDayList.size() == 0) {
            userSelectedMenstrualDayList.add(s);
            return;
        }
        if (s.compareTo(userSelectedMenstrualDayList.get(userSelectedMenstrualDayList.size() - 1)) > 0) {
            userSelectedMenstrualDayList.add(s);
            return;
        } else if (s.compareTo(userSelectedMenstrualDayList.get(0)) < 0) {
            userSelectedMenstrualDayList.add(0, s);
            return;
        } else {
            // Finds the first pair that s falls strictly between and inserts s at the later
            // element's index.
            for (int i = 1; i <= userSelectedMenstrualDayList.size() - 1; i++) {
                if (s.compareTo(userSelectedMenstrualDayList.get(i - 1)) > 0 && s.compareTo(userSelectedMenstrualDayList.get(i)) < 0) {
                    userSelectedMenstrualDayList.add(i, s);
                    break;
                }
            }
        }
    }

    /**
     * Removes only the first equal entry; lists built through the add helpers hold each day once.
     * The list must be non-null.
     */
    public static void removeUserSelectedMentrualDay(String s) {
        for (int i = 0; i < userSelectedMenstrualDayList.size(); i++) {
            if (s.equals(userSelectedMenstrualDayList.get(i))) {
                userSelectedMenstrualDayList.remove(i);
                break;
            }
        }
    }

    public static boolean isDateInHistoryPeriod(String date) {
        return period.isDateInHistoryPeriod(date);
    }

    public static boolean isDateInPredictPeriod(String date) {

        // Unlike the other period queries, a missing period answers false here instead of
        // throwing.
        if (period == null)
            return false;
        return period.isDateInPredictPeriod(date);
    }

    public static boolean isDateInHistoryOrPredictPeriod(String date) {
        // Short-circuits: the predicted-period check runs only when the date is not in a history
        // period.
        return isDateInHistoryPeriod(date) || isDateInPredictPeriod(date);
    }

    public static boolean isTestDay(String date) {
        return period.isInTestDay(date);
    }

    public static int getToLatestTestDayCount(String date) {
        return period.testInNDays(date);
    }


    /**
     * Tests substring containment in the raw periods text that
     * setUserSelectedMenstrualDayListAfterLogin parses, so a date counts if it appears anywhere in
     * that text.
     */
    public static boolean isOvulationDay(String date) {
        if (userProfile.getData().getPeriods().contains(date)) {
            return true;
        }

        return false;
    }


    /**
     * Replaces the selected-day list with the entries of the profile's periods text, in stored
     * order and without sorting or trimming spaces. Any exception, such as a missing profile or a
     * text shorter than two characters, is printed and swallowed; if that happens before the new
     * list is created, the old list stays.
     */
    public static void setUserSelectedMenstrualDayListAfterLogin() {
        try {
            // strip the surrounding brackets and quotes from the stored list
            String temp = userProfile.getData().getPeriods().substring(1, userProfile.getData().getPeriods().length() - 1);
            String[] array = temp.split(",");
            userSelectedMenstrualDayList = new ArrayList<>();
            for (int i = 0; i < array.length; i++) {
                userSelectedMenstrualDayList.add(array[i].replaceAll("\"", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean isEasyPregnantDay(String date) {
        return period.isEasyPregnantDay(date);
    }

    public static boolean isPredictEasyPregnantDay(String date) {
        return period.isPredictEasyPregnantDay(date);
    }

    public static void resetPeriod() {
        // Only issues a new cycle-info request; this method does not touch period itself.
        new LoginWebRequest().getCyclePeriodInfo();
    }

    public static void addTestDataToHistory(UploadDataRequestBean uploadDataRequestBean) {

        // The day is the first ten characters of completeTime. getHistoryDataByDate creates the
        // entry if needed, so historyListResponseBean and userProfile must be loaded.
        HistoryListResponseBean.PageBean.ListBean listBean = getHistoryDataByDate(uploadDataRequestBean.getCompleteTime().substring(0, 10));
        if (listBean == null) {
            listBean = new HistoryListResponseBean.PageBean.ListBean();
            historyListResponseBean.getPage().getList().add(listBean);
        }

        // Each upload for a day overwrites that entry's last readings.
        listBean.setLastOvulation(MainActivity.getOvulation(uploadDataRequestBean));
        listBean.setLastE3g(MainActivity.getE3g(uploadDataRequestBean));
        listBean.setLastHcg(MainActivity.getHcg(uploadDataRequestBean));

        HistoryListResponseBean.PageBean.ListBean.DataBean dataBean = new HistoryListResponseBean.PageBean.ListBean.DataBean();
        dataBean.setSn(uploadDataRequestBean.getSn());
        dataBean.setCreateTime(uploadDataRequestBean.getCreateTime());
        dataBean.setCompleteTime(uploadDataRequestBean.getCompleteTime());
        dataBean.setT1(uploadDataRequestBean.getT1());
        dataBean.setT2(uploadDataRequestBean.getT2());
        dataBean.setT3(uploadDataRequestBean.getT3());
        dataBean.setC1(uploadDataRequestBean.getC1());
        dataBean.setC2(uploadDataRequestBean.getC2());
        dataBean.setReagentType(uploadDataRequestBean.getReagentType());
        dataBean.setError(uploadDataRequestBean.getError());

        // Hormone values are copied only when present; otherwise the new record keeps its
        // defaults.
        if (MainActivity.getOvulation(uploadDataRequestBean) != null)
            dataBean.setOvulation(MainActivity.getOvulation(uploadDataRequestBean));
        if (MainActivity.getE3g(uploadDataRequestBean) != null)
            dataBean.setE3g(MainActivity.getE3g(uploadDataRequestBean));
        if (MainActivity.getHcg(uploadDataRequestBean) != null)
            dataBean.setHcg(MainActivity.getHcg(uploadDataRequestBean));


        // Each call appends a record, so uploading the same test twice stores it twice.
        if (listBean.getDatas() == null)
            listBean.setDatas(new LinkedList<HistoryListResponseBean.PageBean.ListBean.DataBean>());
        listBean.getDatas().add(dataBean);

    }

    public static List<String> getTestDays() {
        return period.getTestDays();
    }


    /**
     * Rounds the millisecond span to whole days, so a 23- or 25-hour day across a clock change
     * still counts as one: 82,800,000 / 86,400,000 is about 0.96, which rounds to 1. The result is
     * negative when end is before start.
     */
    public static int differentDaysByMillisecond(Date start, Date end) {
        return (int) Math.round(((end.getTime() - start.getTime()) * 1.0 / (1000 * 60 * 60 * 24)));
    }

    public static int differentDaysByMillisecond(String date1String, String date2String) {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();

        // Both calendars keep the current time of day from getInstance and have only their dates
        // replaced, so the times nearly cancel and the few milliseconds between the two
        // getInstance calls round away.
        start.set(Integer.parseInt(date1String.substring(0, 4)), Integer.parseInt(date1String.substring(5, 7)) - 1, Integer.parseInt(date1String.substring(8, 10)));
        end.set(Integer.parseInt(date2String.substring(0, 4)), Integer.parseInt(date2String.substring(5, 7)) - 1, Integer.parseInt(date2String.substring(8, 10)));
        return differentDaysByMillisecond(start.getTime(), end.getTime());
    }


    /**
     * Reads year, month and day at yyyy-MM-dd positions and subtracts 1 from the month because
     * Calendar months start at 0. The time fields are left unchanged, and the same calendar is
     * mutated and returned.
     */
    public static Calendar setCalendarByFormatString(Calendar calendar, String dateString) {
        calendar.set(Integer.parseInt(dateString.substring(0, 4)), Integer.parseInt(dateString.substring(5, 7)) - 1, Integer.parseInt(dateString.substring(8, 10)));
        return calendar;
    }

    /**
     * Works like setCalendarByFormatString, adding hour, minute and second read from positions 11,
     * 14 and 17; milliseconds are left unchanged.
     */
    public static Calendar setCalendarByFormatStringToSencond(Calendar calendar, String dateString) {
        calendar.set(Integer.parseInt(dateString.substring(0, 4)), Integer.parseInt(dateString.substring(5, 7)) - 1,
                Integer.parseInt(dateString.substring(8, 10)),
                Integer.parseInt(dateString.substring(11, 13)),
                Integer.parseInt(dateString.substring(14, 16)),
                Integer.parseInt(dateString.substring(17, 19)));
        return calendar;
    }

    public static double getTemperatureByDateString(String date) {
        // Goes through getHistoryDataByDate, so asking about a day without history adds an empty
        // entry for it.
        return getHistoryDataByDate(date).getTemperatures();
    }


    public static String preDateString(String dateStr) {
        return preNDateString(dateStr, 1);
    }

    /**
     * Calendar.add carries across month and year ends; a negative n moves forward instead.
     */
    public static String preNDateString(String dateStr, int n) {
        Calendar calendar = Calendar.getInstance();
        calendar = MiraCache.setCalendarByFormatString(calendar, dateStr);
        calendar.add(Calendar.DATE, -n);
        return Constants.sdf.format(calendar.getTime());
    }

    public static String nextDateString(String dateStr) {
        return nextDateString(dateStr, 1);
    }

    /**
     * Adds n days with the same carrying, and a negative n moves back.
     */
    public static String nextDateString(String dateStr, int n) {
        Calendar calendar = Calendar.getInstance();
        calendar = MiraCache.setCalendarByFormatString(calendar, dateStr);
        calendar.add(Calendar.DATE, n);
        return Constants.sdf.format(calendar.getTime());
    }

    public static SubPeriod getPreSubPeriod(SubPeriod subPeriod) {
        return period.getPreSubPeriod(subPeriod);
    }

    public static int getCycleDaysInCurrentPeriod(String date) {
        return period.getCycleDaysInCurrentPeriod(date);
    }


    public static int getToNextInCurrentPeriod(String date) {
        return period.getToNextCycleDays(date);
    }
}
