/*
 * Wraps one private preferences file named intellectmaster, reached through MyApplication's
 * context, so a call made before MyApplication.onCreate has no context to use.
 */
package com.talvitia.intellectmaster.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvitia.intellectmaster.MyApplication;

/**
 * The app's settings. An absent key reads as null, false or 0; putString(key, null) removes it.
 */
public class SharedUtil {

    private static SharedPreferences preferences() {
        return MyApplication.getContext().getSharedPreferences("intellectmaster", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return preferences().getString(key, null);
    }

    public static void putString(String key, String value) {
        // Null is turned into a removal, so a later getString returns null just as for a key that
        // was never set.
        if (value == null) {
            // apply writes to disk in the background but updates the in-memory values at once, so
            // a read right after sees the change.
            preferences().edit().remove(key).apply();
        } else {
            preferences().edit().putString(key, value).apply();
        }
    }

    public static boolean getBoolean(String key) {
        return preferences().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return preferences().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }
}
