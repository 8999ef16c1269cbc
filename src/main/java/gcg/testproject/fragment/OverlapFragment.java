/*
 * A `RelativeLayout` that inflates a cover item (egg image, weekday, date, test-day note, score)
 * and refills it for one date through `reloadByDate`. An emphasized item shows its date, weekday
 * and a test-day hint. Every item shows a score and an egg colour taken from the cached period and
 * fertility state for that date. `dateString` remembers the last date loaded.
 */
package gcg.testproject.fragment;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import gcg.testproject.R;
import gcg.testproject.common.Constants;
import gcg.testproject.common.MiraCache;

import java.text.SimpleDateFormat;

public class OverlapFragment extends RelativeLayout {

    static final String ARG_RES_ID = "ARG_RES_ID";
    int resourceId;
    private TextView tvWeekday;
    private ImageView coverImageView;

    public ImageView getCoverImageView() {
        return coverImageView;
    }

    public void setCoverImageView(ImageView coverImageView) {
        this.coverImageView = coverImageView;
    }

    private TextView tvTestDay;
    private TextView tvDate;
    private TextView tvScore;
    private TextView tvScoreTitle;
    private String dateString;
    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    /**
     * Inflating with `attachToRoot` set to true adds the layout's children to this view itself, so
     * the `findViewById` calls below find them. Until the first reload, the cover shows the gray
     * egg.
     */
    public OverlapFragment(Context context,AttributeSet attrs) {
        super(context,attrs);
        LayoutInflater.from(context).inflate(R.layout.item_overlap_cover,this,true);

        ButterKnife.bind(this, this);


        tvWeekday = (TextView)findViewById(R.id.tv_weekday);
        coverImageView = (ImageView)findViewById(R.id.image_cover);
        tvTestDay = (TextView)findViewById(R.id.tv_test_day);
        tvDate = (TextView)findViewById(R.id.tv_date);
        tvScore = (TextView)findViewById(R.id.tv_score);
        tvScoreTitle = (TextView)findViewById(R.id.tv_score_title);

        coverImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.gray_egg));
    }

    /**
     * Maps English weekday names, ignoring case, to Chinese; any other text is returned unchanged.
     * For example, if the locale's "EEEE" format already yields a Chinese name, that name passes
     * straight through.
     */
    private String getCNWeekDay(String weekDay){
        if(weekDay.equalsIgnoreCase("Sunday")){
            return "星期天";
        }
        else if(weekDay.equalsIgnoreCase("Monday")){
            return "星期一";
        }
        else if(weekDay.equalsIgnoreCase("Tuesday")){
            return "星期二";
        }
        else if(weekDay.equalsIgnoreCase("Wednesday")){
            return "星期三";
        }
        else if(weekDay.equalsIgnoreCase("Thursday")){
            return "星期四";
        }
        else if(weekDay.equalsIgnoreCase("Friday")){
            return "星期五";
        }
        else if(weekDay.equalsIgnoreCase("Saturday")){
            return "星期六";
        }
        else{
            return weekDay;
        }

    }

    public void reloadByDate(String dateStr,boolean emphasis,int zIndex){
        // The date is stored before the null check, so `getDateString` reflects the last request
        // even if the views are missing.
        dateString = dateStr;
        if(tvScoreTitle == null)
            return;
        if(emphasis){
            tvWeekday.setVisibility(VISIBLE);
            tvScoreTitle.setVisibility(VISIBLE);
            tvDate.setVisibility(VISIBLE);
            // If parsing fails, the date label is cleared and the weekday label keeps its previous
            // text.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("M月d日", getContext().getResources().getConfiguration().locale);
                SimpleDateFormat weekdayEng = new SimpleDateFormat("EEEE", getContext().getResources().getConfiguration().locale);

                tvDate.setText(sdf.format(Constants.sdf.parse(dateStr)));
                tvWeekday.setText(getCNWeekDay(weekdayEng.format(Constants.sdf.parse(dateStr))));

            }
            catch (Exception ex){
                ex.printStackTrace();
                tvDate.setText("");
            }

            // The hint follows a fixed precedence. A test day shows the testing-day text. A period
            // day shows nothing. Otherwise a hint appears only when the next test is one or two
            // days away.
            if(MiraCache.isTestDay(dateStr)){
                tvTestDay.setVisibility(VISIBLE);
                tvTestDay.setText(getContext().getString(R.string.testing_day));
            }
            else if(MiraCache.isDateInPredictPeriod(dateStr)||MiraCache.isDateInHistoryPeriod(dateStr)){

                tvTestDay.setVisibility(INVISIBLE);
            }
            else {
                if(MiraCache.getToLatestTestDayCount(dateStr) == 1) {
                    tvTestDay.setVisibility(VISIBLE);
                    tvTestDay.setText("1天后测试");
                }
                else if(MiraCache.getToLatestTestDayCount(dateStr) == 2) {
                    tvTestDay.setVisibility(VISIBLE);
                    tvTestDay.setText("2天后测试");
                }
                else {
                    tvTestDay.setVisibility(INVISIBLE);
                }
            }
        }
        else
        {
            tvScoreTitle.setVisibility(INVISIBLE);
            tvTestDay.setVisibility(INVISIBLE);
            tvDate.setVisibility(INVISIBLE);
            tvWeekday.setVisibility(INVISIBLE);
        }

        // Period days show "0" with a red egg. A score above 1 shows a blue egg, with decimals
        // only when the score is strictly between 8 and 10 (9.0 shows "9.0"); other scores are
        // truncated (5.7 shows "5", 10.0 shows "10"). Every remaining case shows "1" with a gray
        // egg.
        if(MiraCache.isDateInPredictPeriod(dateStr) || MiraCache.isDateInHistoryPeriod(dateStr)){
            tvScore.setText("0");
            coverImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.red_egg));

        }
        else if(MiraCache.getFertilityScoreByDate(dateStr) > 1){
            double score = MiraCache.getFertilityScoreByDate(dateStr);

            if(score >8 && score<10){
                tvScore.setText(""+ MiraCache.getFertilityScoreByDate(dateStr));
            }
            else
                tvScore.setText(""+ (int) MiraCache.getFertilityScoreByDate(dateStr));
            coverImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.blue_egg));
        }
        else {
                    tvScore.setText("1");
                    coverImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.gray_egg));
        }
    }
}
