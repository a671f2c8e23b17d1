/*
 * Shows a help page in a WebView that is built in code and placed full size in the layout's frame,
 * with the back image raised above it to close the screen. Page-load progress drives the base
 * class's progress indicator. Teardown detaches and destroys the WebView before the base onDestroy
 * runs.
 */
package com.melrirex.ec7510a.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melrirex.ec7510a.R;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private FrameLayout flRoot;

    @Override
    public void initView() {
        super.initView();
        webView = new WebView(this);
        webView.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(view -> finish());
        flRoot = findViewById(R.id.fl_root);
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        webView.setHorizontalScrollBarEnabled(false);
        flRoot.addView(webView);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Every value below 100 calls showProgress again, so the indicator is removed only
                // when loading reaches 100.
                if (newProgress != 100) {
                    showProgress(R.string.waiting);
                } else {
                    cancelProgress();
                }
            }
        });
        // LOAD_NO_CACHE makes each visit fetch the page from the network rather than from the
        // cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl("https://help.example/pages/help_web/7510/index.html");
        // The WebView was added to the frame after the layout was inflated, so it covers the back
        // image until this call.
        ivBack.bringToFront();
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from the frame before it is cleared and destroyed. destroy comes
        // last because the WebView cannot be used after it.
        flRoot.removeAllViews();
        webView.clearCache(true);
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

}
