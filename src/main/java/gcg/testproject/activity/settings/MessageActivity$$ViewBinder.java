/*
 * Connects the title and back-button fields of a MessageActivity to the views with matching ids.
 * bind looks up each required view and casts it to its field type, failing with the field
 * description if it is missing. unbind nulls both fields again.
 */
package gcg.testproject.activity.settings;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class MessageActivity$$ViewBinder<T extends MessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_main, "field 'tvTitleMain'");
    target.tvTitleMain = finder.castView(view, R.id.tv_title_main, "field 'tvTitleMain'");
    view = finder.findRequiredView(source, R.id.nav_left_button, "field 'navLeftButton'");
    target.navLeftButton = finder.castView(view, R.id.nav_left_button, "field 'navLeftButton'");
  }

  @Override public void unbind(T target) {
    target.tvTitleMain = null;
    target.navLeftButton = null;
  }
}
