/*
 * Puts AboutYouActivity's views into its fields and clears them again. bind looks up each of six
 * required views by resource id in source through the finder, then casts each one into the
 * matching field of target. unbind sets the same six fields back to null.
 */
package gcg.testproject.activity.login;

import android.view.View;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class AboutYouActivity$$ViewBinder<T extends AboutYouActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field, and it is used in the error reported when a required
    // view is missing.
    view = finder.findRequiredView(source, R.id.tv_birth_year, "field 'tvBirthYear'");
    target.tvBirthYear = finder.castView(view, R.id.tv_birth_year, "field 'tvBirthYear'");
    view = finder.findRequiredView(source, R.id.tv_cycle_length, "field 'tvCycleLength'");
    target.tvCycleLength = finder.castView(view, R.id.tv_cycle_length, "field 'tvCycleLength'");
    view = finder.findRequiredView(source, R.id.tv_last_period, "field 'tvLastPeriod'");
    target.tvLastPeriod = finder.castView(view, R.id.tv_last_period, "field 'tvLastPeriod'");
    view = finder.findRequiredView(source, R.id.tv_month, "field 'tvMonth'");
    target.tvMonth = finder.castView(view, R.id.tv_month, "field 'tvMonth'");
    view = finder.findRequiredView(source, R.id.vp_calender, "field 'vpCalendar'");
    target.vpCalendar = finder.castView(view, R.id.vp_calender, "field 'vpCalendar'");
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave'");
    target.btnSave = finder.castView(view, R.id.btn_save, "field 'btnSave'");
  }

  /**
   * After this runs, the target's view fields stay null until bind is called again.
   */
  @Override public void unbind(T target) {
    target.tvBirthYear = null;
    target.tvCycleLength = null;
    target.tvLastPeriod = null;
    target.tvMonth = null;
    target.vpCalendar = null;
    target.btnSave = null;
  }
}
