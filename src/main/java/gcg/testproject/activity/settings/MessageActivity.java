/*
 * Shows the message screen layout with a title and a back button. The only click it handles is the
 * back button, which closes the screen through closeActivity.
 */
package gcg.testproject.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import gcg.testproject.R;
import gcg.testproject.base.BaseActivity;

public class MessageActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.tv_title_main)
    TextView tvTitleMain;

    @Bind(R.id.nav_left_button)
    Button navLeftButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Must run after setContentView, which creates the views, and before the listener is set,
        // since navLeftButton is null until bound.
        ButterKnife.bind(this);
        navLeftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Any other view using this listener is ignored, because no other case exists.
            case R.id.nav_left_button:
                closeActivity();
                break;
        }
    }
}
