/*
 * Static entry point of the debug SDK. Apps initialize it through init_app, which takes its
 * settings from manifest meta-data, or init_sdk, which takes them as arguments; after that they
 * log lines, report caught throwables and user exceptions, set user and role IDs, and upload extra
 * files. Both init paths store the application context and start time, build a DLogConfig, obtain
 * a device ID through getDeviceID, and then run innerInit, which creates the shared LogManager or
 * registers further configs with it. Every later call reads that LogManager from one static field.
 * While the field is still null, a call only logs a warning, so calls made before initialization
 * are dropped.
 */
package com.brimemex.android.library.debugsdk.open;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.brimemex.android.library.debugsdk.core.DebugSdkState;
import com.brimemex.android.library.debugsdk.core.SdkLogger;
import com.brimemex.android.library.debugsdk.util.CommonUtils;
import com.brimemex.android.library.debugsdk.queue.LogManager;
import com.wellevia.framework.base.ad.BaseframeworkAccessType;
import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.framework.base.device.MiitSDKListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class DLog {

    /**
     * Application context shared with DebugSdkState. The first init call sets it, and
     * getAutoConfigBuilder needs it.
     */
    public static Context sApplicationContext;
    public static boolean sDebug;


    /**
     * 控制中心
     */
    private static LogManager sDLogControlCenter;
    /**
     * App IDs already passed to innerInit. A repeated init for the same ID returns early, so each
     * ID is set up at most once.
     */
    private static final ArrayList<String> sInitIDList = new ArrayList<>();

    /**
     * When false, getAutoConfigBuilder returns null, which makes init_app throw and makes
     * innerInit fall back to the config it was given.
     */
    private static boolean sIsAuto = true;

    /**
     * Called only from innerInit, when the first config's ID fails CommonUtils.isAppId. It makes
     * the manifest config the main one, and returns false without touching the field when no
     * manifest builder is available.
     */
    private static boolean autoInit() {

        DLogConfig.Builder builder = getAutoConfigBuilder();
        if (builder == null) {
            SdkLogger.info("debug sdk auto init failed");
            return false;
        }
        sDLogControlCenter = LogManager.getInstance(builder.build());
        SdkLogger.info("debug sdk auto init success");
        return true;
    }

    /**
     * The short logging forms pass an empty subTag and then delegate to the six-argument form with
     * empty custom fields and currentLevel 0.
     */
    public static void d(String tag, String message) {
        d(tag, "", message);
    }

    public static void e(String tag, String message) {
        e(tag, "", message);
    }

    /**
     * Before initialization this returns null, not an empty list; afterwards it returns whatever
     * LogManager.getLogFiles returns.
     */
    public static List<File> getAllFilesInfo() {
        // The static field is read once into a local, so the null check and the call use the same
        // reference even if another thread initializes meanwhile. The public methods below follow
        // the same pattern.
        LogManager controlCenter = sDLogControlCenter;
        if (controlCenter == null) {
            SdkLogger.warn("debug sdk should init first!");
            return null;
        }
        return controlCenter.getLogFiles();
    }

    /**
     * Returns a prefilled builder, or null when there is no context, when auto mode is off, or
     * when anything fails. A missing meta-data bundle, or an ID that fails CommonUtils.isAppId,
     * throws inside the try; the exception is logged and not passed on.
     */
    private static DLogConfig.Builder getAutoConfigBuilder() {

        if (sApplicationContext == null || !sIsAuto) {
            return null;
        }
        PackageManager pm = sApplicationContext.getPackageManager();
        try {
            Bundle metaData = pm.getApplicationInfo(sApplicationContext.getPackageName(), PackageManager.GET_META_DATA).metaData;

            // User filled appId
            String appId = metaData.getString("debug_appId", "");
            // User filled appKey
            String appKey = metaData.getString("debug_appKey", "");

            // 海外 0x00  国内 0x01
            int net = metaData.getInt("debug_net", 1);

            // replace removes every occurrence of the prefix, e.g. "ID_x" becomes "x". The same
            // happens to "KEY_" in the key below.
            String appIDTemp = appId.replace("ID_", "");
            if (!CommonUtils.isAppId(appIDTemp)) {
                throw new IllegalArgumentException("meta data appId type do not match!");
            }
            appKey = appKey.replace("KEY_", "");

            String extraFile = metaData.getString("debug_extraFile", "");

            String pluginVersion = metaData.getString("debug_pluginVersion", "");
            int engineType = metaData.getInt("debug_engineType", 16);
            // Any debug_net value other than 1, for example 2, selects NET_OVERSEA.
            // debug_engineType defaults to 16 when absent, and no version is set on this path.
            DLogConfig.Builder builder = new DLogConfig.Builder()
                    .setAppId(appIDTemp)
                    .setAppKey(appKey)
                    .setNet(net == 1 ? DLogConfig.NetType.NET_MAINLAND : DLogConfig.NetType.NET_OVERSEA)
                    .setExtraFile(extraFile)
                    .setEngineType(engineType)
                    .setPluginVersion(pluginVersion);
            SdkLogger.info("debug sdk auto init success");
            return builder;
        } catch (Exception e) {
            SdkLogger.error("debug sdk auto init failed");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Ensures a device ID exists before innerInit. When DebugSdkState has none,
     * DeviceUtils.getDeviceUUID is asked for one for the config's region; innerInit then runs from
     * its callback, after the ID is stored in both deviceId and DEVICE_ID. Otherwise innerInit
     * runs at once, so on the first branch initialization completes only when the callback fires.
     */
    private static synchronized void getDeviceID(final DLogConfig dlogConfig) {

        if (TextUtils.isEmpty(DebugSdkState.DeviceFields.deviceId)) {
            DeviceUtils.getDeviceUUID(sApplicationContext,
                    dlogConfig.mNetHost == DLogConfig.NetType.NET_MAINLAND ? BaseframeworkAccessType.MAIN_LAND : BaseframeworkAccessType.OVERSEA,
                    new MiitSDKListener() {
                        @Override
                        public void onMiitSDKFinishValidation(String deviceId) {
                            DebugSdkState.DeviceFields.deviceId = DebugSdkState.DeviceFields.DEVICE_ID = deviceId;
                            innerInit(dlogConfig);
                        }
                    });
        } else {
            innerInit(dlogConfig);
        }
    }

    public static void i(String tag, String message) {
        i(tag, "", message);
    }

    /**
     * 初始化应用容器
     * @param context 上下文
     * @param extraFile 额外文件标识
     */
    public static synchronized void init_app(Context context, String extraFile) {
        if (context == null) {
            throw new NullPointerException("DEBUG_SDK init_app context is null!");
        }
        // The first init call wins, and a different context passed later is ignored. The context
        // must be stored before getAutoConfigBuilder and DLogConfig.Builder.build run, because
        // both read it.
        if (DebugSdkState.DeviceFields.applicationContext == null) {
            DebugSdkState.DeviceFields.applicationContext = DebugSdkState.DeviceFields.context = context.getApplicationContext();
            sApplicationContext = DebugSdkState.DeviceFields.applicationContext;
        }
        // Start time is kept in whole seconds, e.g. 123,456 ms is stored as 123.
        if (DebugSdkState.DeviceFields.startTime == 0) {
            DebugSdkState.DeviceFields.startTime = System.currentTimeMillis() / 1000;
        }
        // Unlike innerInit's fallback, a missing manifest configuration is fatal here.
        DLogConfig.Builder builder = getAutoConfigBuilder();
        if (builder == null) {
            throw new NullPointerException("DEBUG_SDK init_app manifest build data failure!");
        }
        // The config's group ID always comes from UnifyUtil in build().
        if (!TextUtils.isEmpty(extraFile)) {
            // A non-empty argument overrides debug_extraFile from the manifest; null or empty
            // keeps the manifest value.
            builder.setExtraFile(extraFile);
        }
        SdkLogger.info("init_app start");
        // build() returns null when the stripped manifest ID or key is empty, and getDeviceID
        // needs a non-null config.
        getDeviceID(builder.build());
    }

    /**
     * 初始化sdk
     * @param context 上下文
     * @param appID 应用ID
     * @param appKey 应用KEY
     * @param version 应用版本号
     * @param net 使用的网络
     * @param extraFile 额外文件标识
     */
    public static synchronized void init_sdk(Context context, String appID, String appKey, String version, DLogConfig.NetType net, String extraFile) {

        // This path is for IDs that CommonUtils.isAppId rejects. Passing an accepted ID here
        // throws, so those IDs must come through init_app and its manifest data.
        if (CommonUtils.isAppId(appID)) {
            throw new IllegalArgumentException("DEBUG_SDK appID " + appID + " type init error!");
        }

        if (context == null) {
            throw new NullPointerException("DEBUG_SDK init_sdk context is null!");
        }

        // The same first-call-wins context setup as init_app, which build() below depends on.
        if (DebugSdkState.DeviceFields.applicationContext == null) {
            DebugSdkState.DeviceFields.applicationContext = DebugSdkState.DeviceFields.context = context.getApplicationContext();
            sApplicationContext = DebugSdkState.DeviceFields.applicationContext;
        }

        if (DebugSdkState.DeviceFields.startTime == 0) {
            DebugSdkState.DeviceFields.startTime = System.currentTimeMillis() / 1000;
        }

        // Unlike init_app, the caller supplies the version. UserExceptionReportJson.fromConfig
        // reports that version for IDs that fail isAppId.
        DLogConfig config = new DLogConfig.Builder()
                .setAppId(appID)
                .setAppKey(appKey)
                .setVersion(version)
                .setNet(net)
                .setExtraFile(extraFile)
                .build();
        SdkLogger.info("init_sdk start");
        getDeviceID(config);
    }

    /**
     * dlogInit
     * @param dLogConfig 配置
     */
    private static synchronized void innerInit(DLogConfig dLogConfig) {

        // A config missing the root path, ID or key is rejected with an unchecked exception. The
        // exception reaches the init caller, or comes out of the device-ID callback.
        if (!dLogConfig.isValid()) {

            throw new NullPointerException("innerInit: dLogConfig param is invalid");
        }


        // Deduplicates by app ID, e.g. a second init_sdk with the same ID but another key returns
        // here and keeps the first config.
        if (sInitIDList.contains(dLogConfig.mAppID)) {
            return;
        }
        sInitIDList.add(dLogConfig.mAppID);

        boolean valid = CommonUtils.isAppId(dLogConfig.getmAppID());

        // For the first config, an ID accepted by isAppId becomes the main LogManager directly.
        // Otherwise the manifest config is tried as the main one with this config registered
        // alongside it, and this config becomes the main one only if that attempt fails. Configs
        // with new IDs that arrive later are registered onto the existing manager.
        if (sDLogControlCenter == null) {
            SdkLogger.info("control center not init");
            if (valid) {
                sDLogControlCenter = LogManager.getInstance(dLogConfig);
            } else {
                if (autoInit()) {
                    sDLogControlCenter.register(dLogConfig);
                } else {
                    sDLogControlCenter = LogManager.getInstance(dLogConfig);
                }
            }
        } else {
            SdkLogger.info("already init!");
            sDLogControlCenter.register(dLogConfig);
        }

        SdkLogger.info("Init union mode = " + sDLogControlCenter.isUnionMode());
    }

    /**
     * 手动上报
     *
     * @param extraFile 独立上报文件（全路径）
     */
    @Deprecated
    public static void manualReport(List<String> extraFile, IDLogCallback callback) {
        // Same as reportExtraFiles with no extra info.
        reportExtraFiles(extraFile, null, callback);
    }

    /**
     * 投递 出自catch中的Exception
     *
     * @param throwable throwable对象
     */
    public static void postCatchException(Throwable throwable) {

        LogManager controlCenter = sDLogControlCenter;
        if (controlCenter == null) {
            SdkLogger.warn("debug sdk should init first!");
            return;
        }
        // Neither custom parameters nor a custom string is passed; postCatchException2 and the
        // two-argument overload each fill one of those two slots.
        controlCenter.logThrowable(throwable, null, null);
    }

    /**
     * 投递 支持自定义参数上报
     *
     * @param throwable throwable对象
     * @param treeMap   自定义参数
     */
    public static void postCatchException2(Throwable throwable, TreeMap<String, String> treeMap) {

        LogManager controlCenter = sDLogControlCenter;
        if (controlCenter == null) {
            SdkLogger.warn("debug sdk should init first!");
            return;
        }
        controlCenter.logThrowable(throwable, treeMap, null);
    }

    /**
     * 选择一个或多个文件（全路径）通过指定网络进行上报
     *
     * @param extraFile 全路径文件名列表
     * @param callback  结果回调
     * @param extraInfo 上报附带信息
     */
    public static void reportExtraFiles(List<String> extraFile, String extraInfo, IDLogCallback callback) {
        LogManager controlCenter = sDLogControlCenter;
        if (controlCenter == null) {
            SdkLogger.warn("reportExtraFiles: debug sdk should init first!");

            // Only this entry point reports missing initialization back to its caller, through the
            // callback with RESULT_ERROR_NO_INIT (-2) and empty strings. A null callback gets
            // nothing.
            if (callback != null) {
                callback.onFinish(DLogResultCode.RESULT_ERROR_NO_INIT, "", "");
            }
            return;
        }
        // LogManager takes the callback before the extra info, the reverse of this method's
        // parameter order.
        controlCenter.reportExtraFiles(extraFile, callback, extraInfo);
    }

    /**
     * 投递角色ID
     *
     * @param roleID roleID
     */
    public static void setRoleID(String roleID) {
        LogManager controlCenter = sDLogControlCenter;
        // Before initialization the ID is discarded rather than kept for later, so it must be set
        // after init; setUserID behaves the same way.
        if (controlCenter == null) {
            SdkLogger.warn("setRoleID: debug sdk should init first!");
            return;
        }
        controlCenter.setRoleId(roleID);
    }

    /**
     * 投递用户ID
     *
     * @param userID userID
     */
    public static void setUserID(String userID) {
        LogManager controlCenter = sDLogControlCenter;
        if (controlCenter == null) {
            SdkLogger.warn("setUserID: debug sdk should init first!");
            return;
        }
        controlCenter.setUserId(userID);
    }

    /**
     * 投递
     */
    @Deprecated
    public static void userException(UserExceptionCategory category, String name, String description, List<String> stacks) {

        LogManager controlCenter = sDLogControlCenter;
        if (controlCenter == null) {
            SdkLogger.warn("debug sdk should init first!");
            return;
        }
        // The deprecated variants use Low priority and pass null for whichever of diyParam and
        // customInfo they lack.
        controlCenter.logUserException(category, name, description, stacks, null, null, UserExceptionPriority.Low);
    }

    @Deprecated
    public static void userException2(UserExceptionCategory category, String name, String description, List<String> stacks, TreeMap<String, String> diyParam) {

        LogManager controlCenter = sDLogControlCenter;
        if (controlCenter == null) {
            SdkLogger.warn("debug sdk should init first!");
            return;
        }
        controlCenter.logUserException(category, name, description, stacks, diyParam, null, UserExceptionPriority.Low);
    }

    /**
     * Takes the priority as a plain int instead of the enum and hands it to logUserException as it
     * is.
     */
    private static void userException3(UserExceptionCategory category, String name, String description, List<String> stacks, TreeMap<String, String> diyParam, int priority) {

        LogManager controlCenter = sDLogControlCenter;
        if (controlCenter == null) {
            SdkLogger.warn("[UserException] debug sdk should init first!");
            return;
        }
        controlCenter.logUserException(category, name, description, stacks, diyParam, null, priority);
    }

    public static void w(String tag, String message) {
        w(tag, "", message);
    }

    /**
     * Debug
     *
     * @param tag        tag
     * @param subTag     subtag
     * @param logDetails 日志信息
     */
    public static void d(String tag, String subTag, String logDetails) {
        // Level codes passed to LogManager.log are d 1, i 2, w 3 and e 4.
        d(tag, subTag, logDetails, "", "", 0);
    }

    /**
     * Error
     *
     * @param tag        tag
     * @param subTag     subtag
     * @param logDetails 日志信息
     */
    public static void e(String tag, String subTag, String logDetails) {
        e(tag, subTag, logDetails, "", "", 0);
    }

    /**
     * information
     *
     * @param tag        tag
     * @param subTag     subtag
     * @param logDetails 日志信息
     */
    public static void i(String tag, String subTag, String logDetails) {
        i(tag, subTag, logDetails, "", "", 0);
    }

    /**
     * Warning
     *
     * @param tag        tag
     * @param subTag     subtag
     * @param logDetails 日志信息
     */
    public static void w(String tag, String subTag, String logDetails) {
        w(tag, subTag, logDetails, "", "", 0);
    }

    /**
     * 等级-debug
     *
     * @param tag             标签
     * @param subTag          子标签
     * @param logDetails      日志信息
     * @param customVariable  自定义变量
     * @param customParameter 自定义变量值
     * @param currentLevel    当前日志级别
     */
    public static void d(String tag, String subTag, String logDetails, String customVariable, String customParameter, int currentLevel) {
        LogManager controlCenter = sDLogControlCenter;
        if (controlCenter != null) {
            controlCenter.log(tag, subTag, logDetails, customVariable, customParameter, currentLevel, 1);
        } else {
            SdkLogger.warn("debug sdk should init first!");
        }
    }

    /**
     * 等级-error
     *
     * @param tag             标签
     * @param subTag          子标签
     * @param logDetails      日志信息
     * @param customVariable  自定义变量
     * @param customParameter 自定义变量值
     * @param currentLevel    当前日志级别
     */
    public static void e(String tag, String subTag, String logDetails, String customVariable, String customParameter, int currentLevel) {
        LogManager controlCenter = sDLogControlCenter;
        if (controlCenter != null) {
            controlCenter.log(tag, subTag, logDetails, customVariable, customParameter, currentLevel, 4);
        } else {
            SdkLogger.warn("debug sdk should init first!");
        }
    }

    /***
     * 等级-info
     *
     * @param tag             标签
     * @param subTag          子标签
     * @param logDetails      日志信息
     * @param customVariable  自定义变量
     * @param customParameter 自定义变量值
     * @param currentLevel    当前日志级别
     */
    public static void i(String tag, String subTag, String logDetails, String customVariable, String customParameter, int currentLevel) {
        LogManager controlCenter = sDLogControlCenter;
        if (controlCenter != null) {
            controlCenter.log(tag, subTag, logDetails, customVariable, customParameter, currentLevel, 2);
        } else {
            SdkLogger.warn("debug sdk should init first!");
        }
    }

    /***
     * 等级-warning
     *
     * @param tag             标签
     * @param subTag          子标签
     * @param logDetails      日志信息
     * @param customVariable  自定义变量
     * @param customParameter 自定义变量值
     * @param currentLevel    当前日志级别
     */
    public static void w(String tag, String subTag, String logDetails, String customVariable, String customParameter, int currentLevel) {
        LogManager controlCenter = sDLogControlCenter;
        if (controlCenter != null) {
            controlCenter.log(tag, subTag, logDetails, customVariable, customParameter, currentLevel, 3);
        } else {
            SdkLogger.warn("debug sdk should init first!");
        }
    }

    /**
     * 自定义信息-catchException
     *
     * @param throwable Exception
     * @param customStr 自定义字符串
     */
    public static void postCatchException(Throwable throwable, String customStr) {

        LogManager controlCenter = sDLogControlCenter;
        if (controlCenter == null) {
            SdkLogger.warn("debug sdk should init first!");
            return;
        }
        // The custom string goes in the third slot, with no diy parameters.
        controlCenter.logThrowable(throwable, null, customStr);
    }

    @Deprecated
    public static void userException(UserExceptionCategory category, String name, String description, List<String> stacks, String customInfo) {

        LogManager controlCenter = sDLogControlCenter;
        if (controlCenter == null) {
            SdkLogger.warn("debug sdk should init first!");
            return;
        }
        controlCenter.logUserException(category, name, description, stacks, null, customInfo, UserExceptionPriority.Low);
    }

    /**
     * UserException
     * 支持diy参数
     */
    public static void userException2(UserExceptionCategory category, String name, String description, List<String> stacks, TreeMap<String, String> diyParam, UserExceptionPriority priority) {

        // These non-deprecated overloads let the caller choose the priority. Each call sets at
        // most one of diyParam and customInfo and passes null for the other.
        LogManager controlCenter = sDLogControlCenter;
        if (controlCenter == null) {
            SdkLogger.warn("debug sdk should init first!");
            return;
        }
        controlCenter.logUserException(category, name, description, stacks, diyParam, null, priority);
    }

    /**
     * UserException
     * 支持上报异常优先级
     */
    public static void userException(UserExceptionCategory category, String name, String description, List<String> stacks, UserExceptionPriority priority) {

        LogManager controlCenter = sDLogControlCenter;
        if (controlCenter == null) {
            SdkLogger.warn("debug sdk should init first!");
            return;
        }
        controlCenter.logUserException(category, name, description, stacks, null, null, priority);
    }

    /**
     * UserException
     * 支持上报异常优先级
     * 支持custom参数
     */
    public static void userException(UserExceptionCategory category, String name, String description, List<String> stacks, String customInfo, UserExceptionPriority priority) {

        LogManager controlCenter = sDLogControlCenter;
        if (controlCenter == null) {
            SdkLogger.warn("debug sdk should init first!");
            return;
        }
        controlCenter.logUserException(category, name, description, stacks, null, customInfo, priority);
    }

    /**
     * getValue returns the code for each priority, e.g. High gives 12.
     */
    public enum UserExceptionPriority {
        Low(10),     // 低
        Middle(11),  // 中
        High(12);    // 高

        UserExceptionPriority(int value) {
            this.value = value;
        }

        private int value;

        public int getValue() {
            return value;
        }
    }

    /**
     * The codes follow declaration order, but getValue carries them rather than ordinal, so
     * reordering the constants keeps each code.
     */
    public enum UserExceptionCategory {
        CUSTOM(0),     // 自定义
        CSharp(1),     // C#
        Lua(2),        // Lua
        JS(3),         // JS
        JAVA(4);       // JAVA

        UserExceptionCategory(int value) {
            this.value = value;
        }

        private int value;

        public int getValue() {
            return value;
        }
    }
}
