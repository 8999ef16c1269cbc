/*
 * Shows the page whose address arrives in the launching intent's "url" extra inside an embedded
 * WebView with JavaScript on. Links followed on that page stay inside the view, and the left
 * navigation button closes the screen.
 */
package gcg.testproject.activity.common;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import gcg.testproject.R;
import gcg.testproject.base.BaseActivity;

public class CommonWebpageActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.nav_left_button)
    Button navLeftButton;
    @Bind(R.id.webview)
    WebView webview;
    @Bind(R.id.tv_title_main)
    TextView tvTitleMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webpage);
        ButterKnife.bind(this);

        // Read from the "url" extra, so the starting activity must supply it; no other address
        // source exists here.
        String url = getIntent().getStringExtra("url");

        navLeftButton.setOnClickListener(this);
        //支持javascript
        webview.getSettings().setJavaScriptEnabled(true);

        webview.loadUrl(url);

        // The client is installed right after the first load call and handles the links the user
        // follows from the loaded page.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left_button:
                closeActivity();
                break;
        }
    }
}
