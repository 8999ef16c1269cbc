/*
 * Fills the about screen's eleven view fields from its inflated layout, and clears them again
 * later. ButterKnife.bind on the activity finds this class by its name and calls bind with a
 * finder and the view source. Each field is looked up by its resource id and then cast to the
 * field's declared type. The layout must therefore hold every id with a compatible widget class.
 * unbind drops the same eleven references.
 */
package gcg.testproject.activity.settings;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class AboutMiraActivity$$ViewBinder<T extends AboutMiraActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is absent from the layout.
    // A missing id stops binding here, rather than leaving a null field for onCreate to trip over
    // later.
    view = finder.findRequiredView(source, R.id.tv_title_main, "field 'tvTitleMain'");
    target.tvTitleMain = finder.castView(view, R.id.tv_title_main, "field 'tvTitleMain'");
    view = finder.findRequiredView(source, R.id.nav_left_button, "field 'navLeftButton'");
    target.navLeftButton = finder.castView(view, R.id.nav_left_button, "field 'navLeftButton'");
    view = finder.findRequiredView(source, R.id.btn_mira_site, "field 'btnMiraSite'");
    target.btnMiraSite = finder.castView(view, R.id.btn_mira_site, "field 'btnMiraSite'");
    view = finder.findRequiredView(source, R.id.btn_facebook, "field 'btnFacebook'");
    target.btnFacebook = finder.castView(view, R.id.btn_facebook, "field 'btnFacebook'");
    view = finder.findRequiredView(source, R.id.btn_instagram, "field 'btnInstagram'");
    target.btnInstagram = finder.castView(view, R.id.btn_instagram, "field 'btnInstagram'");
    view = finder.findRequiredView(source, R.id.btn_pintrest, "field 'btnPintrest'");
    target.btnPintrest = finder.castView(view, R.id.btn_pintrest, "field 'btnPintrest'");
    view = finder.findRequiredView(source, R.id.btn_privacy, "field 'btnPrivacy'");
    target.btnPrivacy = finder.castView(view, R.id.btn_privacy, "field 'btnPrivacy'");
    view = finder.findRequiredView(source, R.id.btn_term_of_use, "field 'btnTermOfUse'");
    target.btnTermOfUse = finder.castView(view, R.id.btn_term_of_use, "field 'btnTermOfUse'");
    view = finder.findRequiredView(source, R.id.btn_contact_us, "field 'btnContactUs'");
    target.btnContactUs = finder.castView(view, R.id.btn_contact_us, "field 'btnContactUs'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
  }

  /**
   * Sets every field that bind assigned back to null, so the activity no longer holds its widgets.
   * The fields can't be used again until bind runs.
   */
  @Override public void unbind(T target) {
    target.tvTitleMain = null;
    target.navLeftButton = null;
    target.btnMiraSite = null;
    target.btnFacebook = null;
    target.btnInstagram = null;
    target.btnPintrest = null;
    target.btnPrivacy = null;
    target.btnTermOfUse = null;
    target.btnContactUs = null;
    target.tvContent = null;
    target.tvVersion = null;
  }
}
