/*
 * Drives the dashboard tab of ContentActivity against the stub server from AppTest, checking how
 * the profile, daily sign-in, real-name check and weixin binding appear and which screen each row
 * opens. Each test logs in a stub user, edits its server-side fields, then opens the tab through
 * openMine, which waits until the profile has loaded. Taps go through press so each clears the
 * click throttle and drains the main looper before assertions.
 */
package com.lj.tjs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.security.rp.RPSDK;
import com.lj.tjs.AppTest;
import com.lj.tjs.R;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.stub.User;
import com.lj.tjs.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class MineTest extends AppTest {
    private static final long DAY = 24 * 3600 * 1000L;
    private ContentActivity content;

    private View mine(int id) {
        // Looks inside the dashboard fragment's view, so it only works after openMine has shown
        // that tab.
        return content.dashboardFragment.getView().findViewById(id);
    }

    private boolean shown(int id) {
        return mine(id).getVisibility() == View.VISIBLE;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A tap past the click throttle. */
    private static void press(View v) {
        later(600);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        press(mine(id));
    }

    private void openMine(String nick) throws Exception {
        content = launch(ContentActivity.class);
        click(content, R.id.navigation_dashboard);
        // Exactly one of the two sign-in badges is visible and the nickname matches only once the
        // profile answer has been applied, so this serves as the load-finished signal.
        waitFor(() -> shown(R.id.uncompleteqiandao) != shown(R.id.qiancomplete) && text(mine(R.id.tv_nick)).equals(nick));
    }

    private static String nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    private int color(int res) {
        return content.getResources().getColor(res);
    }

    @Test
    public void mineTabShowsProfileTasksAndTargets() throws Exception {
        User u = loggedIn("Ann");
        u.jdBalance = 12.5;
        u.headPortrait = "1_1.jpg";
        openMine("Ann");
        // The saved photo URL is the server's file name followed by an ?a= query part.
        assertTrue(((String) PrefsUtil.get(PrefKeys.photourlKey, "")).startsWith("1_1.jpg?a="));
        assertEquals("+50g", text(mine(R.id.uncompleteqiandao)));
        assertEquals("12.5000", text(mine(R.id.hdw_count)));
        assertTrue(shown(R.id.rlwrz) && shown(R.id.uncompleterenzhen) && !shown(R.id.rlyrz));
        assertTrue(shown(R.id.uncompleteweixin) && shown(R.id.uncompleteshare) && shown(R.id.uncompleteinvite));
        // Each row id paired with the screen its tap must start; the loop pops one started
        // activity per tap, so the pairs must stay in step.
        Object[][] rows = {{R.id.llinvite, QRCodeActivity.class}, {R.id.code, QRCodeActivity.class},
                {R.id.lldayshare, LuckyActivity.class}, {R.id.setting, SettingActivity.class},
                {R.id.iv_photo, SettingActivity.class}, {R.id.rlwrz, SettingActivity.class},
                {R.id.rljd_card, RecodeActivity.class}, {R.id.llweixin, WeiXinActivity.class}};
        for (Object[] row : rows) {
            tap((Integer) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), nextStarted());
        }
        // At least one of these rows started its screen for a result, and the first such start
        // used request code 1001.
        assertEquals(1001, shadowOf(content).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void signInDialogMarksDaysAndRefusesSecondSignIn() throws Exception {
        loggedIn("Bob");
        openMine("Bob");
        tap(R.id.lldaylogin);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView day1 = dialog.findViewById(R.id.tv1);
        // Day one is in the start colour before signing in and turns green afterwards.
        assertEquals(color(R.color.startcolor), day1.getCurrentTextColor());
        press(dialog.findViewById(R.id.btngo));
        waitForToast("签到成功");
        assertEquals(color(R.color.qdgreen), day1.getCurrentTextColor());
        assertTrue(shown(R.id.qiancomplete) && !shown(R.id.uncompleteqiandao));
        // A second sign-in on the same day is refused by the server, and the dialog closes within
        // a second.
        press(dialog.findViewById(R.id.btngo));
        waitForToast("请求失败");
        later(1000);
        assertFalse(dialog.isShowing());
        tap(R.id.lldaylogin);
        assertEquals(JSRecodeActivity.class.getName(), nextStarted());

        // On the next day the reward grows from +50g to +60g, day one stays green and day two
        // waits in the start colour; the finally block moves the shared server clock back.
        server.advanceClock(DAY);
        try {
            openMine("Bob");
            assertEquals("+60g", text(mine(R.id.uncompleteqiandao)));
            tap(R.id.lldaylogin);
            dialog = ShadowDialog.getLatestDialog();
            assertEquals(color(R.color.qdgreen), ((TextView) dialog.findViewById(R.id.tv1)).getCurrentTextColor());
            assertEquals(color(R.color.startcolor), ((TextView) dialog.findViewById(R.id.tv2)).getCurrentTextColor());
        } finally {
            server.advanceClock(-DAY);
        }
    }

    @Test
    public void realNameCheckFromMineTab() throws Exception {
        User u = loggedIn("Cat");
        openMine("Cat");
        // With no test answer set, the SDK run ends as cancelled.
        tap(R.id.llrenzhen);
        waitForToast("已取消");
        RPSDK.setAnswerForTest(RPSDK.AUDIT.AUDIT_PASS);
        tap(R.id.llrenzhen);
        waitForToast("认证成功");
        assertEquals(1, PrefsUtil.get(PrefKeys.checkcompleteKey, 0));
        assertEquals(1, u.idState);
        waitFor(() -> shown(R.id.rlyrz) && shown(R.id.completerenzhen) && !shown(R.id.rlwrz));
    }

    @Test
    public void realNameRefusalsTellTriesLeft() throws Exception {
        // A different, already verified user holds the same ID number, so Dan's check is refused
        // as a duplicate.
        User other = server.addUser(newPhone(), "Old");
        other.idState = 1;
        other.idNumber = "51010519880303567X";
        User u = loggedIn("Dan");
        u.idNumber = other.idNumber;
        openMine("Dan");
        RPSDK.setAnswerForTest(RPSDK.AUDIT.AUDIT_PASS);
        tap(R.id.llrenzhen);
        waitForToast("身份证重复，剩余认证次数1次");
        // Builds an 18-character ID whose year digits are ten years back, so the holder is under
        // eighteen; this second refusal uses the last try and the server sets idState to 3.
        u.idNumber = "510105" + (java.time.Year.now().getValue() - 10) + "03035671";
        tap(R.id.llrenzhen);
        waitForToast("未满十八岁，剩余认证次数0次");
        assertEquals(3, u.idState);
    }

    @Test
    public void weixinBindingRefreshesMineTab() throws Exception {
        User u = loggedIn("Eve");
        openMine("Eve");
        tap(R.id.llweixin);
        Intent intent = shadowOf(content).getNextStartedActivityForResult().intent;
        WeiXinActivity weixin = Robolectric.buildActivity(WeiXinActivity.class, intent).setup().get();
        EditText code = (EditText) ((android.view.ViewGroup) weixin.findViewById(R.id.verify_code_view)).getChildAt(1);
        // Two characters fail the client's six-character check; the six-character wrong code after
        // it is refused by the server.
        code.setText("AB");
        click(weixin, R.id.btnok);
        waitForToast("请输入六位验证码");
        code.setText("ZZZZZ1");
        click(weixin, R.id.btnok);
        waitForToast("验证码错误");
        click(weixin, R.id.weixinname);
        ClipboardManager clip = (ClipboardManager) weixin.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(weixin.findViewById(R.id.weixinname)), clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The stub user's own code succeeds and shows a confirm dialog whose OK finishes the
        // screen with RESULT_OK.
        code.setText(u.wxCode);
        click(weixin, R.id.btnok);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(weixin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(weixin).getResultCode());
        // The weixin screen was built on its own, so its result is handed to the dashboard by
        // hand, which then shows the bound badge.
        shadowOf(content).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> shown(R.id.completeweixin) && !shown(R.id.uncompleteweixin));
        tap(R.id.llweixin);
        assertEquals(JSRecodeActivity.class.getName(), nextStarted());
    }
}
