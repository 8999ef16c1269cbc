/*
 * Binds the five views of the DfuUpdateActivity layout to the activity's fields by id, and clears
 * those fields again on unbind.
 */
package gcg.testproject.activity.dfu;

import android.view.View;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class DfuUpdateActivity$$ViewBinder<T extends gcg.testproject.activity.dfu.DfuUpdateActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up as a required view, so a missing view fails the bind and the error names
   * the quoted field. It is then cast to the field's declared type, so a view of the wrong type
   * also fails here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nav_left_button, "field 'navLeftButton'");
    target.navLeftButton = finder.castView(view, R.id.nav_left_button, "field 'navLeftButton'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.tv_percent, "field 'tvPercent'");
    target.tvPercent = finder.castView(view, R.id.tv_percent, "field 'tvPercent'");
    view = finder.findRequiredView(source, R.id.tv_log, "field 'tvLog'");
    target.tvLog = finder.castView(view, R.id.tv_log, "field 'tvLog'");
    view = finder.findRequiredView(source, R.id.tv_updating, "field 'tvUpdating'");
    target.tvUpdating = finder.castView(view, R.id.tv_updating, "field 'tvUpdating'");
  }

  /**
   * Setting each field to null drops the activity's references to the views once they are unbound.
   */
  @Override public void unbind(T target) {
    target.navLeftButton = null;
    target.progressBar = null;
    target.tvPercent = null;
    target.tvLog = null;
    target.tvUpdating = null;
  }
}
