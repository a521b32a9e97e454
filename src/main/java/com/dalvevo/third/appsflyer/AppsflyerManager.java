/*
 * Decides whether AppsFlyer is turned on for this app build by reading two named resources: a
 * boolean switch and an app key. It also reports this wrapper's own version.
 */
package com.dalvevo.third.appsflyer;

import android.content.Context;
import android.text.TextUtils;

import com.dalvevo.util.LogUtil;
import com.dalvevo.util.ResourceUtil;

public class AppsflyerManager {

    private static final String TAG = AppsflyerManager.class.getSimpleName();

    private static final String VERSION_APPSFLYER = "6.10.2";

    private static final String VERSION = "1.0.1";

    /**
     * Returns true only when the boolean resource is true and the app key is usable. A null
     * context returns false.
     */
    public static boolean isAvailable(Context context) {
        if (context == null) {
            LogUtil.w(TAG, "isAvailable : context == null");
            return false;
        }
        boolean available = ResourceUtil.getBoolByName(context, "e_config_appsflyer_available");
        if (available) {
            String appKey = ResourceUtil.getStringByName(context, "e_config_appsflyer_app_key");
            // An empty key, or the literal text "null" in any case, counts as unset. For example,
            // "Null" returns false.
            if (!TextUtils.isEmpty(appKey) && !"null".equalsIgnoreCase(appKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives VERSION, the wrapper's own version, not VERSION_APPSFLYER.
     */
    public static String getVersion() {
        return VERSION;
    }

}
