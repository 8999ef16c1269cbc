/*
 * Shows the cycle history from MiraCache.cycleNextResponseBean both as a list and as a bar-line
 * chart drawn by a local HTML page in a WebView. onCreate first builds four parallel lists and an
 * average in prepareDatas. It then loads the page and attaches the list adapter. When the page
 * finishes loading, MyWebViewClient calls showLine3, which sends the lists into the page's
 * JavaScript functions and asks it to draw. The adapter reads the same lists by position, so every
 * list must hold one entry per cycle in the same order.
 */
package gcg.testproject.activity.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import gcg.testproject.R;
import gcg.testproject.activity.charts.FertilityCurveIntroActivity;
import gcg.testproject.activity.common.MyWebChromeClient;
import gcg.testproject.base.BaseActivity;
import gcg.testproject.common.MiraCache;
import gcg.testproject.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class AnalysisActivity extends BaseActivity implements View.OnClickListener {




    @Bind(R.id.webview)
    WebView webview;
    @Bind(R.id.lv_peroids)
    ListView lvPeroids;

    private BaseAdapter adapter;
    /**
     * Per cycle, at the same index: dataList holds cycle length in days, xAxisDataList holds MM/dd
     * start labels, startingDayList holds full start dates and periodList holds period length in
     * days.
     */
    private LinkedList dataList, xAxisDataList, startingDayList, periodList;
    @Bind(R.id.nav_left_button)
    Button navLeftButton;
    /**
     * Integer mean of dataList; it stays 0 when there are no cycles, and showLine3 then shows a
     * placeholder title.
     */
    int avgCycleLen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_period_analysis);
        ButterKnife.bind(this);
        navLeftButton.setOnClickListener(this);

        // 准备数据
        prepareDatas();

        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setHorizontalScrollBarEnabled(false);//水平滚动条
        webview.setVerticalScrollBarEnabled(false); //垂直滚动条
        webview.setWebChromeClient(new MyWebChromeClient());

        //      设置setWebViewClient
        webview.setWebViewClient(new MyWebViewClient());


        // Finishing this load triggers MyWebViewClient.onPageFinished, which draws the chart.
        webview.loadUrl("file:///android_asset/periodAnalysisChart.html");

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Row count follows dataList, which gives 0 before the lists exist.
                if (dataList!=null){
                    return dataList.size();
                }
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater layoutInflater = getLayoutInflater();
                View itemView;
                // Reuses a recycled row when the ListView supplies one and inflates a new row only
                // otherwise.
                if (convertView == null) {
                    itemView = layoutInflater.inflate(R.layout.item_period, null);
                } else {
                    Log.i("info", "有缓存，不需要重新生成" + position);
                    itemView = convertView;
                }
                ((TextView) itemView.findViewById(R.id.tv_start_date)).setText(startingDayList.get(position).toString());
                ((TextView) itemView.findViewById(R.id.tv_period)).setText(periodList.get(position).toString());
                ((TextView) itemView.findViewById(R.id.tv_cycle)).setText(dataList.get(position).toString());

                // Each row shows the start date, the period length and the cycle length from the
                // same index.
                return itemView;
            }
        };

        lvPeroids.setAdapter(adapter);


    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.nav_left_button:
                finish();
                break;
        }
    }

    //引导
    private void openFertilityCurveInfo(){

        startActivity(new Intent(this, FertilityCurveIntroActivity.class));

    }



    private void prepareDatas() {

        dataList = new LinkedList<Integer>();
        xAxisDataList = new LinkedList<String>();
        startingDayList = new LinkedList<String>();
        periodList = new LinkedList<String>();

        Calendar startingCalendar = Calendar.getInstance();
        Calendar endingCalendar = Calendar.getInstance();

        Calendar endCalendar = Calendar.getInstance();

        SimpleDateFormat monthDateFormat = new SimpleDateFormat("MM/dd");
        SimpleDateFormat ymdDateFormat = new SimpleDateFormat("y年M月d日");
        // With no parameter data, all lists stay empty and avgCycleLen stays 0.
        if (MiraCache.cycleNextResponseBean.getParameter()!=null){

            int sum = 0;


            // Each item holds three date strings: index 0 is cycle start, 1 is period end, 2 is
            // cycle end; the three Calendars are reused and reassigned on every pass.
            for (List<String> currentDayStringsItem : MiraCache.cycleNextResponseBean.getParameter()) {
                startingCalendar = MiraCache.setCalendarByFormatString(startingCalendar, currentDayStringsItem.get(0));
                endingCalendar= MiraCache.setCalendarByFormatString(endingCalendar, currentDayStringsItem.get(1));
                endCalendar = MiraCache.setCalendarByFormatString(endCalendar, currentDayStringsItem.get(2));
                xAxisDataList.add(monthDateFormat.format(startingCalendar.getTime()));

                // The +1 counts both end days, e.g. a difference of 27 is stored as a 28-day
                // cycle.
                int diffDays = MiraCache.differentDaysByMillisecond(startingCalendar.getTime(), (endCalendar.getTime()))+1;
                dataList.add(diffDays);

                startingDayList.add(ymdDateFormat.format(startingCalendar.getTime()));
                // Stores an integer day count, which getView turns into text through toString.
                periodList.add(MiraCache.differentDaysByMillisecond(startingCalendar.getTime(), (endingCalendar.getTime()))+1);


                sum = sum + diffDays;
            }

            // Integer division truncates, e.g. lengths 28, 30 and 31 sum to 89 and give 89 / 3 =
            // 29.
            if (dataList.size()>0){
                // 周期天数总和 / 周期数
                avgCycleLen = sum / dataList.size();
            }
        }
    }



    /**
     * Calls page functions in order: clear, set axis labels, set data, set title, then draw; Gson
     * turns each list into a JSON array literal such as ["03/01","03/29"] or [28,30].
     */
    private void showLine3(){
        Gson gson = new Gson();

        webview.loadUrl("javascript:clear()");
        LogUtils.d(gson.toJson(xAxisDataList));
        webview.loadUrl("javascript:setDataAxis("+gson.toJson(xAxisDataList)+")");


        LogUtils.d(gson.toJson(dataList));
        webview.loadUrl("javascript:setData(" + gson.toJson(dataList) + ")");
        // A zero average means no cycles, so a dash title is shown instead of a number.
        if (avgCycleLen>0){
            webview.loadUrl("javascript:setAvgTitle('"+avgCycleLen+"天(平均)')");
        }else {
            webview.loadUrl("javascript:setAvgTitle('-- 天（平均）')");
        }

        try {
            // Pauses the calling thread for 200 ms before the draw call; here that is the thread
            // running onPageFinished.
            Thread.sleep(200);

            webview.loadUrl("javascript:createBarLineChart()");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bound views through the generated ViewBinder.unbind.
        ButterKnife.unbind(this);
    }

    /**
     * Ties chart drawing to page load, so showLine3 runs again every time a page finishes loading.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            showLine3();
        }

    }





}
