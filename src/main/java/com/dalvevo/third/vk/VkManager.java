/*
 * Reports whether VK is enabled for this app and exposes fixed version strings.
 */
package com.dalvevo.third.vk;

import android.content.Context;

import com.dalvevo.util.LogUtil;
import com.dalvevo.util.ResourceUtil;

public class VkManager {
    private static final String TAG = VkManager.class.getSimpleName();
    private static final String VERSION = "2.1.0";
    private static final String SDK_VERSION = "2.2.3";

    /**
     * True only with a non-null context, the e_config_vk_available flag set, and an integer
     * resource named com_vk_sdk_AppId found with a positive id.
     */
    public static boolean isAvailable(Context context) {
        if (context == null) {
            LogUtil.w(TAG, "isAvailable : context == null");
            return false;
        }
        if (!ResourceUtil.getBoolByName(context, "e_config_vk_available")) {
            return false;
        }
        int appIdResId = ResourceUtil.getIdByName(context, "com_vk_sdk_AppId", "integer");
        return appIdResId > 0;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getVersion() {
        return VERSION;
    }
}
