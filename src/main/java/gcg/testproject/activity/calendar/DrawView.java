/*
 * Draws a day-by-day hormone chart on a custom view: date labels, a dashed grid, shaded date
 * bands, and two value series drawn as curves and dots. Callers pass in the lists and the start
 * date through the setters. onDraw then recomputes every size from the display metrics and the
 * view height, and calls the draw steps in a fixed order, so later layers paint over earlier ones.
 * Bands put a date k days after the start at k columns, while a series entry at list index i sits
 * at column i+1. The axis labels call dayCountToCycleStart, which reads cycle data held in
 * MiraCache.
 */
package gcg.testproject.activity.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import gcg.testproject.R;
import gcg.testproject.common.Constants;
import gcg.testproject.common.MiraCache;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nullable;

public class DrawView extends View {
    // 距离左边宽度间距
    private int verticalDotLineDistance;
    // 距离垂直y轴最大最下顶端的距离
    private float yAxisMaxMarginTop;
    // 距离底端距离
    private float marginBottom;

    //镭射分
    private LinkedList<Double> realDataList;
    //E3G分
    private LinkedList<Double> realDataE3GList;

    //尿检值转化真实y坐标点显示
    private LinkedList<List<Double>> realDataE3GListAll;
    /**
     * Per-day lists of every reading for the realDataList series. Outer index i is drawn at column
     * i+1, and a null day is skipped.
     */
    private LinkedList<List<Double>> realDataListAll;

    //月经周期数据
    private LinkedList<String[]> periodList;

    /**
     * Date ranges as [begin, end] strings, shaded blue in the same way periodList is shaded red;
     * only the first two elements of each array are read.
     */
    private LinkedList<String[]> easyPregnantList;

    // 图表起始日历
    private Calendar beginCalendar;
    // 开始画图日期
    private String startDateString;
    // 日期列表
    private LinkedList dateList;
    // X轴坐标数量，也就是画竖虚线的数量
    private int xAxisCount;
    //屏幕宽度和控件高度
    private int width;
    private int height;
    /**
     * Refreshed on each onDraw and used to turn dp sizes into pixels.
     */
    private DisplayMetrics dm;
    //显示内容距左边的距离
    private int contentItemOffset;
    public DrawView(Context context) {
        super(context);
    }

    public DrawView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkedList<Double> getRealDataE3GList() {
        return realDataE3GList;
    }

    /**
     * Setters only store the caller's list; nothing is redrawn until the next onDraw reads it.
     */
    public void setRealDataE3GList(LinkedList<Double> realDataE3GList) {
        this.realDataE3GList = realDataE3GList;
    }

    public LinkedList<List<Double>> getRealDataE3GListAll() {
        return realDataE3GListAll;
    }

    public void setRealDataE3GListAll(LinkedList<List<Double>> realDataE3GListAll) {
        this.realDataE3GListAll = realDataE3GListAll;
    }

    public LinkedList<Double> getRealDataList() {
        return realDataList;
    }

    public void setRealDataList(LinkedList<Double> realDataList) {
        this.realDataList = realDataList;
    }

    /**
     * Must be set before the first draw, since drawHormonDot calls size() on it directly.
     */
    public void setRealDataListAll(LinkedList<List<Double>> realDataListAll) {
        this.realDataListAll = realDataListAll;
    }

    public LinkedList getPeriodList() {
        return periodList;
    }

    public void setPeriodList(LinkedList periodList) {
        this.periodList = periodList;
    }

    public LinkedList getEasyPregnantList() {
        return easyPregnantList;
    }

    public void setEasyPregnantList(LinkedList easyPregnantList) {
        this.easyPregnantList = easyPregnantList;
    }

    public String getStartDateString() {
        return startDateString;
    }

    /**
     * Parsed with MiraCache.setCalendarByFormatString both for the band origin and for the x axis
     * labels, so it must be in the format that method expects.
     */
    public void setStartDateString(String startDateString) {
        this.startDateString = startDateString;
    }

    public LinkedList getDateList() {
        return dateList;
    }

    public void setDateList(LinkedList dateList) {
        this.dateList = dateList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Sizes are recomputed on every draw, so a change of view height is picked up on the next
        // draw.
        dm = getResources().getDisplayMetrics();
        // Column width comes from the screen width, not the view width; e.g. 1080 px gives 1080 /
        // 35 = 30 px per day, by integer division.
        width = dm.widthPixels;
        height = getHeight();

        verticalDotLineDistance = width / 35;

        yAxisMaxMarginTop = 10 * dm.density;
        marginBottom = 20 * dm.density;

        // This field is the origin for the two band layers: drawPeriod and drawEasyPregnant
        // measure their day offsets from it.
        beginCalendar = Calendar.getInstance();
        beginCalendar = MiraCache.setCalendarByFormatString(beginCalendar, startDateString);
        // Shifts curve points and dots 4 dp right of their column line.
        contentItemOffset  = (int)(4 *dm.density);
        // X轴数量为起始日期到今天的天数再加3
        xAxisCount = MiraCache.differentDaysByMillisecond(MiraCache.setCalendarByFormatString(Calendar.getInstance(), startDateString).getTime(), new Date()) + 3;
        // The order below matters: grid and bands are drawn before the series, so curves and dots
        // stay on top.
        canvas.drawColor(getResources().getColor(R.color.chart_bg));

        // Paint这个用于描述图形颜色、样式、透明度信息。
        Paint paint = new Paint();
        // 抗锯齿
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);

        // 开始制图
        drawXAxis(canvas, paint, startDateString);
        // The axis methods leave the shared paint filled. drawVerticalDotLine then sets a dash
        // effect that stays on this paint for the horizontal lines and the bands.
        drawXAxis2(canvas, paint, startDateString);
        drawVerticalDotLine(canvas, paint);
        drawHorizontalYAxisLine(canvas, paint);

        // periodList, easyPregnantList and the four series lists are iterated without null checks,
        // so all of them must be set before the view is first drawn.
        drawPeriod(canvas, paint);
        drawEasyPregnant(canvas, paint);

        drawHormonCurve(canvas, paint);
        drawHormonDot(canvas, paint);
        drawE3GHormonCurve(canvas, paint);
        drawHormonE3GDot(canvas, paint);

    }

    /**
     * Draws a cycle-day number under every fifth column. It starts one day before the start date
     * and steps five days per label, so the label at loop index i shows start + i + 4 at x =
     * dist*(i+4) + 1.5 dp; e.g. i = 0 labels start+4 near column 4.
     */
    private void drawXAxis(Canvas canvas, Paint paint, String dateString) {
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.light_gray));
        paint.setTextSize(8 * dm.density);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        Calendar calendar = MiraCache.setCalendarByFormatString(Calendar.getInstance(), dateString);

        int offset = 1;
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        // Runs for i = 0, 5, 10 and so on below xAxisCount; with xAxisCount = 13 it draws three
        // labels.
        for (int i = 0; i < xAxisCount; i+=5) {
            calendar.add(Calendar.DAY_OF_MONTH, 5);
            canvas.drawText(dayCountToCycleStart(Constants.sdf.format(calendar.getTime())) + "", verticalDotLineDistance * (i + 5) - (width / 35) + 1.5f * dm.density,
                    height - marginBottom + 8 * dm.density, paint);
        }
    }

    /**
     * Second label row: the same dates as drawXAxis in MM/dd form, drawn lower at half the bottom
     * margin and shifted 3 dp left. It starts at i = 5, so its label at i matches the first row's
     * at i - 5, and it always has one label fewer; with xAxisCount = 13 only i = 5 and 10 are
     * drawn.
     */
    private void drawXAxis2(Canvas canvas, Paint paint, String dateString) {
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.light_gray));
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setTextSize(8 * dm.density);

        Calendar calendar = MiraCache.setCalendarByFormatString(Calendar.getInstance(), dateString);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");

        int offset = 1;
        calendar.add(Calendar.DAY_OF_MONTH, -offset);

        for (int i = 5; i < xAxisCount; i+=5) {
            calendar.add(Calendar.DAY_OF_MONTH, 5);

            canvas.drawText(sdf.format(calendar.getTime()), verticalDotLineDistance * (i) - (width / 35) - 3 * dm.density,
                    height - (marginBottom / 2) + 8 * dm.density, paint);
        }
    }

    /**
     * Draws one vertical dashed line (15 px on, 10 px off) per column, from the top down to the
     * plot bottom. Columns 5, 10, 15 and so on get a darker 7 px line; the others, column 0
     * included, get a lighter 3 px one.
     */
    private void drawVerticalDotLine(Canvas canvas, Paint paint) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // 设置画线虚线的长度和中间间隔
        PathEffect effects = new DashPathEffect(new float[] { 15, 10 }, 1);
        paint.setPathEffect(effects);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");

        for (int i = 0; i < xAxisCount; i++) {
            // 画到x点的画线状态
            if (i > 0 && i%5 == 0){
                paint.setStrokeWidth(7.0f);
                paint.setColor(getResources().getColor(R.color.chart_big_dot_line));
            }else{
                paint.setStrokeWidth(3.0f);
                paint.setColor(getResources().getColor(R.color.chart_small_dot_line));
            }

            Path path = new Path();
            // 路径的起点坐标
            path.moveTo(verticalDotLineDistance * (i), 0);
            // 路径的终点坐标
            path.lineTo(verticalDotLineDistance * (i), height - marginBottom);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Eight lines split the plot height (view height minus both margins) into eighths, from the
     * top margin down to 7/8; the baseline at height - marginBottom is not drawn. Given the y
     * scaling below, one step equals 10 units of the first series and 40 units of the E3G series.
     */
    private void drawHorizontalYAxisLine(Canvas canvas, Paint paint) {
        paint.setAntiAlias(true);
        // 设置画笔的宽度
        paint.setStrokeWidth(1.0f);
        paint.setColor(getResources().getColor(R.color.chart_horizontal_seperate_line));
        paint.setStyle(Paint.Style.STROKE);

        for (int i = 0; i < 8; i++) {
            // 开始点和结束的Y轴坐标相同则画出来是横线
            canvas.drawLine(0, (height - yAxisMaxMarginTop - marginBottom) / 8 * (i) + yAxisMaxMarginTop, xAxisCount * verticalDotLineDistance,
                    (height - yAxisMaxMarginTop - marginBottom) / 8 * (i) + yAxisMaxMarginTop, paint);
        }
    }
    /**
     * Shades each [begin, end] range as a full-height rectangle with a horizontal red gradient.
     * Its alpha rises from 12 at the edges to 51 in the middle, so each band is strongest at its
     * centre.
     */
    private void drawPeriod(Canvas canvas, Paint paint) {
        Calendar beginCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        Iterator<String[]> it = periodList.iterator();
        while (it.hasNext()){
            String[] dateRange = it.next();
            String beginDate = dateRange[0];
            String endDate = dateRange[1];

            beginCalendar = MiraCache.setCalendarByFormatString(beginCalendar, beginDate);
            endCalendar = MiraCache.setCalendarByFormatString(endCalendar, endDate);
            int beginPoint = MiraCache.differentDaysByMillisecond(this.beginCalendar.getTime(),beginCalendar.getTime());
            // Adding one makes the end date inclusive; e.g. a range from day 2 to day 6 after the
            // chart start spans x = 2*dist to 7*dist, which is five columns.
            int endPoint = MiraCache.differentDaysByMillisecond(this.beginCalendar.getTime(),endCalendar.getTime()) + 1;
            Shader mShader =  new LinearGradient( verticalDotLineDistance * (beginPoint), 0, verticalDotLineDistance * (endPoint), 0,
                    new int[] { Color.argb(12, 255, 0, 0), Color.argb(51, 255, 0, 0), Color.argb(12, 255, 0, 0) }, null, Shader.TileMode.CLAMP);
            // The shader stays on the shared paint after this method returns.
            paint.setShader(mShader);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(verticalDotLineDistance * (beginPoint),0,verticalDotLineDistance * (endPoint),height-marginBottom,paint);
        }
    }
    /**
     * Same as drawPeriod but in blue, and drawn after it, so overlapping ranges mix both
     * translucent tints.
     */
    private void drawEasyPregnant(Canvas canvas, Paint paint) {
        Calendar beginCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        Iterator<String[]> it = easyPregnantList.iterator();
        while (it.hasNext()){
            String[] dateRange = it.next();
            String beginDate = dateRange[0];
            String endDate = dateRange[1];

            beginCalendar = MiraCache.setCalendarByFormatString(beginCalendar, beginDate);
            endCalendar = MiraCache.setCalendarByFormatString(endCalendar, endDate);
            int beginPoint = MiraCache.differentDaysByMillisecond(this.beginCalendar.getTime(),beginCalendar.getTime());
            int endPoint = MiraCache.differentDaysByMillisecond(this.beginCalendar.getTime(),endCalendar.getTime()) + 1;
            Shader mShader =  new LinearGradient( verticalDotLineDistance * (beginPoint), 0, verticalDotLineDistance * (endPoint), 0,
                    new int[] { Color.argb(12, 0, 0, 255), Color.argb(51, 0, 0, 255), Color.argb(12, 0, 0, 255) }, null, Shader.TileMode.CLAMP);
            paint.setShader(mShader);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(verticalDotLineDistance * (beginPoint),0,verticalDotLineDistance * (endPoint),height-marginBottom,paint);
        }
    }

    /**
     * Joins non-null values of realDataList into line segments. Index i is drawn at column i+1,
     * and positions stay 1-based so that 0 can mean that no point has been seen yet.
     */
    private void drawHormonCurve(Canvas canvas, Paint paint) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(12);
        p.setColor(getResources().getColor(R.color.dark_green_in_chart));
        p.setAntiAlias(true);
        PathEffect effects = new DashPathEffect(new float[] { 20, 10 }, 1);
        p.setPathEffect(effects);

        int lastNotNullDayPosition = 0;
        for (int i = 0; i < realDataList.size(); i++) {
            if (realDataList.get(i) == null)continue;
            if (lastNotNullDayPosition == 0){
                lastNotNullDayPosition = i + 1;
                continue;
            }
            int currentNotNullDayPosition = i + 1;
            int diffNotNullDayPosition =  currentNotNullDayPosition - lastNotNullDayPosition;
            // The gap between points decides the stroke: adjacent days are solid, a gap of 2 to 5
            // days is dashed, and a longer gap draws nothing and restarts from the new point. E.g.
            // values at indices 0, 1, 4, 12 give positions 1, 2, 5, 13: 1 to 2 is solid, 2 to 5 is
            // dashed, and 5 to 13 is skipped.
            if (diffNotNullDayPosition == 1){
                p.setPathEffect(null);
            }else if (diffNotNullDayPosition <= 5){
                p.setPathEffect(effects);
            }else{
                lastNotNullDayPosition = currentNotNullDayPosition;
                continue;
            }

            Path mPath = new Path();
            mPath.moveTo(verticalDotLineDistance * (lastNotNullDayPosition) + contentItemOffset, calculateRealYByHormonValue(realDataList.get(lastNotNullDayPosition-1)));
            mPath.lineTo(verticalDotLineDistance * (currentNotNullDayPosition) + contentItemOffset, calculateRealYByHormonValue(realDataList.get(currentNotNullDayPosition-1)));
            canvas.drawPath(mPath, p);
            // Both ends get a filled circle of radius 10, then the style goes back to STROKE for
            // the next segment. A point with no neighbour within five days gets no circle from
            // this method.
            p.setStyle(Paint.Style.FILL);
            canvas.drawCircle(lastNotNullDayPosition * verticalDotLineDistance + contentItemOffset,calculateRealYByHormonValue(realDataList.get(lastNotNullDayPosition-1)),10,p);
            canvas.drawCircle(verticalDotLineDistance * (currentNotNullDayPosition)+ contentItemOffset,calculateRealYByHormonValue(realDataList.get(currentNotNullDayPosition-1)),10,p);
            p.setStyle(Paint.Style.STROKE);
            lastNotNullDayPosition = currentNotNullDayPosition;
        }
    }

    /**
     * Same gap rules as drawHormonCurve, applied to realDataE3GList with the E3G y scale and a red
     * colour.
     */
    private void drawE3GHormonCurve(Canvas canvas, Paint paint) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(12);
        p.setColor(getResources().getColor(R.color.holo_red_light));
        p.setAntiAlias(true);
        PathEffect effects = new DashPathEffect(new float[] { 20, 10 }, 1);
        p.setPathEffect(effects);

        int lastNotNullDayPosition = 0;
        for (int i = 0; i < realDataE3GList.size(); i++) {
            if (realDataE3GList.get(i) == null)continue;
            if (lastNotNullDayPosition == 0){
                lastNotNullDayPosition = i + 1 ;
                continue;
            }
            int currentNotNullDayPosition = i + 1;
            int diffNotNullDayPosition =  currentNotNullDayPosition - lastNotNullDayPosition;
            if (diffNotNullDayPosition == 1){
                p.setPathEffect(null);
            }else if (diffNotNullDayPosition <= 5){
                p.setPathEffect(effects);
            }else{
                lastNotNullDayPosition = currentNotNullDayPosition;
                continue;
            }

            Path mPath = new Path();
            mPath.moveTo(verticalDotLineDistance * (lastNotNullDayPosition) + contentItemOffset, calculateRealYByE3GHormonValue(realDataE3GList.get(lastNotNullDayPosition - 1)));
                mPath.lineTo(verticalDotLineDistance * (currentNotNullDayPosition) + contentItemOffset, calculateRealYByE3GHormonValue(realDataE3GList.get(currentNotNullDayPosition - 1)));
            canvas.drawPath(mPath, p);
            p.setStyle(Paint.Style.FILL);
            canvas.drawCircle(lastNotNullDayPosition * verticalDotLineDistance + contentItemOffset,calculateRealYByE3GHormonValue(realDataE3GList.get(lastNotNullDayPosition - 1)),10,p);
            canvas.drawCircle(verticalDotLineDistance * (currentNotNullDayPosition)+ contentItemOffset,calculateRealYByE3GHormonValue(realDataE3GList.get(currentNotNullDayPosition - 1)),10,p);
            p.setStyle(Paint.Style.STROKE);
            lastNotNullDayPosition = currentNotNullDayPosition;
        }
    }

    /**
     * Draws every reading of every day in realDataListAll as a filled dot at column i+1, so a day
     * with several readings shows a vertical stack of dots.
     */
    private void drawHormonDot(Canvas canvas, Paint paint) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(12);
        p.setColor(getResources().getColor(R.color.dark_green_in_chart));
        p.setAntiAlias(true);
        PathEffect effects = new DashPathEffect(new float[] { 20, 10 }, 1);
        p.setPathEffect(effects);

        for (int i = 0; i < realDataListAll.size(); i++) {
            if (realDataListAll.get(i) == null)continue;
            for (int j=0; j < realDataListAll.get(i).size(); j++){
                double hormonValue = realDataListAll.get(i).get(j);
                canvas.drawCircle((i + 1) * verticalDotLineDistance + contentItemOffset, calculateRealYByHormonValue(hormonValue), 10, p);
            }
        }
    }

    /**
     * E3G counterpart of drawHormonDot, using calculateRealYByE3GHormonValue for the y position.
     */
    private void drawHormonE3GDot(Canvas canvas, Paint paint) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(12);
        p.setColor(getResources().getColor(R.color.holo_red_light));
        p.setAntiAlias(true);
        PathEffect effects = new DashPathEffect(new float[] { 20, 10 }, 1);
        p.setPathEffect(effects);

        for (int i = 0; i < realDataE3GListAll.size(); i++) {
            if (realDataE3GListAll.get(i) == null)continue;
            for (int j=0; j < realDataE3GListAll.get(i).size(); j++){
                double hormonValue = realDataE3GListAll.get(i).get(j);
                canvas.drawCircle((i + 1) * verticalDotLineDistance + contentItemOffset, calculateRealYByE3GHormonValue(hormonValue), 10, p);
            }
        }
    }

    /**
     * 计算指定日期在所属周期中的第几天
     */
    private int dayCountToCycleStart(String day){
        Calendar current = MiraCache.setCalendarByFormatString(Calendar.getInstance(), day);
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        // Returns 0 when the cycle list is null.
        if (MiraCache.cycleNextResponseBean.getParameter() == null){
            return 0;
        }

        // Each entry uses index 0 as the cycle start and index 2 as its end. The first range that
        // contains the date (both ends included) gives days since the start plus one; e.g. start
        // 03/01 and day 03/05 give 5.
        Iterator<List<String>> it = MiraCache.cycleNextResponseBean.getParameter().iterator();
        while (it.hasNext()){
            List<String> l = it.next();
            String startDate = l.get(0);
            String endDate = l.get(2);
            startCalendar = MiraCache.setCalendarByFormatString(startCalendar, startDate);
            endCalendar = MiraCache.setCalendarByFormatString(endCalendar, endDate);

            if( MiraCache.differentDaysByMillisecond(startCalendar.getTime(), current.getTime()) >= 0 && MiraCache.differentDaysByMillisecond(current.getTime(), endCalendar.getTime()) >= 0){
                return MiraCache.differentDaysByMillisecond(startCalendar.getTime(), current.getTime()) + 1;
            }
        }
        // 超过最后一个周期以后
        if (MiraCache.cycleNextResponseBean.getParameter().size() > 0){
            // No range matched and at least one cycle exists: counting starts from the day after
            // the last entry's end. E.g. end 03/28 and day 04/02 make 03/29 day 1, so the result
            // is 5.
            Calendar endDate = MiraCache.setCalendarByFormatString(startCalendar, MiraCache.cycleNextResponseBean.getParameter().get(MiraCache.cycleNextResponseBean.getParameter().size() - 1).get(2));
            endDate.add(Calendar.DATE,1);
            return MiraCache.differentDaysByMillisecond(endDate.getTime(), current.getTime()) + 1;
        }else if (MiraCache.userSelectedMenstrualDayList.size() > 0){
            // With no cycles, counting starts from the first user-selected day as day 1, and the
            // result never goes below 0.
            int result = MiraCache.differentDaysByMillisecond(MiraCache.setCalendarByFormatString(startCalendar, MiraCache.userSelectedMenstrualDayList.get(0)).getTime(), current.getTime()) + 1;
            return result > 0 ? result : 0;
        }

        // With no cycle data and no user-selected day, the result is 0.
        return 0;
    }

    /**
     * Maps a value onto the plot. validateHormon gives 0 to 8, and y runs from the plot bottom (0)
     * up to the top margin (8); e.g. 40 becomes 4 and lands halfway up the plot.
     */
    private float calculateRealYByHormonValue(double hormonValue){
        return (float)(height - marginBottom - ((validateHormon(hormonValue) / 8) * (height - marginBottom - yAxisMaxMarginTop)));
    }

    /**
     * Same mapping for E3G on a 0 to 32 scale; e.g. 160 becomes 16, which is also halfway up.
     */
    private float calculateRealYByE3GHormonValue(double hormonValue){
        return (float)(height - marginBottom - ((validateE3GHormon(hormonValue) / 32) * (height - marginBottom - yAxisMaxMarginTop)));
    }

    /**
     * Clamps to 0..32 after dividing by ten: values above 320 become 32, and zero or negative
     * values become 0.
     */
    private double validateE3GHormon(double hormonValue){
        if (hormonValue > 320) hormonValue = 32;
        else if (hormonValue <= 0) hormonValue = 0;
        else {
            hormonValue = hormonValue / 10;
        }
        return hormonValue;
    }

    /**
     * Clamps to 0..8: values above 80 become 8, zero or negative values become 0, and the rest are
     * divided by ten, so 80 and 81 both land on the top line.
     */
    private double validateHormon(double hormonValue){
        if (hormonValue > 80) hormonValue = 8;
        else if (hormonValue <= 0) hormonValue = 0;
        else {
            hormonValue = hormonValue / 10;
        }
        return hormonValue;
    }
}
