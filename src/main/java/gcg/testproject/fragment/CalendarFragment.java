/*
 * Shows a month calendar in a ViewPager that is sized as a square, rotated 90 degrees and kept on
 * page 1. After each settled swipe the adapter reloads its next or previous data and the pager
 * snaps back to page 1. The month title is refreshed from the adapter's selected calendar at
 * creation, after each settled swipe and after the today button. A picked date is passed to
 * MainActivity's first tab. The edit button starts the period editor with request code 1002, and
 * the hide/show button flips a cached flag and resets the adapter to the selected date.
 */
package gcg.testproject.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.kelin.calendarlistview.library.CalendarListView;

import gcg.testproject.R;
import gcg.testproject.activity.MainActivity;
import gcg.testproject.activity.calendar.CalendarEditPeriodActivity;
import gcg.testproject.activity.component.ItemCalendar;
import gcg.testproject.adapter.CalendarPagerAdapter;
import gcg.testproject.adapter.CalendarPagerAdapterInterface;
import gcg.testproject.base.BaseFragment;
import gcg.testproject.common.MiraCache;
import gcg.testproject.utils.DensityUtils;
import gcg.testproject.widget.calendar.CalendarItemAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarFragment extends BaseFragment implements View.OnClickListener, CalendarPagerAdapterInterface {

    CalendarListView calendarListview;

    @Bind(R.id.vp_calendar)
    ViewPager vpCalendar;
    @Bind(R.id.calendarMonthTitle)
    TextView calendarMonthTitle;
    @Bind(R.id.btn_today)
    Button btnToday;
    @Bind(R.id.btn_edit_period)
    Button btnEditPeriod;
    @Bind(R.id.btn_hide_show)
    Button btnHideShow;


    CalendarPagerAdapter<ItemCalendar> calendarPagerAdapter;
    CalendarItemAdapter calendarItemAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_calendar, container, false);

        ButterKnife.bind(this, view);


        btnToday.setOnClickListener(this);
        btnEditPeriod.setOnClickListener(this);


        DisplayMetrics dm = getResources().getDisplayMetrics();

        int screenWidhtPX = dm.widthPixels;

        int screenHeightPX = dm.heightPixels;

        // The string names the same class as the ItemCalendar type argument.
        calendarPagerAdapter = new CalendarPagerAdapter<ItemCalendar>(getContext(), "gcg.testproject.activity.component.ItemCalendar");

        calendarPagerAdapter.setCalendarPagerAdapterInterface(this);

        setCalendarTitleByCalendar(calendarPagerAdapter.getSelectedCalendar());

        ViewGroup.LayoutParams params = vpCalendar.getLayoutParams();


        // 日历为正方形，边长取可用高度与屏幕宽度中较小者
        float calendarHeightDP = DensityUtils.px2dp(getContext(), screenHeightPX);
        float calendarWidthDP = DensityUtils.px2dp(getContext(), screenWidhtPX);
        // Takes a fixed 310 dp (190+20+70+30) off the screen height. Example: a screen 640 dp tall
        // and 360 dp wide leaves 330 dp, which is below 360, so the calendar becomes 330 dp
        // square.
        calendarHeightDP = calendarHeightDP - 190 - 20 - 70 - 30;

        if (calendarHeightDP > calendarWidthDP) {
            calendarHeightDP = calendarWidthDP;
        }


        params.height = DensityUtils.dp2px(getContext(), calendarHeightDP);
        // Width also uses the height value, which makes the pager square, so the 90-degree
        // rotation around its centre keeps the same footprint.
        params.width = DensityUtils.dp2px(getContext(), calendarHeightDP);

        vpCalendar.setLayoutParams(params);

        vpCalendar.setAdapter(calendarPagerAdapter);
        // Rotating the pager turns its horizontal paging into vertical movement on screen.
        vpCalendar.setRotation(90);
        // Starts on page 1 without animation, the same position the scroll listener returns to
        // after every settled swipe; setPrePosition gives the adapter this same starting index.
        vpCalendar.setCurrentItem(1, false);
        calendarPagerAdapter.setPrePosition(1);
        btnHideShow.setOnClickListener(this);

        // The label names the action a tap will perform: show while the flag says hidden, hide
        // otherwise.
        if (MiraCache.isSexHide()) {
            this.btnHideShow.setText(R.string.show);
        } else {
            this.btnHideShow.setText(R.string.hide);
        }


        vpCalendar.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {


                // Acts only once scrolling has settled, so the page index read below is final.
                if (state == ViewPager.SCROLL_STATE_IDLE) {

                    // An index above 1 means a forward swipe, so the adapter loads the next data;
                    // an index below 1 loads the previous data. The jump back to page 1 without
                    // animation then leaves a page on either side for the next swipe.
                    if (vpCalendar.getCurrentItem() > 1) {

                        calendarPagerAdapter.reloadNextData();

                    } else if (vpCalendar.getCurrentItem() < 1) {

                        calendarPagerAdapter.reloadPreData();
                    }

                    vpCalendar.setCurrentItem(1, false);


                    // The reload may change the selected calendar, so the title is read again
                    // afterwards.
                    setCalendarTitleByCalendar(calendarPagerAdapter.getSelectedCalendar());

                }


            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }
        });

        return view;


    }


    /**
     * Casts the host to MainActivity, so this fragment must be hosted by that activity; the date
     * string is forwarded unchanged.
     */
    @Override
    public void calendarContentSelected(String date) {

        ((MainActivity) getActivity()).changeToFirstTab(date);


    }

    @Override
    public void calendarContentChanged(int position) {

    }


    public void resetToCurrentDate() {


        calendarPagerAdapter.resetToCurrentDate();

        setCalendarTitleByCalendar(calendarPagerAdapter.getSelectedCalendar());
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_edit_period:

                Intent intent = new Intent(getContext(), CalendarEditPeriodActivity.class);


                ((Activity) getContext()).startActivityForResult(intent, 1002);

                break;


            case R.id.btn_today:
                resetToCurrentDate();

                break;

            case R.id.btn_hide_show:
                switchHideShowState();

                break;


        }

    }

    private void switchHideShowState() {

        // The flag is updated before resetToSelectedDate is called, so the adapter reset sees the
        // new value; the label always shows the opposite action.
        if (MiraCache.isSexHide()) {
            this.btnHideShow.setText(R.string.hide);

            MiraCache.setIsSexHide(false);


        } else {
            this.btnHideShow.setText(R.string.show);


            MiraCache.setIsSexHide(true);

        }

        calendarPagerAdapter.resetToSelectedDate();



    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    private void setCalendarTitleByCalendar(Calendar calendar) {

        // Uses the default locale; the pattern gives a four-digit year, a dash and a two-digit
        // month.
        SimpleDateFormat simpleDateFormatYM = new SimpleDateFormat("yyyy-MM");

        String dateString = simpleDateFormatYM.format(calendar.getTime());
        calendarMonthTitle.setText(dateString);

    }
}
