/*
 * TextView that, once prepared and started, draws its text moving right to left across the view
 * width and redraws itself every frame.
 */
package com.lj.tjs.view.mview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;

/**
 * Draws its text scrolling right to left in a loop, beneath the normal FontTextView drawing.
 */
public class MarqueeTextView extends FontTextView {
    private float startX = 0.0f;
    private float textWidth = 0.0f;
    private float offsetX = 0.0f;
    private float textY = 0.0f;
    private float loopX = 15.0f;
    /**
     * Pixels the text moves per drawn frame, so the visible speed depends on the frame rate.
     */
    private float scrollSpeed;
    private String text = "";
    private boolean running = false;
    private float viewWidth = 0.0f;
    private Paint paint = null;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startScroll() {
        running = true;
        invalidate();
    }

    /**
     * Must run before startScroll, because onDraw uses paint, which stays null until this method
     * sets it. Example: width 300 and text width 100 give startX 400 and loopX 500, so the text
     * starts at x 300, the right edge.
     */
    public void prepareScroll(WindowManager wm, String text, float scrollSpeed) {
        paint = getPaint();
        this.text = text;
        this.scrollSpeed = scrollSpeed;
        textWidth = paint.measureText(text);
        // Before layout the width is 0, so the display width is used instead.
        viewWidth = getWidth();
        if (viewWidth == 0.0f) {
            viewWidth = wm.getDefaultDisplay().getWidth();
        }
        offsetX = textWidth;
        startX = viewWidth + textWidth;
        loopX = viewWidth + (textWidth * 2.0f);
        // Places the baseline one text size below the top padding.
        textY = getTextSize() + getPaddingTop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (running) {
            paint.setARGB(255, 200, 200, 200);
            canvas.drawText(text, startX - offsetX, textY, paint);
            offsetX += scrollSpeed;
            // Past loopX the x position is below minus the text width, so the text has fully left
            // the left edge and restarts at the right edge.
            if (offsetX > loopX) {
                offsetX = textWidth;
            }
            // Requests the next frame while running, which keeps the animation going without a
            // separate timer.
            invalidate();
        }
        super.onDraw(canvas);
    }
}
