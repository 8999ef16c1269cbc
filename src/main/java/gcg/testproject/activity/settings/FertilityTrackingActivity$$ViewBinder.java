/*
 * Binds the three goal buttons of a FertilityTrackingActivity to their views in the layout and
 * releases them on unbind.
 */
package gcg.testproject.activity.settings;

import android.view.View;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class FertilityTrackingActivity$$ViewBinder<T extends gcg.testproject.activity.settings.FertilityTrackingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout missing btn_get, btn_avoid or btn_track fails
   * immediately with the quoted field name.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_get, "field 'btnGet'");
    target.btnGet = finder.castView(view, R.id.btn_get, "field 'btnGet'");
    view = finder.findRequiredView(source, R.id.btn_avoid, "field 'btnAvoid'");
    target.btnAvoid = finder.castView(view, R.id.btn_avoid, "field 'btnAvoid'");
    view = finder.findRequiredView(source, R.id.btn_track, "field 'btnTrack'");
    target.btnTrack = finder.castView(view, R.id.btn_track, "field 'btnTrack'");
  }

  /**
   * Nulls all three button fields so the activity no longer references its views.
   */
  @Override
  public void unbind(T target) {
    target.btnGet = null;
    target.btnAvoid = null;
    target.btnTrack = null;
  }
}
