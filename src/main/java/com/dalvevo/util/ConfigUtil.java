/*
 * Reads the SDK's string settings from app resources by name. Each getter is a single e_config_
 * resource lookup, with no caching and no default of its own.
 */
package com.dalvevo.util;

import android.content.Context;

/**
 * The SDK configuration (res/values/config.xml).
 */
public class ConfigUtil {

    /**
     * Whatever ResourceUtil returns for a missing resource is passed through unchanged.
     */
    public static String getAppkey(Context context) {
        return ResourceUtil.getStringByName(context, "e_config_app_key");
    }

    public static String getGameCode(Context context) {
        return ResourceUtil.getStringByName(context, "e_config_game_code");
    }

    public static String getPlatform(Context context) {
        return ResourceUtil.getStringByName(context, "e_config_platform");
    }

    public static String getSdkLanguage(Context context) {
        return ResourceUtil.getStringByName(context, "e_config_sdk_language");
    }

    public static String getAppPlatform(Context context) {
        return ResourceUtil.getStringByName(context, "e_config_app_platform");
    }
}
