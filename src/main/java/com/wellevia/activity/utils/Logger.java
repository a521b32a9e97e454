/*
 * Sends each message to logcat at debug, info, verbose or error level, always under one fixed tag
 * so the activity SDK's lines can be filtered together.
 */
package com.wellevia.activity.utils;

import android.util.Log;

/** Logcat under the activity SDK's tag. */
public class Logger {
    private static final String TAG = "WPACT";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
