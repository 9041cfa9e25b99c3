/*
 * TextView that sets a custom font from its android:textStyle attribute, using a mapping in which
 * plain text already gets the medium font.
 */
package com.lj.tjs.view.mview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lj.tjs.R;
import com.lj.tjs.util.TypefaceCache;

public class FontTextView extends TextView {
    /**
     * Built without attributes, this view keeps the platform default font, because there is no
     * textStyle to map.
     */
    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypeface(context, attrs);
    }

    /**
     * The four-argument TextView constructor exists only from API 21 on.
     */
    public FontTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initTypeface(context, attrs);
    }

    /**
     * Normal and italic both give fontmedium and bold gives fontbold; only other values such as
     * bold-italic give fontregular, unlike the mapping in FontEditText and FontButton.
     */
    private Typeface getTypefaceForStyle(Context context, int style) {
        switch (style) {
            case Typeface.NORMAL:
            case Typeface.ITALIC:
                return TypefaceCache.loadTypeface(getContext().getString(R.string.fontmedium), context);
            case Typeface.BOLD:
                return TypefaceCache.loadTypeface(getContext().getString(R.string.fontbold), context);
            default:
                return TypefaceCache.loadTypeface(getContext().getString(R.string.fontregular), context);
        }
    }

    private void initTypeface(Context context, AttributeSet attrs) {
        setTypeface(getTypefaceForStyle(context, attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL)));
    }
}
