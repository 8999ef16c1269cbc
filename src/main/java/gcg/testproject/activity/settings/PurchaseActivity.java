/*
 * Loads SHOP_URL into a WebView with JavaScript turned on and keeps every link the user follows
 * inside that same WebView. The nav back button closes the screen.
 */
package gcg.testproject.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import gcg.testproject.R;
import gcg.testproject.base.BaseActivity;

/**
 * Shows the shop page for the analyzer. The page does the selling; this screen keeps no state.
 */
public class PurchaseActivity extends BaseActivity implements View.OnClickListener {

    public static final String SHOP_URL = "https://app.example:8090/shop";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        findViewById(R.id.nav_left_button).setOnClickListener(this);

        WebView webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 链接在当前WebView里打开
                view.loadUrl(url);
                // Loading the URL here and returning true stops the system from handing the link
                // to another app, such as a browser.
                return true;
            }
        });
        webview.loadUrl(SHOP_URL);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_button:
                closeActivity();
                break;
        }
    }
}
