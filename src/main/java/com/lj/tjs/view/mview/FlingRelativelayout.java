/*
 * RelativeLayout that keeps its ancestors from taking touch gestures that start inside it, while
 * never intercepting events meant for its own children.
 */
package com.lj.tjs.view.mview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class FlingRelativelayout extends RelativeLayout {
    public FlingRelativelayout(Context context) {
        super(context);
    }

    public FlingRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingRelativelayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Down, up and move ask ancestors not to intercept, so a scrolling parent cannot take the
        // gesture. Children always receive events.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            default:
                return false;
        }
    }

    /**
     * Returning true consumes every touch that reaches this layout itself rather than a child, so
     * such events do not pass up to the parent's handlers and the layout keeps receiving the rest
     * of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
