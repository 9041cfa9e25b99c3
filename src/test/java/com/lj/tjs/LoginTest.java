/*
 * Robolectric tests that drive the SMS-code login and the register, real-name and account-password
 * sign-up screens through their validation toasts and on to the next screen. requestCode launches
 * MainActivity, asks for a code and reads back what the server sent; login then types it, accepts
 * the agreement and starts; registered polls for the activity that follows a successful sign-up.
 * Clicks go through tap, which advances the main looper first, and expect checks the toast each
 * click leaves. PrefKeys.smsId is static state that loginChecksInOrder sets directly and puts back
 * to "0" at its end.
 */
package com.lj.tjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.lj.tjs.bean.UserInfo;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.stub.User;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.FormatUtils;
import com.lj.tjs.util.PrefsUtil;
import com.lj.tjs.view.ContentActivity;
import com.lj.tjs.view.InfoActivity;
import com.lj.tjs.view.LoginWjActivity;
import com.lj.tjs.view.MainActivity;
import com.lj.tjs.view.ReadActivity;
import com.lj.tjs.view.RecodeActivity;
import com.lj.tjs.view.RegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Login by SMS (MainActivity) and the register screens. */
public class LoginTest extends AppTest {
    /**
     * Set by requestCode and used by login, so login must follow a requestCode call in the same
     * test.
     */
    private MainActivity main;

    private static void idle(long millis) {
        // Moves the main looper's clock forward and runs every task that falls due, including the
        // code button's countdown ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks after the click throttle's interval. */
    private static void tap(Activity a, int id) {
        idle(600);
        click(a, id);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Compares only the newest toast, so each check depends on the click producing one.
     */
    private static void expect(Activity a, int id, String toast) {
        tap(a, id);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Gets a code on the login screen (captcha, SendSmsVeri) and answers the code the server sent. */
    private String requestCode(String phone) throws Exception {
        main = launch(MainActivity.class);
        type(main, R.id.etphone, phone);
        tap(main, R.id.btncode);
        waitForToast("请注意接收语音验证码");
        // The code is read from the server for this phone, not typed by hand.
        return server.lastSmsCode(phone);
    }

    private void login(String code) {
        type(main, R.id.etcode, code);
        // On a fresh MainActivity one tap on the agreement text is what lets the start button pass
        // its agreement check.
        tap(main, R.id.agreetext);
        tap(main, R.id.btnstart);
    }

    /** Runs the success dialog's second until the next screen, which must be ContentActivity. */
    private static Intent registered() throws Exception {
        // A one-element array lets the polling lambda hand out the intent it found.
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            idle(200);
            // getNextStartedActivity removes the intent it returns, so the caller gets the only
            // copy.
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null;
        });
        assertEquals(ContentActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static User inviter() {
        // The returned user's inviteCode is the valid code the sign-up tests type.
        return server.addUser(newPhone(), "邀请人");
    }

    @Test
    public void codeButtonCountsDown() throws Exception {
        requestCode(newPhone());
        Button button = main.findViewById(R.id.btncode);
        idle(10000);
        // Ten seconds after the request the button shows 50s, so the countdown starts at 60; after
        // 51 more seconds, 61 in all, it is enabled again with the retry text.
        assertEquals("50s", button.getText().toString());
        assertFalse(button.isEnabled());
        idle(51000);
        assertEquals("重新获取", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void loginChecksInOrder() throws Exception {
        // "0" makes the screen act as if no code was requested, "1" as if one was.
        PrefKeys.smsId = "0";
        main = launch(MainActivity.class);
        expect(main, R.id.btncode, "请输入手机号");
        type(main, R.id.etphone, "12345678901");
        // "12345678901" is rejected as malformed while "13800000000" passes the phone checks
        // later.
        expect(main, R.id.btncode, "手机号有误");
        expect(main, R.id.btnstart, "请先获取验证码");
        PrefKeys.smsId = "1";
        expect(main, R.id.btnstart, "请阅读协议");
        tap(main, R.id.agreetext);
        // After the agreement is accepted the phone is checked again, so its errors show up once
        // more.
        expect(main, R.id.btnstart, "手机号有误");
        type(main, R.id.etphone, "");
        expect(main, R.id.btnstart, "请输入手机号");
        type(main, R.id.etphone, "13800000000");
        type(main, R.id.etcode, "1234");
        // A four-digit code is refused: the code must have five digits.
        expect(main, R.id.btnstart, "请输入五位验证码");
        tap(main, R.id.tvagreement);
        waitForStart(ReadActivity.class);
        // Restored because smsId is static and would otherwise carry into later tests.
        PrefKeys.smsId = "0";
    }

    @Test
    public void knownPhoneLogsInAndKeepsSession() throws Exception {
        String phone = newPhone();
        server.addUser(phone, "登录者");
        login(requestCode(phone));
        waitForStart(ContentActivity.class);
        // A successful login finishes MainActivity once ContentActivity starts.
        assertTrue(main.isFinishing());
        assertEquals(phone, PrefsUtil.get(PrefKeys.phoneKey, ""));
        assertEquals("登录者", PrefsUtil.get(PrefKeys.nicknameKey, ""));
        // Confirms the stored session works: a fresh GetUserInfo call through ApiClient answers
        // this user's nickname.
        assertEquals("登录者", sessionNickName());
    }

    /** The nickname GetUserInfo answers for the session the app has stored. */
    private static String sessionNickName() throws Exception {
        final UserInfo[] info = new UserInfo[1];
        ApiClient.getInstance().fetchUserInfo("{\"Method\":\"GetUserInfo\",\"Fields\":\"NickName\"}",
                new CallbackSubscriber<>(new ResultCallback<UserInfo>() {
                    public void onSuccess(UserInfo u) {
                        info[0] = u;
                    }

                    public void onFailure(String msg) {
                        // A failed call throws inside the callback, so info[0] stays null.
                        throw new AssertionError(msg);
                    }
                }));
        waitFor(() -> info[0] != null);
        return info[0].getNickName();
    }

    @Test
    public void unknownPhoneRegisters() throws Exception {
        String phone = newPhone();
        String code = requestCode(phone);
        // Any five-digit code other than the real one is wrong: "00000", or "11111" when the real
        // code is "00000".
        login(code.equals("00000") ? "11111" : "00000");
        waitForToast("验证码错误");
        login(code);
        Intent intent = waitForStart(RegisterActivity.class);
        assertEquals(phone, intent.getStringExtra("phone"));
        assertEquals(code, intent.getStringExtra("code"));
        // The token is only checked to be present; its value depends on the server.
        assertNotNull(intent.getStringExtra("token"));

        RegisterActivity register = launch(RegisterActivity.class, intent);
        // An invite code the server does not know is refused with a toast after the click.
        type(register, R.id.etinvicode, "NOSUCH1");
        type(register, R.id.etnick, "新人");
        click(register, R.id.btnnext);
        waitForToast("邀请码不存在");
        type(register, R.id.etinvicode, inviter().inviteCode);
        click(register, R.id.btnnext);
        // ContentActivity is launched from the same intent registered took off the queue.
        ContentActivity content = launch(ContentActivity.class, registered());
        assertEquals(phone, PrefsUtil.get(PrefKeys.phoneKey, ""));
        ShadowDialog.getLatestDialog().findViewById(R.id.btngo).performClick();
        waitForStart(RecodeActivity.class);
        // Pressing the dialog's button opens the record screen and stores "false" under
        // dialogreKey.
        assertEquals("false", PrefsUtil.get(PrefKeys.dialogreKey, ""));
    }

    @Test
    public void registerChecksInviteCodeAndNick() {
        RegisterActivity r = launch(RegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RegisterActivity.class).putExtra("phone", newPhone()));
        // The checks run in this order: invite code present, nickname present, invite code valid,
        // nickname length.
        expect(r, R.id.btnnext, "请输入邀请码");
        type(r, R.id.etinvicode, "12345");
        expect(r, R.id.btnnext, "请输入昵称");
        type(r, R.id.etnick, "新");
        // A five-character invite code is refused; six characters pass this check.
        expect(r, R.id.btnnext, "无效的邀请码");
        type(r, R.id.etinvicode, "123456");
        // A one-character nickname is too short and an eleven-character one too long.
        expect(r, R.id.btnnext, "昵称过短");
        type(r, R.id.etnick, "新人新人新人新人新人新");
        expect(r, R.id.btnnext, "昵称过长");
    }

    @Test
    public void infoChecksNameAndIdThenRegisters() throws Exception {
        String phone = newPhone();
        String code = requestCode(phone);
        InfoActivity info = launch(InfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), InfoActivity.class)
                .putExtra("phone", phone).putExtra("code", code).putExtra("invitcode", inviter().inviteCode)
                .putExtra("nick", "实名者"));
        type(info, R.id.etname, "张a");
        // A name mixing a Latin letter with a Chinese character gets the empty-name toast, not a
        // format one.
        expect(info, R.id.btnok, "请填写姓名");
        type(info, R.id.etname, "张三张三张三张三张三张");
        expect(info, R.id.btnok, "请认真填写姓名");
        type(info, R.id.etname, "张三");
        expect(info, R.id.btnok, "请填写身份证号码");
        type(info, R.id.etidcard, "110105198001010017");
        // The ID number must match before the age check runs; the test expects the under-age
        // refusal next.
        expect(info, R.id.btnok, "身份证号不匹配");
        type(info, R.id.etidcard, "110105202001010015");
        expect(info, R.id.btnok, "禁止未成年人注册");
        type(info, R.id.etidcard, "110105198001010016");
        tap(info, R.id.btnok);
        registered();
        User user = server.user(phone);
        // The server must hold the real name and ID number the form sent.
        assertEquals("张三", user.realName);
        assertEquals("110105198001010016", user.idNumber);
        assertEquals("张三", PrefsUtil.get(PrefKeys.realnameKey, ""));
    }

    @Test
    public void loginWjChecksNameAndPasswordThenRegisters() throws Exception {
        String phone = newPhone();
        requestCode(phone);
        LoginWjActivity wj = launch(LoginWjActivity.class);
        expect(wj, R.id.btnlogin, "请填写账号");
        type(wj, R.id.etname, "张三李四");
        // Four characters are too short; five Chinese characters pass, while adding a Latin letter
        // brings back the empty-account toast.
        expect(wj, R.id.btnlogin, "账号长度不得小于五位");
        type(wj, R.id.etname, "张三李四王a");
        expect(wj, R.id.btnlogin, "请填写账号");
        type(wj, R.id.etname, "张三李四王");
        expect(wj, R.id.btnlogin, "请填写密码");
        type(wj, R.id.etpassword, "secret");
        tap(wj, R.id.btnlogin);
        registered();
        assertEquals("张三李四王", server.user(phone).realName);
        // The server stores the md5 of the typed password, not the plain text.
        assertEquals(FormatUtils.md5("secret"), server.user(phone).password);
        assertEquals("张三李四王", sessionNickName());
        wj = launch(LoginWjActivity.class);
        type(wj, R.id.etname, "张三李四王");
        type(wj, R.id.etpassword, "secret");
        tap(wj, R.id.btnlogin);
        // Submitting the same account again after the first sign-up gives the expired-code toast.
        waitForToast("验证码失效");
    }
}
