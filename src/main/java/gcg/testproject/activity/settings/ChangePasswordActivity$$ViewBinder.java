/*
 * Binds the change-password screen's title, back button, three password inputs and save button by
 * resource id, and clears them on unbind. ButterKnife.bind on the activity reaches bind through
 * this class's name. Each id must exist in the layout and hold a widget castable to its field
 * type, or binding stops with an error naming the field.
 */
package gcg.testproject.activity.settings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class ChangePasswordActivity$$ViewBinder<T extends ChangePasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title_main, "field 'tvTitleMain'");
    target.tvTitleMain = finder.castView(view, R.id.tv_title_main, "field 'tvTitleMain'");
    view = finder.findRequiredView(source, R.id.nav_left_button, "field 'navLeftButton'");
    target.navLeftButton = finder.castView(view, R.id.nav_left_button, "field 'navLeftButton'");
    // verifyPassword and the reset request both read the three EditText fields, so they must be
    // bound before any click can arrive.
    view = finder.findRequiredView(source, R.id.et_old_password, "field 'etOldPassword'");
    target.etOldPassword = finder.castView(view, R.id.et_old_password, "field 'etOldPassword'");
    view = finder.findRequiredView(source, R.id.et_new_password, "field 'etNewPassword'");
    target.etNewPassword = finder.castView(view, R.id.et_new_password, "field 'etNewPassword'");
    view = finder.findRequiredView(source, R.id.et_confirm_password, "field 'etConfirmPassword'");
    target.etConfirmPassword = finder.castView(view, R.id.et_confirm_password, "field 'etConfirmPassword'");
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave'");
    target.btnSave = finder.castView(view, R.id.btn_save, "field 'btnSave'");
  }

  /**
   * Nulls the six fields that bind set, so after unbind the activity holds none of its widgets.
   */
  @Override public void unbind(T target) {
    target.tvTitleMain = null;
    target.navLeftButton = null;
    target.etOldPassword = null;
    target.etNewPassword = null;
    target.etConfirmPassword = null;
    target.btnSave = null;
  }
}
