/*
 * Checks the prize record screen. It pages 12 server prizes into the list, 10 first and the rest
 * on scrolling to the end, newest first. Its customer-service button copies a number to the
 * clipboard, and with no prizes the list shows a single empty-state row.
 */
package com.lj.tjs.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lj.tjs.AppTest;
import com.lj.tjs.R;
import com.lj.tjs.stub.User;
import com.lj.tjs.view.CjRecodeActivity;

import org.junit.Test;

public class CjRecodeTest extends AppTest {

    /**
     * Reads the text of one TextView inside a list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void prizesPageByPage() throws Exception {
        User user = loggedIn("Prizes");
        for (int i = 1; i <= 12; i++) {
            server.addPrize(user.phone, "奖品" + i);
        }
        CjRecodeActivity page = launch(CjRecodeActivity.class);
        final RecyclerView list = page.findViewById(R.id.jsrecycle);
        // The first page holds 10 of the 12 prizes.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Prizes are listed newest first, so the last one added, 奖品12, heads the list.
        assertEquals("奖品12", text(list.getChildAt(0), R.id.content));
        // Times show as year-month-day hours:minutes, for example "2024-01-05 09:30".
        assertTrue(text(list.getChildAt(0), R.id.tvtime).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // Scrolling far past the end reaches the footer and loads the remaining 2 prizes.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idle();
        // The oldest prize, 奖品1, is at position 11, the last of the 12.
        assertEquals("奖品1", text(list.findViewHolderForAdapterPosition(11).itemView, R.id.content));
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("奖品12", text(list.getChildAt(0), R.id.content));
        click(page, R.id.btnkefu);
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The button copies "123456789" and also confirms with a toast.
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        waitForToast("复制成功");
    }

    @Test
    public void noPrizesShowEmptyView() throws Exception {
        loggedIn("NoPrizes");
        CjRecodeActivity page = launch(CjRecodeActivity.class);
        final RecyclerView list = page.findViewById(R.id.jsrecycle);
        // With no prizes, the list's only child is a TextView reading 暂无数据.
        waitFor(() -> list.getChildCount() == 1 && "暂无数据".equals(((TextView) list.getChildAt(0)).getText().toString()));
    }
}
