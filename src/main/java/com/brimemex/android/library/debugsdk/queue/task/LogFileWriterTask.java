/*
 * Writes log requests through the CLogProtocol singleton, using the instance pointer that
 * protocol.init returns in start. start opens the protocol and at once writes a header line with
 * app, system, locale and time-zone details. stop closes it and zeroes the pointer, and after that
 * every write is refused until start runs again. Each WRITE request passes an optional app-ID tag
 * filter and a free-space check refreshed at most once a minute. It may be mirrored to SdkLogger
 * by level, and is split into pieces of at most 2000 characters before being written.
 */
package com.brimemex.android.library.debugsdk.queue.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.StatFs;

import com.brimemex.android.library.debugsdk.BuildInfo;
import com.brimemex.android.library.debugsdk.model.ReportTask;
import com.brimemex.android.library.debugsdk.model.ReportTask.TaskType;
import com.brimemex.android.library.debugsdk.model.WriteRequest;
import com.brimemex.android.library.debugsdk.open.DLogConfig;
import com.brimemex.android.library.debugsdk.protocol.CLogProtocol;
import com.brimemex.android.library.debugsdk.core.SdkLogger;
import com.brimemex.android.library.debugsdk.core.DebugSdkState.DeviceFields;
import com.brimemex.android.library.debugsdk.util.CommonUtils;

import java.util.Calendar;
import java.util.Locale;

public class LogFileWriterTask implements LogTask {
    /**
     * When an app ID is set, only requests whose tag equals it are written.
     */
    private final boolean idFilterEnabled;
    /**
     * Minimum gap between two free-space checks, in milliseconds (one minute).
     */
    private final int checkIntervalMs = 60000;
    private final long dayMillis = 86400000;
    private DLogConfig config;
    private CLogProtocol protocol;
    private long instancePointer;
    /**
     * Start of the current one-day window; it is 0 until the first write, which makes
     * isWindowActive false and sets it to the start of the day.
     */
    private long windowStart;
    /**
     * Both start at zero and false, so the first write always runs a space check, since the time
     * elapsed since 0 exceeds 60000.
     */
    private long lastSpaceCheck;
    private boolean hasFreeSpace;
    private int level;


    public LogFileWriterTask(DLogConfig config, int level) {
        this.config = config;
        this.level = level;
        idFilterEnabled = !CommonUtils.isEmpty(config.getmAppID());
    }

    /**
     * 写入头文件。
     */
    private void writeHeader() {
        try {
            Context context = DeviceFields.context;
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String appVersion = packageInfo.versionName + "(" + packageInfo.versionCode + ")";
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            //时区偏移量，单位是毫秒
            int timeZone = cal.get(Calendar.ZONE_OFFSET) / 60 / 60 / 1000;

            //写入文件头
            ReportTask message = new ReportTask();
            message.action = TaskType.WRITE;

            WriteRequest writeRequest = new WriteRequest();
            boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
            // The tag is the configured app ID, so the header also passes the tag filter in
            // writeLog.
            String tag = config.getmAppID();
            String headerMsg = "header:"
                    + "appVersion=" + appVersion
                    + ";packageName=" + packageInfo.packageName
                    + ";sysVersion=" + DeviceFields.sysVersion
                    + ";sdkVersion=" + BuildInfo.VERSION_NAME
                    + ";countryCode=" + Locale.getDefault().getCountry()
                    + ";language=" + Locale.getDefault().getLanguage()
                    + ";timeZone=" + timeZone;

            // The header is written as a debug line (level 1).
            writeRequest.tag = tag;
            writeRequest.message = headerMsg;
            writeRequest.level = 1;
            writeRequest.mainThread = isMainThread;
            message.writeRequest = writeRequest;

            // Goes through the normal write path, so start must already have set protocol and a
            // non-zero pointer. Any exception here, such as a failed package lookup, is printed
            // and the header is skipped.
            write(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start() {
        // The pointer must be set before writeHeader, since write rejects any call while it is 0.
        protocol = CLogProtocol.getInstance();
        instancePointer = protocol.init(config);
        writeHeader();
    }

    @Override
    public void stop() {
        SdkLogger.error("finish: close CLogProtocol!");
        // Zeroing the pointer makes later write calls fail at the pointer check; clearing
        // hasFreeSpace keeps writeLog refusing until the next space check.
        protocol.close(instancePointer);
        instancePointer = 0;
        hasFreeSpace = false;
    }

    @Override
    public boolean write(ReportTask action) {
        // Rejects input until start has set protocol; only WRITE actions are written, and any
        // other type returns false.
        if (action == null || !action.isValid() || protocol == null) {
            SdkLogger.error("write action null error");
            return false;
        }

        if (instancePointer == 0) {
            SdkLogger.error("write error, mInstancePointer = " + instancePointer);
            return false;
        }

        TaskType actionType = action.action;
        if (actionType == TaskType.WRITE) {
            return writeLog(action.writeRequest);
        }
        return false;
    }

    /**
     * 判断sd卡是否有空间，写入日志
     */
    private boolean writeLog(WriteRequest param) {
        do {
            // The do-while(false) lets each failed check break out to the shared return.
            if (idFilterEnabled && !param.tag.equals(config.getmAppID())) {
                SdkLogger.error("doWriteLog2File: sdk thread log id not match, write error!");
                break;
            }

            if (System.currentTimeMillis() - lastSpaceCheck > checkIntervalMs) {
                lastSpaceCheck = System.currentTimeMillis();
                hasFreeSpace = hasEnoughSpace();
            }

            // With too little space the protocol is closed, so this write and every later one stop
            // until start is called again.
            if (!hasFreeSpace) {
                SdkLogger.error("SDCard size < 200M");
                stop();
                break;
            }

            if (instancePointer == 0) {
                SdkLogger.error("instance pointer lost!");
                break;
            }

            // Lines at or above level are mirrored to SdkLogger, with levels 1 to 4 mapped
            // from debug to error. A level of 0 or less mirrors nothing.
            if (level > 0 && param.level >= level) {
                switch (param.level) {
                    case 1:
                        SdkLogger.debug(param.tag + ": " + param.subTag + "-" + param.message);
                        break;
                    case 2:
                        SdkLogger.info(param.tag + ": " + param.subTag + "-" + param.message);
                        break;
                    case 3:
                        SdkLogger.warn(param.tag + ": " + param.subTag + "-" + param.message);
                        break;
                    case 4:
                        SdkLogger.error(param.tag + ": " + param.subTag + "-" + param.message);
                        break;
                    default:
                        break;
                }

                // Length in bytes of the message in the platform's default charset, logged only
                // when the line is mirrored.
                SdkLogger.debug("log bytes size = " + param.message.getBytes().length);
            }

            // Recomputes the window start once the 24-hour window from windowStart has passed.
            if (!isWindowActive()) {
                windowStart = CommonUtils.getDayStartMillis();
            }


            String logInfo;
            String str = param.message;

            // 超过 2000 字符的日志分段写入
            while (str != null) {
                int length = str.length();
                if (length <= 2000) {
                    logInfo = str;
                    str = null;
                } else {
                    logInfo = str.substring(0, 2000) + "...";
                    str = "..." + str.substring(2000);
                }
                protocol.write(instancePointer, param.level, param.tag, param.subTag, logInfo, param.customVariable, param.customParameter, param.currentLevel, param.mainThread);
            }
        } while (false);
        return false;
    }

    /**
     * 判断sd卡是否有额外空间写入日志
     *
     * @return true 有储存空间信息
     * false 无
     */
    protected boolean hasEnoughSpace() {
        try {
            String sdCardPath = DeviceFields.context.getExternalFilesDir(null).getAbsolutePath();
            StatFs fsInfo = new StatFs(sdCardPath);
            // Available bytes are block size times free blocks, e.g. 4096 × 51200 = 209715200; the
            // result is true only when this is strictly above the configured minimum.
            long blockSize = fsInfo.getBlockSize();

            long availBlocks = fsInfo.getAvailableBlocks();
            long availSize = blockSize * availBlocks;

            if (availSize > config.getmMinSDCard()) {
                return true;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return false;
    }


    protected boolean isWindowActive() {
        long now = System.currentTimeMillis();
        // True only strictly inside the 24-hour span after windowStart; at exactly windowStart +
        // 86400000 it is already false.
        return windowStart < now && (windowStart + dayMillis) > now;
    }

}
