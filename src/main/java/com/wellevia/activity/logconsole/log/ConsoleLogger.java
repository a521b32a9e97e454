/*
 * Writes info and error lines to Logcat under a fixed tag.
 */
package com.wellevia.activity.logconsole.log;

import android.util.Log;

/** Logcat under the log console's name. */
public class ConsoleLogger {
    private static final String TAG = "WPACTLog_wellevia";

    public static void info(String msg) {
        // String.valueOf lets a null message log as "null".
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
