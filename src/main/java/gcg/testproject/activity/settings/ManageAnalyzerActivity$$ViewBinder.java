/*
 * Connects the eight view fields of a ManageAnalyzerActivity to the views with matching ids in the
 * given source, and clears them again. bind looks up each view, casts it to its field's type and
 * stores it in the target. unbind sets every field back to null so the activity no longer holds
 * those views.
 */
package gcg.testproject.activity.settings;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class ManageAnalyzerActivity$$ViewBinder<T extends ManageAnalyzerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is fetched with findRequiredView, which fails with the quoted field description if
   * the id is absent. castView then converts it to the declared field type, so a layout view of
   * the wrong kind also fails here rather than later in the activity.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nav_left_button, "field 'navLeftButton'");
    target.navLeftButton = finder.castView(view, R.id.nav_left_button, "field 'navLeftButton'");
    view = finder.findRequiredView(source, R.id.tv_title_main, "field 'tvTitleMain'");
    target.tvTitleMain = finder.castView(view, R.id.tv_title_main, "field 'tvTitleMain'");
    view = finder.findRequiredView(source, R.id.tx_serial_number, "field 'txSerialNumber'");
    target.txSerialNumber = finder.castView(view, R.id.tx_serial_number, "field 'txSerialNumber'");
    view = finder.findRequiredView(source, R.id.btn_connect_analyzer, "field 'btnConnectAnalyzer'");
    target.btnConnectAnalyzer = finder.castView(view, R.id.btn_connect_analyzer, "field 'btnConnectAnalyzer'");
    view = finder.findRequiredView(source, R.id.tv_version_title, "field 'tvVersionTitle'");
    target.tvVersionTitle = finder.castView(view, R.id.tv_version_title, "field 'tvVersionTitle'");
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
    view = finder.findRequiredView(source, R.id.btn_turtorial, "field 'btnTurtorial'");
    target.btnTurtorial = finder.castView(view, R.id.btn_turtorial, "field 'btnTurtorial'");
    view = finder.findRequiredView(source, R.id.btn_update_firmware, "field 'btnUpdateFirmware'");
    target.btnUpdateFirmware = finder.castView(view, R.id.btn_update_firmware, "field 'btnUpdateFirmware'");
  }

  /**
   * Nulls exactly the eight fields that bind filled, in the same set, so the target keeps no
   * reference to the old view tree.
   */
  @Override public void unbind(T target) {
    target.navLeftButton = null;
    target.tvTitleMain = null;
    target.txSerialNumber = null;
    target.btnConnectAnalyzer = null;
    target.tvVersionTitle = null;
    target.tvVersion = null;
    target.btnTurtorial = null;
    target.btnUpdateFirmware = null;
  }
}
