/*
 * Exercises the home tab of ContentActivity. It covers bottom navigation and page swipes,
 * collecting the eight packs, the reload after a settlement, balances and the notice marquee, the
 * three ranking tabs, and the links to other screens. Every lookup goes through the main field to
 * that activity's homeFragment view. A test that relaunches the activity therefore reassigns main,
 * and later lookups read the new screen.
 */
package com.lj.tjs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lj.tjs.AppTest;
import com.lj.tjs.R;
import com.lj.tjs.bean.NoticeBean;
import com.lj.tjs.stub.User;
import com.lj.tjs.view.ContentActivity;
import com.lj.tjs.view.JSRecodeActivity;
import com.lj.tjs.view.NoticeActivity;
import com.lj.tjs.view.QRCodeActivity;
import com.lj.tjs.view.RecodeActivity;
import com.lj.tjs.view.SecretActivity;
import com.lj.tjs.view.WebActivity;
import com.lj.tjs.view.mview.MarqueeTextView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

public class HomeTest extends AppTest {
    /**
     * The activity under test; view, text and tap all read through it.
     */
    private ContentActivity main;

    private ContentActivity open(String name) throws Exception {
        loggedIn(name);
        main = launch(ContentActivity.class);
        // The first pack becoming visible marks the home data as loaded.
        waitFor(() -> view(R.id.jd1).getVisibility() == View.VISIBLE);
        return main;
    }

    private View view(int id) {
        return main.homeFragment.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Clicks a throttled view of the home tab, after the throttle's interval. */
    private void tap(int id) {
        // Waiting 600 ms lets the click throttle's interval pass, so each tap counts even right
        // after a previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagesFollowNavigationAndSwipe() throws Exception {
        open("Pages");
        ViewPager pager = main.findViewById(R.id.vp);
        BottomNavigationView nav = main.findViewById(R.id.bottomNavigationView);
        // navigation_dashboard maps to page 2, and swiping to page 1 selects
        // navigation_dashmarket.
        assertEquals(3, pager.getAdapter().getCount());
        click(main, R.id.navigation_dashboard);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(R.id.navigation_dashmarket, nav.getSelectedItemId());
        click(main, R.id.navigation_home);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void collectingPacks() throws Exception {
        open("Packs");
        assertEquals("0.5200", text(R.id.tv_jd1));
        assertEquals("0.1500", text(R.id.tv_jd8));
        assertEquals(View.GONE, view(R.id.jd9).getVisibility());
        assertEquals(View.GONE, view(R.id.jding).getVisibility());
        tap(R.id.jd1);
        assertEquals(View.GONE, view(R.id.jd1).getVisibility());
        // Collecting the first pack adds its 0.5200 to the shown total.
        assertEquals("0.5200", text(R.id.count_hdw));
        waitForToast("摘取成功");
        for (int id : new int[]{R.id.jd2, R.id.jd3, R.id.jd4, R.id.jd5, R.id.jd6, R.id.jd7}) {
            tap(id);
        }
        waitFor(() -> view(R.id.jd7).getVisibility() == View.GONE);
        // Relaunching reloads from the server, so collected packs stay hidden and only jd8
        // remains.
        main = launch(ContentActivity.class);
        waitFor(() -> view(R.id.jd8).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.jd1).getVisibility());
        tap(R.id.jd8);
        // After all eight packs the total reads 2.6500, and jding shows; it stays shown after
        // another relaunch.
        assertEquals("2.6500", text(R.id.count_hdw));
        waitFor(() -> view(R.id.jding).getVisibility() == View.VISIBLE);
        main = launch(ContentActivity.class);
        waitFor(() -> view(R.id.jding).getVisibility() == View.VISIBLE);
    }

    @Test
    public void settledFurnaceReloads() throws Exception {
        open("Settled");
        // Moving the server's clock a day ahead makes the next tap find the data settled; the tap
        // shows a toast and the packs reload.
        server.advanceClock(24 * 3600 * 1000L);
        tap(R.id.jd2);
        waitForToast("系统已结算刷新数据");
        waitFor(() -> view(R.id.jd2).getVisibility() == View.VISIBLE);
    }

    @Test
    public void balancesAndNotice() throws Exception {
        User u = loggedIn("Sand");
        u.jsBalance = 1234;
        main = launch(ContentActivity.class);
        // The sand balance shows with a "g" suffix: 1234 becomes "1234g".
        waitFor(() -> text(R.id.count_js).equals("1234g"));
        MarqueeTextView marquee = (MarqueeTextView) view(R.id.scrolltext);
        waitFor(() -> marqueeText(marquee).startsWith("话费充值已开放兑换"));
        // A notice with id 2 leaves the marquee text unchanged, while one with id 3 replaces it.
        main.homeFragment.showNotices(notices(2, "again"));
        assertTrue(marqueeText(marquee).startsWith("话费充值已开放兑换"));
        main.homeFragment.showNotices(notices(3, "new"));
        assertEquals("new", marqueeText(marquee));
    }

    private static ArrayList<NoticeBean> notices(int id, String content) {
        NoticeBean bean = new NoticeBean();
        bean.setNotId(id);
        bean.setNotContent(content);
        return new ArrayList<>(Arrays.asList(bean));
    }

    private static String marqueeText(MarqueeTextView marquee) throws Exception {
        // Reads MarqueeTextView's private field text by reflection, because the test has no public
        // accessor for it.
        Field text = MarqueeTextView.class.getDeclaredField("text");
        text.setAccessible(true);
        return (String) text.get(marquee);
    }

    @Test
    public void rankingsInThreeTabs() throws Exception {
        for (int i = 1; i <= 12; i++) {
            String phone = newPhone();
            User u = server.addUser(phone, "Top" + i);
            // Each user's value decreases with i, so Top1 ranks first in every tab. The tabs read
            // different values: jdBalance 1e9−i, the day's flow 1e9−i, and jsBalance 2e9−i, so
            // Top1 shows 1999999999g in the third tab.
            u.jdBalance = 1e9 - i;
            u.jsBalance = 2000000000 - i;
            server.addFlow(phone, true, "签到", 1, 1000000000 - i);
        }
        open("Ranks");
        waitFor(() -> row(0).equals("1 Top1 999999999.0000 badge"));
        assertEquals("3 Top3 999999997.0000 badge", row(2));
        NestedScrollView page = (NestedScrollView) view(R.id.scroll);
        assertEquals(0, page.getScrollY());
        scrollList(200);
        // Rows 0 and 2 carry the badge and row 3 does not; scrolling the list 200 px also scrolls
        // the enclosing NestedScrollView.
        assertEquals("4 Top4 999999996.0000 ", row(3));
        assertTrue(page.getScrollY() > 0);
        page.scrollTo(0, 0);
        // With the page reset to the top, scrolling the list upward leaves the page at 0.
        scrollList(-1000);
        assertEquals(0, page.getScrollY());
        tap(R.id.radio2);
        assertEquals("今日金砂", ((TextView) shownTab().findViewById(R.id.tvallcount)).getText());
        waitFor(() -> row(0).equals("1 Top1 999999999g badge"));
        tap(R.id.radio3);
        assertEquals("累计金砂", ((TextView) shownTab().findViewById(R.id.tvallcount)).getText());
        waitFor(() -> row(0).equals("1 Top1 1999999999g badge"));
    }

    /** Scrolls the shown ranking and draws frames until both lists have settled. */
    private void scrollList(int dy) {
        // Each of the 10 rounds runs 100 ms of looper time, then draws the window into a 1×1
        // bitmap. The drawing passes let the smooth scroll and the nested scroll of the page
        // advance.
        shownList().smoothScrollBy(0, dy);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
    }

    private View shownTab() {
        ViewGroup content = (ViewGroup) view(R.id.main_content);
        // Returns the first visible child of main_content, the ranking tab now shown; the loop has
        // no bound and relies on one child being visible.
        for (int i = 0; ; i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                return content.getChildAt(i);
            }
        }
    }

    private RecyclerView shownList() {
        return shownTab().findViewById(R.id.recycle);
    }

    /** Rank, nickname, value and whether the badge shows, of a row of the shown ranking. */
    private String row(int i) {
        RecyclerView.ViewHolder holder = shownList().findViewHolderForAdapterPosition(i);
        // A row not laid out yet has no holder, so "" comes back and waitFor keeps polling.
        if (holder == null) {
            return "";
        }
        View row = holder.itemView;
        // Builds, for example, "4 Top4 999999996.0000 " for a row without the badge, or "1 Top1
        // 999999999.0000 badge" for a row with it.
        return ((TextView) row.findViewById(R.id.index)).getText() + " " + ((TextView) row.findViewById(R.id.nickname)).getText()
                + " " + ((TextView) row.findViewById(R.id.count)).getText()
                + (row.findViewById(R.id.iv_ph).getVisibility() == View.VISIBLE ? " badge" : " ");
    }

    @Test
    public void links() throws Exception {
        open("Links");
        // Each pair is a view on the home tab and the screen its tap must start.
        Object[][] links = {{R.id.count_hdw, RecodeActivity.class}, {R.id.llhdw, RecodeActivity.class},
                {R.id.count_js, JSRecodeActivity.class}, {R.id.lljs, JSRecodeActivity.class},
                {R.id.ivinvite, QRCodeActivity.class}, {R.id.rllucky, WebActivity.class},
                {R.id.llnotice, NoticeActivity.class}, {R.id.rlmj, SecretActivity.class}};
        for (Object[] link : links) {
            tap((Integer) link[0]);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) link[1];
            waitForStart(cls);
        }
        // rlgetjs switches the pager to page 2 instead of starting a screen.
        tap(R.id.rlgetjs);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vp)).getCurrentItem());
    }
}
