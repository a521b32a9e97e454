/*
 * Static helpers that send messages to Logcat at debug, info, warning and error level, with a
 * caller tag or the fixed SDK tag.
 */
package com.dalvevo.util;

import android.util.Log;

/**
 * The SDK's log lines, through android.util.Log. The one-argument forms use the SDK tag.
 */
public class LogUtil {
    private static final String TAG = "EfunSDK";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Passing the Throwable lets Log append its stack trace to the line.
     */
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
