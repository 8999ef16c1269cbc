/*
 * Connects four @Bind fields of an SPTopBar (the title, the second left button, and the left and
 * right buttons) to child views by id, and nulls them in unbind. titleBarRightBtn2 has no @Bind,
 * so this class never touches it.
 */
package gcg.testproject.activity.component;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class SPTopBar$$ViewBinder<T extends SPTopBar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field description if the id is absent or the view has the
    // wrong type. For example, nav_right_button must be a Button to fill titleBarRightBtn.
    view = finder.findRequiredView(source, R.id.tv_title_main, "field 'titleBarTitle'");
    target.titleBarTitle = finder.castView(view, R.id.tv_title_main, "field 'titleBarTitle'");
    view = finder.findRequiredView(source, R.id.nav_left_btn2, "field 'navLeftBtn2'");
    target.navLeftBtn2 = finder.castView(view, R.id.nav_left_btn2, "field 'navLeftBtn2'");
    view = finder.findRequiredView(source, R.id.nav_left_button, "field 'titleBarLeftBtn'");
    target.titleBarLeftBtn = finder.castView(view, R.id.nav_left_button, "field 'titleBarLeftBtn'");
    view = finder.findRequiredView(source, R.id.nav_right_button, "field 'titleBarRightBtn'");
    target.titleBarRightBtn = finder.castView(view, R.id.nav_right_button, "field 'titleBarRightBtn'");
  }

  /**
   * After this the four fields are null, and the getters return null.
   */
  @Override public void unbind(T target) {
    target.titleBarTitle = null;
    target.navLeftBtn2 = null;
    target.titleBarLeftBtn = null;
    target.titleBarRightBtn = null;
  }
}
