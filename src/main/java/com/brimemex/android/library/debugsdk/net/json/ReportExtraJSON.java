/*
 * Builds a signed payload that links an extra uploaded file to a source record. fromModel parses
 * the app and source ids from a CosFileModel and adds the package version and name and the device
 * fields from DebugSdkState.DeviceFields. It then takes the model's current path as the file URL
 * and signs last with the model's app key.
 */
package com.brimemex.android.library.debugsdk.net.json;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.brimemex.android.library.debugsdk.BuildInfo;
import com.brimemex.android.library.debugsdk.model.CosFileModel;
import com.brimemex.android.library.debugsdk.core.DebugSdkState;
import com.brimemex.android.library.debugsdk.util.CommonUtils;

public class ReportExtraJSON {
    private long   appId;
    private long   sourceId;
    private String packageName;
    private String appVersion;
    private String debugSdkVersion;
    private int    osType;
    private String deviceId;
    private String deviceType;
    private String deviceModel;
    private String extraFileUrl;
    private String sign;

    public ReportExtraJSON() {
    }

    /**
     * Never returns null, and both ids must be decimal longs. If the app id fails to parse, every
     * field stays at its default. If only the source id fails, appId keeps its parsed value and
     * the rest stay at defaults. The trace is printed either way.
     */
    public static ReportExtraJSON fromModel(CosFileModel model,Context context) {
        ReportExtraJSON json = new ReportExtraJSON();
        try {
            json.appId = Long.parseLong(model.getAppId());
            json.sourceId=Long.parseLong(model.getSourceId());

            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The version is the package versionName followed by versionCode in parentheses, e.g.
            // 2.1.0(35).
            json.appVersion = packageInfo.versionName + "(" + packageInfo.versionCode + ")";
            json.debugSdkVersion = BuildInfo.VERSION_NAME;
            json.osType = 1;
            json.packageName = packageInfo.packageName;

            json.deviceId = DebugSdkState.DeviceFields.DEVICE_ID;
            json.deviceType = DebugSdkState.DeviceFields.DEVICE_TYPE;
            json.deviceModel = DebugSdkState.DeviceFields.DEVICE_MODEL;
            // Only the model's current path is sent, unlike ReportLogJSON, which sends all paths.
            json.extraFileUrl = model.getCurrentPath();

            // Signing runs after every field is set, because signJson receives this object and
            // sees only values already assigned.
            json.sign = CommonUtils.signJson(json, model.getAppKey());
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

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getExtraFileUrl() {
        return extraFileUrl;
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

    public void setExtraFileUrl(String extraFileUrl) {
        this.extraFileUrl = extraFileUrl;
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
