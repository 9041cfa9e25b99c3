/*
 * Hosts a fixed H5 page in a WebView, passes it the stored cookie and lets its scripts open other
 * screens. initData configures the WebView, registers a JsBridge under the name "Lucky" and loads
 * Urls.cjH5Url with the cache cleared. The first time loading reaches 100, the cookie is handed to
 * the page's getCookie function. The back button closes the screen, the record text opens
 * LuckyActivity, and onDestroy takes the WebView apart.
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
import android.widget.TextView;

import com.lj.tjs.BaseActivity;
import com.lj.tjs.R;
import com.lj.tjs.config.Urls;
import com.lj.tjs.util.PrefsUtil;

public class WebActivity extends BaseActivity implements View.OnClickListener{

    private WebView webView;
    private ImageButton backButton;
    private TextView recodeText;
    private String cookie;
    private ProgressBar progressBar;
    /**
     * firstLoad makes sure the cookie is pushed only once, even when later navigations in the same
     * WebView also reach 100 percent.
     */
    private boolean firstLoad = true;

    @Override
    protected void initData() {
        cookie = (String) PrefsUtil.get("cookie","");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        //允许使用js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        //其他细节操作
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //newProgress=100时候，页面加载完成
                if (newProgress == 100) {
                    //只让第一次加载成功都时候，去调用js方法，传cookie值
                    if (firstLoad) {
                        firstLoad = false;
                        // The cookie is placed raw between double quotes, so a stored value of abc
                        // runs javascript:getCookie("abc"). The value must contain no double quote
                        // or backslash for it to reach the page as one string argument.
                        webView.loadUrl("javascript:getCookie("+"\""+cookie+"\")");
                    }
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);//显示进度条
                    progressBar.setProgress(newProgress);
                }
            }
        });

        // Page scripts can call Lucky.recode() to open CjRecodeActivity and Lucky.share() to open
        // LuckyActivity. These calls arrive on a WebView background thread, not the UI thread.
        webView.addJavascriptInterface(new WebActivity.JsBridge(), "Lucky");
        webView.clearCache(true);
        webView.loadUrl(Urls.cjH5Url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.webview);
        backButton = (ImageButton) findViewById(R.id.btnback);
        recodeText = (TextView) findViewById(R.id.tvrecode);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The click listeners are attached here, since initListeners is left empty.
        backButton.setOnClickListener(this);
        recodeText.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btclose:
            case R.id.btngo:
                dialog.dismiss();
                break;

            case R.id.btnback:
                closeSelf();
                break;

            case R.id.tvrecode:
                jumpTo(WebActivity.this, LuckyActivity.class, null);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The page is blanked, its history cleared, and the view detached and destroyed, all
        // before the base onDestroy runs.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    public class JsBridge{

        @JavascriptInterface
        public void recode(){
            jumpTo(WebActivity.this, CjRecodeActivity.class, null);
        }

        @JavascriptInterface
        public void share(){
            jumpTo(WebActivity.this, LuckyActivity.class, null);
        }
    }
}
