package gcg.testproject.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class CalendarFragment$$ViewBinder<T extends gcg.testproject.fragment.CalendarFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_calendar, "field 'vpCalendar'");
    target.vpCalendar = (ViewPager) finder.castView(view, R.id.vp_calendar, "field 'vpCalendar'");
    view = finder.findRequiredView(source, R.id.calendarMonthTitle, "field 'calendarMonthTitle'");
    target.calendarMonthTitle = (TextView) finder.castView(view, R.id.calendarMonthTitle, "field 'calendarMonthTitle'");
    view = finder.findRequiredView(source, R.id.btn_today, "field 'btnToday'");
    target.btnToday = (Button) finder.castView(view, R.id.btn_today, "field 'btnToday'");
    view = finder.findRequiredView(source, R.id.btn_edit_period, "field 'btnEditPeriod'");
    target.btnEditPeriod = (Button) finder.castView(view, R.id.btn_edit_period, "field 'btnEditPeriod'");
    view = finder.findRequiredView(source, R.id.btn_hide_show, "field 'btnHideShow'");
    target.btnHideShow = (Button) finder.castView(view, R.id.btn_hide_show, "field 'btnHideShow'");
  }

  /**
   * Nulls every bound view after onDestroyView. Later calls such as resetToCurrentDate then reach
   * null fields.
   */
  @Override public void unbind(T target) {
    target.vpCalendar = null;
    target.calendarMonthTitle = null;
    target.btnToday = null;
    target.btnEditPeriod = null;
    target.btnHideShow = null;
  }
}
