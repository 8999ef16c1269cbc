/*
 * Binds SetPasswordActivity's two password fields and its create button by resource ID through the
 * ButterKnife Finder, failing with the quoted field name if a view is absent. unbind clears those
 * three fields so the activity drops its view references.
 */
package gcg.testproject.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class SetPasswordActivity$$ViewBinder<T extends gcg.testproject.activity.login.SetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.et_confirm_password, "field 'etConfirmPassword'");
    target.etConfirmPassword = finder.castView(view, R.id.et_confirm_password, "field 'etConfirmPassword'");
    view = finder.findRequiredView(source, R.id.btn_create, "field 'btnCreate'");
    target.btnCreate = finder.castView(view, R.id.btn_create, "field 'btnCreate'");
  }

  @Override public void unbind(T target) {
    target.etPassword = null;
    target.etConfirmPassword = null;
    target.btnCreate = null;
  }
}
