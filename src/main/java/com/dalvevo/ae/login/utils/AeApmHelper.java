package com.dalvevo.ae.login.utils;

import android.content.Context;

import com.dalvevo.util.LogUtil;

/**
 * The login UI's performance events (s3xxxx ids), written to the log.
 */
public class AeApmHelper {
    private static final String TAG = "AeApmHelper";

    public static void logEvent(Context context, String eventId) {
        logEvent(context, eventId, null);
    }

    public static void logEvent(Context context, String eventId, String value) {
        LogUtil.i(TAG, "event " + eventId + (value == null ? "" : " " + value));
    }
}
