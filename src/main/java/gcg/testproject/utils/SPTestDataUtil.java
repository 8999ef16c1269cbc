/*
 * Turns one history list entry into what the home page and hormone chart show: LH, E3G and HCG
 * text with two decimals, a single ovulation value for the chart, series of distinct positive
 * ovulation or E3G readings, and the valid test records in creation-time order. Each method is
 * static and takes one entry, and lists from getDatas are copied before any sort, so the entry's
 * own list keeps its order.
 */
package gcg.testproject.utils;

import android.content.Context;
import android.os.Build;

import gcg.testproject.HTTPServerRequest.bean.HistoryListResponseBean;
import gcg.testproject.activity.MainActivity;
import gcg.testproject.activity.component.ItemCalendar;
import gcg.testproject.comparator.CreateTimeSort;
import gcg.testproject.comparator.OvulationValueSort;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Test data util class.
 */
public class SPTestDataUtil {


    /**
     * @description: Get the last ovulation value formatted with two decimals, or an empty string if there is none
     * @param resultBean
     * @return
     */
    public static String getHomeDisplayValue(HistoryListResponseBean.PageBean.ListBean resultBean) {
        String displayValue = "";
        // The value is checked as a double but formatted from a float, and only values above zero
        // are shown, so 0 or a negative leaves the result empty.
        if (resultBean.getLastOvulation() != null && Double.parseDouble(resultBean.getLastOvulation().toString()) > 0) {
            float floatValue = Float.parseFloat(resultBean.getLastOvulation().toString());
            // The pattern gives at least one integer digit and exactly two decimals, so 3.5
            // becomes "3.50" and 0.5 becomes "0.50".
            DecimalFormat decimalFormat = new DecimalFormat("#####0.00");
            displayValue= decimalFormat.format(floatValue);
        }
        return displayValue;
    }

    /**
     * @description: Get home page level information, including ovulation, e3g, hcg
     * @param context
     * @param resultBean
     * @return
     */
    public static String getHomeDisplayValueWithLevel(Context context, HistoryListResponseBean.PageBean.ListBean resultBean) {

        String strReturn = getHomeDisplayValue(resultBean);
        if (strReturn.length() > 0) {
            // The formatted text is parsed back with the same pattern to get the float passed to
            // getLevelByValue, so the level comes from the two-decimal value; with 3.5 the text
            // becomes "LH:3.50/" followed by that level.
            strReturn = "LH:" + strReturn + "/" + ItemCalendar.getLevelByValue(context, new DecimalFormat("#####0.00").parse(strReturn, new ParsePosition(0)).floatValue());
        }
        // E3G and HCG are appended with a leading space even when there is no LH part, so an entry
        // with only E3G 1.2 gives " E3G: 1.20".
        if (resultBean.getLastE3g() != null && Float.parseFloat(resultBean.getLastE3g().toString()) > 0) {
            DecimalFormat decimalFormat = new DecimalFormat("#####0.00");
            strReturn += " E3G: " + decimalFormat.format(Float.parseFloat(resultBean.getLastE3g().toString()));
        }
        if (resultBean.getLastHcg() != null && Float.parseFloat(resultBean.getLastHcg().toString()) > 0) {
            DecimalFormat decimalFormat = new DecimalFormat("#####0.00");
            strReturn += " HCG: " + decimalFormat.format(Float.parseFloat(resultBean.getLastHcg().toString()));
        }
        return strReturn;
    }

    /**
     * @description: Get hormone chart ovulation value
     * @param resultBean
     * @return
     */
    public static double getHormonChartValue(HistoryListResponseBean.PageBean.ListBean resultBean) {
        double dbReturn = 0;

        if (resultBean != null && resultBean.getDatas() != null && resultBean.getDatas().size() > 0) {
            List<HistoryListResponseBean.PageBean.ListBean.DataBean> dbList = new ArrayList<>(resultBean.getDatas());
            // List.sort exists only from API 24; on older versions the data records are skipped
            // and dbReturn stays 0 until the fields below are compared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dbList.sort(new OvulationValueSort());
                dbReturn = dbList.get(0).getOvulation();
            }
        }
        if (resultBean != null && resultBean.getOvulation() != null) {
            // The negated comparison replaces dbReturn when the new value is greater or equal, so
            // the result is the largest of the three candidates; for example, a first sorted
            // record of 2.0, ovulation 3.0 and last ovulation 1.5 give 3.0. getOvulation is cast
            // to Double, so it must hold a Double.
            if (!(dbReturn > (Double) resultBean.getOvulation())) {
                dbReturn = (Double) resultBean.getOvulation();
            }
        }
        if (resultBean != null && resultBean.getLastOvulation() != null && Double.parseDouble(resultBean.getLastOvulation().toString()) > 0) {
            if (!(dbReturn > Double.parseDouble(resultBean.getLastOvulation().toString()))) {
                dbReturn = Double.parseDouble(resultBean.getLastOvulation().toString());
            }
        }
        return dbReturn;
    }

    /**
     * Returns the entry's own e3g field and ignores the per-test records, or 0 when the bean or
     * field is null; the value is parsed as a float, so the double carries float rounding.
     */
    public static double getHormonChartE3GValue(HistoryListResponseBean.PageBean.ListBean resultBean) {
        double dbReturn = 0;

        if (resultBean != null && resultBean.getE3g() != null) {
            dbReturn = Float.parseFloat(resultBean.getE3g().toString());
        }
        return dbReturn;
    }


    /**
     * Collects each positive ovulation value once, in this order: data records first, then the
     * entry's ovulation, then its last ovulation. contains compares boxed Doubles by value, so
     * records 2.0, 0, 2.0, 3.5 with ovulation 3.5 and last ovulation 4.0 give [2.0, 3.5, 4.0]. A
     * null bean gives an empty list.
     */
    public static List<Double> getHormonChartValues(HistoryListResponseBean.PageBean.ListBean resultBean) {
        List<Double> lst = new LinkedList<>();
        if (resultBean == null) {
            return lst;
        }
        if (resultBean != null && resultBean.getDatas() != null && resultBean.getDatas().size() > 0) {
            List<HistoryListResponseBean.PageBean.ListBean.DataBean> dbList = new ArrayList<>(resultBean.getDatas());
            for (int i = 0; i < dbList.size(); i++) {
                double value = dbList.get(i).getOvulation();
                if (value > 0 && !lst.contains(value)) {
                    lst.add(value);
                }
            }
        }
        if (resultBean.getOvulation() != null) {
            double value = (Double) resultBean.getOvulation();
            if (value > 0 && !lst.contains(value)) {
                lst.add(value);
            }
        }
        if (resultBean.getLastOvulation() != null && Double.parseDouble(resultBean.getLastOvulation().toString()) > 0) {
            double value = Double.parseDouble(resultBean.getLastOvulation().toString());
            if (value > 0 && !lst.contains(value)) {
                lst.add(value);
            }
        }
        return lst;
    }

    /**
     * Works like getHormonChartValues but reads only the data records' e3g, and adds no
     * entry-level E3G field.
     */
    public static List<Double> getHormonChartE3GValues(HistoryListResponseBean.PageBean.ListBean resultBean) {
        List<Double> lst = new LinkedList<>();
        if (resultBean == null) {
            return lst;
        }
        if (resultBean != null && resultBean.getDatas() != null && resultBean.getDatas().size() > 0) {
            List<HistoryListResponseBean.PageBean.ListBean.DataBean> dbList = new ArrayList<>(resultBean.getDatas());
            for (int i = 0; i < dbList.size(); i++) {
                double value = dbList.get(i).getE3g();
                if (value > 0 && !lst.contains(value)) {
                    lst.add(value);
                }
            }
        }
        return lst;
    }


    /**
     * @description: Get the valid test data of the home page, sorted by create time
     * @param resultBean
     * @return
     */
    public static List<HistoryListResponseBean.PageBean.ListBean.DataBean> getHomePageTestValues(HistoryListResponseBean.PageBean.ListBean resultBean) {

        List<HistoryListResponseBean.PageBean.ListBean.DataBean> lst = new LinkedList<>();
        if (resultBean == null) {
            return lst;
        }
        if (resultBean != null && resultBean.getDatas() != null && resultBean.getDatas().size() > 0) {
            List<HistoryListResponseBean.PageBean.ListBean.DataBean> dbList = new ArrayList<>(resultBean.getDatas());
            // Below API 24 the records keep the order getDatas returned them in.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                dbList.sort(new CreateTimeSort());
            }
            for (int i = 0; i < dbList.size(); i++) {
                // Only records that isDataValid accepts are kept, and those kept stay in the
                // sorted order.
                if (MainActivity.isDataValid(dbList.get(i))) {
                    lst.add(dbList.get(i));
                }
            }
        }
        return lst;
    }
}
