package com.lj.tjs.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {
    private static final Map<String, Typeface> cache = new HashMap<>();

    /**
     * The font of that file name in assets, loaded once and then shared.
     */
    public static synchronized Typeface loadTypeface(String fileName, Context context) {
        Typeface typeface = cache.get(fileName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), fileName);
            cache.put(fileName, typeface);
        }
        return typeface;
    }
}
