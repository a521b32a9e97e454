package com.dalvevo.third.xiaomi;

import android.content.Context;

import com.brimemex.stubs.XiaomiBilling;
import com.dalvevo.util.ResourceUtil;

public class XiaomiManager {
    private static final String VERSION = "1.0.0";

    public static String getVersion() {
        return VERSION;
    }

    /**
     * True when the config flag e_config_xiaomi_available is set and the billing service's classes
     * are in the app; without them this throws NoClassDefFoundError.
     */
    public static boolean isAvailable(Context context) {
        return ResourceUtil.getBoolByName(context, "e_config_xiaomi_available")
                && XiaomiBilling.class.getName() != null;
    }
}
