/*
 * Looks up the seven chart views in `source` by resource id and stores them in the fragment's
 * fields; `unbind` later clears those same fields. `bind` has to run before the fragment touches
 * any of these fields.
 */
package gcg.testproject.fragment;

import android.view.View;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class HormonCurveFragment$$ViewBinder<T extends HormonCurveFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * ButterKnife's required lookup throws when an id is missing. A layout without one of these ids
   * therefore fails here at bind time instead of leaving a null field to crash later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_info, "field 'btnInfo'");
    target.btnInfo = finder.castView(view, R.id.btn_info, "field 'btnInfo'");
    view = finder.findRequiredView(source, R.id.lnr_chart, "field 'lnrChart'");
    target.lnrChart = finder.castView(view, R.id.lnr_chart, "field 'lnrChart'");
    view = finder.findRequiredView(source, R.id.lnr_full, "field 'lnrFull'");
    target.lnrFull = finder.castView(view, R.id.lnr_full, "field 'lnrFull'");
    view = finder.findRequiredView(source, R.id.lnr_y_axis, "field 'lnrYAxis'");
    target.lnrYAxis = finder.castView(view, R.id.lnr_y_axis, "field 'lnrYAxis'");
    view = finder.findRequiredView(source, R.id.scr_scrollview, "field 'scrScrollview'");
    target.scrScrollview = finder.castView(view, R.id.scr_scrollview, "field 'scrScrollview'");
    view = finder.findRequiredView(source, R.id.lnr_chart_tip, "field 'lnrChartTip'");
    target.lnrChartTip = finder.castView(view, R.id.lnr_chart_tip, "field 'lnrChartTip'");
    view = finder.findRequiredView(source, R.id.tv_hormon_title, "field 'tvHormonTitle'");
    target.tvHormonTitle = finder.castView(view, R.id.tv_hormon_title, "field 'tvHormonTitle'");
  }

  /**
   * Nulls every field that `bind` set, so the fragment keeps no references to views after its view
   * hierarchy is destroyed.
   */
  @Override public void unbind(T target) {
    target.btnInfo = null;
    target.lnrChart = null;
    target.lnrFull = null;
    target.lnrYAxis = null;
    target.scrScrollview = null;
    target.lnrChartTip = null;
    target.tvHormonTitle = null;
  }
}
