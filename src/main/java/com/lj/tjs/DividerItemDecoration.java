/*
 * getItemOffsets reserves size pixels after each row that hasDivider accepts, below it in a
 * vertical list and to its right otherwise, and onDraw paints the drawable into that same gap.
 * Both use hasDivider, so the reserved space and the painted dividers stay in step.
 */
package com.lj.tjs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lj.tjs.util.FormatUtils;

/**
 * Draws a divider between the rows of a list, of the given drawable or else a light grey 1dp line.
 * The last row gets one too only when drawLast is set.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private int size;
    private int orientation;
    private boolean drawLast;

    public DividerItemDecoration(Context context, int orientation) {
        this(context, orientation, false, new ColorDrawable(Color.parseColor("#E5E5E5")));
    }

    public DividerItemDecoration(Context context, int orientation, boolean drawLast, Drawable divider) {
        this.orientation = orientation;
        this.drawLast = drawLast;
        this.divider = divider;
        // Any orientation other than VERTICAL is treated as horizontal.
        int intrinsic = orientation == LinearLayoutManager.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        // A ColorDrawable reports no intrinsic size (-1), so the default constructor always ends
        // up with the 1dp fallback.
        this.size = intrinsic > 0 ? intrinsic : FormatUtils.dpToPx(context.getResources(), 1);
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        // Rows at NO_POSITION, such as ones being removed, get nothing. With 5 items and drawLast
        // false, positions 0 to 3 get a divider and 4 does not.
        return position != RecyclerView.NO_POSITION && (drawLast || position < parent.getAdapter().getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so only rows on screen are painted.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Starts past the bottom margin, where the offset from getItemOffsets begins, and
                // spans the list's width inside its padding.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size);
            } else {
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
