package com.chad.library.a.a.b;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Holds a status (1 to 4, default 1) that decides which of the views with ids d(), e() and f() are
 * shown, plus a flag read by b().
 */
public abstract class a {
    /**
     * 当前状态,默认为1
     */
    private int a = 1;
    private boolean b = false;

    public abstract int c();

    protected abstract int d();

    protected abstract int e();

    /**
     * 可以为0,为0时该布局不参与切换
     */
    protected abstract int f();

    private void a(BaseViewHolder holder, boolean visible) {
        holder.setGone(d(), visible);
    }

    private void b(BaseViewHolder holder, boolean visible) {
        holder.setGone(e(), visible);
    }

    private void c(BaseViewHolder holder, boolean visible) {
        int layoutId = f();
        if (layoutId != 0) {
            holder.setGone(layoutId, visible);
        }
    }

    public int a() {
        return a;
    }

    public void a(int status) {
        this.a = status;
    }

    /**
     * 根据状态切换各布局
     *
     * @param holder
     */
    public void a(BaseViewHolder holder) {
        switch (a) {
            case 1:
                a(holder, false);
                b(holder, false);
                break;
            case 2:
                a(holder, true);
                b(holder, false);
                break;
            case 3:
                a(holder, false);
                b(holder, true);
                break;
            case 4:
                a(holder, false);
                b(holder, false);
                c(holder, true);
                return;
            default:
                return;
        }
        c(holder, false);
    }

    public final void a(boolean gone) {
        this.b = gone;
    }

    /**
     * Also true after a(true), whatever f() returns.
     */
    public final boolean b() {
        //returns true when f() is 0
        return f() == 0 || b;
    }
}
