/*
 * Wires a SetLastPeriodItemCalendar's day label, test-day marker, bottom separator, logged-data
 * marker, sex marker and test-level label to the views of its inflated layout, using the
 * ButterKnife finder and casting each view to the field's declared type. Unbind clears all six
 * references. The item's constructor binds right after inflating and then immediately hides four
 * of these views, so every lookup must succeed before that code runs.
 */
package gcg.testproject.activity.component;

import android.view.View;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class SetLastPeriodItemCalendar$$ViewBinder<T extends SetLastPeriodItemCalendar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_day, "field 'tvDay'");
    target.tvDay = finder.castView(view, R.id.tv_day, "field 'tvDay'");
    view = finder.findRequiredView(source, R.id.test_day, "field 'testDay'");
    target.testDay = finder.castView(view, R.id.test_day, "field 'testDay'");
    view = finder.findRequiredView(source, R.id.img_bottom_seperate_line, "field 'imgBottomSeperateLine'");
    target.imgBottomSeperateLine = finder.castView(view, R.id.img_bottom_seperate_line, "field 'imgBottomSeperateLine'");
    view = finder.findRequiredView(source, R.id.img_data_logged, "field 'imgDataLogged'");
    target.imgDataLogged = finder.castView(view, R.id.img_data_logged, "field 'imgDataLogged'");
    view = finder.findRequiredView(source, R.id.img_sex, "field 'imgSex'");
    target.imgSex = finder.castView(view, R.id.img_sex, "field 'imgSex'");
    view = finder.findRequiredView(source, R.id.tv_test_level, "field 'tvTestLevel'");
    target.tvTestLevel = finder.castView(view, R.id.tv_test_level, "field 'tvTestLevel'");
  }

  @Override public void unbind(T target) {
    target.tvDay = null;
    target.testDay = null;
    target.imgBottomSeperateLine = null;
    target.imgDataLogged = null;
    target.imgSex = null;
    target.tvTestLevel = null;
  }
}
