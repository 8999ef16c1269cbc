/*
 * Connects CreateAccountActivity's view fields to the views of its inflated layout, and releases
 * them again. bind looks up each of eight views by resource id, casts it to the field's declared
 * type and assigns it. unbind nulls the same eight fields. bind must run after the layout is set,
 * as onCreate does through ButterKnife.bind, or the required lookups fail.
 */
package gcg.testproject.activity.login;

import android.view.View;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class CreateAccountActivity$$ViewBinder<T extends gcg.testproject.activity.login.CreateAccountActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a missing id makes the finder throw. The quoted field name is the
   * text that error uses to point at the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_email, "field 'etEmail'");
    target.etEmail = finder.castView(view, R.id.et_email, "field 'etEmail'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.et_password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.btn_create, "field 'btnCreate'");
    target.btnCreate = finder.castView(view, R.id.btn_create, "field 'btnCreate'");
    view = finder.findRequiredView(source, R.id.btn_have_account, "field 'btnHaveAccount'");
    target.btnHaveAccount = finder.castView(view, R.id.btn_have_account, "field 'btnHaveAccount'");
    view = finder.findRequiredView(source, R.id.tv_term_of_use, "field 'tvTermOfUse'");
    target.tvTermOfUse = finder.castView(view, R.id.tv_term_of_use, "field 'tvTermOfUse'");
    view = finder.findRequiredView(source, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy'");
    target.tvPrivacyPolicy = finder.castView(view, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy'");
    view = finder.findRequiredView(source, R.id.btn_send_sms, "field 'btnSendSms'");
    target.btnSendSms = finder.castView(view, R.id.btn_send_sms, "field 'btnSendSms'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
  }

  /**
   * Clearing the references lets the views be collected once the activity is torn down.
   */
  @Override public void unbind(T target) {
    target.etEmail = null;
    target.etPassword = null;
    target.btnCreate = null;
    target.btnHaveAccount = null;
    target.tvTermOfUse = null;
    target.tvPrivacyPolicy = null;
    target.btnSendSms = null;
    target.tvTitle = null;
  }
}
