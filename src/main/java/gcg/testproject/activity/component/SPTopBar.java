/*
 * Builds a top bar from the top_layout layout and styles it once from SPTopBar XML attributes. The
 * constructor inflates the layout and fills the five child fields itself with findViewById,
 * without calling ButterKnife.bind. It then applies background, visibility, text, color and icon
 * attributes and recycles the TypedArray. Unlike a bare layout, the left button gets an arrow_back
 * icon when tbLeftIcon is absent, and the right button's icon is drawn to the right of its text.
 * Getters, setters and the two visibility methods let callers adjust the children afterwards.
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

import butterknife.Bind;

import gcg.testproject.R;

/**
 * Custom Title Bar.
 * <p>
 * Can be configured by xml.
 */
public class SPTopBar extends RelativeLayout {
    @Bind(R.id.tv_title_main)
    TextView titleBarTitle;
    @Bind(R.id.nav_left_button)
    Button titleBarLeftBtn;
    @Bind(R.id.nav_right_button)
    Button titleBarRightBtn;
    ImageButton titleBarRightBtn2;

    @Bind(R.id.nav_left_btn2)
    ImageButton navLeftBtn2;

    public ImageButton getNavLeftBtn2() {
        return navLeftBtn2;
    }

    /**
     * Like the other setters, this replaces only the field reference. The inflated view in the
     * layout is untouched, and later getters and visibility calls act on the new object.
     */
    public void setNavLeftBtn2(ImageButton navLeftBtn2) {
        this.navLeftBtn2 = navLeftBtn2;
    }


    public TextView getTitleBarTitle() {
        return titleBarTitle;
    }

    public void setTitleBarTitle(TextView titleBarTitle) {
        this.titleBarTitle = titleBarTitle;
    }

    public Button getTitleBarLeftBtn() {
        return titleBarLeftBtn;
    }

    public void setTitleBarLeftBtn(Button titleBarLeftBtn) {
        this.titleBarLeftBtn = titleBarLeftBtn;
    }

    public Button getTitleBarRightBtn() {
        return titleBarRightBtn;
    }

    public void setTitleBarRightBtn(Button titleBarRightBtn) {
        this.titleBarRightBtn = titleBarRightBtn;
    }

    public ImageButton getTitleBarRightBtn2() {
        return titleBarRightBtn2;
    }

    public void setTitleBarRightBtn2(ImageButton titleBarRightBtn2) {
        this.titleBarRightBtn2 = titleBarRightBtn2;
    }

    /**
     * v takes a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setRightButtonVisible(int v) {
        titleBarRightBtn.setVisibility(v);
    }
    public void setRightButton2Visible(int v) {
        titleBarRightBtn2.setVisibility(v);
    }


    /**
     * Inflates top_layout into this view, then applies the SPTopBar attributes.
     */
    public SPTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.top_layout, this, true);

        titleBarLeftBtn = (Button) findViewById(R.id.nav_left_button);
        titleBarRightBtn = (Button) findViewById(R.id.nav_right_button);
        titleBarTitle = (TextView) findViewById(R.id.tv_title_main);
        titleBarRightBtn2 = (ImageButton) findViewById(R.id.nav_right_btn_share);
        navLeftBtn2 = (ImageButton) findViewById(R.id.nav_left_btn2);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SPTopBar);
        if (ta != null) {
            // tbBackground may be a resource reference or a color literal. getResourceId returns
            // -1 for a literal, so it is then read as a color with a white fallback.
            int layoutBG = ta.getResourceId(R.styleable.SPTopBar_tbBackground, -1);
            if (layoutBG != -1) {
                this.setBackgroundResource(layoutBG);
            } else {
                this.setBackgroundColor(ta.getColor(R.styleable.SPTopBar_tbBackground, Color.WHITE));
            }

            // INVISIBLE rather than GONE keeps the hidden button's space, so the title does not
            // move.
            boolean needBack = ta.getBoolean(R.styleable.SPTopBar_tbShowLeft,
                    true);
            if (needBack) {
                titleBarLeftBtn.setVisibility(View.VISIBLE);
            } else {
                titleBarLeftBtn.setVisibility(View.INVISIBLE);
            }

            String backBtnText = ta.getString(R.styleable.SPTopBar_tbLeftText);
            // tbLeftTextColor is read only when left text is given, and defaults to white.
            if (!TextUtils.isEmpty(backBtnText)) {
                titleBarLeftBtn.setText(backBtnText);
                int textColor = ta.getColor(R.styleable.SPTopBar_tbLeftTextColor, Color.WHITE);
                titleBarLeftBtn.setTextColor(textColor);
            }

            // With no tbLeftIcon, the left button still gets arrow_back in its left drawable slot,
            // so it always has an icon.
            int backIconId = ta.getResourceId(R.styleable.SPTopBar_tbLeftIcon, -1);
            if (backIconId != -1) {
                titleBarLeftBtn.setCompoundDrawablesWithIntrinsicBounds(backIconId, 0, 0, 0);
            } else {
                titleBarLeftBtn.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.arrow_back, 0, 0, 0);

            }

            String titleText = ta.getString(R.styleable.SPTopBar_tbTitle);
            if (!TextUtils.isEmpty(titleText)) {
                titleBarTitle.setText(titleText);
            }
            // Applied even when tbTitle is empty, so a title set later keeps this color.
            int textColor = ta.getColor(R.styleable.SPTopBar_tbTitleColor, Color.WHITE);
            titleBarTitle.setTextColor(textColor);


            boolean needSetting = ta.getBoolean(R.styleable.SPTopBar_tbShowRight, true);
            if (needSetting) {
                titleBarRightBtn.setVisibility(View.VISIBLE);
            } else {
                titleBarRightBtn.setVisibility(View.INVISIBLE);
            }

            String settingBtnText = ta.getString(R.styleable.SPTopBar_tbRightText);
            // tbRightTextColor is applied only together with right text, defaulting to white.
            if (!TextUtils.isEmpty(settingBtnText)) {
                titleBarRightBtn.setText(settingBtnText);
                int textColor2 = ta.getColor(R.styleable.SPTopBar_tbRightTextColor, Color.WHITE);
                titleBarRightBtn.setTextColor(textColor2);
            }
            int settingBtnIconId = ta.getResourceId(R.styleable.SPTopBar_tbRightIcon, -1);
            if (settingBtnIconId != -1) {
                // The third argument places the icon to the right of any button text.
                titleBarRightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, settingBtnIconId, 0);
            }

            // The TypedArray may be reused after recycling, so all attribute reads must happen
            // before this line.
            ta.recycle();
        }
    }
}
