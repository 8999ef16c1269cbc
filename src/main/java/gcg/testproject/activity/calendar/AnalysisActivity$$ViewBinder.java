package gcg.testproject.activity.calendar;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;

import gcg.testproject.R;

/**
 * Binds each view by id. findRequiredView fails with the given field name if the layout lacks that
 * id.
 */
public class AnalysisActivity$$ViewBinder<T extends AnalysisActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.webview = (WebView) finder.castView((View) finder.findRequiredView(source, R.id.webview, "field 'webview'"), R.id.webview, "field 'webview'");
        target.lvPeroids = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.lv_peroids, "field 'lvPeroids'"), R.id.lv_peroids, "field 'lvPeroids'");
        target.navLeftButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.nav_left_button, "field 'navLeftButton'"), R.id.nav_left_button, "field 'navLeftButton'");
    }

    @Override
    public void unbind(T target) {
        target.webview = null;
        target.lvPeroids = null;
        target.navLeftButton = null;
    }
}
