/*
 * Builds a signed payload naming the host app and this SDK, from a DLogConfig and the Android
 * Context. The static fromConfig fills every field in one pass and signs last with the config's
 * app key. The getters and setters only read and write those fields.
 */
package com.brimemex.android.library.debugsdk.net.json;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.brimemex.android.library.debugsdk.BuildInfo;
import com.brimemex.android.library.debugsdk.open.DLogConfig;
import com.brimemex.android.library.debugsdk.util.CommonUtils;

public class CosKeyJSON {

    private long    appId;
    private int    osType;
    private String sign;


    private String packageName;
    private String appVersion;
    private String debugSdkVersion;


    /**
     * Never returns null. If anything throws, the stack trace is printed and the object comes back
     * with whatever was set before the failure. A null config or an app id that is not a decimal
     * long fails at the first step, which leaves appId 0 and every string null.
     */
    public static CosKeyJSON fromConfig(DLogConfig config, Context context) {
        CosKeyJSON json = new CosKeyJSON();
        try {
            json.appId = Long.parseLong(config.getmAppID());
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.packageName = packageInfo.packageName;
            // Example: versionName 2.1.0 and versionCode 35 give 2.1.0(35).
            json.appVersion = packageInfo.versionName + "(" + packageInfo.versionCode + ")";

            json.debugSdkVersion = BuildInfo.VERSION_NAME;
            json.osType = 1;

            // Signing comes last because signJson is handed this object and can only see fields
            // already set.
            json.sign = CommonUtils.signJson(json, config.getmAppKey());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    public long getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDebugSdkVersion() {
        return debugSdkVersion;
    }

    public int getOsType() {
        return osType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSign() {
        return sign;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDebugSdkVersion(String debugSdkVersion) {
        this.debugSdkVersion = debugSdkVersion;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
