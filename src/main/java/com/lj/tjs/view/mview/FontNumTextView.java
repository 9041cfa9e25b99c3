/*
 * TextView that applies the dinabold font, loaded through TypefaceCache, in every constructor.
 */
package com.lj.tjs.view.mview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lj.tjs.R;
import com.lj.tjs.util.TypefaceCache;

public class FontNumTextView extends TextView {
    public FontNumTextView(Context context) {
        super(context);
        initTypeface(context);
    }

    public FontNumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface(context);
    }

    public FontNumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypeface(context);
    }

    private void initTypeface(Context context) {
        Typeface numberTypeface = TypefaceCache.loadTypeface(getContext().getString(R.string.dinabold), context);
        // When no typeface comes back, the view keeps its default font rather than being set to
        // null.
        if (numberTypeface != null) {
            setTypeface(numberTypeface);
        }
    }
}
