/*
 * Asks whether the user has an analyzer and branches on the answer. Owning one moves to the next
 * connection step, buying opens the purchase screen, and postponing returns to the main screen.
 * The activity itself is the one listener for all three buttons and picks the branch by view id.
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

public class ConnectAnalyzerActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.btn_have_analyzer)
    Button btnHaveAnalyzer;
    @Bind(R.id.btn_purchase)
    Button btnPurchase;
    @Bind(R.id.btn_connect_later)
    Button btnConnectLater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_analyzer);
        ButterKnife.bind(this);

        btnConnectLater.setOnClickListener(this);
        btnPurchase.setOnClickListener(this);
        btnHaveAnalyzer.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_connect_later:
                connectLater();
                break;
            case R.id.btn_have_analyzer:
                connectAnalyzer();
                break;
            case R.id.btn_purchase:
                purchase();
        }

    }

    private void connectLater() {
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity in the
        // task and brings it forward; finish then drops this screen too.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Leaves this screen on the stack, so backing out of purchase returns here. The other two
     * branches finish it.
     */
    private void purchase() {
        Intent intent = new Intent(this, PurchaseActivity.class);
        startActivity(intent);
    }

    private void connectAnalyzer() {
        Intent intent = new Intent(this, ConnectAnalyzerS2Activity.class);
        startActivity(intent);
        finish();
    }
}
