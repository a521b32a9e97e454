package com.brimemex.android.library.debugsdk.core;

import android.util.Log;

import com.brimemex.android.library.debugsdk.open.DLog;

/**
 * The SDK's own console output. Debug and info lines show only while DLog.sDebug is on, which the
 * init answer sets.
 */
public class SdkLogger {
    private static final String TAG = "DebugSDK";

    public static void debug(String msg) {
        if (DLog.sDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (DLog.sDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
