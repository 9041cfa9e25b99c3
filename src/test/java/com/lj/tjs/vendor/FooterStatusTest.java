/*
 * Checks how LoadMoreView's convert sets the visibility of the loading, failed and end views for
 * each status. It runs against a hand-built row of three plain views with ids 1 to 3. A footer
 * whose end-view id is 0 leaves the third view untouched and reports the end view as gone.
 */
package com.lj.tjs.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The footer status switch LoadMoreView over a holder with loading (1), failed (2) and end (3) views. */
@RunWith(RobolectricTestRunner.class)
public class FooterStatusTest {
    /**
     * Short names for the visibility values so each check reads as a row of three.
     */
    private static final int V = View.VISIBLE, G = View.GONE;
    private LinearLayout row;
    private BaseViewHolder holder;

    /**
     * Builds a new row and holder on every call, and check then reads the row's children by
     * position. The footer maps the loading view to 1, the failed view to 2 and the end view to
     * endId; with endId 0, no view has that id.
     */
    private LoadMoreView footer(final int endId) {
        row = new LinearLayout(RuntimeEnvironment.getApplication());
        for (int id = 1; id <= 3; id++) {
            View view = new View(row.getContext());
            view.setId(id);
            row.addView(view);
        }
        holder = new BaseViewHolder(row);
        return new LoadMoreView() {
            public int getLayoutId() { return 0; }
            protected int getLoadingViewId() { return 1; }
            protected int getLoadFailViewId() { return 2; }
            protected int getLoadEndViewId() { return endId; }
        };
    }

    /**
     * Sets the status, applies it to the holder, and expects visibility[n] on child n; for
     * example, status 2 with V, G, G shows only the loading view.
     */
    private void check(LoadMoreView footer, int status, int... visibility) {
        footer.setLoadMoreStatus(status);
        footer.convert(holder);
        for (int n = 0; n < 3; n++) {
            assertEquals("status " + status + " view " + (n + 1), visibility[n], row.getChildAt(n).getVisibility());
        }
    }

    @Test
    public void switchesViewsByStatus() {
        LoadMoreView footer = footer(3);
        // A new footer starts at status 1, which hides all three views.
        assertEquals(1, footer.getLoadMoreStatus());
        check(footer, 2, V, G, G);
        check(footer, 1, G, G, G);
        check(footer, 3, G, V, G);
        check(footer, 4, G, G, V);
        // Status 5 shows only the end view, the same as status 4.
        check(footer, 5, G, G, V);
        assertFalse(footer.isLoadEndGone());
        footer.setLoadMoreEndGone(true);
        assertTrue(footer.isLoadEndGone());
    }

    @Test
    public void leavesEndViewAloneWithoutItsId() {
        LoadMoreView footer = footer(0);
        // An end-view id of 0 makes isLoadEndGone true without a call to setLoadMoreEndGone.
        assertTrue(footer.isLoadEndGone());
        // The third view keeps the visibility it already had, visible here, because the footer has
        // no id for it.
        check(footer, 2, V, G, V);
        check(footer, 4, G, G, V);
        // Hiding the third view by hand shows that status 3 leaves it as set.
        row.getChildAt(2).setVisibility(G);
        check(footer, 3, G, V, G);
    }
}
