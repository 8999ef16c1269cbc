/*
 * Binds the views of the account settings screen into the fields of a ManageAccountActivity and
 * releases them again. bind looks up each of 18 views by resource id in the given source and
 * assigns it, cast to the field's declared type, to the matching field on the target. unbind sets
 * the same 18 fields back to null. The list of ids and fields here has to match the @Bind fields
 * declared on the activity, so adding, removing or retyping one of those fields means editing both
 * methods.
 */
package gcg.testproject.activity.settings;

import android.view.View;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class ManageAccountActivity$$ViewBinder<T extends ManageAccountActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Called from ButterKnife.bind in the activity's onCreate, after setContentView, so every id
   * must already exist in the inflated layout. Each step is a pair: findRequiredView resolves the
   * id in source and fails with the quoted field description if the view is absent, and castView
   * then converts it to the field's type. A layout view whose class does not match the field, such
   * as a TextView bound to a Button field, fails at the cast rather than later in the activity.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup, so it only ever holds the view of the current pair.
    View view;
    view = finder.findRequiredView(source, R.id.nav_left_button, "field 'navLeftButton'");
    target.navLeftButton = finder.castView(view, R.id.nav_left_button, "field 'navLeftButton'");
    view = finder.findRequiredView(source, R.id.tv_title_main, "field 'tvTitleMain'");
    target.tvTitleMain = finder.castView(view, R.id.tv_title_main, "field 'tvTitleMain'");
    view = finder.findRequiredView(source, R.id.et_email, "field 'etEmail'");
    target.etEmail = finder.castView(view, R.id.et_email, "field 'etEmail'");
    view = finder.findRequiredView(source, R.id.tv_email, "field 'tvEmail'");
    target.tvEmail = finder.castView(view, R.id.tv_email, "field 'tvEmail'");
    view = finder.findRequiredView(source, R.id.tv_email_content, "field 'tvEmailContent'");
    target.tvEmailContent = finder.castView(view, R.id.tv_email_content, "field 'tvEmailContent'");
    view = finder.findRequiredView(source, R.id.tv_password, "field 'tvPassword'");
    target.tvPassword = finder.castView(view, R.id.tv_password, "field 'tvPassword'");
    view = finder.findRequiredView(source, R.id.tv_password_content, "field 'tvPasswordContent'");
    target.tvPasswordContent = finder.castView(view, R.id.tv_password_content, "field 'tvPasswordContent'");
    view = finder.findRequiredView(source, R.id.lnr_password, "field 'lnrPassword'");
    target.lnrPassword = finder.castView(view, R.id.lnr_password, "field 'lnrPassword'");
    view = finder.findRequiredView(source, R.id.tv_birth_year, "field 'tvBirthYear'");
    target.tvBirthYear = finder.castView(view, R.id.tv_birth_year, "field 'tvBirthYear'");
    view = finder.findRequiredView(source, R.id.tv_birth_year_content, "field 'tvBirthYearContent'");
    target.tvBirthYearContent = finder.castView(view, R.id.tv_birth_year_content, "field 'tvBirthYearContent'");
    view = finder.findRequiredView(source, R.id.lnr_birth_year, "field 'lnrBirthYear'");
    target.lnrBirthYear = finder.castView(view, R.id.lnr_birth_year, "field 'lnrBirthYear'");
    view = finder.findRequiredView(source, R.id.tv_cycle_insight, "field 'tvCycleInsight'");
    target.tvCycleInsight = finder.castView(view, R.id.tv_cycle_insight, "field 'tvCycleInsight'");
    view = finder.findRequiredView(source, R.id.lnr_cycle_insight, "field 'lnrCycleInsight'");
    target.lnrCycleInsight = finder.castView(view, R.id.lnr_cycle_insight, "field 'lnrCycleInsight'");
    view = finder.findRequiredView(source, R.id.tv_fertility_goal, "field 'tvFertilityGoal'");
    target.tvFertilityGoal = finder.castView(view, R.id.tv_fertility_goal, "field 'tvFertilityGoal'");
    view = finder.findRequiredView(source, R.id.tv_fertility_goal_content, "field 'tvFertilityGoalContent'");
    target.tvFertilityGoalContent = finder.castView(view, R.id.tv_fertility_goal_content, "field 'tvFertilityGoalContent'");
    view = finder.findRequiredView(source, R.id.lnr_fertility_goal, "field 'lnrFertilityGoal'");
    target.lnrFertilityGoal = finder.castView(view, R.id.lnr_fertility_goal, "field 'lnrFertilityGoal'");
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave'");
    target.btnSave = finder.castView(view, R.id.btn_save, "field 'btnSave'");
    // ivHead is bound last and is declared as a RoundedImageView on the activity, so the layout
    // view with this id must be of that class.
    view = finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'");
    target.ivHead = finder.castView(view, R.id.iv_head, "field 'ivHead'");
  }

  /**
   * Clears every bound field so the activity no longer points at its views. Any field added to
   * bind needs a matching null assignment here.
   */
  @Override public void unbind(T target) {
    target.navLeftButton = null;
    target.tvTitleMain = null;
    target.etEmail = null;
    target.tvEmail = null;
    target.tvEmailContent = null;
    target.tvPassword = null;
    target.tvPasswordContent = null;
    target.lnrPassword = null;
    target.tvBirthYear = null;
    target.tvBirthYearContent = null;
    target.lnrBirthYear = null;
    target.tvCycleInsight = null;
    target.lnrCycleInsight = null;
    target.tvFertilityGoal = null;
    target.tvFertilityGoalContent = null;
    target.lnrFertilityGoal = null;
    target.btnSave = null;
    target.ivHead = null;
  }
}
