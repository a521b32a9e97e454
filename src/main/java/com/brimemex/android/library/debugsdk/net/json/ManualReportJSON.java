/*
 * Turns a CosFileModel for a user-initiated report into a signed payload. fromModel takes from the
 * model the ids, the current upload's path and absolute path, its failure reason and error code,
 * and the user, role and description text. It adds the package version and name plus device fields
 * from DebugSdkState.DeviceFields, then signs last with the model's app key.
 */
package com.brimemex.android.library.debugsdk.net.json;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.brimemex.android.library.debugsdk.BuildInfo;
import com.brimemex.android.library.debugsdk.model.CosFileModel;
import com.brimemex.android.library.debugsdk.core.DebugSdkState;
import com.brimemex.android.library.debugsdk.util.CommonUtils;

// 用于主动上报
public class ManualReportJSON {
    private long   appId;
    private String groupId;
    private String taskId;
    private String packageName;
    private String appVersion;
    private String debugSdkVersion;
    private int    osType;
    private String deviceId;
    private String deviceType;
    private String deviceModel;
    private String desc;// 详情
    private String userId;// 玩家 id
    private String roleId;// 玩家角色
    private String extraFileUrl;// 上传完成的Cos url
    private String sign;
    private String sourceFilePath;
    private String failedReason;
    private int errorCode;


    /**
     * Never returns null. Any exception, such as a null model or context or an app id that is not
     * a decimal long, is printed, and the partly filled object is returned. Since appId is parsed
     * first, a bad id leaves every field at its default.
     */
    public static ManualReportJSON fromModel(CosFileModel manual,Context context) {
        ManualReportJSON json = new ManualReportJSON();
        try {
            json.appId = Long.parseLong(manual.getAppId());
            json.groupId = manual.getGroupId();//group
            json.taskId = manual.getTaskId();
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Unlike the config-based builders, the version always comes from the installed
            // package: versionName 2.1.0 and versionCode 35 give 2.1.0(35).
            json.appVersion = packageInfo.versionName + "(" + packageInfo.versionCode + ")";
            json.debugSdkVersion = BuildInfo.VERSION_NAME;
            json.osType = 1;
            json.packageName = packageInfo.packageName;

            json.deviceId = DebugSdkState.DeviceFields.DEVICE_ID;
            json.deviceType = DebugSdkState.DeviceFields.DEVICE_TYPE;
            json.deviceModel = DebugSdkState.DeviceFields.DEVICE_MODEL;
            // Only the model's current entry is copied: its path becomes the uploaded file URL,
            // its absolute path becomes the source path, and its reason and error code are copied
            // as they are.
            json.extraFileUrl = manual.getCurrentPath();
            json.sourceFilePath = manual.getCurrentAbsolutePath();
            json.failedReason = manual.getCurrentReason();
            json.errorCode = manual.getCurrentErrorCode();
            // User id, role id and description are copied before signing, so signJson, which
            // receives this object, sees them.
            json.userId = manual.getUserId();
            json.roleId = manual.getRoleId();
            json.desc = manual.getDesc();
            // Signed last, with the model's app key; any field set after this line would not be
            // seen by signJson.
            json.sign = CommonUtils.signJson(json, manual.getAppKey());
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

    public String getFailedReason() {
        return failedReason;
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

    public String getSourceFilePath() {
        return sourceFilePath;
    }

    public String getTaskId() {
        return taskId;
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

    public void setFailedReason(String failedReason) {
        this.failedReason = failedReason;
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

    public void setSourceFilePath(String sourceFilePath) {
        this.sourceFilePath = sourceFilePath;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
