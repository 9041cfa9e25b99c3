/*
 * Drives SettingActivity against the stub server: the masked profile, avatar upload from camera
 * and gallery, contact rows, the password row's two targets, sign-out, and the real-name check by
 * button or by the manual path. The avatar test reaches private fields through reflection to get
 * the popup and the camera's target file, and feeds activity results back by hand. codeWith calls
 * the stub server directly with a saved cookie to show whether the session is still alive.
 */
package com.lj.tjs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.security.rp.RPSDK;
import com.lj.tjs.AppTest;
import com.lj.tjs.R;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.stub.User;
import com.lj.tjs.util.PrefsUtil;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SettingTest extends AppTest {
    private SettingActivity setting;

    private String text(int id) {
        return ((TextView) setting.findViewById(id)).getText().toString();
    }

    private static void press(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        press(setting.findViewById(id));
    }

    /** The server's code for a call made with this session cookie. */
    private static int codeWith(String cookie) throws Exception {
        // Posts a GetUserInfo call as a form field named json; the reply's Code is 100 while the
        // session lives and 1001 after sign-out, as the sign-out test asserts.
        Request request = new Request.Builder().url(server.url() + "/api/app").header("Cookie", cookie)
                .post(new FormBody.Builder().add("json", "{\"Method\":\"GetUserInfo\"}").build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject().get("Code").getAsInt();
        }
    }

    private Object field(String name) throws Exception {
        // Reads a private field from the current setting instance, so after a recreate it sees the
        // new activity's state.
        Field f = SettingActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(setting);
    }

    /** Taps the avatar, then the popup's row. */
    private void photoRow(int id) throws Exception {
        tap(R.id.ivphoto);
        press(((PopupWindow) field("photoPopup")).getContentView().findViewById(id));
    }

    private static File jpeg(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private void uploaded(User u, Intent request, Intent data) throws Exception {
        String before = u.headPortrait;
        shadowOf(setting).receiveResult(request, Activity.RESULT_OK, data);
        // Waits until the server holds a new portrait name and prefs carry it with the ?a= suffix,
        // then checks the success toast.
        waitFor(() -> !u.headPortrait.equals(before)
                && ((String) PrefsUtil.get(PrefKeys.photourlKey, "")).startsWith(u.headPortrait + "?a="));
        assertEquals("设置头像成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileAndAvatarFromCameraAndGallery() throws Exception {
        User u = loggedIn("Fay");
        u.realName = "张三丰";
        u.idNumber = "510105199001011234";
        PrefsUtil.put(PrefKeys.realnameKey, "李四");
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        setting = controller.get();
        // An 11-digit phone keeps its first three and last four digits.
        assertEquals(u.phone.substring(0, 3) + "****" + u.phone.substring(7), text(R.id.tvphone));
        // The server's name replaces the stale pref value and is masked down to its last
        // character.
        waitFor(() -> text(R.id.tvrealname).equals("*丰"));
        // Only the first three and last four characters of the 18-character ID stay, with 11 stars
        // between.
        assertEquals("510***********1234", text(R.id.tvidcard));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.checkidcard).getVisibility());

        photoRow(R.id.tvtakephoto);
        // Without the camera permission the first tap only asks for it.
        assertEquals(Manifest.permission.CAMERA, shadowOf(setting).getLastRequestedPermission().requestedPermissions[0]);
        // Pops whatever was queued so the later lookups find the camera start of the next tap.
        shadowOf(setting).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without mounted storage the camera gets no file, and its answer changes nothing.
        photoRow(R.id.tvtakephoto);
        shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("", u.headPortrait);
        // Mounted storage and the test media store let the camera request carry a target file,
        // which photoFile names.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestMediaStore.install();
        photoRow(R.id.tvtakephoto);
        Intent camera = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = (File) field("photoFile");
        // Plays the camera's part by moving a real JPEG onto that file.
        jpeg("c.jpg").renameTo(photo);
        // The photo reaches the screen after it was recreated.
        setting = controller.recreate().get();
        // The camera answer carries no data; the upload reads the file written above.
        uploaded(u, camera, null);

        photoRow(R.id.tvchoose);
        Intent gallery = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery answer carries the picked image as a file Uri.
        uploaded(u, gallery, new Intent().setData(Uri.fromFile(jpeg("g.jpg"))));
    }

    @Test
    public void contactsDialHelpPasswordRowAndSignOut() throws Exception {
        User u = loggedIn("Gus");
        setting = launch(SettingActivity.class);
        ClipboardManager clip = (ClipboardManager) setting.getSystemService(Context.CLIPBOARD_SERVICE);
        // Both contact rows copy their own text to the clipboard and confirm with a toast.
        for (int id : new int[]{R.id.tvweixin, R.id.tvqq}) {
            tap(id);
            assertEquals(text(id), clip.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        }
        tap(R.id.ll_callus);
        Intent dial = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialer with the shown number filled in.
        assertEquals("tel:" + text(R.id.tvusnum), dial.getDataString());
        tap(R.id.tvhelp);
        assertEquals(QuestionActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        tap(R.id.ll_password);
        assertEquals(TranPSActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // Once prefs say a password is set, the same row opens the change screen instead of the
        // set screen.
        PrefsUtil.put(PrefKeys.setpasswordKey, "True");
        tap(R.id.ll_password);
        assertEquals(ModifyPSActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());

        String cookie = (String) PrefsUtil.get("cookie", "");
        assertEquals(100, codeWith(cookie));
        tap(R.id.btnquit);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitForStart(MainActivity.class);
        assertTrue(setting.isFinishing());
        assertEquals("", PrefsUtil.get(PrefKeys.phoneKey, ""));
        // Signing out clears the phone pref and ends the server session, so the same cookie now
        // gets 1001.
        assertEquals(1001, codeWith(cookie));
    }

    @Test
    public void realNameFromButtonAndManualPath() throws Exception {
        loggedIn("Hal");
        setting = launch(SettingActivity.class);
        RPSDK.setAnswerForTest(RPSDK.AUDIT.AUDIT_PASS);
        // Waits for the status load to set idState to 0 so the tap acts on loaded data.
        waitFor(() -> (Integer) field("idState") == 0);
        tap(R.id.checkidcard);
        waitForToast("认证成功");
        waitFor(() -> setting.findViewById(R.id.checkidcard).getVisibility() == View.GONE);

        User u = loggedIn("Ivy");
        // idState 2 with avid 1 makes the screen offer manual verification as soon as it launches.
        u.idState = 2;
        u.avid = 1;
        setting = launch(SettingActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("点击确定进行人工认证", ((TextView) dialog.findViewById(R.id.tvcontent)).getText().toString());
        // Clears the success toast left by the first half so waitForToast cannot match it early.
        ShadowToast.reset();
        dialog.findViewById(R.id.ok).performClick();
        waitForToast("认证成功");
        assertEquals(1, u.idState);
    }
}
