/*
 * Wires HomeFragment's two @Bind fields for ButterKnife: bind finds each required view by id in
 * the source and casts it into the target's field, and unbind sets both fields back to null.
 */
package gcg.testproject.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class HomeFragment$$ViewBinder<T extends gcg.testproject.fragment.HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error raised when the id is absent.
    view = finder.findRequiredView(source, R.id.btn_today, "field 'btnToday'");
    target.btnToday = finder.castView(view, R.id.btn_today, "field 'btnToday'");
    view = finder.findRequiredView(source, R.id.tv_period_state, "field 'tvPeriodState'");
    target.tvPeriodState = finder.castView(view, R.id.tv_period_state, "field 'tvPeriodState'");
  }

  @Override
  public void unbind(final T target) {
    target.btnToday = null;
    target.tvPeriodState = null;
  }
}
