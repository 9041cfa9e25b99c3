/*
 * Drives the start screen, WelcomeActivity, through four paths: it asks for permissions, it logs a
 * stored session in again, it restarts on a session the server rejects, and it offers a newer
 * version for download. Every test ends by polling the shadow application for the screen the start
 * screen opens next, using the next helper. That helper is also what advances the main looper's
 * virtual clock. Permissions are granted on the shadow application before launch, so the start
 * screen proceeds without waiting for a grant.
 */
package com.lj.tjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.config.Urls;
import com.lj.tjs.util.PrefsUtil;
import com.lj.tjs.view.ContentActivity;
import com.lj.tjs.view.MainActivity;
import com.lj.tjs.view.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

public class StartTest extends AppTest {

    /**
     * Grants storage, camera and phone permissions on the shadow application, so the start
     * screen's permission check finds them already held.
     */
    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
    }

    /**
     * Grants the permissions first, then launches the start screen and waits for the given screen.
     * Flags 0 accept any intent for it, because x & 0 == 0.
     */
    private static Intent startApp(Class<?> next) throws Exception {
        grant();
        return next(launch(WelcomeActivity.class), next, 0);
    }

    /** Runs the start screen's timers until it opens the next screen with these flags. */
    private static Intent next(WelcomeActivity welcome, Class<?> next, int flags) throws Exception {
        // Each round sleeps 20 ms of real time so worker threads doing server calls can progress,
        // then runs 500 ms of main-looper time. Over 100 rounds that is up to 50 s of virtual time
        // before giving up.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // getNextStartedActivity removes the intent it returns, so intents for other screens
            // are consumed and skipped rather than seen again.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The flag test needs every requested bit to be set. For example, with
            // FLAG_ACTIVITY_NEW_TASK an intent lacking that bit is skipped even when its class
            // matches.
            if (started != null && started.getComponent().getClassName().equals(next.getName())
                    && (started.getFlags() & flags) == flags) {
                // Handing off to the next screen must also finish the start screen.
                assertTrue(welcome.isFinishing());
                return started;
            }
        }
        throw new AssertionError(next.getSimpleName() + " not started");
    }

    @Test
    public void asksPermissionsThenOpensLoginWithoutPhone() throws Exception {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        // The last permission request carries both the request code and the permission list that
        // the result callback must echo back.
        ShadowActivity.PermissionsRequest asked = shadowOf(welcome).getLastRequestedPermission();
        // containsAll ignores order and tolerates extra permissions, such as
        // READ_EXTERNAL_STORAGE.
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        grant();
        // A fresh int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission is reported as granted.
        welcome.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        next(welcome, MainActivity.class, 0);
    }

    @Test
    public void validSessionLogsInAgain() throws Exception {
        // Sets the test server's user idState to 1. The assertions below expect that value, and
        // the nickname, to be written to preferences after the automatic login.
        loggedIn("老用户").idState = 1;
        startApp(ContentActivity.class);
        assertEquals(1, PrefsUtil.get(PrefKeys.checkcompleteKey, 0));
        assertEquals("老用户", PrefsUtil.get(PrefKeys.nicknameKey, ""));
    }

    @Test
    public void invalidSessionRestartsApp() throws Exception {
        // A phone with a cookie the server does not accept makes the start screen's session check
        // fail.
        PrefsUtil.put(PrefKeys.phoneKey, newPhone());
        PrefsUtil.put("cookie", "session=gone");
        grant();
        // The restart must carry FLAG_ACTIVITY_NEW_TASK; an intent for MainActivity without it
        // does not satisfy the wait.
        next(launch(WelcomeActivity.class), MainActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
        // The restart starts from the call's worker thread; the toast follows on the main looper.
        waitForToast("登录状态无效");
        // A rejected session clears both the stored phone and the stored cookie.
        assertEquals("", PrefsUtil.get(PrefKeys.phoneKey, ""));
        assertEquals("", PrefsUtil.get("cookie", ""));
    }

    @Test
    public void newVersionQueuesDownload() throws Exception {
        // Advertising 1.0.1 makes the start screen show the update dialog. The finally block
        // restores 1.0.0 even if launching or waiting throws.
        server.setVersion("1.0.1", "/Download/app.apk");
        WelcomeActivity welcome;
        grant();
        try {
            welcome = launch(WelcomeActivity.class);
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
        } finally {
            server.setVersion("1.0.0", "/Download/app.apk");
        }
        // The start screen waits for the answer, however long the dialog stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(!welcome.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok).performClick();
        waitForToast("新版本下载中");
        ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        // The queued download's id is read from the preference key spelled "refernece" and used to
        // look up the request.
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest((Long) PrefsUtil.get("refernece", 0L)));
        assertEquals(Uri.parse(server.url() + "/Download/app.apk"), request.getUri());
        // The APK is saved as taojinsha.apk in Urls.storageDirPath.
        assertEquals(Uri.fromFile(new File(Urls.storageDirPath, "taojinsha.apk")), request.getDestination());
        // Once the download is queued, the start screen moves on to MainActivity.
        next(welcome, MainActivity.class, 0);
    }
}
