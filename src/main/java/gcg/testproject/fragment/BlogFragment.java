/*
 * Shows a blog page in an embedded WebView whose address is read from the system configuration
 * under the key blogUrlCN. onCreateView binds the view, enables JavaScript, loads that URL and
 * installs a client that keeps link navigation inside the WebView. After each clicked link and
 * each finished page, setBackButtonDisplayState shows the back button only while the WebView has
 * history. The back button is not part of this layout, so the host must supply it through
 * setBackImageButton before any page finishes loading. reloadWebview and goBack act on the bound
 * WebView, so they need the fragment's view to exist.
 */
package gcg.testproject.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import gcg.testproject.HTTPServerRequest.util.SysConfigResponseBeanUtil;
import gcg.testproject.R;
import gcg.testproject.base.BaseFragment;

public class BlogFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.webview)
    WebView webview;

    /**
     * Not bound from the layout; set by the host and read only by setBackButtonDisplayState.
     */
    ImageButton backImageButton;

    public ImageButton getBackImageButton() {
        return backImageButton;
    }

    public void setBackImageButton(ImageButton backImageButton) {
        this.backImageButton = backImageButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_blog, container, false);

        ButterKnife.bind(this, view);


        WebSettings websettings = webview.getSettings();
        websettings.setJavaScriptEnabled(true);


        String url = SysConfigResponseBeanUtil.getContentByKey("blogUrlCN");

        webview.loadUrl(url);

        webview.setWebViewClient(new WebViewClient() {
            // 跳转链接时候的回调方法

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
                setBackButtonDisplayState();
                // Loading the URL here and returning true keeps the link inside this WebView
                // instead of passing it to another app.
                view.loadUrl(url);

                // 相应完成返回true
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // 页面加载完毕,更新返回按钮状态
                setBackButtonDisplayState();
                super.onPageFinished(view, url);
            }

        });
        return view;
    }

    public void setBackButtonDisplayState() {
        if (webview != null && webview.canGoBack()) {
            backImageButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the views
            // around it do not shift.
            backImageButton.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the webview field through the generated binder, so reloadWebview and goBack must
        // not be called after this.
        ButterKnife.unbind(this);
    }

    public void reloadWebview() {

        webview.reload();

    }

    public void goBack() {

        webview.goBack();
    }

    @Override
    public void onClick(View view) {

    }
}
