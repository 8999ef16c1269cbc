/*
 * Shows an intro screen with two buttons. The image button reveals a large image overlay. The
 * close button hides that overlay if it is showing, or else closes the screen. On creation the
 * layout is bound, listeners are attached, and the image button's height is scaled from the screen
 * width.
 */
package gcg.testproject.activity.charts;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import gcg.testproject.R;
import gcg.testproject.base.BaseActivity;

/**
 * 排卵曲线说明
 */

public class FertilityCurveIntroActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.btn_image)
    ImageButton btnImage;
    @Bind(R.id.img_big_image)
    ImageView imgBigImage;
    @Bind(R.id.btn_close)
    ImageButton btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fertility_curve_intro);
        // Binding must run before setBtnListener and the sizing code below, since both read the
        // bound fields.
        ButterKnife.bind(this);

        setBtnListener();

        int displaywidth = getResources().getDisplayMetrics().widthPixels;
        // The cast requires the button's parent in the layout to be a LinearLayout, or a
        // ClassCastException follows.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnImage.getLayoutParams();
        // Multiplying before dividing keeps integer precision: a screen 1080 pixels wide gives
        // 1199 * 1080 = 1294920, / 2885 = 448, + 160 = 608 pixels.
        layoutParams.height = 1199 * displaywidth / 2885 + 160;    // 按图片宽高比和屏幕宽度计算按钮高度
        btnImage.setLayoutParams(layoutParams);
    }

    private void setBtnListener() {
        btnClose.setOnClickListener(this);
        btnImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                if(imgBigImage.getVisibility()==View.VISIBLE){
                    imgBigImage.setVisibility(View.INVISIBLE);
                }else {
                    closeActivity();
                }

                break;
            case R.id.btn_image:
                imgBigImage.setVisibility(View.VISIBLE);
                break;
        }
    }
}
