/*
 * Looks up the three views the intro activity's layout must contain by resource id, casts each to
 * its field type and stores it on the target activity. Unbinding clears the same three fields.
 */
package gcg.testproject.activity.charts;

import android.view.View;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class FertilityCurveIntroActivity$$ViewBinder<T extends gcg.testproject.activity.charts.FertilityCurveIntroActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_image, "field 'btnImage'");
    target.btnImage = finder.castView(view, R.id.btn_image, "field 'btnImage'");
    view = finder.findRequiredView(source, R.id.img_big_image, "field 'imgBigImage'");
    target.imgBigImage = finder.castView(view, R.id.img_big_image, "field 'imgBigImage'");
    view = finder.findRequiredView(source, R.id.btn_close, "field 'btnClose'");
    target.btnClose = finder.castView(view, R.id.btn_close, "field 'btnClose'");
  }

  /**
   * Nulls each bound field so the activity holds no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.btnImage = null;
    target.imgBigImage = null;
    target.btnClose = null;
  }
}
