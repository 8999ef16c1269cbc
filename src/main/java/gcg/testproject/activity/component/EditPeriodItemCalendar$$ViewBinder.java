/*
 * Connects the seven @Bind fields of an EditPeriodItemCalendar to its child views by id, and
 * clears them again in unbind. ButterKnife.bind(this, this) in the item's constructor finds this
 * class by name and calls bind with the item as both target and source.
 */
package gcg.testproject.activity.component;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class EditPeriodItemCalendar$$ViewBinder<T extends EditPeriodItemCalendar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from the
    // inflated layout. castView fails in the same way when the view is not of the field's type.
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
    view = finder.findRequiredView(source, R.id.img_today, "field 'imgToday'");
    target.imgToday = finder.castView(view, R.id.img_today, "field 'imgToday'");
  }

  /**
   * After unbind every bound field is null, so any later reloadCalendar on the item would throw.
   */
  @Override public void unbind(T target) {
    target.tvDay = null;
    target.testDay = null;
    target.imgBottomSeperateLine = null;
    target.imgDataLogged = null;
    target.imgSex = null;
    target.tvTestLevel = null;
    target.imgToday = null;
  }
}
