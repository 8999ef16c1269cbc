/*
 * Binds the searching screen's views. bind looks up each required view by id in the source and
 * casts it into the matching field of the target. unbind clears the same three fields so the
 * activity no longer holds the views.
 */
package gcg.testproject.activity.settings;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.wang.avi.AVLoadingIndicatorView;

import gcg.testproject.R;

public class SearchingAnalyzerActivity$$ViewBinder<T extends SearchingAnalyzerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup means the layout must contain this id. The description string names the
    // field in the error raised when the id is absent.
    view = finder.findRequiredView(source, R.id.btn_connect_later, "field 'btnConnectLater'");
    target.btnConnectLater = finder.castView(view, R.id.btn_connect_later, "field 'btnConnectLater'");
    view = finder.findRequiredView(source, R.id.ami_loading, "field 'amiLoading'");
    target.amiLoading = finder.castView(view, R.id.ami_loading, "field 'amiLoading'");
    view = finder.findRequiredView(source, R.id.tv_searching, "field 'tvSearching'");
    target.tvSearching = finder.castView(view, R.id.tv_searching, "field 'tvSearching'");
  }

  @Override
  public void unbind(T target) {
    target.btnConnectLater = null;
    target.amiLoading = null;
    target.tvSearching = null;
  }
}
