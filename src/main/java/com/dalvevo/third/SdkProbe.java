package com.dalvevo.third;

import android.content.Context;

import com.dalvevo.util.LogUtil;
import com.dalvevo.util.ResourceUtil;

/**
 * Whether a sign-in SDK can serve: its config flag is on and its classes are in the app.
 */
final class SdkProbe {
    private static final String TAG = SdkProbe.class.getSimpleName();

    private SdkProbe() {
    }

    static boolean isAvailable(Context context, String flag, String sdkClass) {
        return context != null && ResourceUtil.getBoolByName(context, flag) && hasClass(sdkClass);
    }

    static boolean hasClass(String sdkClass) {
        try {
            Class.forName(sdkClass);
            return true;
        } catch (ClassNotFoundException | NoClassDefFoundError err) {
            LogUtil.w(TAG, "SDK missing: " + sdkClass);
            return false;
        }
    }
}
