/*
 * Robolectric tests of the exchange screens, run against the server started by AppTest. They cover
 * the goods tab with its banner and paging, the checks behind a product's button, the phone top-up
 * page with its password dialog, the paged exchange records and the help popups. Each test sets up
 * a fresh account and edits the server-side User fields directly to reach the state it needs. It
 * then drives the UI, idling the main looper until the answers arrive.
 */
package com.lj.tjs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lj.tjs.adapter.GoodsAdapter;
import com.lj.tjs.bean.ReMessage;
import com.lj.tjs.config.PrefKeys;
import com.lj.tjs.stub.User;
import com.lj.tjs.util.ApiClient;
import com.lj.tjs.util.AppUtils;
import com.lj.tjs.util.FormatUtils;
import com.lj.tjs.util.PrefsUtil;
import com.lj.tjs.view.ContentActivity;
import com.lj.tjs.view.DhHfActivity;
import com.lj.tjs.view.DhRecodeActivity;
import com.lj.tjs.view.ExchangeFragment;
import com.lj.tjs.view.NoticeActivity;
import com.lj.tjs.view.QRCodeActivity;
import com.lj.tjs.view.QuestionActivity;
import com.lj.tjs.view.SettingActivity;
import com.lj.tjs.view.TranPSActivity;
import com.lj.tjs.view.TurnWebActivity;
import com.lj.tjs.view.WebActivity;
import com.lj.tjs.view.mview.HfItemView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ExchangeTest extends AppTest {
    /**
     * Set by openTab, so a test can keep clicking views on the main screen afterwards.
     */
    private ContentActivity main;

    /** Opens the main screen, waits for the goods' first page and may switch to the tab, which loads the next. */
    private RecyclerView openTab(boolean select) throws Exception {
        main = launch(ContentActivity.class);
        final RecyclerView list = main.marketFragment.getView().findViewById(R.id.recycle);
        // Eleven items are the banner header plus the first ten goods. Selecting the tab loads one
        // more, bringing the count to twelve.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        if (select) {
            ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_dashmarket);
            waitFor(() -> list.getAdapter().getItemCount() == 12);
        }
        return list;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A verified user with a trading password and two verified invitees. */
    private static User qualified(String name, double balance) {
        User user = loggedIn(name);
        user.idState = 1;
        user.extPw = FormatUtils.md5("123456");
        user.jdBalance = balance;
        for (int i = 0; i < 2; i++) {
            User friend = server.addUser(newPhone(), "F" + i);
            friend.inviter = user.phone;
            friend.idState = 1;
        }
        PrefsUtil.put(PrefKeys.setpasswordKey, "True");
        return user;
    }

    @Test
    public void tabShowsBannerAndPagedGoods() throws Exception {
        loggedIn("Ann");
        RecyclerView list = openTab(false);
        // Child 0 holds the banner, so child 1 is the first product.
        View row = list.getChildAt(1);
        assertEquals("话费充值", text(row, R.id.tvname));
        assertEquals("10.0HDW", text(row, R.id.tvvalue));
        assertTrue(text(row, R.id.tvcount).matches("库存\\d+件　已兑\\d+件"));
        assertEquals("马上兑", text(row, R.id.btnhf));
        assertEquals("即将开放", text(list.getChildAt(2), R.id.btnhf));

        // The banner's ViewPager is its first child. Each of the four pages is instantiated and
        // clicked directly, and its started intent is read at once, so it cannot be mixed up with
        // the next one.
        ViewPager pager = (ViewPager) ((ViewGroup) list.getChildAt(0).findViewById(R.id.banner)).getChildAt(0);
        assertEquals(4, pager.getAdapter().getCount());
        Intent[] started = new Intent[4];
        for (int i = 0; i < 4; i++) {
            ((View) pager.getAdapter().instantiateItem(pager, i)).performClick();
            started[i] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(WebActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(NoticeActivity.class.getName(), started[1].getComponent().getClassName());
        assertEquals(TurnWebActivity.class.getName(), started[2].getComponent().getClassName());
        assertEquals(server.url() + "/h5/GongGao/index.html", started[2].getStringExtra("urltag"));
        assertEquals("活动公告", started[2].getStringExtra("titletag"));
        // The fourth banner starts an ACTION_VIEW intent with the page URL as its data, not a
        // named activity.
        assertEquals(Intent.ACTION_VIEW, started[3].getAction());
        assertEquals(Uri.parse(server.url() + "/H5/ChouJiang/index.html"), started[3].getData());

        // Scrolling to the end loads the next page, which adds the eleventh product at data index
        // 10.
        list.scrollBy(0, 10000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("读书会员", ((GoodsAdapter) list.getAdapter()).getData().get(10).getProName());
        list.scrollToPosition(0);
        idle();
        click(main, R.id.dhrecode);
        waitForStart(DhRecodeActivity.class);
        click(main, R.id.ivask);
        waitForStart(QuestionActivity.class);
    }

    /**
     * Runs every task queued on the main looper, so posted layout work and callbacks finish before
     * the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the exchange button of the product at this index. */
    private static void buy(RecyclerView list, int index) {
        idle();
        list.getChildAt(index + 1).findViewById(R.id.btnhf).performClick();
        idle();
    }

    /** Taps a product whose check answers with this dialog, then the dialog's button. */
    private static void checkDialog(RecyclerView list, String text, String button, Class<?> next) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        buy(list, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(text, text(dialog.getWindow().getDecorView(), R.id.tvcontent));
        assertEquals(button, text(dialog.getWindow().getDecorView(), R.id.ok));
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(!dialog.isShowing());
        assertEquals(next.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void productButtonChecksQualification() throws Exception {
        User user = loggedIn("Bob");
        RecyclerView list = openTab(true);
        // Without the trading-password flag in preferences, the first product only shows a toast
        // and starts TranPSActivity.
        buy(list, 0);
        assertEquals("请先设置交易密码", ShadowToast.getTextOfLatestToast());
        waitForStart(TranPSActivity.class);
        // Setting the flag locally passes this check. The second product then answers with a toast
        // and no dialog.
        PrefsUtil.put(PrefKeys.setpasswordKey, "True");
        buy(list, 1);
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
        // The account is not verified yet, so tapping product 0 brings up the verification dialog,
        // which leads to SettingActivity.
        checkDialog(list, "您还未实名认证", "立即认证", SettingActivity.class);
        // Verifying the user and adding one verified invitee still leaves it one short of the two
        // invitees that qualified() provides.
        user.idState = 1;
        User friend = server.addUser(newPhone(), "F");
        friend.inviter = user.phone;
        friend.idState = 1;
        checkDialog(list, "已实名受邀人少于2人", "立即邀请", QRCodeActivity.class);
    }

    @Test
    public void topUpFromTab() throws Exception {
        qualified("Cat", 100);
        RecyclerView list = openTab(true);
        // Waits until the app has copied the server balance of 100 into the static
        // PrefKeys.jdBalance, which AppTest resets to 0.
        waitFor(() -> PrefKeys.jdBalance == 100.0);
        buy(list, 0);
        Intent intent = waitForStart(DhHfActivity.class);
        assertEquals(1, intent.getIntExtra("id", 0));
        DhHfActivity page = launch(DhHfActivity.class, intent);
        String phone = (String) PrefsUtil.get(PrefKeys.phoneKey, "");
        // Every number from newPhone starts with 1380013, so only the last four digits differ in
        // the grouped 3-4-4 display.
        assertEquals("138 0013 " + phone.substring(7), text(page.getWindow().getDecorView(), R.id.tvnumber));
        waitFor(() -> "10.0HDW".equals(text(page.findViewById(R.id.hf1), R.id.tvmoney)));
        assertEquals("200.0HDW", text(page.findViewById(R.id.hf6), R.id.tvmoney));
        pay(page, R.id.hf1, "123456");
        waitFor(() -> page.findViewById(R.id.tvwhat) != null);
        assertEquals("兑换10元话费", text(page.getWindow().getDecorView(), R.id.tvwhat));
        assertEquals("-10.0", text(page.getWindow().getDecorView(), R.id.tvcount));
        // 100 minus the 10 paid for hf1 leaves 90 stored under countjdKey.
        assertEquals(90.0, (Double) PrefsUtil.get(PrefKeys.countjdKey, 0.0), 0.001);
        click(page, R.id.finish);
        assertTrue(page.isFinishing());
    }

    /** Taps a cell and, if the password dialog opens, types the password into it. */
    private static boolean pay(DhHfActivity page, int cell, String password) {
        Dialog before = ShadowDialog.getLatestDialog();
        click(page, cell);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == before || !dialog.isShowing()) {
            return false;
        }
        ((EditText) dialog.findViewById(R.id.etpassword)).setText(password);
        return true;
    }

    private static int[] states(DhHfActivity page) {
        int[] ids = {R.id.hf1, R.id.hf2, R.id.hf3, R.id.hf4, R.id.hf5, R.id.hf6};
        int[] states = new int[6];
        for (int i = 0; i < 6; i++) {
            states[i] = ((HfItemView) page.findViewById(ids[i])).getstate();
        }
        return states;
    }

    /**
     * Opens the top-up page directly for product 1 with the given count extra, then waits for the
     * first cell's price to load.
     */
    private static DhHfActivity topUpPage(int count) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DhHfActivity.class).putExtra("id", 1).putExtra("count", count);
        DhHfActivity page = launch(DhHfActivity.class, intent);
        waitFor(() -> "10.0HDW".equals(text(page.findViewById(R.id.hf1), R.id.tvmoney)));
        return page;
    }

    @Test
    public void topUpCellsAndErrors() throws Exception {
        qualified("Dan", 5);
        DhHfActivity page = topUpPage(0);
        assertArrayEquals(new int[]{2, 1, 1, 1, 1, 5}, states(page));
        assertTrue(!pay(page, R.id.hf2, "123456"));
        // hf1 opens the dialog. The wrong password is refused, and the right one then fails
        // because a balance of 5 is less than hf1's price of 10.
        assertTrue(pay(page, R.id.hf1, "111111"));
        waitForToast("密码错误");
        assertTrue(pay(page, R.id.hf1, "123456"));
        waitForToast("余额不足");
        assertArrayEquals(new int[]{1, 1, 1, 2, 3, 5}, states(topUpPage(3)));
    }

    @Test
    public void exchangeRecordsPageAndEmptyView() throws Exception {
        // A balance of 460 must cover the eleven exchanges below: one each of cells 1 to 3 and
        // eight of cell 4.
        qualified("Eve", 460);
        RecyclerView list = launch(DhRecodeActivity.class).findViewById(R.id.jsrecycle);
        waitFor(() -> list.getChildAt(0) instanceof TextView);
        assertEquals("暂无数据", ((TextView) list.getChildAt(0)).getText().toString());
        for (int i = 0; i < 11; i++) {
            // Exchanges are made straight through ApiClient using the md5 of the trading password,
            // bypassing the UI. Each call is awaited, so the server stores them one after another.
            JsonObject q = AppUtils.buildCommonParams();
            q.addProperty("Method", "SubProExchange");
            q.addProperty("PEId", 1);
            q.addProperty("PESId", Math.min(i + 1, 4));
            q.addProperty("ExtPW", FormatUtils.md5("123456"));
            final boolean[] done = new boolean[1];
            ApiClient.getInstance().fetchExchange(q.toString(), new CallbackSubscriber<>(new ResultCallback<ReMessage>() {
                public void onSuccess(ReMessage data) {
                    done[0] = true;
                }

                public void onFailure(String msg) {
                    throw new AssertionError(msg);
                }
            }));
            waitFor(() -> done[0]);
        }
        RecyclerView records = launch(DhRecodeActivity.class).findViewById(R.id.jsrecycle);
        // The first page holds ten of the eleven records, newest first, so row 0 is a cell-4
        // exchange at -50.0.
        waitFor(() -> records.getAdapter().getItemCount() == 10);
        idle();
        View row = records.getChildAt(0);
        assertEquals("话费充值", text(row, R.id.type));
        assertTrue(text(row, R.id.tvtime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("-50.0", text(row, R.id.count));
        assertEquals("处理中", text(row, R.id.state));
        // Scrolling to the end fetches the second page with the last record, the first exchange of
        // cell 1 at -10.0.
        records.scrollBy(0, 10000);
        waitFor(() -> records.getAdapter().getItemCount() == 11);
        records.scrollToPosition(10);
        idle();
        assertEquals("-10.0", text(records.findViewHolderForAdapterPosition(10).itemView, R.id.count));
    }

    @Test
    public void helpTopicsOpenPopup() throws Exception {
        loggedIn("Fay");
        QuestionActivity page = launch(QuestionActivity.class);
        assertEquals("HI，Fay", text(page.getWindow().getDecorView(), R.id.tvnickname));
        int[] topics = {R.id.tjs1, R.id.tjs2, R.id.tjs3, R.id.tjs4, R.id.tjs5, R.id.tjs6};
        int[] answers = {R.string.help1, R.string.help2, R.string.help3, R.string.help4, R.string.help5, R.string.help6};
        // Each topic opens a popup whose title repeats the topic's own text and whose body is the
        // matching help string. Its close button must hide the popup before the next topic is
        // tapped.
        for (int i = 0; i < 6; i++) {
            click(page, topics[i]);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            assertEquals(text(page.getWindow().getDecorView(), topics[i]), text(popup.getContentView(), R.id.tvtitle));
            assertEquals(page.getString(answers[i]), text(popup.getContentView(), R.id.tvcontent));
            popup.getContentView().findViewById(R.id.btnclose).performClick();
            assertTrue(!popup.isShowing());
        }
        // The help entry in settings leads to this same page.
        click(launch(SettingActivity.class), R.id.tvhelp);
        waitForStart(QuestionActivity.class);
    }
}
