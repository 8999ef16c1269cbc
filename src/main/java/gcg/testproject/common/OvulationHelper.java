/*
 * Predicts a next interval length as a recursive weighted average of past values. Each value is
 * weighted by a normal density centred on customC with spread sigma, so values far from customC
 * count less. getOvulationDateBySubPerids feeds it the ovulation-to-end day counts of the
 * sub-periods, with customC 13, and shifts a date by the truncated result.
 */
package gcg.testproject.common;

import java.util.ArrayList;

public class OvulationHelper {



    public int customC = 14; // 初始默认值

    public int sigma = 4;
    public int ovulations[] = new int[]{14,13,14,13}; // 注意需要时间顺序

    public OvulationHelper(){

    }

    public OvulationHelper(int customC, int[] ovulations) {
        this.customC = customC;
        this.ovulations = ovulations;
    }


    private double getProbability(int x) {
        return Math.exp(0 - Math.pow((x - customC), 2) / (2 * Math.pow(sigma, 2))) / Math.sqrt((Math.pow(sigma, 2)) * (2 * Math.PI));
    }

    private double getCycleLength(int n) {
        // n = 0 ends the recursion with customC.
        if (n < 1 || n > ovulations.length || ovulations.length < 1)
            return customC;

        int xn = n == 1 ? customC : ovulations[n - 2];
        int xn_1 = ovulations[n - 1];
        double pn = getProbability(xn);
        double pn_1 = getProbability(xn_1);

        // With the defaults, n = 1 blends 14 with 14 and gives 14. n = 2 blends that 14 (weight
        // p(14) ≈ 0.0997) with 13 (weight p(13) ≈ 0.0966) and gives about 13.51.
        return (pn * getCycleLength(n - 1) + pn_1 * xn_1) / (pn + pn_1);
    }


    public double getCycleLengthNext() {
        if(ovulations.length>0) {
            return getCycleLength(ovulations.length);
        }
        return customC;
    }

    public static void main(String[] args) {
        OvulationHelper e = new OvulationHelper();
        System.err.println(e.getCycleLengthNext());
    }

    public static String getOvulationDateBySubPerids(String dateTile,
                                                     ArrayList<SubPeriod> subPeriodArray) {
        int ovulations[] = new int[subPeriodArray.size()];
        int n=0;
        for (SubPeriod subPeriod : subPeriodArray) {
            ovulations[n++]= MiraCache.differentDaysByMillisecond(subPeriod.ovulationDate, subPeriod.endDate);
        }
        OvulationHelper ovHelp = new OvulationHelper(13, ovulations);
        // The cast truncates, so 13.51 becomes 13. An empty list gives exactly customC, 13.
        int ovulationDuration =(int) ovHelp.getCycleLengthNext();
        return  MiraCache.preNDateString(dateTile, ovulationDuration);
    }


}
