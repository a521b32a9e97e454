/*
 * Assembles the signed startup payload from several sources: app identity from a DLogConfig and
 * the installed package, device details from the static DebugSdkState.DeviceFields, clock values
 * taken at call time, and a signature computed last with the app key. fromConfig is the only place
 * that fills the fields, and isValid then reports whether the required ones ended up set.
 * fromConfig also writes the current IP address back into DebugSdkState.DeviceFields.DEVICE_IP, so
 * each call refreshes that shared value.
 */
package com.brimemex.android.library.debugsdk.net.json;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.brimemex.android.library.debugsdk.BuildInfo;
import com.brimemex.android.library.debugsdk.open.DLogConfig;
import com.brimemex.android.library.debugsdk.core.DebugSdkState;
import com.brimemex.android.library.debugsdk.util.CommonUtils;
import com.brimemex.android.library.debugsdk.utils.NetworkUtils;

import java.util.TimeZone;

public class InitJSON {
    private long    appId;
    private String groupId;
    private String packageName;
    private String appVersion;
    private String debugSdkVersion;
    private String pluginVersion;
    private int    osType;
    private String deviceId;
    private String deviceSysVersion;
    private String deviceType;
    private String rom;
    private String deviceModel;
    private int    engineType;
    private int    runMode ;
    private String deviceIp;
    private long   launchTimestamp;
    private String deviceName;
    private int    timeZone;
    private String arch;
    private String sign;


    /**
     * Returns null only when config is null or reports itself invalid. Otherwise it returns an
     * object even if a step throws, since the catch prints the trace and keeps the fields set so
     * far. Because appId is parsed first, a non-numeric app id leaves everything at its default
     * and isValid false.
     */
    public static InitJSON fromConfig(DLogConfig config, Context context) {
        if(config==null||!config.isValid()){
            return null;
        }else {

            InitJSON json = new InitJSON();

            try {
                json.appId = Long.parseLong(config.getmAppID());
                json.groupId = config.getmGroupID();
                PackageInfo packageInfo =
                        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                json.packageName = packageInfo.packageName;
                // When CommonUtils.isAppId accepts the configured id, the version comes from the
                // package; for example, versionName 2.1.0 and versionCode 35 give 2.1.0(35).
                // Otherwise the config's own version string is used unchanged.
                if (CommonUtils.isAppId(config.getmAppID())) {
                    json.appVersion = packageInfo.versionName + "(" + packageInfo.versionCode + ")";
                } else {
                    json.appVersion = config.getmVersion();
                }
                json.debugSdkVersion = BuildInfo.VERSION_NAME;
                json.osType = 1;
                json.arch = DebugSdkState.DeviceFields.ARCH;
                json.deviceId = DebugSdkState.DeviceFields.DEVICE_ID;
                json.deviceSysVersion = DebugSdkState.DeviceFields.SYS_VERSION;
                json.deviceType = DebugSdkState.DeviceFields.DEVICE_TYPE;
                json.deviceModel = DebugSdkState.DeviceFields.DEVICE_MODEL;
                json.rom = DebugSdkState.DeviceFields.ROM;
                // Whole hours of the default zone's current UTC offset, daylight saving included.
                // Integer division truncates toward zero, so +8:00 (28,800,000 ms) gives 8, +5:30
                // gives 5 and -3:30 gives -3.
                json.timeZone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (1000 * 60 * 60);
                // Seconds, not milliseconds: 1,700,000,123,456 ms becomes 1,700,000,123.
                json.launchTimestamp = System.currentTimeMillis() / 1000;
                // deviceName reuses the model string, so here it always equals deviceModel.
                json.deviceName = DebugSdkState.DeviceFields.DEVICE_MODEL;
                // The chained assignment stores the fresh IP both in this object and in the shared
                // DEVICE_IP field, which other readers of DebugSdkState then see.
                json.deviceIp= DebugSdkState.DeviceFields.DEVICE_IP = NetworkUtils.getIpAddress();
                json.pluginVersion = config.getmPluginVersion();
                json.engineType = config.getmEngineType();
                json.runMode =1;
                // Signed after every other field is set, since signJson gets this object and sees
                // only what is already assigned. The sign field itself is still null at this
                // point.
                json.sign = CommonUtils.signJson(json, config.getmAppKey());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }
    }


    /**
     * True only when appId and osType are positive and groupId, packageName, appVersion,
     * debugSdkVersion, deviceId and sign are all non-null and non-empty. Arch, ROM, IP, the time
     * fields, plugin version, engine type and run mode are not checked.
     */
    public boolean isValid() {
        return appId > 0 && !TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(packageName)
                && !TextUtils.isEmpty(appVersion) && !TextUtils.isEmpty(debugSdkVersion)
                && osType > 0 && !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(sign);
    }

    public long getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getArch() {
        return arch;
    }

    public String getDebugSdkVersion() {
        return debugSdkVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSysVersion() {
        return deviceSysVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public int getEngineType() {
        return engineType;
    }

    public String getGroupId() {
        return groupId;
    }

    public long getLaunchTimestamp() {
        return launchTimestamp;
    }

    public int getOsType() {
        return osType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public String getRom() {
        return rom;
    }

    public int getRunMode() {
        return runMode;
    }

    public String getSign() {
        return sign;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setArch(String arch) {
        this.arch = arch;
    }

    public void setDebugSdkVersion(String debugSdkVersion) {
        this.debugSdkVersion = debugSdkVersion;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSysVersion(String deviceSysVersion) {
        this.deviceSysVersion = deviceSysVersion;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setLaunchTimestamp(long launchTimestamp) {
        this.launchTimestamp = launchTimestamp;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public void setRunMode(int runMode) {
        this.runMode = runMode;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }
}
