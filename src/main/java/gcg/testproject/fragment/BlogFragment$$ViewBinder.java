/*
 * ButterKnife binder for BlogFragment: bind finds the required webview view in the source and
 * casts it into the fragment's field, and unbind sets that field back to null.
 */
package gcg.testproject.fragment;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class BlogFragment$$ViewBinder<T extends gcg.testproject.fragment.BlogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = finder.castView(view, R.id.webview, "field 'webview'");
  }

  @Override public void unbind(T target) {
    target.webview = null;
  }
}
