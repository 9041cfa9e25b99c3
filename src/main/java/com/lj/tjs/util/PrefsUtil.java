/*
 * Wraps the app's SharedPreferences as a typed key-value store. put chooses the editor setter from
 * the value's runtime class, and get chooses the getter from the default's class, so a key must be
 * read with a default of the same type it was written with. Every write, including clearAll, is
 * saved through ApplyCompat.
 */
package com.lj.tjs.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lj.tjs.Application;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefsUtil {

    public static void clearAll(Context context) {
        // Every method here uses the same "share_tjs" file.
        SharedPreferences prefs = context.getSharedPreferences("share_tjs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.clear();
        ApplyCompat.applyOrCommit(editor);
    }

    /**
     * Types other than String, Integer, Boolean, Float and Long, such as Double, are stored as
     * their toString(); a null value throws NullPointerException at value.toString().
     */
    public static void put(String key, Object value) {
        SharedPreferences prefs = Application.getAppContext().getSharedPreferences("share_tjs", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        ApplyCompat.applyOrCommit(editor);
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences prefs = Application.getAppContext().getSharedPreferences("share_tjs", Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return prefs.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Double) {
            // Doubles are read back from the string put wrote, so put(k, 2.5) stores "2.5" and
            // get(k, 0.0) parses it back to 2.5.
            return Double.valueOf(prefs.getString(key, String.valueOf(defaultValue)));
        }
        // Any other default type, including null, yields null without reading a stored value.
        return null;
    }

    // Uses apply() when it can be found by reflection, otherwise commit()
    private static class ApplyCompat {
        /**
         * Looked up once, when ApplyCompat is first used, and reused for every write.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                return Editor.class.getMethod("apply");

            } catch (NoSuchMethodException unused) {
                return null;
            }
        }

        public static void applyOrCommit(Editor editor) {
            try {
                if (null != applyMethod) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when apply is missing or its invocation threw, since the empty catches fall
            // through, so the edits are still written synchronously.
            editor.commit();
        }
    }
}
