/*
 * Binds the timeout screen's three buttons into the activity's fields by id, failing if any is
 * missing from the layout. unbind nulls the same fields once the views are released.
 */
package gcg.testproject.activity.settings;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class SearchingAnalyzerTimeoutActivity$$ViewBinder<T extends SearchingAnalyzerTimeoutActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_find_analyzer, "field 'btnFindAnalyzer'");
    target.btnFindAnalyzer = finder.castView(view, R.id.btn_find_analyzer, "field 'btnFindAnalyzer'");
    view = finder.findRequiredView(source, R.id.btn_need_help, "field 'btnNeedHelp'");
    target.btnNeedHelp = finder.castView(view, R.id.btn_need_help, "field 'btnNeedHelp'");
    view = finder.findRequiredView(source, R.id.btn_connect_later, "field 'btnConnectLater'");
    target.btnConnectLater = finder.castView(view, R.id.btn_connect_later, "field 'btnConnectLater'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields set in bind, so the activity keeps no reference to the released
    // views.
    target.btnFindAnalyzer = null;
    target.btnNeedHelp = null;
    target.btnConnectLater = null;
  }
}
