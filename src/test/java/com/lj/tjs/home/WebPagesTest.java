/*
 * Checks the screens built on a WebView. The lucky-draw and notice screens load their H5 page and
 * pass the stored cookie to it once loading finishes. Their JavaScript bridge, Lucky, opens the
 * prize records and the share screen. TurnWebActivity instead takes both its URL and its title
 * from the intent.
 */
package com.lj.tjs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lj.tjs.AppTest;
import com.lj.tjs.R;
import com.lj.tjs.config.Urls;
import com.lj.tjs.util.PrefsUtil;
import com.lj.tjs.view.CjRecodeActivity;
import com.lj.tjs.view.LuckyActivity;
import com.lj.tjs.view.NoticeActivity;
import com.lj.tjs.view.TurnWebActivity;
import com.lj.tjs.view.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class WebPagesTest extends AppTest {

    /** The page loads, gets the stored cookie once it has loaded, and its bridge opens the records and the share page. */
    private Activity checkPage(Class<? extends Activity> cls, String url) throws Exception {
        loggedIn("Web");
        Activity page = launch(cls);
        WebView web = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        // The page's URL is loaded first, before any script.
        assertEquals(url, shadow.getLastLoadedUrl());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        // At full progress the cookie is passed to the page by loading a javascript: URL, with the
        // stored cookie in double quotes as getCookie's argument.
        assertEquals("javascript:getCookie(\"" + PrefsUtil.get("cookie", "") + "\")", shadow.getLastLoadedUrl());
        web.loadUrl(url);
        // A second completed load leaves the last URL as the page's own, so the cookie script runs
        // only once.
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(url, shadow.getLastLoadedUrl());
        // The bridge's class is not visible here, so recode and share are called by reflection.
        Object bridge = shadow.getJavascriptInterface("Lucky");
        bridge.getClass().getMethod("recode").invoke(bridge);
        waitForStart(CjRecodeActivity.class);
        bridge.getClass().getMethod("share").invoke(bridge);
        waitForStart(LuckyActivity.class);
        return page;
    }

    @Test
    public void luckyDrawPage() throws Exception {
        WebActivity page = (WebActivity) checkPage(WebActivity.class, Urls.cjH5Url);
        // The title-bar button opens the same share screen as the bridge.
        click(page, R.id.tvrecode);
        waitForStart(LuckyActivity.class);
        click(page, R.id.btnback);
        assertTrue(page.isFinishing());
    }

    @Test
    public void noticePage() throws Exception {
        checkPage(NoticeActivity.class, Urls.noticeH5Url);
    }

    @Test
    public void pageGivenByUrlAndTitle() throws Exception {
        String url = Urls.host + "/h5/GongGao/index.html";
        // urltag supplies the URL to load and titletag the title shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TurnWebActivity.class)
                .putExtra("urltag", url).putExtra("titletag", "兑换说明");
        TurnWebActivity page = launch(TurnWebActivity.class, intent);
        assertEquals("兑换说明", ((TextView) page.findViewById(R.id.tvtitle)).getText());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        click(page, R.id.btnback);
        assertTrue(page.isFinishing());
    }
}
