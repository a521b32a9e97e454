/*
 * Routes string-named requests from a native caller to device, resource and SDK helpers, and
 * returns every answer as a string. A lazily created singleton holds the split version name, while
 * the Activity sits in a static field shared by the static and instance paths. init must run
 * first: until then version is null and every Activity-based lookup gets a null Activity. Many
 * answers are string resources read by name through ResUtilities, which yields "" for a missing
 * name. Branches that only perform an action end with "", and an unknown name logs an error and
 * returns "Miss Match".
 */
package com.brimemex.projectt;

import android.app.Activity;
import android.util.Log;

import com.brimemex.projectt.permissions.PermissionsInit;
import com.tencent.bugly.crashreport.CrashReport;

public class PlatformHelper {
    private static final String TAG = "PlatformHelper";

    private static Activity activity;
    private static PlatformHelper instance;

    private String [] version;

    private PlatformHelper() {}
    /**
     * Creates the single instance on the first call, but its version field stays null until init
     * runs on it.
     */
    static PlatformHelper getInstance() {
        if (instance == null) {
            instance = new PlatformHelper();
        }
        return instance;
    }

    // 设置activity
    void init (Activity act) {
        // The field is static, so static helpers called from jniCall, such as
        // getCDNUrlList(activity), use the same Activity; a later init replaces it for every
        // caller.
        activity = act;
        // 版本名
        String versionName = Utilities.getVersionName(activity);
        // The dot is escaped because split takes a regex and a bare "." would match every
        // character; for example "3.12.7" becomes ["3", "12", "7"], and the game, program and
        // build version getters then return "3", "12" and "7".
        version = versionName.split("\\.");
    }

    /**
     * func must match a branch name exactly, case included; arg is read by only five branches:
     * setBrightness, hasPermissionState, requestPermission, setCrashRegularFitler and
     * startLogcatFitler.
     */
    public static String jniCall(String func, String arg) {
        if ("getBattaryLevel".equals(func)) {
            return Utilities.getBattaryLevel(activity);
        } else if ("getBattaryStatus".equals(func)) {
            return Utilities.getBattaryState(activity);
        } else if ("getNetworkState".equals(func)) {
            return Utilities.getNetworkState(activity);
        //获取设备ID
        } else if ("getDeviceUDID".equals(func)) {
            return getInstance().getDeviceUDID();
        } else if ("getGameVersion".equals(func)) {
            return getInstance().getGameVersion();
        } else if ("getProgramVersion".equals(func)) {
            return getInstance().getProgramVersion();
        } else if ("getBuildVersion".equals(func)) {
            return getInstance().getBuildVersion();
        } else if ("GetavailMem".equals(func)) {
            return Utilities.GetavailMem(activity);
        } else if ("GettotalMem".equals(func)) {
            return Utilities.GettotalMem(activity);
        } else if ("GetPss".equals(func)) {
            return Utilities.GetPss();
        } else if ("getBrightness".equals(func)) {
            return Utilities.getBrightness(activity);
        } else if ("getMaxBrightness".equals(func)) {
            return Utilities.getMaxBrightness();
        } else if ("setBrightness".equals(func)) {
            return Utilities.setBrightness(activity,arg);
        } else if ("getChannelName".equals(func)) {
            return getInstance().getChannelName();
        } else if ("getChannelId".equals(func)){
            return getInstance().getChannelId();
        } else if ("GetSubChannelId".equals(func)){
            return getInstance().GetSubChannelId();
        }
        else if ("cellphoneTail".equals(func)) {
            return SDKService.instance.cellphoneTail();
        } else if ("VerifyCellphone".equals(func)) {
            return SDKService.instance.VerifyCellphone();
        }
        else if ("isEnableDebugMode".equals(func)) {
            return PlatformHelper.isEnableDebugMode(activity);
        } else if ("isEnableUpdate".equals(func)) {
            return getInstance().isEnableUpdate();
        } else if ("isEnableMinMemMode".equals(func)) {
            return getInstance().isEnableMinMemMode();
        } else if ("getAppUpdatePath".equals(func)) {
            return getInstance().getAppUpdatePath();
        } else if ("getServerListPath".equals(func)) {
            return getInstance().getServerListPath();
        } else if ("getResFolderPath".equals(func)) {
            return getInstance().getResFolderPath();
        } else if ("isLogToScreen".equals(func)) {
            return getInstance().isLogToScreen();
        } else if ("getCDNUrlList".equals(func)) {
            return getCDNUrlList(activity);
        } else if ("getSubPackageUrlList".equals(func)) {
            return getSubPackageUrlList(activity);
        } else if ("getCDNIP".equals(func)) {
            return getInstance().getCDNIP();
        } else if ("getNoticePath".equals(func)) {
            return getInstance().getNoticePath();
        } else if ("getRechargeGroup".equals(func)) {
            return getInstance().getRechargeGroup();
        } else if ("getServerStopTipPath".equals(func)) {
            return getInstance().getServerStopTipPath();
        } else if ("getResErrorTipPath".equals(func)) {
            return getInstance().getResErrorTipPath();
        } else if ("getDeviceInfo".equals(func)) {
            return Utilities.getDeviceInfoData();
        } else if ("IsNotificationEnabled".equals(func)) {
            // Answers with the constant "1" without querying the system.
            return "1";
        } else if ("isHasIdentification".equals(func)) {
            return SDKService.instance.isHasIdentification();
        } else if ("IsEmulate".equals(func)) {
            return Utilities.IsEmulate();
        } else if ("getCpu".equals(func)) {
            return Utilities.getCpu();
        } else if ("getHardware".equals(func)) {
            return Utilities.getHardware();
        } else if ("isCloudMode".equals(func)) {
            return getInstance().isCloudMode();
        } else if ("hasPermissionState".equals(func)) {
            // Concatenating with "" hands back the value's default string form, not the "1"/"0"
            // mapping used by IsSupport64bit and requestPermission.
            return PermissionsInit.hasPermissionState(activity, arg)+"";
        } else if ("gotoAppSetting".equals(func)) {
            // Returns nothing here, so the call falls through to the final return of "".
            Utilities.gotoAppSetting(activity);
        } else if ("IsSupport64bit".equals(func)) {
            return Utilities.isSupport64bit() ? "1" : "0";
        } else if ("requestPermission".equals(func)) {
            return PermissionsInit.requestPermission(activity, arg) ? "1" : "0";
        }

        else if ("setCrashRegularFitler".equals(func)) {
            setCrashRegularFitler(arg);
        }
        else if ("closeBugly".equals(func)) {
            closeBugly();
        } else if ("startLogcatFitler".equals(func)) {
            Utilities.startFilterLogcat(arg);
        } else if ("stopLogcatFitler".equals(func)) {
            Utilities.stopFilterLogcat();
        }
        else if ("quitApp".equals(func)) {
            Utilities.exitApp(activity);
        } else if ("getAppLaunchType".equals(func)) {
            return String.valueOf(PlatformHelper.getInstance().getAppLaunchType());
        }
        else if ("QueryWebviewState".equals(func)) {
             return String.valueOf(SDKService.instance.QueryWebviewState());
        }
        else {
            // "Miss Match" lets the caller tell an unknown name apart from an action branch, which
            // returns "".
            Log.e(TAG, "error jni call: func=" + func);
            return "Miss Match";
        }

        // Reached only by the action branches (gotoAppSetting, setCrashRegularFitler, closeBugly,
        // the logcat filter start and stop, and quitApp).
        return "";
    }
    private String getDeviceUDID()
    {
        return SDKService.instance.getDeviceUDID();
    }

    private String isCloudMode() {
        return SDKService.instance.isCloudMode() ? "1" : "0";
    }

    // 获取游戏版本
    private String getGameVersion() {
        // A segment that the version name lacks defaults to "0"; for example "3.12" gives game
        // "3", program "12" and build "0".
        if (version.length > 0) {
            return version[0];
        }
        return "0";
    }
    // 获取项目版本
    String getProgramVersion() {
        if (version.length > 1) {
            return version[1];
        }
        return "0";
    }
    // 获取构建版本
    private String getBuildVersion() {
        if (version.length > 2) {
            return version[2];
        }
        return "0";
    }

    // 获取渠道ID
    public String getChannelId() {
        return SDKService.instance.getChannelId();
    }
    // 获取渠道名
    public String getChannelName() {
        return SDKService.instance.getChannelName();
    }

    // 获取是否开启调试模式
    private static String isEnableDebugMode(Activity act) {
        return ResUtilities.GetResStringByName(act, "isEnableDebugMode");
    }

    // 获取是否开启更新流程模式
    private String isEnableUpdate() {
        return ResUtilities.GetResStringByName(activity, "isEnableUpdate");
    }

    // 获取是否开启极简模式
    private String isEnableMinMemMode() {
        String value = ResUtilities.GetResStringByName(activity, "isEnableMinMemMode");
        // Unlike the other flag getters here, this one turns a missing resource ("") into "0", so
        // the caller always gets a number string.
        if (value.equals("")) {
            value = "0";
        }
        return value;
    }

    // 获取渠道更新url路径
    private String getAppUpdatePath() {
        return ResUtilities.GetResStringByName(activity, "AppUpdatePath");
    }

    // 获取渠道服务器列表url路径
    private String getServerListPath() {
        return ResUtilities.GetResStringByName(activity, "ServerListPath");
    }
    
    // 获取渠道资源文件路径
    private String getResFolderPath() {
        return ResUtilities.GetResStringByName(activity, "ResFolderPath");
    }

    // 获取是否开启调试日志显示在屏幕上
    private String isLogToScreen() {
        return ResUtilities.GetResStringByName(activity, "isLogToScreen");
    }

    // 获取CDN URL列表
    private static String getCDNUrlList(Activity act) {
        return ResUtilities.GetResStringByName(act, "CDNUrlList");
    }

    // 获取分包 URL列表
    private static String getSubPackageUrlList(Activity act) {
        return ResUtilities.GetResStringByName(act, "SubPackageUrlList");
    }
	
    // 获取CDNIP
    private String getCDNIP() {
        return ResUtilities.GetResStringByName(activity, "CDNIP");
    }

    // 获取公告HTML路径
    private String getNoticePath() {
        return ResUtilities.GetResStringByName(activity, "NoticePath");
    }

    // 获取充值群信息
    private String getRechargeGroup() {
        return SDKService.instance.getRechargeGroup();
    }

    // 获取停服维护HTML路径
    private String getServerStopTipPath() {
        return ResUtilities.GetResStringByName(activity, "ServerStopTipPath");
    }

    private String GetSubChannelId() {
        return SDKService.instance.GetSubChannelId();
    }

    // 获取资源存在异常维护HTML路径
    private String getResErrorTipPath() {
        return ResUtilities.GetResStringByName(activity, "ResErrorTipPath");
    }

    /**
     * Keeps only the first comma-separated entry: "a,b" gives "a", a value with no comma comes
     * back whole, and a missing resource gives "". A leading comma, as in ",b", yields "" because
     * split keeps the leading empty piece.
     */
    public static String getCDNUrl(Activity act) {
        String url = getCDNUrlList(act);
        if (url.contains(",")) {
            url = url.split(",")[0];
        }
        return url;
    }

    /**
     * Only the exact text "1" enables debug mode, so a missing resource ("") counts as off.
     */
    public static boolean isDebugMode(Activity act) {
        return isEnableDebugMode(act).equals("1");
    }

    private static void setCrashRegularFitler(String arg) {
        // The argument holds filters separated by semicolons; empty pieces, such as the middle one
        // in "a;;b", are skipped, so each non-empty pattern is passed to CrashReport on its own.
        String[] filters = arg.split(";");
        for (int i = 0; i < filters.length; ++i) {
                String filter = filters[i];
                if (filter != null && filter.length() != 0) {
                    CrashReport.setCrashRegularFilter(filter);
                }
            }
    }

    private static void closeBugly() {
            CrashReport.closeBugly();
    }

    private int getAppLaunchType() {
        // The SDK returns an int here; jniCall turns it into text with String.valueOf.
        return SDKService.instance.GetAppLaunchType();
    }
}
