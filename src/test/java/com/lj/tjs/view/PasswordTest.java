/*
 * Exercises the two trading-password screens, setting a first password and changing an existing
 * one, against the stub server's SMS code and stored password hash. Each test fetches a code
 * through smsCode, checks the client-side refusals in order, and ends with submitted, which
 * accepts the success dialog.
 */
package com.lj.tjs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lj.tjs.AppTest;
import com.lj.tjs.R;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.stub.User;
import com.lj.tjs.util.FormatUtils;
import com.lj.tjs.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class PasswordTest extends AppTest {
    /**
     * The order matches submit's arguments: code, new password, repeat, old password; fields past
     * the given values keep whatever text they already hold.
     */
    private static final int[] FIELDS = {R.id.etcode, R.id.etfirst, R.id.etsecond, R.id.etold};

    /** Fills code, new password, repeat (and old password), taps OK and answers the toast. */
    private static String submit(Activity a, String... values) {
        for (int i = 0; i < values.length; i++) {
            ((EditText) a.findViewById(FIELDS[i])).setText(values[i]);
        }
        click(a, R.id.btnok);
        // Reads the newest toast at once, so it only catches refusals the client makes before any
        // request.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Gets an SMS code through the captcha; answers it once the app holds its SmsId. */
    private static String smsCode(Activity a, User u) throws Exception {
        assertEquals("请先获取验证码", submit(a));
        click(a, R.id.btncode);
        // Resubmits until the refusal changes from asking for a code to asking for a five-digit
        // one.
        waitFor(() -> "请输入五位验证码".equals(submit(a)));
        Button code = a.findViewById(R.id.btncode);
        assertFalse(code.isEnabled());
        // The countdown reads 60s or 59s depending on whether a tick has already passed.
        assertTrue(code.getText().toString().matches("(60|59)s"));
        return server.lastSmsCode(u.phone);
    }

    private static void submitted(Activity a) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提交成功", ((TextView) dialog.findViewById(R.id.tvcontent)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void setTradingPassword() throws Exception {
        User u = loggedIn("Lea");
        TranPSActivity a = launch(TranPSActivity.class);
        assertEquals(FormatUtils.maskPhone(u.phone), ((TextView) a.findViewById(R.id.tvphone)).getText().toString());
        String sms = smsCode(a, u);
        assertEquals("请输入五位验证码", submit(a, "1234"));
        assertEquals("请输入六位密码", submit(a, sms, "12345"));
        assertEquals("两次密码不一致", submit(a, sms, "123456", "123457"));
        submit(a, sms, "123456", "123456");
        submitted(a);
        assertEquals("True", PrefsUtil.get(PrefKeys.setpasswordKey, "False"));
        assertEquals(FormatUtils.md5("123456"), u.extPw);
        // 61 seconds outlasts the 60-second countdown, after which the button is enabled again
        // with its retry label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Button code = a.findViewById(R.id.btncode);
        assertTrue(code.isEnabled() && code.getText().toString().equals("重新获取"));
    }

    @Test
    public void changeTradingPassword() throws Exception {
        User u = loggedIn("Max");
        u.extPw = FormatUtils.md5("111111");
        ModifyPSActivity a = launch(ModifyPSActivity.class);
        String sms = smsCode(a, u);
        assertEquals("请输入六位旧密码", submit(a, sms, "123456", "123456", "11111"));
        assertEquals("新旧密码不能相同", submit(a, sms, "123456", "123456", "123456"));
        submit(a, sms, "123456", "123456", "222222");
        // A wrong old password passes the client checks and is refused by the server, so its toast
        // arrives later and must be waited for.
        waitForToast("旧密码错误");
        submit(a, sms, "123456", "123456", "111111");
        submitted(a);
        assertEquals(FormatUtils.md5("123456"), u.extPw);
    }
}
