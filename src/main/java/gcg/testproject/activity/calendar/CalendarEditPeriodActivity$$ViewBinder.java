/*
 * Wires the calendar edit screen's layout views into CalendarEditPeriodActivity's fields, and
 * clears them again. bind looks up each required view by id in the source, casts it and stores it
 * in the matching field on the target; unbind sets those same five fields back to null.
 */
package gcg.testproject.activity.calendar;

import android.view.View;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class CalendarEditPeriodActivity$$ViewBinder<T extends gcg.testproject.activity.calendar.CalendarEditPeriodActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each view is fetched and then cast. The description string names the field in the error
    // raised when that id is absent from the layout.
    View view;
    view = finder.findRequiredView(source, R.id.calendarMonthTitle, "field 'calendarMonthTitle'");
    target.calendarMonthTitle = finder.castView(view, R.id.calendarMonthTitle, "field 'calendarMonthTitle'");
    view = finder.findRequiredView(source, R.id.btn_today, "field 'btnToday'");
    target.btnToday = finder.castView(view, R.id.btn_today, "field 'btnToday'");
    view = finder.findRequiredView(source, R.id.vp_calendar, "field 'vpCalendar'");
    target.vpCalendar = finder.castView(view, R.id.vp_calendar, "field 'vpCalendar'");
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave'");
    target.btnSave = finder.castView(view, R.id.btn_save, "field 'btnSave'");
    view = finder.findRequiredView(source, R.id.sptopbar, "field 'sptopbar'");
    target.sptopbar = finder.castView(view, R.id.sptopbar, "field 'sptopbar'");
  }

  /**
   * Nulls exactly the fields that bind assigned, so the target no longer holds the views.
   */
  @Override
  public void unbind(T target) {
    target.calendarMonthTitle = null;
    target.btnToday = null;
    target.vpCalendar = null;
    target.btnSave = null;
    target.sptopbar = null;
  }
}
