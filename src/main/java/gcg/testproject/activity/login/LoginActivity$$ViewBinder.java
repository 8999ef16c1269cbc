/*
 * Wires LoginActivity's eight view fields to the views in its layout and releases them again. bind
 * looks up each view by resource ID through the ButterKnife Finder, casts it to the field's type
 * and assigns it. unbind clears the same fields so the activity no longer holds its views.
 */
package gcg.testproject.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class LoginActivity$$ViewBinder<T extends gcg.testproject.activity.login.LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view here is required, and the quoted field description is what the Finder reports when
   * an ID cannot be found in source. A layout lacking any of these IDs therefore stops binding at
   * that view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_email, "field 'etEmail'");
    target.etEmail = finder.castView(view, R.id.et_email, "field 'etEmail'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    view = finder.findRequiredView(source, R.id.btn_forgot, "field 'btnForgot'");
    target.btnForgot = finder.castView(view, R.id.btn_forgot, "field 'btnForgot'");
    view = finder.findRequiredView(source, R.id.btn_create, "field 'btnCreate'");
    target.btnCreate = finder.castView(view, R.id.btn_create, "field 'btnCreate'");
    view = finder.findRequiredView(source, R.id.btn_weixin, "field 'btnWeixin'");
    target.btnWeixin = finder.castView(view, R.id.btn_weixin, "field 'btnWeixin'");
    view = finder.findRequiredView(source, R.id.btn_sina, "field 'btnSina'");
    target.btnSina = finder.castView(view, R.id.btn_sina, "field 'btnSina'");
    view = finder.findRequiredView(source, R.id.btn_qq, "field 'btnQq'");
    target.btnQq = finder.castView(view, R.id.btn_qq, "field 'btnQq'");
  }

  /**
   * Must clear exactly the fields bind sets, so a field added to one method needs the matching
   * line in the other.
   */
  @Override public void unbind(T target) {
    target.etEmail = null;
    target.etPassword = null;
    target.btnLogin = null;
    target.btnForgot = null;
    target.btnCreate = null;
    target.btnWeixin = null;
    target.btnSina = null;
    target.btnQq = null;
  }
}
