/*
 * Holds the settings one SDK instance needs: app ID and signing key, region host, group ID,
 * version, log root directory, extra-file tag, engine type, plugin version, and limits on log age
 * and free storage. Instances come only from Builder.build, since the constructor and most setters
 * are private. build returns null unless both the ID and the key are non-empty; it takes the group
 * ID from UnifyUtil and creates the log directory under the app's external files directory. Fields
 * are package-private, so DLog reads mAppID and mNetHost directly.
 */
package com.brimemex.android.library.debugsdk.open;

import android.text.TextUtils;

import com.brimemex.android.common.utils.UnifyUtil;
import com.brimemex.android.library.debugsdk.core.DebugSdkState;
import com.brimemex.android.library.debugsdk.core.SdkLogger;

import java.io.File;

/**
 *          Description:  DLog 配置
 */
public class DLogConfig {

    /**
     * Seven days in milliseconds: 7 × 24 × 3600 = 604,800 seconds, and the last multiplication by
     * 1000L, done in long, gives 604,800,000 ms.
     */
    private static final long DEFAULT_DAY = 7 * 24 * 3600 * 1000L; // 默认为过去一周
    /**
     * 200 × 1024 × 1024 = 209,715,200 bytes.
     */
    private static final long DEFAULT_MIN_SDCARD_SIZE = 200 * 1024 * 1024L; // 默认为200MB

    private static final NetType DEFAULT_HOST = NetType.NET_MAINLAND; // 默认为国内的日志上报网址

    String mAppID;
    String mAppKey;

    String mVersion;
    String mRootPath;
    NetType mNetHost;
    String mGroupID;
    String mExtraFile;
    int mEngineType;

    // 过去多少时长（毫秒）
    long mDay = DEFAULT_DAY;
    // SDCARD至少要剩余多少空间
    long mMinSDCard = DEFAULT_MIN_SDCARD_SIZE;

    String mPluginVersion;

    /**
     * Private, so only Builder.build creates configs.
     */
    private DLogConfig() {
    }

    private void setAppID(String appID) {
        this.mAppID = appID;
    }

    private void setAppKey(String mAppKey) {
        this.mAppKey = mAppKey;
    }

    private void setDay(long mDay) {
        this.mDay = mDay;
    }

    private void setExtraFile(String mExtraFile) {
        this.mExtraFile = mExtraFile;
    }

    private void setGroupID(String mGroupID) {
        this.mGroupID = mGroupID;
    }

    private void setMinSDCard(long mMinSDCard) {
        this.mMinSDCard = mMinSDCard;
    }

    private void setNetHost(NetType mNetHost) {
        this.mNetHost = mNetHost;
    }

    private void setRootPath(String mRootPath) {
        this.mRootPath = mRootPath;
    }

    private void setVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    /**
     * @return 应用ID
     */
    public String getmAppID() {
        return mAppID;
    }

    /**
     * @return 应用KEY（用于签名）
     */
    public String getmAppKey() {
        return mAppKey;
    }

    /**
     * @return 过去多少时长（毫秒）
     */
    public long getmDay() {
        return mDay;
    }

    /**
     * @return 引擎类型
     */
    public int getmEngineType() {
        return mEngineType;
    }

    /**
     * @return 额外文件
     */
    public String getmExtraFile() {
        return mExtraFile;
    }

    /**
     * @return 分组ID
     */
    public String getmGroupID() {
        return mGroupID;
    }

    /**
     * @return SDCARD至少要剩余多少空间
     */
    public long getmMinSDCard() {
        return mMinSDCard;
    }

    /**
     * @return 使用的网址
     */
    public NetType getmNetHost() {
        return mNetHost;
    }

    /**
     * @return   插件版本号
     */
    public String getmPluginVersion() {
        return mPluginVersion;
    }

    /**
     * @return   日志根目录
     */
    public String getmRootPath() {
        return mRootPath;
    }

    /**
     * @return  应用版本号
     */
    public String getmVersion() {
        return mVersion;
    }

    /**
     * 设置引擎类型
     */
    public void setEngineType(int mEngineType) {
        this.mEngineType = mEngineType;
    }

    /**
     * 校验容器可用性
     * @return 是否可用
     */
    public boolean isValid() {
        // Checks the three fields that DLog.innerInit needs; null and empty strings both count as
        // missing.
        return !TextUtils.isEmpty(mRootPath) && !TextUtils.isEmpty(mAppID) && !TextUtils.isEmpty(mAppKey);
    }

    /**
     * 设置插件版本号
     */
    public void setPluginVersion(String pluginVersion) {
        mPluginVersion = pluginVersion;
    }

    @Override
    public String toString() {
        // the app key is a signing secret and is masked
        return "DLogConfig{" +
                "mAppID='" + mAppID + '\'' +
                ", mAppKey='" + (mAppKey == null ? null : "***") + '\'' +
                ", mVersion='" + mVersion + '\'' +
                ", mRootPath='" + mRootPath + '\'' +
                ", mNetHost=" + mNetHost +
                ", mGroupID='" + mGroupID + '\'' +
                ", mExtraFile='" + mExtraFile + '\'' +
                ", mDay=" + mDay +
                ", mMinSDCard=" + mMinSDCard +
                ", mPluginVersion='" + mPluginVersion + '\'' +
                ", mEngineType=" + mEngineType + '}';
    }

    /**
     * 上报网络
     */
    public enum NetType {
        /**
         * Each constant carries its report base URL, which getURL returns.
         */
        NET_MAINLAND("https://dlog.mainland.example"), // 大陆
        NET_OVERSEA("https://dlog.oversea.example"); // 海外

        private final String URL;

        NetType(String url) {
            URL = url;
        }

        public String getURL() {
            return URL;
        }
    }

    /**
     * DLogConfig 规范类
     */
    public static final class Builder {


        /**
         * The defaults match the config's: mainland host, seven days and 200 MB. Engine type stays
         * 0 unless set, whereas DLog's manifest path passes 16.
         */
        String mAppID;
        String mAppKey;

        NetType mNet = DEFAULT_HOST;
        long mDay = DEFAULT_DAY;
        long mMinSDCard = DEFAULT_MIN_SDCARD_SIZE;

        /**
         * build() overwrites this from UnifyUtil on every call.
         */
        String mGroupID;
        String mVersion;
        String mExtraFile;

        String mPluginVersion;
        int mEngineType;

        public Builder() {
        }

        /**
         * 设置应用ID
         *
         * @param appID 应用ID
         * @return builder
         */
        public Builder setAppId(String appID) {
            this.mAppID = appID;
            return this;
        }

        /**
         * 设置应用Key 用于签名传输
         *
         * @param appKey 应用key
         * @return builder
         */
        public Builder setAppKey(String appKey) {
            this.mAppKey = appKey;
            return this;
        }

        public Builder setEngineType(int engineType) {
            this.mEngineType = engineType;
            return this;
        }

        /**添加上报数据标识
         *
         */
        public Builder setExtraFile(String extraFile) {
            this.mExtraFile = extraFile;
            return this;
        }

        /**设置使用的网络
         *
         */
        public Builder setNet(NetType net) {
            this.mNet = net;
            return this;
        }

        /**
         * 设置插件版本号
         *
         */
        public Builder setPluginVersion(String mPluginVersion) {
            this.mPluginVersion = mPluginVersion;
            return this;
        }

        /**
         * 设置应用版本号
         *
         */
        public Builder setVersion(String version) {
            this.mVersion = version;
            return this;
        }

        /**
         * 构建配置，缺少应用ID或应用Key时返回null
         */
        public DLogConfig build() {

            // A null or empty ID or key yields null rather than an exception.
            if (!TextUtils.isEmpty(mAppID) && !TextUtils.isEmpty(mAppKey)) {
                // 获取分组ID
                mGroupID = UnifyUtil.getGroupID();

                DLogConfig dlogConfig = new DLogConfig();
                dlogConfig.setAppID(mAppID);
                dlogConfig.setAppKey(mAppKey);
                dlogConfig.setGroupID(mGroupID);
                // Version may be null, e.g. on DLog's manifest path, which never sets it.
                dlogConfig.setVersion(mVersion);
                // 设置上报文件的路径
                String rootPath = DebugSdkState.DeviceFields.applicationContext.getExternalFilesDir(null).getAbsolutePath() +
                        File.separator +
                        "com.platform.debugsdk";
                // The log directory lives in the app-specific external files directory. The
                // application context in DebugSdkState must be set before build() runs, as DLog's
                // init methods do.
                File rootFile = new File(rootPath);
                // Creates parent directories as needed; the path is stored whether or not creation
                // succeeds.
                if (!rootFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    rootFile.mkdirs();
                }
                dlogConfig.setRootPath(rootPath);
                dlogConfig.setNetHost(mNet);
                dlogConfig.setExtraFile(mExtraFile);
                dlogConfig.setMinSDCard(mMinSDCard);
                dlogConfig.setDay(mDay);
                dlogConfig.setEngineType(mEngineType);
                dlogConfig.setPluginVersion(mPluginVersion);
                SdkLogger.debug(dlogConfig.toString());
                return dlogConfig;
            }
            return null;
        }
    }
}
