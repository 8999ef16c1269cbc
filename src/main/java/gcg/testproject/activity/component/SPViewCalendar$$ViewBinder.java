/*
 * Wires the six row containers of an SPViewCalendar to the views with ids row1 through row6, using
 * the given ButterKnife finder and casting each view to the field's type; unbind clears those
 * references again. SPViewCalendar binds itself right after inflating its layout, so the rows
 * exist before its cell loop adds day views to them.
 */
package gcg.testproject.activity.component;

import android.view.View;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class SPViewCalendar$$ViewBinder<T extends SPViewCalendar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.row1, "field 'row1'");
    target.row1 = finder.castView(view, R.id.row1, "field 'row1'");
    view = finder.findRequiredView(source, R.id.row2, "field 'row2'");
    target.row2 = finder.castView(view, R.id.row2, "field 'row2'");
    view = finder.findRequiredView(source, R.id.row3, "field 'row3'");
    target.row3 = finder.castView(view, R.id.row3, "field 'row3'");
    view = finder.findRequiredView(source, R.id.row4, "field 'row4'");
    target.row4 = finder.castView(view, R.id.row4, "field 'row4'");
    view = finder.findRequiredView(source, R.id.row5, "field 'row5'");
    target.row5 = finder.castView(view, R.id.row5, "field 'row5'");
    view = finder.findRequiredView(source, R.id.row6, "field 'row6'");
    target.row6 = finder.castView(view, R.id.row6, "field 'row6'");
  }

  @Override public void unbind(T target) {
    // Unbinding drops the row references, so the calendar must not be reloaded afterwards, because
    // reloadCalendar dereferences row5 and row6.
    target.row1 = null;
    target.row2 = null;
    target.row3 = null;
    target.row4 = null;
    target.row5 = null;
    target.row6 = null;
  }
}
