/*
 * EditText that sets one of the app's custom fonts at inflation, chosen from the android:textStyle
 * attribute and loaded through TypefaceCache by a font name from string resources.
 */
package com.lj.tjs.view.mview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lj.tjs.R;
import com.lj.tjs.util.TypefaceCache;

public class FontEditText extends EditText {
    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface(context, attrs);
    }

    public FontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypeface(context, attrs);
    }

    /**
     * Bold gives fontbold, italic gives fontmedium, and normal, bold-italic or any other value
     * gives fontregular.
     */
    private Typeface getTypefaceForStyle(Context context, int style) {
        switch (style) {
            case Typeface.BOLD:
                return TypefaceCache.loadTypeface(getContext().getString(R.string.fontbold), context);
            case Typeface.ITALIC:
                return TypefaceCache.loadTypeface(getContext().getString(R.string.fontmedium), context);
            default:
                return TypefaceCache.loadTypeface(getContext().getString(R.string.fontregular), context);
        }
    }

    private void initTypeface(Context context, AttributeSet attrs) {
        // A missing textStyle counts as normal; attrs has to be non-null, as both constructors
        // assume.
        setTypeface(getTypefaceForStyle(context, attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL)));
    }
}
