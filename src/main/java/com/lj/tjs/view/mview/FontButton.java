/*
 * Button that picks one of the app's custom fonts from the android:textStyle attribute at
 * inflation, loading it through TypefaceCache by the font name held in a string resource.
 */
package com.lj.tjs.view.mview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.lj.tjs.R;
import com.lj.tjs.util.TypefaceCache;

public class FontButton extends AppCompatButton {
    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface(context, attrs);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypeface(context, attrs);
    }

    /**
     * Bold maps to the fontbold font and italic to fontmedium, while normal, bold-italic or any
     * other value falls through to fontregular.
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
        // Reads textStyle as a raw integer from the attribute set, defaulting to normal when
        // absent; attrs must be non-null, which both constructors require.
        setTypeface(getTypefaceForStyle(context, attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL)));
    }
}
