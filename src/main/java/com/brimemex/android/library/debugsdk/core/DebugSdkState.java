package com.brimemex.android.library.debugsdk.core;

import android.content.Context;
import android.os.Build;

/**
 * Process-wide state of the debug SDK. Init writes the context, device ID and start time; the
 * device description comes from android.os.Build.
 */
public class DebugSdkState {

    public static class DeviceFields {
        /** Set once by the first init, always the application context. */
        public static Context applicationContext;
        public static Context context;
        public static String deviceId;
        public static String DEVICE_ID;
        /** Launch time in seconds. */
        public static long startTime;
        /** Set from each init request body. */
        public static String DEVICE_IP;
        public static String DEVICE_TYPE = Build.BRAND;
        public static String DEVICE_MODEL = Build.MODEL;
        public static String ARCH = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        public static String SYS_VERSION = Build.VERSION.RELEASE;
        public static String ROM = Build.DISPLAY;
        public static String deviceType = DEVICE_TYPE;
        public static String deviceModel = DEVICE_MODEL;
        public static String sysVersion = SYS_VERSION;
    }
}
