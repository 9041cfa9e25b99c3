/*
 * Builds a six-box code entry entirely in code. A horizontal row holds equal-width bordered
 * TextViews. Over it lies an EditText whose text, background and cursor are all invisible, so it
 * takes the typing while the boxes display it. After every change, a TextWatcher copies character
 * i of the text into box i and blanks the boxes past its end. The EditText is added after the row,
 * so it is drawn on top and covers the whole view.
 */
package com.lj.tjs.view.mview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lj.tjs.util.FormatUtils;

/**
 * Six boxes for a six-character code. The typing goes to one transparent EditText laid over the
 * boxes, which each show one of its characters; getEditContent gives the code typed so far.
 */
public class VerifyCodeView extends FrameLayout {
    private static final int LENGTH = 6;
    private EditText editText;
    private TextView[] boxes = new TextView[LENGTH];

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int gap = FormatUtils.dpToPx(getResources(), 4);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.WHITE);
            frame.setStroke(FormatUtils.dpToPx(getResources(), 1), Color.GRAY);
            box.setBackground(frame);
            // A width of 0 with weight 1 splits the row evenly among the six boxes. Each box has a
            // 4dp margin on both sides, so neighbouring boxes sit 8dp apart.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(gap, 0, gap, 0);
            row.addView(box, params);
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        editText = new EditText(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        // Caps the hidden text at LENGTH, so every character has a box and getEditContent never
        // returns more characters than there are boxes.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < LENGTH; i++) {
                    // Rewrites all six boxes each time, which also clears boxes after a deletion.
                    // With "123" typed, boxes 0 to 2 show 1, 2 and 3, and boxes 3 to 5 are empty.
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
            }
        });
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public String getEditContent() {
        return editText.getText().toString();
    }
}
