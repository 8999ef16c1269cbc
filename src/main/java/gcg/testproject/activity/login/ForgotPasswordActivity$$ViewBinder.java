/*
 * Connects ForgotPasswordActivity's three view fields to its layout's views by id, and clears them
 * again. bind requires each view to exist and match the field's type, failing on the first one
 * missing; unbind nulls the fields.
 */
package gcg.testproject.activity.login;

import android.view.View;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class ForgotPasswordActivity$$ViewBinder<T extends gcg.testproject.activity.login.ForgotPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_email, "field 'etEmail'");
    target.etEmail = finder.castView(view, R.id.et_email, "field 'etEmail'");
    view = finder.findRequiredView(source, R.id.btn_reset, "field 'btnReset'");
    target.btnReset = finder.castView(view, R.id.btn_reset, "field 'btnReset'");
    view = finder.findRequiredView(source, R.id.btn_remembered, "field 'btnRemembered'");
    target.btnRemembered = finder.castView(view, R.id.btn_remembered, "field 'btnRemembered'");
  }

  @Override public void unbind(T target) {
    target.etEmail = null;
    target.btnReset = null;
    target.btnRemembered = null;
  }
}
