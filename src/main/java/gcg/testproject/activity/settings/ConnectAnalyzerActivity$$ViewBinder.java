/*
 * Binds the analyzer prompt's three choice buttons by resource id for ButterKnife.bind, failing
 * with the field name if an id is missing from the layout. unbind clears them again.
 */
package gcg.testproject.activity.settings;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class ConnectAnalyzerActivity$$ViewBinder<T extends ConnectAnalyzerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_have_analyzer, "field 'btnHaveAnalyzer'");
    target.btnHaveAnalyzer = finder.castView(view, R.id.btn_have_analyzer, "field 'btnHaveAnalyzer'");
    view = finder.findRequiredView(source, R.id.btn_purchase, "field 'btnPurchase'");
    target.btnPurchase = finder.castView(view, R.id.btn_purchase, "field 'btnPurchase'");
    view = finder.findRequiredView(source, R.id.btn_connect_later, "field 'btnConnectLater'");
    target.btnConnectLater = finder.castView(view, R.id.btn_connect_later, "field 'btnConnectLater'");
  }

  /**
   * Drops all three button references that bind set, so the activity no longer holds them after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.btnHaveAnalyzer = null;
    target.btnPurchase = null;
    target.btnConnectLater = null;
  }
}
