/*
 * Builds a signed payload carrying app identity, SDK version and basic device fields for a
 * DLogConfig. fromConfig reads the config and the installed package, copies device id, type and
 * model from the static DebugSdkState.DeviceFields, and signs last with the app key. The accessors
 * just read and write the fields.
 */
package com.brimemex.android.library.debugsdk.net.json;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.brimemex.android.library.debugsdk.BuildInfo;
import com.brimemex.android.library.debugsdk.open.DLogConfig;
import com.brimemex.android.library.debugsdk.core.DebugSdkState;
import com.brimemex.android.library.debugsdk.util.CommonUtils;

public class ManualConfigJSON {

    private long    appId;
    private String groupId;
    private String packageName;
    private String appVersion;
    private String debugSdkVersion;
    private int    osType;
    private String deviceId;
    private String deviceType;
    private String deviceModel;
    private String sign;

    public ManualConfigJSON() {
    }

    /**
     * Returns null when config is null or invalid. Otherwise it always returns an object: a thrown
     * exception is printed and the fields already set are kept. A non-numeric app id, parsed
     * first, therefore leaves all fields at their defaults.
     */
    public static ManualConfigJSON fromConfig(DLogConfig config, Context context) {
        if (config == null || !config.isValid()) {
            return null;
        } else {

            ManualConfigJSON json = new ManualConfigJSON();

            try {
                json.appId = Long.parseLong(config.getmAppID());
                json.groupId = config.getmGroupID();
                PackageInfo packageInfo =
                        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                json.packageName = packageInfo.packageName;
                // If CommonUtils.isAppId accepts the id, the version is built from the package;
                // for example, 2.1.0 with code 35 gives 2.1.0(35). Otherwise it is the config's
                // version string.
                if (CommonUtils.isAppId(config.getmAppID())) {
                    json.appVersion = packageInfo.versionName + "(" + packageInfo.versionCode + ")";
                } else {
                    json.appVersion = config.getmVersion();
                }
                json.debugSdkVersion = BuildInfo.VERSION_NAME;
                json.osType = 1;
                // Device fields are read from shared static state at call time and copied as they
                // stand at that moment.
                json.deviceId = DebugSdkState.DeviceFields.DEVICE_ID;
                json.deviceType = DebugSdkState.DeviceFields.DEVICE_TYPE;
                json.deviceModel = DebugSdkState.DeviceFields.DEVICE_MODEL;
                // Sign is computed last, with every other field already assigned, because signJson
                // is given this object and cannot see later assignments.
                json.sign = CommonUtils.signJson(json, config.getmAppKey());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }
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

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getGroupId() {
        return groupId;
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

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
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
