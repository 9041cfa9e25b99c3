/*
 * EditText that shows a clear icon at its right end while it holds text and empties itself when a
 * touch is released over that end. A text watcher keeps the icon in step with the text. The touch
 * handler clears the text, which in turn makes the watcher hide the icon.
 */
package com.lj.tjs.view.mview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lj.tjs.R;

public class FontDeleteEditText extends EditText {
    private Drawable clearIcon;

    public FontDeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearIcon(context);
    }

    public FontDeleteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon(context);
    }

    /**
     * Sets all four compound drawables at once, so removing the icon also removes any other
     * compound drawable on the view.
     */
    private void updateClearIcon() {
        if (length() < 1) {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return;
        }
        setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
    }

    private void initClearIcon(Context context) {
        clearIcon = context.getResources().getDrawable(R.drawable.editclear);
        // The icon only updates after a text change, so text present at inflation shows no icon
        // until it is edited.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                FontDeleteEditText.this.updateClearIcon();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is the rightmost 70 pixels of the visible rect in screen coordinates, which
        // is why raw coordinates are used.
        if (clearIcon != null && event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            Rect rect = new Rect();
            getGlobalVisibleRect(rect);
            rect.left = rect.right - 70;
            if (rect.contains(x, y)) {
                // Setting empty text runs afterTextChanged, which removes the icon. The hit area
                // is checked even when no icon is shown, and in that case it clears an already
                // empty field.
                setText("");
            }
        }
        // The event still goes to EditText so focus and cursor handling happen as usual.
        return super.onTouchEvent(event);
    }
}
