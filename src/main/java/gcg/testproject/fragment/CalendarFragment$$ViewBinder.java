/*
 * ButterKnife binder for CalendarFragment: bind finds each of five required views by id in the
 * source and casts each one into its matching field; unbind sets all five fields back to null.
 */
package gcg.testproject.fragment;

import android.view.View;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class CalendarFragment$$ViewBinder<T extends gcg.testproject.fragment.CalendarFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the inflated layout, and the quoted field
    // name appears in the message, so a missing view fails at bind time.
    view = finder.findRequiredView(source, R.id.vp_calendar, "field 'vpCalendar'");
    target.vpCalendar = finder.castView(view, R.id.vp_calendar, "field 'vpCalendar'");
    view = finder.findRequiredView(source, R.id.calendarMonthTitle, "field 'calendarMonthTitle'");
    target.calendarMonthTitle = finder.castView(view, R.id.calendarMonthTitle, "field 'calendarMonthTitle'");
    view = finder.findRequiredView(source, R.id.btn_today, "field 'btnToday'");
    target.btnToday = finder.castView(view, R.id.btn_today, "field 'btnToday'");
    view = finder.findRequiredView(source, R.id.btn_edit_period, "field 'btnEditPeriod'");
    target.btnEditPeriod = finder.castView(view, R.id.btn_edit_period, "field 'btnEditPeriod'");
    view = finder.findRequiredView(source, R.id.btn_hide_show, "field 'btnHideShow'");
    target.btnHideShow = finder.castView(view, R.id.btn_hide_show, "field 'btnHideShow'");
  }

  /**
   * ButterKnife.unbind in the fragment's onDestroyView reaches this method, so the fragment holds
   * no views once its view is destroyed.
   */
  @Override public void unbind(T target) {
    target.vpCalendar = null;
    target.calendarMonthTitle = null;
    target.btnToday = null;
    target.btnEditPeriod = null;
    target.btnHideShow = null;
  }
}
