/*
 * Second analyzer step: searching opens the searching screen, and postponing goes back to the main
 * screen. Each choice finishes this screen, so back does not return here. Both buttons share the
 * activity as listener and are told apart by view id.
 */
package gcg.testproject.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import gcg.testproject.R;
import gcg.testproject.activity.MainActivity;
import gcg.testproject.base.BaseActivity;

public class ConnectAnalyzerS2Activity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.btn_find_analyzer)
    Button btnFindAnalyzer;
    @Bind(R.id.btn_connect_later)
    Button btnConnectLater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_analyzer_s2);
        ButterKnife.bind(this);

        btnFindAnalyzer.setOnClickListener(this);
        btnConnectLater.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_find_analyzer:
                connectAnalyzer();
                break;
            case R.id.btn_connect_later:
                connectLater();
                break;
        }
    }

    private void connectLater() {
        // Uses the same return path as the first step: CLEAR_TOP drops any activities above an
        // existing MainActivity before it comes forward.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void connectAnalyzer() {
        Intent intent = new Intent(this, SearchingAnalyzerActivity.class);
        startActivity(intent);
        finish();
    }
}
