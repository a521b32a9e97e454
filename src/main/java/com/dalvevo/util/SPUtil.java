/*
 * Each call opens the named preferences file through the Context and reads or writes one typed
 * key, so callers must pass the same file and key to the matching put and get.
 */
package com.dalvevo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by file and key. Missing values read as "", 0 or false.
 */
public class SPUtil {

    private static SharedPreferences sp(Context context, String file) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String file, String key, String value) {
        // apply updates memory at once and writes to disk in the background, with no result
        // reported.
        sp(context, file).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String file, String key) {
        return sp(context, file).getString(key, "");
    }

    public static void putInt(Context context, String file, String key, int value) {
        sp(context, file).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String file, String key) {
        // A key stored with another type makes SharedPreferences throw ClassCastException.
        return sp(context, file).getInt(key, 0);
    }

    public static void putLong(Context context, String file, String key, long value) {
        sp(context, file).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String file, String key) {
        return sp(context, file).getLong(key, 0);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        sp(context, file).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String file, String key) {
        return sp(context, file).getBoolean(key, false);
    }
}
