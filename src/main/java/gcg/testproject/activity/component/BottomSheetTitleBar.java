/*
 * Builds a title bar from the bottom_sheet_title_bar layout, which holds a left Button, a centre
 * TextView and a right ImageButton, all styled once from BottomSheetTitleBar XML attributes. The
 * constructor inflates the layout into this view, looks up the three children, then reads and
 * applies the attributes and recycles the TypedArray, so nothing is re-read later. Afterwards
 * callers attach one click listener to both buttons through setTitleClickListener, or fetch a
 * child through a getter to change it directly.
 */
package gcg.testproject.activity.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gcg.testproject.R;

/**
 * Custom Title Bar.
 * <p/>
 * Can be configured by xml.
 * <p/>
 * And can set title click listener for this component.
 */
public class BottomSheetTitleBar extends RelativeLayout {

    /**
     * Children of the inflated layout, looked up once in the constructor and returned as-is by the
     * getters. A field is null if the layout has no view with that id.
     */
    private Button titleBarLeftBtn;
    private ImageButton titleBarRightBtn;
    private TextView titleBarTitle;

    /**
     * Inflates bottom_sheet_title_bar into this view, then applies the BottomSheetTitleBar
     * attributes.
     */
    public BottomSheetTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.bottom_sheet_title_bar, this, true);

        titleBarLeftBtn = (Button) findViewById(R.id.title_bar_left);
        titleBarRightBtn = (ImageButton) findViewById(R.id.title_bar_right);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BottomSheetTitleBar);
        if (ta != null) {
            // tbBackground may be a resource reference or a plain color. For a literal such as
            // #ff0000, getResourceId returns the -1 default, so the else branch reads the value as
            // a color. White is used when the attribute is absent.
            int layoutBG = ta.getResourceId(R.styleable.BottomSheetTitleBar_tbBackground, -1);
            if (layoutBG != -1) {
                this.setBackgroundResource(layoutBG);
            } else {
                this.setBackgroundColor(ta.getColor(R.styleable.BottomSheetTitleBar_tbBackground, Color.WHITE));
            }

            // The left button shows unless tbShowLeft is false. INVISIBLE keeps its space in the
            // layout, so the title does not shift.
            boolean needBack = ta.getBoolean(R.styleable.BottomSheetTitleBar_tbShowLeft,
                    true);
            if (needBack) {
                titleBarLeftBtn.setVisibility(View.VISIBLE);
            } else {
                titleBarLeftBtn.setVisibility(View.INVISIBLE);
            }

            String backBtnText = ta.getString(R.styleable.BottomSheetTitleBar_tbLeftText);
            // tbLeftTextColor is only applied when back-button text is given.
            if (!TextUtils.isEmpty(backBtnText)) {
                titleBarLeftBtn.setText(backBtnText);
                int textColor = ta.getColor(R.styleable.BottomSheetTitleBar_tbLeftTextColor, Color.WHITE);
                titleBarLeftBtn.setTextColor(textColor);
            }

            // The icon fills only the left compound-drawable slot, at its intrinsic size. Without
            // tbLeftIcon, the button keeps whatever drawable the layout gave it.
            int backIconId = ta.getResourceId(R.styleable.BottomSheetTitleBar_tbLeftIcon, -1);
            if (backIconId != -1) {
                titleBarLeftBtn.setCompoundDrawablesWithIntrinsicBounds(backIconId, 0, 0, 0);
            }

            int titleBG = ta.getResourceId(R.styleable.BottomSheetTitleBar_tbTitleBackground, -1);
            if (titleBG != -1) {
                titleBarTitle.setBackgroundResource(titleBG);
            } else {
                String titleText = ta.getString(R.styleable.BottomSheetTitleBar_tbTitle);
                if (!TextUtils.isEmpty(titleText)) {
                    titleBarTitle.setText(titleText);
                }
                // Title color falls back to white, and it is applied even when tbTitle is empty.
                titleBarTitle.setTextColor(ta.getColor(R.styleable.BottomSheetTitleBar_tbTitleColor, Color.WHITE));
            }

            // As with the left button, INVISIBLE rather than GONE keeps the right button's space.
            boolean needSetting = ta.getBoolean(R.styleable.BottomSheetTitleBar_tbShowRight, true);
            if (needSetting) {
                titleBarRightBtn.setVisibility(View.VISIBLE);
            } else {
                titleBarRightBtn.setVisibility(View.INVISIBLE);
            }

            String settingBtnText = ta.getString(R.styleable.BottomSheetTitleBar_tbRightText);
            if (!TextUtils.isEmpty(settingBtnText)) {
                ta.getColor(R.styleable.BottomSheetTitleBar_tbRightTextColor, Color.WHITE);
            }
            // The icon replaces the ImageButton's image. Without tbRightIcon, the layout's image
            // stays.
            int settingBtnIconId = ta.getResourceId(R.styleable.BottomSheetTitleBar_tbRightIcon, -1);
            if (settingBtnIconId != -1) {
                titleBarRightBtn.setImageResource(settingBtnIconId);
            }

            // Once recycled the TypedArray may be reused elsewhere, so every attribute read must
            // come before this line.
            ta.recycle();
        }
    }

    /**
     * A null listener is ignored, which leaves earlier listeners in place. One listener serves
     * both buttons, so it must tell them apart by the clicked view, for example by comparing it
     * with getTitleBarLeftBtn().
     */
    public void setTitleClickListener(OnClickListener listener) {
        if(listener != null) {
            titleBarLeftBtn.setOnClickListener(listener);
            titleBarRightBtn.setOnClickListener(listener);
        }
    }

    public Button getTitleBarLeftBtn() {
        return titleBarLeftBtn;
    }

    public ImageButton getTitleBarRightBtn() {
        return titleBarRightBtn;
    }

    public TextView getTitleBarTitle() {
        return titleBarTitle;
    }


}
