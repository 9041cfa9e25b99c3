/*
 * Checks the invite QR screen and the daily share screen: what they show, what they copy, and the
 * share chooser each opens with an image written under Urls.sdcardDirPath. shared waits for the
 * next started activity and unwraps the ACTION_SEND intent inside the chooser.
 */
package com.lj.tjs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lj.tjs.AppTest;
import com.lj.tjs.R;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.config.Urls;
import com.lj.tjs.stub.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

public class ShareTest extends AppTest {

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The share sheet the app opens next: the chooser's inner intent. */
    private static Intent shared() throws Exception {
        // A one-element array lets the lambda keep the intent it found.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, next[0].getAction());
        Intent send = next[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void inviteQrCopyAndShare() throws Exception {
        User u = loggedIn("Jo");
        TestMediaStore.install();
        QRCodeActivity qr = launch(QRCodeActivity.class);
        assertEquals(u.inviteCode, text(qr.findViewById(R.id.tvcode)));
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.item3)).getDrawable()).getBitmap());
        // The remaining invite count comes from the server after launch, hence the wait.
        waitFor(() -> text(qr.findViewById(R.id.tvcount)).equals("你剩余邀请次数10次"));
        click(qr, R.id.btncopy);
        ClipboardManager clip = (ClipboardManager) qr.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(u.inviteCode, clip.getPrimaryClip().getItemAt(0).getText().toString());
        click(qr, R.id.share);
        Intent send = shared();
        assertEquals("image/*", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
        assertTrue(new File(Urls.sdcardDirPath, "invitecode.jpg").length() > 0);
    }

    @Test
    public void dailyShareOnFirstFocusAndTapReachesServer() throws Exception {
        loggedIn("Kim");
        // The static balance text is set directly; the line shown keeps only its integer part, so
        // 12.5000 becomes 12.
        PrefKeys.jdBalanceText = "12.5000";
        ActivityController<LuckyActivity> controller = Robolectric.buildActivity(LuckyActivity.class).setup();
        LuckyActivity lucky = controller.get();
        assertEquals("Kim已经在淘金砂赚取12HDW", text(lucky.findViewById(R.id.tvshow)));
        // The first focus opens a share with the welcome text without any tap.
        controller.windowFocusChanged(true);
        assertEquals("欢迎使用淘金砂", shared().getStringExtra(Intent.EXTRA_TEXT));
        controller.windowFocusChanged(false).windowFocusChanged(true);
        // Gives background work real time, then runs what it posted, so the empty queue below
        // means the second focus really shared nothing.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(lucky, R.id.share);
        shared();
        assertTrue(new File(Urls.sdcardDirPath, "lucky.jpg").length() > 0);

        ContentActivity content = launch(ContentActivity.class);
        click(content, R.id.navigation_dashboard);
        // After the share, the dashboard shows the daily-share task as done.
        waitFor(() -> content.dashboardFragment.getView().findViewById(R.id.completedayshare).getVisibility() == View.VISIBLE);
    }
}
