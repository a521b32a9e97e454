/*
 * Tells whether Adjust is turned on for this app build by reading two named resources: a boolean
 * switch and an app token. It also reports this wrapper's own version string.
 */
package com.dalvevo.third.adjust;

import android.content.Context;
import android.text.TextUtils;

import com.dalvevo.util.LogUtil;
import com.dalvevo.util.ResourceUtil;

public class AdjustManager {

    private static final String TAG = AdjustManager.class.getSimpleName();

    private static final String VERSION_ADJUST = "4.28.1";

    private static final String VERSION = "2.1.1";

    /**
     * Returns true only when the boolean resource is true and the token is present. A missing
     * context returns false at once.
     */
    public static boolean isAvailable(Context context){
        if (context == null) {
            LogUtil.w(TAG, "isAvailable : context == null");
            return false;
        }
        boolean available = ResourceUtil.getBoolByName(context, "e_config_adjust_available");
        if(available){
            String appToken = ResourceUtil.getStringByName(context, "e_config_adjust_app_token");
            // An empty token, or the text "null" in any letter case, counts as unset. For example,
            // "NULL" returns false.
            if(!TextUtils.isEmpty(appToken) && !"null".equalsIgnoreCase(appToken)){
                return true;
            }
        }
        return false;
    }

    /**
     * Gives VERSION, the wrapper's own version, not the VERSION_ADJUST constant.
     */
    public static String getVersion(){
        return VERSION;
    }


}
