/*
 * Fills the activity's three view fields by looking each id up in the source and casting it to the
 * field's type, and sets them back to null on unbind; findRequiredView makes bind fail when an id
 * is absent from the layout.
 */
package gcg.testproject.activity.calendar;


import butterknife.ButterKnife;

import gcg.testproject.R;

public class AnalysisActivity$$ViewBinder<T extends AnalysisActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.webview = finder.castView(finder.findRequiredView(source, R.id.webview, "field 'webview'"), R.id.webview, "field 'webview'");
        target.lvPeroids = finder.castView(finder.findRequiredView(source, R.id.lv_peroids, "field 'lvPeroids'"), R.id.lv_peroids, "field 'lvPeroids'");
        target.navLeftButton = finder.castView(finder.findRequiredView(source, R.id.nav_left_button, "field 'navLeftButton'"), R.id.nav_left_button, "field 'navLeftButton'");
    }

    /**
     * Called from ButterKnife.unbind in onDestroy, so the activity stops holding views after it is
     * destroyed.
     */
    @Override
    public void unbind(T target) {
        target.webview = null;
        target.lvPeroids = null;
        target.navLeftButton = null;
    }
}
