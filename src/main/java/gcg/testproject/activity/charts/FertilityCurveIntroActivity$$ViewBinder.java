package gcg.testproject.activity.charts;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;

import gcg.testproject.R;

public class FertilityCurveIntroActivity$$ViewBinder<T extends gcg.testproject.activity.charts.FertilityCurveIntroActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_image, "field 'btnImage'");
    target.btnImage = (ImageButton) finder.castView(view, R.id.btn_image, "field 'btnImage'");
    view = finder.findRequiredView(source, R.id.img_big_image, "field 'imgBigImage'");
    target.imgBigImage = (ImageView) finder.castView(view, R.id.img_big_image, "field 'imgBigImage'");
    view = finder.findRequiredView(source, R.id.btn_close, "field 'btnClose'");
    target.btnClose = (ImageButton) finder.castView(view, R.id.btn_close, "field 'btnClose'");
  }

  @Override public void unbind(T target) {
    target.btnImage = null;
    target.imgBigImage = null;
    target.btnClose = null;
  }
}
