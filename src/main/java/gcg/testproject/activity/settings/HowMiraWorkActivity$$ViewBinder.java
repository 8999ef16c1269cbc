/*
 * Binds the pager, the done button, the tutorial video view and the three page-indicator images of
 * a HowMiraWorkActivity to their layout views. It clears all of them on unbind.
 */
package gcg.testproject.activity.settings;

import android.view.View;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class HowMiraWorkActivity$$ViewBinder<T extends gcg.testproject.activity.settings.HowMiraWorkActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * All six views are required, so a missing id fails with the quoted field name. Each found view
   * is cast to its field's type, so a layout view of the wrong class also fails here, before the
   * activity uses it.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_view_pager, "field 'vpViewPager'");
    target.vpViewPager = finder.castView(view, R.id.vp_view_pager, "field 'vpViewPager'");
    view = finder.findRequiredView(source, R.id.btn_done, "field 'btnDone'");
    target.btnDone = finder.castView(view, R.id.btn_done, "field 'btnDone'");
    view = finder.findRequiredView(source, R.id.vv_turtorial, "field 'vvTurtorial'");
    target.vvTurtorial = finder.castView(view, R.id.vv_turtorial, "field 'vvTurtorial'");
    view = finder.findRequiredView(source, R.id.iv_page1, "field 'ivPage1'");
    target.ivPage1 = finder.castView(view, R.id.iv_page1, "field 'ivPage1'");
    view = finder.findRequiredView(source, R.id.iv_page2, "field 'ivPage2'");
    target.ivPage2 = finder.castView(view, R.id.iv_page2, "field 'ivPage2'");
    view = finder.findRequiredView(source, R.id.iv_page3, "field 'ivPage3'");
    target.ivPage3 = finder.castView(view, R.id.iv_page3, "field 'ivPage3'");
  }

  /**
   * Sets every bound field to null so the activity stops holding its old views after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.vpViewPager = null;
    target.btnDone = null;
    target.vvTurtorial = null;
    target.ivPage1 = null;
    target.ivPage2 = null;
    target.ivPage3 = null;
  }
}
