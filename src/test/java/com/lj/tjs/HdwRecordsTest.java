/*
 * Robolectric tests for the HDW record screen, the transfer-out and gold-sand record lists with
 * their detail and invite screens, and the transfer button's gating. Each test seeds the server
 * with a logged-in user plus flows, transfers or invitees, launches a screen, then uses list to
 * wait for an exact adapter count, row to bind and read one row, and scrollDown to reach the end
 * so the next page loads. transferrer posts SubJDOut calls straight to the server with the stored
 * cookie, so the transfers exist before any screen opens.
 */
package com.lj.tjs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lj.tjs.bean.UserInfo;
import com.lj.tjs.stub.User;
import com.lj.tjs.util.AppUtils;
import com.lj.tjs.util.FormatUtils;
import com.lj.tjs.util.PrefsUtil;
import com.lj.tjs.view.InviteRecodeActivity;
import com.lj.tjs.view.JSRecodeActivity;
import com.lj.tjs.view.RecodeActivity;
import com.lj.tjs.view.TranPSActivity;
import com.lj.tjs.view.ZcActivity;
import com.lj.tjs.view.ZcRecodeActivity;
import com.lj.tjs.view.ZcSuccessActivity;

import org.junit.Test;

import java.io.IOException;
import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** HDW, transfer-out, gold-sand and invite records. */
public class HdwRecordsTest extends AppTest {
    /**
     * PW's md5 becomes the user's extPw, so the ExtPW posted by transferrer matches it.
     */
    static final String ADDR = "0x1234567890abcdef1234567890abcdef12345678", PW = "123456";
    /**
     * String.matches must cover the whole text, so a time shown with seconds or a different layout
     * fails.
     */
    static final String TIME = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d";

    /**
     * Casts the found view to TextView, so an id that is missing or not a TextView fails the test
     * with an exception rather than an assertion.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole decor view of the activity.
     */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The app's stored HDW balance, as a GetUserInfo answer sets it. */
    static void storeBalance(String jd) {
        // Only the JD balance is set on the bean before AppUtils.updateJdBalance reads it.
        UserInfo info = new UserInfo();
        info.setJDBalance(jd);
        AppUtils.updateJdBalance(info);
    }

    /** A user who can transfer out, with n transfers of 100 HDW already made. */
    static User transferrer(String name, int n) throws IOException {
        // The balance of 5000 covers up to 50 transfers of 100 HDW.
        User u = loggedIn(name);
        u.jdBalance = 5000;
        u.extPw = FormatUtils.md5(PW);
        String json = "{\"Method\":\"SubJDOut\",\"ExtPW\":\"" + u.extPw + "\",\"OWAddress\":\"" + ADDR + "\",\"JDValue\":100}";
        // Each transfer bypasses the screens: it is a plain OkHttp form post of the JSON with the
        // app's session cookie, and each response is closed so its connection is released.
        for (int i = 0; i < n; i++) {
            new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/api/app")
                    .header("Cookie", (String) PrefsUtil.get("cookie", ""))
                    .post(new FormBody.Builder().add("json", json).build()).build()).execute().close();
        }
        return u;
    }

    /**
     * Waits for the count to equal rows exactly, so a page that loads more than expected never
     * satisfies the wait.
     */
    private static RecyclerView list(Activity a, int id, final int rows) throws Exception {
        final RecyclerView rv = a.findViewById(id);
        waitFor(() -> rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    /**
     * Scrolling first and then running 50 ms of the main looper lets the RecyclerView lay out and
     * bind the row; an unbound position would give a null view holder.
     */
    private static View row(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void scrollDown(RecyclerView rv) {
        // 100000 px is far past the end of any of these lists, which is what makes the screens
        // load their next page.
        rv.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity a, int id) {
        // Advancing the main looper 600 ms first keeps successive clicks apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        click(a, id);
    }

    @Test
    public void hdwRecordsShowBalanceOutTotalAndPagedFlows() throws Exception {
        User u = transferrer("hdw", 1);
        // Ten incoming flows of 1.12345 to 10.12345; the largest is shown in row 1 as +10.1235,
        // four decimals.
        for (int i = 1; i <= 10; i++) server.addFlow(u.phone, false, "摘取HDW", 1, i + 0.12345);
        storeBalance("4900");
        RecodeActivity a = launch(RecodeActivity.class);
        // One transfer plus ten flows are 11 records, yet the first page gives 11 rows and the
        // second 12, with the transfer in row 11.
        RecyclerView rv = list(a, R.id.recycle_recode, 11);
        // The out total uses one decimal while the list rows use four.
        waitFor(() -> text(a, R.id.tvallzc).equals("-100.0"));
        assertEquals("4900.0000", text(a, R.id.tv_hdwcount));
        assertEquals("摘取HDW", text(row(rv, 1), R.id.type));
        assertEquals("+10.1235", text(row(rv, 1), R.id.count));
        assertTrue(text(row(rv, 1), R.id.tvtime).matches(TIME));
        scrollDown(rv);
        list(a, R.id.recycle_recode, 12);
        assertEquals("-100.0000", text(row(rv, 11), R.id.count));
        // The empty-list view stays hidden once records are shown.
        assertEquals(View.GONE, a.findViewById(R.id.isnull).getVisibility());
    }

    @Test
    public void transferButtonNeedsVerificationAndPassword() throws Exception {
        // A fresh user has no records, so the empty-list view appears.
        loggedIn("new");
        RecodeActivity a = launch(RecodeActivity.class);
        waitFor(() -> a.findViewById(R.id.isnull).getVisibility() == View.VISIBLE);
        tap(a, R.id.btn_zc);
        // The verification check runs before the password check: with neither flag set, only the
        // verification toast appears.
        waitForToast("请先实名认证");
        PrefsUtil.put("checkcomplete", 1);
        // setpassword is compared as the string "False" or "True", not a boolean.
        PrefsUtil.put("setpassword", "False");
        tap(a, R.id.btn_zc);
        waitForToast("请先设置交易密码");
        waitForStart(TranPSActivity.class);
        PrefsUtil.put("setpassword", "True");
        tap(a, R.id.btn_zc);
        waitForStart(ZcActivity.class);
        tap(a, R.id.llzc);
        ZcRecodeActivity records = launch(ZcRecodeActivity.class, waitForStart(ZcRecodeActivity.class));
        // With no transfers the list holds one row whose item view is itself the TextView with the
        // no-data text.
        assertEquals("暂无数据", ((TextView) row(list(records, R.id.jsrecycle, 1), 0)).getText().toString());
    }

    @Test
    public void transferRecordsPageAndOpenTheirDetail() throws Exception {
        // Eleven transfers against a page of ten rows: 10 are listed first and the eleventh after
        // scrolling.
        transferrer("out", 11);
        ZcRecodeActivity a = launch(ZcRecodeActivity.class);
        RecyclerView rv = list(a, R.id.jsrecycle, 10);
        View first = row(rv, 0);
        assertEquals("HDW转出", text(first, R.id.type));
        assertEquals("-100.0", text(first, R.id.count));
        assertEquals("处理中", text(first, R.id.state));
        // Clicking the row opens the detail screen; launch rebuilds it from the started intent.
        first.performClick();
        ZcSuccessActivity detail = launch(ZcSuccessActivity.class, waitForStart(ZcSuccessActivity.class));
        assertEquals("100.0HDW", text(detail, R.id.tvcount));
        assertEquals("处理中", text(detail, R.id.index1));
        assertEquals(ADDR, text(detail, R.id.tvaddress));
        // For a 100 HDW transfer the detail shows the fee as -1.0HDW.
        assertEquals("-1.0HDW", text(detail, R.id.tvsx));
        assertTrue(text(detail, R.id.tvtime).matches(TIME));
        scrollDown(rv);
        list(a, R.id.jsrecycle, 11);
    }

    @Test
    public void goldSandRecordsPageAndLinkInvites() throws Exception {
        User u = loggedIn("js");
        // Gold-sand flows of 51 to 61; row 0 shows the largest as +61g, a whole number with a g
        // suffix.
        for (int i = 1; i <= 11; i++) server.addFlow(u.phone, true, "每日签到", 1, 50 + i);
        String friend = newPhone();
        // Setting inviter to this user's phone is what makes the friend appear in the invite list.
        server.addUser(friend, "friend").inviter = u.phone;
        JSRecodeActivity a = launch(JSRecodeActivity.class);
        RecyclerView rv = list(a, R.id.jsrecycle, 10);
        assertEquals("每日签到", text(row(rv, 0), R.id.type));
        assertEquals("+61g", text(row(rv, 0), R.id.count));
        scrollDown(rv);
        list(a, R.id.jsrecycle, 11);
        click(a, R.id.inviterecode);
        InviteRecodeActivity invites = launch(InviteRecodeActivity.class, waitForStart(InviteRecodeActivity.class));
        View r = row(list(invites, R.id.jsrecycle, 1), 0);
        assertEquals("friend", text(r, R.id.name));
        // The phone is masked as its first three characters, four asterisks and everything from
        // index 7, so an 11-digit number keeps its last four digits.
        assertEquals(friend.substring(0, 3) + "****" + friend.substring(7), text(r, R.id.phone));
        assertTrue(text(r, R.id.tvtime).matches(TIME));
    }
}
