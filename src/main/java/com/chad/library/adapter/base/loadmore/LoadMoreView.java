/*
 * Abstract load-more footer: a subclass supplies the layout and the ids of its loading, fail and
 * end views, and convert sets their visibility from the stored status each time a holder is bound.
 * convert reads only the status, while the end-gone flag and the end view id are read together by
 * isLoadEndGone.
 */
package com.chad.library.adapter.base.loadmore;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Holds a status (1 to 4, default 1) that decides which of the loading, load-fail and load-end
 * views are shown, plus a flag read by isLoadEndGone().
 */
public abstract class LoadMoreView {
    /**
     * 当前状态,默认为1
     */
    private int mLoadMoreStatus = 1;
    /**
     * Set only through setLoadMoreEndGone and read only by isLoadEndGone; convert ignores it.
     */
    private boolean mLoadMoreEndGone = false;

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    /**
     * 可以为0,为0时该布局不参与切换
     */
    protected abstract int getLoadEndViewId();

    private void visibleLoading(BaseViewHolder holder, boolean visible) {
        holder.setGone(getLoadingViewId(), visible);
    }

    private void visibleLoadFail(BaseViewHolder holder, boolean visible) {
        holder.setGone(getLoadFailViewId(), visible);
    }

    private void visibleLoadEnd(BaseViewHolder holder, boolean visible) {
        int layoutId = getLoadEndViewId();
        if (layoutId != 0) {
            holder.setGone(layoutId, visible);
        }
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    /**
     * Any int is stored, and a value outside 1 to 4 makes convert return without touching a view,
     * so the footer keeps its last state.
     */
    public void setLoadMoreStatus(int status) {
        this.mLoadMoreStatus = status;
    }

    /**
     * 根据状态切换各布局
     *
     * @param holder
     */
    public void convert(BaseViewHolder holder) {
        // Status 2 passes true only for the loading view, 3 only for the fail view and 4 only for
        // the end view; 1 passes false for all three.
        switch (mLoadMoreStatus) {
            case 1:
                visibleLoading(holder, false);
                visibleLoadFail(holder, false);
                break;
            case 2:
                visibleLoading(holder, true);
                visibleLoadFail(holder, false);
                break;
            case 3:
                visibleLoading(holder, false);
                visibleLoadFail(holder, true);
                break;
            case 4:
                visibleLoading(holder, false);
                visibleLoadFail(holder, false);
                visibleLoadEnd(holder, true);
                return;
            default:
                return;
        }
        visibleLoadEnd(holder, false);
    }

    public final void setLoadMoreEndGone(boolean gone) {
        this.mLoadMoreEndGone = gone;
    }

    /**
     * Also true after setLoadMoreEndGone(true), whatever getLoadEndViewId() returns.
     */
    public final boolean isLoadEndGone() {
        //returns true when getLoadEndViewId() is 0
        return getLoadEndViewId() == 0 || mLoadMoreEndGone;
    }
}
