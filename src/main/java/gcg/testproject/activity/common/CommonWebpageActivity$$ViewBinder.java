/*
 * Finds the back button, web view and title text by resource id in the common web page layout,
 * casts each to its field type and assigns it to the target activity. Unbinding releases them.
 */
package gcg.testproject.activity.common;

import android.view.View;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class CommonWebpageActivity$$ViewBinder<T extends gcg.testproject.activity.common.CommonWebpageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nav_left_button, "field 'navLeftButton'");
    target.navLeftButton = finder.castView(view, R.id.nav_left_button, "field 'navLeftButton'");
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
    view = finder.findRequiredView(source, R.id.tv_title_main, "field 'tvTitleMain'");
    target.tvTitleMain = finder.castView(view, R.id.tv_title_main, "field 'tvTitleMain'");
  }

  /**
   * Clears all three view fields once the binding is released, so the activity keeps no view
   * references.
   */
  @Override public void unbind(T target) {
    target.navLeftButton = null;
    target.webview = null;
    target.tvTitleMain = null;
  }
}
