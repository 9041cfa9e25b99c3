/*
 * Shows a notice web page in a WebView, with a progress bar that tracks loading. After the first
 * complete load, the stored cookie is passed to the page through a JavaScript call. The page can
 * call back through the "Lucky" bridge to open two other screens. The WebView is torn down in
 * onDestroy.
 */
package com.lj.tjs.view;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.lj.tjs.BaseActivity;
import com.lj.tjs.R;
import com.lj.tjs.config.Urls;
import com.lj.tjs.util.PrefsUtil;

public class NoticeActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Makes the cookie injection happen once, even though later navigations also reach 100
     * percent.
     */
    private boolean firstLoad = true;
    private String cookie;


    @Override
    protected void initData() {
        cookie = (String) PrefsUtil.get("cookie", "");
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        };
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it and updates its progress.
                if (newProgress == 100) {
                    // Hand the stored cookie to the page once, after the first complete load
                    if (firstLoad) {
                        firstLoad = false;
                        // The page must define a getCookie function; the cookie is placed inside a
                        // double-quoted JavaScript string.
                        webView.loadUrl("javascript:getCookie(\"" + cookie + "\")");
                    }
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // Only the methods of JsBridge marked with @JavascriptInterface can be called from the
        // page, under the name "Lucky".
        webView.addJavascriptInterface(new JsBridge(), "Lucky");
        // Passing true also clears cached files on disk, so the page is fetched fresh.
        webView.clearCache(true);
        webView.loadUrl(Urls.noticeH5Url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice;
    }


    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.webview);
        backButton = (ImageButton) findViewById(R.id.btnback);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnback:
                closeSelf();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Blanks the page, clears history and detaches the view from its parent before destroy(),
        // all before super.onDestroy runs.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);

            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    public class JsBridge {

        @JavascriptInterface
        public void recode() {
            jumpTo(NoticeActivity.this, CjRecodeActivity.class, null);
        }

        @JavascriptInterface
        public void share() {
            jumpTo(NoticeActivity.this, LuckyActivity.class, null);
        }
    }
}
