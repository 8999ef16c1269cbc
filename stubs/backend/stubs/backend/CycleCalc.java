// Stand-in for the backend's cycle computation (api/app/member/cycle/periodInfo and cycle/next),
// which cannot be had: computes the figures from the user's period days, cycle length and period
// length. Dates are "yyyy-MM-dd" strings, as Period, SubPeriod and MiraCache compare them.
//
// Rules the app's own code implies:
// - Sub-periods come oldest first and touch: each endDate is the day before the next startDate
//   (Period.getSubPeriodByDate takes the first match, SubPeriod.getToNextCycleDays gives 1 on endDate).
// - The ovulation day is 14 days before the next cycle's start, so endDate - ovulationDate = 13
//   (OvulationHelper.getOvulationDateBySubPerids centres on 13).
// - Bleeding days score 0 (SubPeriod), ordinary days 1.0, fertile days above 1.0 up to 10 (OverlapFragment).
// - predictPeriod1 is the cycle that began with the last recorded period; predictPeriod2/3 follow it.
// - cycle/next: [cycle start, period end, cycle end] with both ends counted (AnalysisActivity, DrawView).
// Rules of this stand-in, where the app implies none:
// - Recorded days are grouped into periods: a day more than 2 days after the previous recorded
//   day starts a new period. Each period but the last opens a historyPeriod that ends the day
//   before the next period starts; only these completed cycles are listed by cycle/next.
// - predictCycleLength is the user's cycle length while no cycle is complete; otherwise the
//   weighted average of OvulationHelper (normal weights, sigma 4, centred on the user's cycle
//   length) over the completed cycle lengths, rounded. predictPeriod1..3 last that many days;
//   predicted bleeding lasts menstrualLength days (at least 1).
// - Fertile window: ovulation - 5 .. ovulation + 1, scored 2, 3, 5, 7, 8.5, 10 (ovulation day), 6;
//   only days inside the cycle and outside its bleeding days are listed.
// - Test days: the 6 days before the ovulation day that come after the cycle's last bleeding day.
// - avgLH: the mean of the valid LH readings (MainActivity.getOvulation rules) within the cycle, 0 if none.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

class CycleCalc {

    private static final double[] SCORES = {2, 3, 5, 7, 8.5, 10, 6};

    private final TreeSet<String> days;
    private final List<List<LocalDate>> periods = new ArrayList<>();
    private final int userCycle;
    private final int menstrualLength;
    private final int bleedingDays;
    private final int predictCycle;

    CycleCalc(TreeSet<String> days, int userCycle, int menstrualLength) {
        this.days = days;
        this.userCycle = userCycle;
        this.menstrualLength = menstrualLength;
        this.bleedingDays = Math.max(1, menstrualLength);
        LocalDate last = null;
        for (String d : days) {
            LocalDate day = LocalDate.parse(d);
            if (last == null || ChronoUnit.DAYS.between(last, day) > 2) {
                periods.add(new ArrayList<LocalDate>());
            }
            periods.get(periods.size() - 1).add(day);
            last = day;
        }
        double estimate = userCycle;
        int previous = userCycle;
        for (int i = 0; i + 1 < periods.size(); i++) {
            int length = (int) ChronoUnit.DAYS.between(periods.get(i).get(0), periods.get(i + 1).get(0));
            double pPrevious = weight(previous), pLength = weight(length);
            estimate = (pPrevious * estimate + pLength * length) / (pPrevious + pLength);
            previous = length;
        }
        predictCycle = (int) Math.round(estimate);
    }

    private double weight(int x) {
        return Math.exp(-Math.pow(x - userCycle, 2) / (2 * 16.0));
    }

    /** The cycle/next parameter: one triple per completed recorded cycle. */
    JsonArray cycleList() {
        JsonArray list = new JsonArray();
        for (int i = 0; i + 1 < periods.size(); i++) {
            List<LocalDate> p = periods.get(i);
            JsonArray triple = new JsonArray();
            triple.add(p.get(0).toString());
            triple.add(p.get(p.size() - 1).toString());
            triple.add(periods.get(i + 1).get(0).minusDays(1).toString());
            list.add(triple);
        }
        return list;
    }

    /** The data of cycle/periodInfo (CyclePeriodInfoResponseBean.DataBean). */
    JsonObject periodInfo(String createTime, Map<String, List<Double>> lhByDay) {
        JsonArray subs = subPeriods(createTime, lhByDay);
        JsonArray packaged = new JsonArray();
        for (JsonElement s : subs) {
            packaged.addAll(s.getAsJsonObject().getAsJsonArray("packagedPeroidDays"));
        }
        JsonArray raw = new JsonArray();
        days.forEach(raw::add);
        JsonObject data = new JsonObject();
        data.addProperty("predictCycleLength", predictCycle);
        data.addProperty("userInputCycleLength", userCycle);
        data.addProperty("menstrualLength", menstrualLength);
        data.add("rawPeroidDays", raw);
        data.add("packagedPeroidDays", packaged);
        data.add("subPeriodArray", subs);
        return data;
    }

    /** The sub-periods, oldest first; empty when no period is recorded. */
    private JsonArray subPeriods(String createTime, Map<String, List<Double>> lhByDay) {
        JsonArray list = new JsonArray();
        if (periods.isEmpty()) {
            return list;
        }
        for (int i = 0; i + 1 < periods.size(); i++) {
            list.add(subPeriod("historyPeriod", periods.get(i), periods.get(i + 1).get(0), createTime, lhByDay));
        }
        List<LocalDate> bleeding = periods.get(periods.size() - 1);
        LocalDate next = bleeding.get(0).plusDays(predictCycle);
        list.add(subPeriod("predictPeriod1", bleeding, next, createTime, lhByDay));
        for (int n = 2; n <= 3; n++) {
            LocalDate start = next;
            bleeding = new ArrayList<>();
            for (int i = 0; i < bleedingDays; i++) {
                bleeding.add(start.plusDays(i));
            }
            next = start.plusDays(predictCycle);
            list.add(subPeriod("predictPeriod" + n, bleeding, next, createTime, lhByDay));
        }
        return list;
    }

    private JsonObject subPeriod(String type, List<LocalDate> bleeding, LocalDate next, String createTime,
                                 Map<String, List<Double>> lhByDay) {
        LocalDate start = bleeding.get(0);
        LocalDate end = next.minusDays(1);
        LocalDate periodEnd = bleeding.get(bleeding.size() - 1);
        LocalDate ovulation = next.minusDays(14);
        JsonArray days = new JsonArray();
        for (LocalDate d : bleeding) {
            days.add(d.toString());
        }
        JsonArray scores = new JsonArray();
        for (int i = 0; i < SCORES.length; i++) {
            LocalDate d = ovulation.plusDays(i - 5);
            if (d.isAfter(periodEnd) && !d.isAfter(end)) {
                JsonObject score = new JsonObject();
                score.addProperty("date", d.toString());
                score.addProperty("value", SCORES[i]);
                scores.add(score);
            }
        }
        JsonArray testDays = new JsonArray();
        for (int i = 6; i >= 1; i--) {
            LocalDate d = ovulation.minusDays(i);
            if (d.isAfter(periodEnd)) {
                testDays.add(d.toString());
            }
        }
        double sum = 0;
        int count = 0;
        for (Map.Entry<String, List<Double>> e : lhByDay.entrySet()) {
            LocalDate d = LocalDate.parse(e.getKey());
            if (!d.isBefore(start) && !d.isAfter(end)) {
                for (double v : e.getValue()) {
                    sum += v;
                    count++;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("startDate", start.toString());
        o.addProperty("endDate", end.toString());
        o.addProperty("periodEndDate", periodEnd.toString());
        o.addProperty("ovulationDate", ovulation.toString());
        o.addProperty("accoutCreateTime", createTime);
        o.addProperty("ovulationDateType", "calculated");
        o.addProperty("periodType", type);
        o.addProperty("avgLH", count == 0 ? 0 : sum / count);
        o.add("packagedPeroidDays", days);
        o.add("testDays", testDays);
        o.add("fertilityScores", scores);
        return o;
    }
}
