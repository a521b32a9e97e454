/*
 * Builds a signed log-upload report from a CosFileModel. It carries the app id, group id, package
 * name, device id, the model's error count and all of its uploaded paths, and is signed last with
 * the model's app key.
 */
package com.brimemex.android.library.debugsdk.net.json;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.brimemex.android.library.debugsdk.model.CosFileModel;
import com.brimemex.android.library.debugsdk.core.DebugSdkState;
import com.brimemex.android.library.debugsdk.util.CommonUtils;

public class ReportLogJSON {
    private long   appId;
    private String groupId;
    private String packageName;
    private int    osType;
    private String deviceId;
    private int    errorCount;
    private String logFileUrl;// 上传完成的Cos url
    private String sign;

    public ReportLogJSON() {
    }

    /**
     * Never returns null; on any exception the trace is printed and the fields set so far are
     * kept. osType is assigned right after the app id and before the package lookup, so a failed
     * lookup still leaves appId and osType 1 in place.
     */
    public static ReportLogJSON fromCosModel(CosFileModel cos,Context context) {
        ReportLogJSON json = new ReportLogJSON();
        try {
            json.appId = Long.parseLong(cos.getAppId());
            json.osType = 1;
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.packageName = packageInfo.packageName;
            json.deviceId = DebugSdkState.DeviceFields.DEVICE_ID;
            // getAllPaths gives every uploaded path of the model in a single string, where the
            // other report builders send only the current path.
            json.logFileUrl = cos.getAllPaths();
            json.errorCount = cos.getErrorCount();
            json.groupId = cos.getGroupId();
            // Sign is computed last so that signJson, which receives this object, sees every other
            // field.
            json.sign = CommonUtils.signJson(json, cos.getAppKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    public long getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getLogFileUrl() {
        return logFileUrl;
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

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setLogFileUrl(String logFileUrl) {
        this.logFileUrl = logFileUrl;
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
