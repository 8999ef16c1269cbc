/*
 * Builds a horizontally scrolling hormone chart from cached daily history. From a start date up to
 * today, it collects one value per day for two series: the main hormone value and E3G. Each series
 * also gets a gap-filled companion list. It then computes period and fertile-window date ranges
 * reaching 30 days past today, and hands everything to a `DrawView` whose width grows with the
 * number of days. `onCreateView` binds the views and calls `drawChart`, which must run the data
 * collectors before `calculateMarkArea` and before building the views. `getBitmap` combines the
 * drawn views into one image. The info button opens an introduction screen.
 */
package gcg.testproject.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import gcg.testproject.HTTPServerRequest.bean.HistoryListResponseBean;
import gcg.testproject.R;
import gcg.testproject.activity.calendar.DrawView;
import gcg.testproject.activity.calendar.DrawViewYAxis;
import gcg.testproject.activity.charts.FertilityCurveIntroActivity;
import gcg.testproject.base.BaseFragment;
import gcg.testproject.common.Constants;
import gcg.testproject.common.MiraCache;
import gcg.testproject.utils.SPTestDataUtil;
import gcg.testproject.utils.ViewToImageUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class HormonCurveFragment extends BaseFragment implements View.OnClickListener{
        @Bind(R.id.btn_info)
        ImageButton btnInfo;
        @Bind(R.id.lnr_chart)
        LinearLayout lnrChart;
        @Bind(R.id.lnr_full)
        LinearLayout lnrFull;
        @Bind(R.id.lnr_y_axis)
        LinearLayout lnrYAxis;
        @Bind(R.id.scr_scrollview)
        HorizontalScrollView scrScrollview;
        @Bind(R.id.lnr_chart_tip)
        LinearLayout lnrChartTip;
        @Bind(R.id.tv_hormon_title)
        TextView tvHormonTitle;

        /**
         * Pairs of `{start, end}` date strings, one for each run of history or predicted period
         * days, filled by `calculateMarkArea`.
         */
        private LinkedList peroidList;
        /**
         * Pairs of `{start, end}` date strings, one for each run of days whose fertility score is
         * above 1.0.
         */
        private LinkedList easyPregnantList;
        private DrawView drawView;
        private DrawViewYAxis drawViewYAxis;
        /**
         * Axis labels in "MM/dd" form, added once every fifth day of the walk.
         */
        private LinkedList dateList;
        /**
         * One entry per day from the start date onward; null where the day has no positive value.
         * This keeps list index and day offset in step.
         */
        private LinkedList realDataList;
        /**
         * Per-day list of all values from `getHormonChartValues`, or null on the same days that
         * `realDataList` holds null.
         */
        private LinkedList<List<Double>> realDataListAll;
        /**
         * Copy of `realDataList` with gaps carried forward from the previous entry and the
         * interiors of runs of real values blanked out; see `getDatesForDrawChart`.
         */
        private LinkedList virtualDataList;
        private LinkedList realDataE3GList;
        private LinkedList<List<Double>> realDataE3GListAll;
        private LinkedList virtualDataE3GList = new LinkedList();

        private final String[] mLabels = {"Jan", "Fev", "Mar", "Apr", "Jun", "May", "Jul", "Aug", "Sep", "Jan",
                "Fev", "Mar", "Apr", "Jun", "May", "Jul", "Aug", "Sep", "Jan", "Fev", "Mar", "Apr", "Jun", "May",
                "Jul", "Aug", "Sep", "Jan", "Fev", "Mar", "Apr", "Jun", "May", "Jul", "Aug", "Sep"};
        private final float[][] mValues = {
                {3.5f, 4.7f, 4.3f, 8.0f, 6.5f, 9.9f, 7.0f, 8.3f, 7.0f, 3.5f, 4.7f, 4.3f, 8.0f, 6.5f, 9.9f, 7.0f, 8.3f, 7.0f,
                        3.5f, 4.7f, 4.3f, 8.0f, 6.5f, 9.9f, 7.0f, 8.3f, 7.0f, 3.5f, 4.7f, 4.3f, 8.0f, 6.5f, 9.9f, 7.0f, 8.3f,
                        7.0f},
                {4.5f, 2.5f, 2.5f, 9.0f, 4.5f, 9.5f, 5.0f, 8.3f, 1.8f, 4.5f, 2.5f, 2.5f, 9.0f, 4.5f, 9.5f, 5.0f, 8.3f, 1.8f,
                        3.5f, 4.7f, 4.3f, 8.0f, 6.5f, 9.9f, 7.0f, 8.3f, 7.0f, 3.5f, 4.7f, 4.3f, 8.0f, 6.5f, 9.9f, 7.0f, 8.3f,
                        7.0f}
        };

        public HormonCurveFragment()
        {

        }

        /**
         * `ButterKnife.bind` has to come before the listener and `drawChart`, because both read
         * bound fields.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_hormon_curve, container, false);
            ButterKnife.bind(this, view);
            btnInfo.setOnClickListener(this);
            drawChart();
            return view;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            switch (id){

                case R.id.btn_info:{
                    openFertilityCurveInfo();
                }
                    break;

                default:
                    break;
            }
        }

    private void openFertilityCurveInfo(){

        Intent intent = new Intent(getContext(), FertilityCurveIntroActivity.class);
        startActivity(intent);
    }

    /**
     * Walks day by day from `getBeginDateString` until the cursor reaches now, filling the per-day
     * lists for the main series. Each iteration first may add a label for the current cursor date,
     * then advances one day and reads that day's data. For example, the fifth iteration labels
     * start+4 and stores the value for start+5.
     */
    private List getDatesForDrawChart()
    {
        dateList = new LinkedList();
        realDataList = new LinkedList();
        realDataListAll = new LinkedList<List<Double>>();
        virtualDataList = new LinkedList();

        String dateString = getBeginDateString();
        // `drawChart` reads `startDateString` for the chart width and passes it to `DrawView`, so
        // this method must run before those steps.
        startDateString = dateString;
        // With an empty start string, every list stays empty and an empty label list is returned.
        if (dateString.length() > 0) {
            Calendar c = Calendar.getInstance();//获取时间对象
            Calendar nowDate = Calendar.getInstance();//获取时间对象
            c = MiraCache.setCalendarByFormatString(c, dateString);
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd");//创建格式化时间的对象

            int k = 1;
            while (c.compareTo(nowDate) < 0) {

                if (k % 5 == 0) {
                    dateList.add(sdf1.format(c.getTime()));//添加日期
                }
                k ++;
                c.add(Calendar.DATE, 1);
                String dayString = Constants.sdf.format(c.getTime());
                HistoryListResponseBean.PageBean.ListBean historyData = MiraCache.getHistoryDataByDate(dayString);
                double realValue = SPTestDataUtil.getHormonChartValue(historyData);

                List<Double> realDataAll = SPTestDataUtil.getHormonChartValues(historyData);
                // Only a positive value counts as a reading. Zero or negative is stored as null,
                // just like a missing day.
                if (realValue > 0) {
                    realDataList.add(realValue);//要添加真实数据，必须添加上添加日期，确保数据和日期是同步的
                    realDataListAll.add(realDataAll);
                    virtualDataList.add(realValue);
                }
                else
                {
                    realDataList.add(null);//要添加真实数据，必须添加上添加日期，确保数据和日期是同步的
                    realDataListAll.add(null);
                    // A gap repeats the last companion entry only once that list has two or more
                    // items; otherwise it stores null. Trace: readings 5, missing, missing give
                    // [5, null, null]. Readings 5, 6, missing, missing give [5, 6, 6, 6].
                    if(virtualDataList.size()>1)
                        virtualDataList.add(virtualDataList.getLast());
                    else
                        virtualDataList.add(null);
                }

            }


            // Blanks the companion entry at `i` whenever the real values at `i-1`, `i` and `i+1`
            // are all present. Only the ends of each run of readings remain. Trace: real [2, 3, 4,
            // 5] gives [2, null, null, 5]. The last index is skipped because it has no next day.
            for (int i = 1; i < virtualDataList.size();i++)
            {
                Double thisIndexDate = (Double) realDataList.get(i);
                if(i+1>=virtualDataList.size())
                    continue;
                Double nextIndexDate = (Double) realDataList.get(i+1);
                if (thisIndexDate != null && nextIndexDate != null)
                {
                    Double beforeIndexDate = (Double)realDataList.get(i-1);
                    if(beforeIndexDate!= null)
                        virtualDataList.set(i,null);
                }
            }
        }

        return dateList;
    }

    /**
     * Same day walk and gap handling as `getDatesForDrawChart`, applied to E3G values. It adds no
     * date labels and leaves `startDateString` alone. Its lists cover the same day range, so index
     * `i` means the same day in both series.
     */
    private void getE3GDatesForDrawChart()
    {
        realDataE3GList = new LinkedList();
        realDataE3GListAll = new LinkedList<List<Double>>();
        virtualDataE3GList = new LinkedList();

        String dateString = getBeginDateString();
        if (dateString.length() > 0) {
            Calendar c = Calendar.getInstance();//获取时间对象
            Calendar nowDate = Calendar.getInstance();//获取时间对象
            c = MiraCache.setCalendarByFormatString(c, dateString);
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd");//创建格式化时间的对象

            while (c.compareTo(nowDate) < 0) {

                c.add(Calendar.DATE, 1);
                String dayString = Constants.sdf.format(c.getTime());
                HistoryListResponseBean.PageBean.ListBean historyData = MiraCache.getHistoryDataByDate(dayString);
                double realValue = SPTestDataUtil.getHormonChartE3GValue(historyData);
                List<Double> realDataAll = SPTestDataUtil.getHormonChartE3GValues(historyData);
                if (realValue > 0) {
                    realDataE3GList.add(realValue);//要添加真实数据，必须添加上添加日期，确保数据和日期是同步的
                    realDataE3GListAll.add(realDataAll);
                    virtualDataE3GList.add(realValue);
                }
                else
                {
                    realDataE3GList.add(null);//要添加真实数据，必须添加上添加日期，确保数据和日期是同步的
                    realDataE3GListAll.add(null);
                    if(virtualDataE3GList.size()>1)
                        virtualDataE3GList.add(virtualDataE3GList.getLast());
                    else
                        virtualDataE3GList.add(null);
                }

            }


            for (int i = 1; i < virtualDataE3GList.size();i++)
            {
                Double thisIndexDate = (Double) realDataE3GList.get(i);
                if(i+1>=virtualDataE3GList.size())
                    continue;
                Double nextIndexDate = (Double) realDataE3GList.get(i+1);
                if (thisIndexDate != null && nextIndexDate != null)
                {
                    Double beforeIndexDate = (Double)realDataE3GList.get(i-1);
                    if(beforeIndexDate!= null)
                        virtualDataE3GList.set(i,null);
                }
            }
         }

    }

        /**
         * Start date of the chart, set by `getDatesForDrawChart` and read by `drawChart`.
         */
        private String startDateString;
        /**
         * Takes the first ten characters of the profile creation time as the start date; a shorter
         * string makes `substring` throw. If that date is fewer than 40 days back, the start moves
         * to exactly 40 days before today. For example, a profile created 10 days ago yields today
         * minus 40. The chart therefore always spans at least 40 days.
         */
        private String getBeginDateString()
        {
            String beginDate = MiraCache.userProfile.getData().getCreateTime().substring(0, 10);
            Calendar c = Calendar.getInstance();//获取时间对象
            c = MiraCache.setCalendarByFormatString(c, beginDate);

            long days = MiraCache.differentDaysByMillisecond(c.getTime(),new Date());

            if(days <40)
            {
                c.setTime(new Date());
                c.add(Calendar.DATE,-40);
                beginDate = Constants.sdf.format(c.getTime());
            }
            return beginDate;
        }

    private void drawChart()
    {
        {


            List xValues = getDatesForDrawChart();
            getE3GDatesForDrawChart();
            calculateMarkArea();

            // `addView` gives the new view default layout params from its parent. That is why
            // `getLayoutParams` is called after it and returns params that can be resized to match
            // the container.
            drawViewYAxis = new DrawViewYAxis(getContext());
            lnrYAxis.addView(drawViewYAxis);
            ViewGroup.LayoutParams ylp = drawViewYAxis.getLayoutParams();

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            //获取屏幕的宽度
            int screenWidth = displayMetrics.widthPixels;
            //得到屏幕的高度
            int screenHeight = displayMetrics.heightPixels;
            ylp.width = lnrYAxis.getLayoutParams().width;
            ylp.height = lnrYAxis.getLayoutParams().height;
            drawViewYAxis.setLayoutParams(ylp);

            drawView = new DrawView(getContext());
            drawView.setEasyPregnantList(easyPregnantList);
            drawView.setPeriodList(peroidList);
            drawView.setDateList(dateList);
            drawView.setStartDateString(startDateString);
            drawView.setRealDataList(realDataList);
            drawView.setRealDataListAll(realDataListAll);
            drawView.setRealDataE3GList(realDataE3GList);
            drawView.setRealDataE3GListAll(realDataE3GListAll);
            lnrChart.addView(drawView);
            ViewGroup.LayoutParams clp = drawView.getLayoutParams();
            Calendar c = Calendar.getInstance();//获取时间对象
            c = MiraCache.setCalendarByFormatString(c, startDateString);
            // Each day gets `screenWidth / 35` pixels, using integer division, plus three days of
            // padding. Example: a 1080 px screen gives 30 px per day, so 40 days makes the chart
            // 30 × 43 = 1290 px wide.
            clp.width = screenWidth /35 * (MiraCache.differentDaysByMillisecond(c.getTime(),new Date())+3);
            clp.height = lnrChart.getLayoutParams().height;
            drawView.setLayoutParams(clp);

            // Posting to the main looper delays the scroll until after the current message. By
            // then the newly added chart has been laid out, and the view can scroll to its right
            // end, where the newest days are.
            Handler uiHander = new Handler(Looper.getMainLooper());
            uiHander.post(new Runnable() {
                @Override
                public void run() {
                    scrScrollview.fullScroll(View.FOCUS_RIGHT);
                }
            });
        }

    }

    /**
     * Scans from the start date to 30 days past today and records date ranges as `{start, end}`
     * pairs. A day in a history or predicted period opens a period range; the first day in neither
     * closes it. A score above 1.0 opens a fertile range; a score of exactly 1.0 closes it, and
     * lower scores neither open nor close one. A range still open when the loop ends is never
     * added. Example: period days 3–7 give the pair {day 3, day 7} when day 8 is reached.
     */
    private void calculateMarkArea(){
        peroidList = new LinkedList();
        easyPregnantList = new LinkedList();
        String dateString = getBeginDateString();
        if (dateString.length() > 0) {
            Calendar c = Calendar.getInstance();//获取时间对象
            Calendar nowDate = Calendar.getInstance();
            nowDate.add(Calendar.DATE,30);

            c = MiraCache.setCalendarByFormatString(c, dateString);

            String startDate = "";
            String easyStartDate = "";
            boolean inPeriod = false;
            boolean inEasy = false;


            while (c.compareTo(nowDate) < 0) {
                String dateStr = Constants.sdf.format(c.getTime());
                if (!inPeriod && (MiraCache.isDateInHistoryPeriod(dateStr) || MiraCache.isDateInPredictPeriod(dateStr))) {
                    //set Start
                    startDate = Constants.sdf.format(c.getTime());
                    inPeriod = true;
                } else if(inPeriod && !MiraCache.isDateInHistoryPeriod(dateStr) && !MiraCache.isDateInPredictPeriod(dateStr))
                {
                    //set End
                    c.add(Calendar.DATE,-1);
                    peroidList.add(new String[]{startDate, Constants.sdf.format(c.getTime())});
                    c.add(Calendar.DATE,1);
                    inPeriod = false;
                }

                if (!inEasy && MiraCache.getFertilityScoreByDate(dateStr) >1.0) {
                    //set Start
                    easyStartDate = Constants.sdf.format(c.getTime());
                    inEasy = true;
                } else if(inEasy && MiraCache.getFertilityScoreByDate(dateStr) == 1.0)
                {
                    //set End
                    c.add(Calendar.DATE,-1);
                    // Same step-back-and-restore as the period branch. The fertile range ends on
                    // the day before the first day scoring exactly 1.0.
                    easyPregnantList.add(new String[]{easyStartDate, Constants.sdf.format(c.getTime())});
                    c.add(Calendar.DATE,1);
                    inEasy = false;
                }


                c.add(Calendar.DATE, 1);
            }
        }
    }

    /**
     * Composes the title, chart, y axis and legend onto a white canvas that is 100 px wider and
     * 400 px taller than the chart. The title goes at the top, the chart at y 100, the axis in the
     * left margin and the legend 30 px below the chart. The y axis is drawn after the chart, so it
     * sits on top where they overlap. This needs `drawChart` to have run and the views to have
     * been measured.
     */
    public Bitmap getBitmap(){


        Bitmap chartBitmap = ViewToImageUtils.loadBitmapFromView(drawView);
        Bitmap yaxisBitmap = ViewToImageUtils.loadBitmapFromView(drawViewYAxis);
        Bitmap tipBitmap = ViewToImageUtils.loadBitmapFromView(lnrChartTip);
        Bitmap titleBitmap = ViewToImageUtils.loadBitmapFromView(tvHormonTitle);

        Bitmap newBitmap = Bitmap.createBitmap(drawView.getWidth() + 100, drawView.getHeight() + 400, Bitmap.Config.ARGB_8888); //创建一个指定宽高的图像
        Canvas canvas = new Canvas(newBitmap); //以newBitmap的图像为画布
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();

        canvas.drawBitmap(titleBitmap,100, 20,paint);
        canvas.drawBitmap(chartBitmap,100, 100,paint);
        canvas.drawBitmap(yaxisBitmap,10, 100,paint);
        canvas.drawBitmap(tipBitmap,100, 100 + drawView.getHeight() + 30,paint);

        return newBitmap;
    }


    /**
     * 在onDestroyView中解除ButterKnife绑定
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound fields are null, while `drawView` and `drawViewYAxis` still
        // refer to the old views.
        ButterKnife.unbind(this);
    }


    private void showLine3(){

    }


    /**
     * After the base handling, calls `showLine3` once a page finishes loading.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            showLine3();
        }
    }


    /**
     * Sends web page console output to the debug log under the tag "test" and shows JavaScript
     * alerts as short toasts. Both handlers return true, so WebView does not apply its default
     * handling for these events.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.d("test",
                    consoleMessage.message() + " -- From line "
                            + consoleMessage.lineNumber() + " of "
                            + consoleMessage.sourceId());
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            return true;
        }
    }
}
