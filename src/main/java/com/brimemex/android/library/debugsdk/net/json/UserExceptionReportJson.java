/*
 * Builds one signed user-exception report. fromConfig fills every field from a DLogConfig, from
 * the shared device fields in DebugSdkState, from the app's PackageInfo and from a list of
 * actions, and then signs the result with the config's app key. The remaining methods are plain
 * accessors for those fields. Device fields are read from DebugSdkState at call time, so they must
 * already be filled in; otherwise the report carries whatever they hold at that moment.
 */
package com.brimemex.android.library.debugsdk.net.json;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.squareup.moshi.Moshi;
import com.brimemex.android.library.debugsdk.BuildInfo;
import com.brimemex.android.library.debugsdk.core.DebugSdkState;
import com.brimemex.android.library.debugsdk.util.CommonUtils;
import com.brimemex.android.library.debugsdk.open.DLogConfig;

import java.util.List;

public class UserExceptionReportJson {

    private String groupId;
    private String deviceId;
    private String appId;
    private int osType;
    private String appVersion;
    private String packageName;
    private String debugSdkVersion;
    /**
     * JSON text of the action list, stored as one string field inside the report rather than as
     * nested objects.
     */
    private String userException;
    private String deviceType;
    private String deviceModel;
    private String deviceName;
    /**
     * Set last by fromConfig, from CommonUtils.signJson over this object and the config's app key.
     */
    private String sign;

    /**
     * All steps share one try block. If any step throws, for example the package lookup, the stack
     * trace is printed and the object is still returned with only the fields assigned before the
     * failure; later fields, including sign, stay null.
     */
    public static UserExceptionReportJson fromConfig(DLogConfig dlogConfig, List<UserExceptionAction> detail, Context context) {

        UserExceptionReportJson json = new UserExceptionReportJson();
        try {
            json.groupId = dlogConfig.getmGroupID();
            json.deviceId = DebugSdkState.DeviceFields.deviceId;
            json.appId = dlogConfig.getmAppID();
            json.osType = 1;
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.packageName = packageInfo.packageName;
            // IDs accepted by CommonUtils.isAppId take the installed app's version, e.g.
            // versionName "2.3.1" and versionCode 45 give "2.3.1(45)". Other IDs use the version
            // string from the config, which is null when the config came from manifest meta-data.
            if (CommonUtils.isAppId(dlogConfig.getmAppID())) {
                json.appVersion = packageInfo.versionName + "(" + packageInfo.versionCode + ")";
            } else {
                json.appVersion = dlogConfig.getmVersion();
            }
            json.debugSdkVersion = BuildInfo.VERSION_NAME;
            // A new Moshi instance with a raw List adapter serializes the actions, so Moshi is not
            // told the element type.
            json.userException =  new Moshi.Builder().build().adapter(List.class).toJson(detail);
            json.deviceType = DebugSdkState.DeviceFields.deviceType;
            json.deviceModel = DebugSdkState.DeviceFields.deviceModel;
            json.deviceName = DebugSdkState.DeviceFields.deviceModel;
            // Signing comes after every other field is assigned so that signJson sees the finished
            // object; a field changed afterwards through a setter would no longer match sign.
            json.sign = CommonUtils.signJson(json, dlogConfig.getmAppKey());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    public String getAppId() {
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

    public String getDeviceName() {
        return deviceName;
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

    public String getUserException() {
        return userException;
    }

    public void setAppId(String appId) {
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

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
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

    public void setUserException(String userException) {
        this.userException = userException;
    }
}
