package gcg.testproject.activity.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

import gcg.testproject.R;

/**
 * Y-axis labels beside {@link DrawView}, with the same geometry: eight bands between
 * 10dp from the top and 20dp from the bottom. LH runs 0..80 (10 a band, left column, green) and
 * E3G 0..320 (40 a band, right column, red), matching DrawView.validateHormon and
 * validateE3GHormon.
 */
public class DrawViewYAxis extends View {

    public DrawViewYAxis(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = getWidth();
        int height = getHeight();
        // 与DrawView一致的上下边距
        float yAxisMaxMarginTop = 10 * dm.density;
        float marginBottom = 20 * dm.density;
        float bandHeight = (height - yAxisMaxMarginTop - marginBottom) / 8;

        canvas.drawColor(getResources().getColor(R.color.chart_bg));

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(8 * dm.density);

        // i = 0 is the top line (LH 80, E3G 320), i = 8 the bottom edge (0).
        for (int i = 0; i <= 8; i++) {
            float y = yAxisMaxMarginTop + bandHeight * i + paint.getTextSize() / 3;

            paint.setColor(getResources().getColor(R.color.dark_green_in_chart));
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(String.valueOf((8 - i) * 10), 2 * dm.density, y, paint);

            paint.setColor(getResources().getColor(R.color.holo_red_light));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(String.valueOf((8 - i) * 40), width - 2 * dm.density, y, paint);
        }
    }
}
