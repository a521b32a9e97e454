/*
 * Process-wide entry point that routes log calls, user exceptions and extra-file reports to
 * LogSink queues. The first config fixes the mode for the instance's lifetime. In union mode (its
 * app ID passes CommonUtils.isAppId), one normalQueue serves every app, later registrations only
 * feed their extra files to it, and user IDs, exceptions and extra reports are available.
 * Otherwise each app ID gets its own queue in appQueues, created and flushed when first seen. Each
 * queue is flushed as soon as it is created, so writes pass its filter only after its server init
 * has succeeded.
 */
package com.brimemex.android.library.debugsdk.queue;

import android.os.Looper;
import android.text.TextUtils;

import com.brimemex.android.library.debugsdk.api.ApiClient;
import com.brimemex.android.library.debugsdk.core.DebugSdkState;
import com.brimemex.android.library.debugsdk.core.SdkLogger;
import com.brimemex.android.library.debugsdk.model.ReportExtraFiles;
import com.brimemex.android.library.debugsdk.model.ReportTask;
import com.brimemex.android.library.debugsdk.model.WriteRequest;
import com.brimemex.android.library.debugsdk.net.json.UserExceptionAction;
import com.brimemex.android.library.debugsdk.open.DLog;
import com.brimemex.android.library.debugsdk.open.DLogConfig;
import com.brimemex.android.library.debugsdk.open.DLogResultCode;
import com.brimemex.android.library.debugsdk.open.IDLogCallback;
import com.brimemex.android.library.debugsdk.util.CommonUtils;
import com.brimemex.android.library.debugsdk.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LogManager {

    /**
     * Only the first call's config is used; later calls return the existing instance and ignore
     * their argument, so other apps must go through register.
     */
    public static LogManager getInstance(DLogConfig dLogConfig) {
        if (sInstance == null) {
            synchronized (LogManager.class) {
                if (sInstance == null) {
                    sInstance = new LogManager(dLogConfig);
                }
            }
        }
        return sInstance;
    }

    /**
     * unionMode is assigned before setup because setup reads it to choose the queue layout.
     */
    private LogManager(DLogConfig dLogConfig) {
        this.unionMode = CommonUtils.isAppId(dLogConfig.getmAppID());
        setup(dLogConfig);
    }


    public boolean isUnionMode() {
        return unionMode;
    }

    /**
     * In union mode the config goes to the shared queue's init, which defers, drops or uploads its
     * extra file; otherwise a new per-app queue is created and flushed, and an app ID that is
     * already present is ignored.
     */
    public void register(DLogConfig dLogConfig) {
        if (unionMode) {
            normalQueue.init(dLogConfig);
        } else if (!appQueues.containsKey(dLogConfig.getmAppID())) {
            SdkLogger.info("mCacheLogQueueMap add " + dLogConfig.getmAppID());
            LogSink queue = BaseLogQueue.createQueue(dLogConfig, QueueType.NORMAL, "dlog-thread-" + dLogConfig.getmAppID());
            queue.flush();
            appQueues.put(dLogConfig.getmAppID(), queue);
        }
    }

    /**
     * An invalid config throws NullPointerException out of the constructor, so getInstance stores
     * no instance. The host is set before any queue flushes, so the init request goes to it.
     */
    private void setup(DLogConfig dLogConfig) {
        if (!dLogConfig.isValid()) {
            throw new NullPointerException("dlog config's param is invalid");
        }
        ApiClient.getInstance().setHost(dLogConfig.getmNetHost().getURL());
        if (unionMode) {
            // setup runs only from the constructor, so normalQueue is still null here on that
            // single call.
            if (normalQueue == null) {
                unionAppId = dLogConfig.getmAppID();
                normalQueue = BaseLogQueue.createQueue(dLogConfig, QueueType.NORMAL, "dlog-thread-union");
                normalQueue.flush();
            }
        } else {
            SdkLogger.info("mCacheLogQueueMap add " + dLogConfig.getmAppID());
            LogSink queue = BaseLogQueue.createQueue(dLogConfig, QueueType.NORMAL, "dlog-thread-" + dLogConfig.getmAppID());
            queue.flush();
            appQueues.put(dLogConfig.getmAppID(), queue);
        }
    }

    /**
     * The target is the shared queue in union mode, otherwise the queue registered under appID; an
     * unregistered app ID is dropped with a warning.
     */
    public void log(String appID, String subTag, String message, String customVariable, String customParameter, int currentLevel, int level) {
        // Calls without an app ID or message are dropped.
        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(message)) {
            SdkLogger.warn("source or log is null.");
            return;
        }
        LogSink logHandler;
        if (unionMode) {
            logHandler = normalQueue;
        } else {
            logHandler = appQueues.get(appID);
        }
        if (logHandler == null) {
            SdkLogger.warn("logHandler is null,or log not enable.");
            return;
        }

        // Writes only when the level is at or above a nonzero write level.
        if (!logHandler.isFiltered(level)) {
            ReportTask writeTask = new ReportTask();
            writeTask.action = ReportTask.TaskType.WRITE;
            WriteRequest request = new WriteRequest();
            request.tag = appID;
            request.subTag = subTag;
            request.customVariable = customVariable;
            request.customParameter = customParameter;
            request.currentLevel = currentLevel;
            request.level = level;
            // Compares the main Looper with the calling thread's Looper, which is null on a thread
            // without one, so such threads count as not main.
            request.mainThread = Looper.getMainLooper() == Looper.myLooper();
            request.message = message;
            writeTask.writeRequest = request;
            logHandler.write(writeTask);
        }else{
            SdkLogger.warn("logHandler is null,or log not enable.");
        }
    }

    /**
     * Stored only in union mode and copied into later extra-file reports and user exceptions; null
     * replaces the stored value.
     */
    public void setUserId(String userId) {
        if (!unionMode || normalQueue == null) {
            SdkLogger.warn("setUserID: not app mode " );
            return;
        }
        this.userId = userId;
    }

    public void setRoleId(String roleId) {
        if (!unionMode || normalQueue == null) {
            SdkLogger.warn("setRoleID: not app mode " );
            return;
        }
        this.roleId = roleId;
    }

    /**
     * Outside union mode the callback, if given, receives RESULT_ERROR_NOT_APP and false is
     * returned; otherwise the result is the queue's write, e.g. false when the task is invalid or
     * handlers are not built yet.
     */
    public boolean reportExtraFiles(List<String> filePath, IDLogCallback callback, String desc) {
        if (!unionMode || normalQueue == null) {
            SdkLogger.warn("manualReport: not app mode");
            if (callback != null) {
                callback.onFinish(DLogResultCode.RESULT_ERROR_NOT_APP, "", "");
            }
            return false;
        }
        ReportTask reportExtraTask = new ReportTask();
        reportExtraTask.action = ReportTask.TaskType.REPORT_EXTRA_FILES;
        ReportExtraFiles extraFiles = new ReportExtraFiles();
        extraFiles.userId = userId;
        extraFiles.roleId = roleId;
        extraFiles.desc = CommonUtils.truncate(desc, 150);
        extraFiles.paths = filePath;
        extraFiles.callback = callback;
        reportExtraTask.extraFiles = extraFiles;
        return normalQueue.write(reportExtraTask);
    }

    /**
     * A null priority falls back to the value of Low.
     */
    public void logUserException(DLog.UserExceptionCategory category, String name, String reason, List<String> callStack, Map<String, String> extraInfo, String extraStr, DLog.UserExceptionPriority priority) {
        logUserException(category, name, reason, callStack, extraInfo, extraStr, priority == null ? DLog.UserExceptionPriority.Low.getValue() : priority.getValue());
    }

    /**
     * Checks run in order: union mode, then non-null category, name and reason, then the queue's
     * user exception switch.
     */
    public void logUserException(DLog.UserExceptionCategory category, String name, String reason, List<String> callStack, Map<String, String> extraInfo, String extraStr, int priority) {
        if (!unionMode || normalQueue == null) {
            SdkLogger.warn("userException: not app mode ");
            return;
        }
        if (category == null || name == null || reason == null) {
            SdkLogger.warn("userException: invalid params ");
            return;
        }
        // Before init the switch is -1, so exceptions are dropped.
        if (normalQueue.isUserExceptionClosed()) {
            SdkLogger.warn("userException: the func is closed ");
            return;
        }

        ReportTask reportExceptionTask = new ReportTask();
        reportExceptionTask.action = ReportTask.TaskType.USER_EXCEPTION;
        UserExceptionAction exception = new UserExceptionAction();
        exception.userId = userId;
        exception.roleId = roleId;
        exception.category = String.valueOf(category.getValue());
        exception.name = CommonUtils.truncate(name, 200);
        exception.reason = CommonUtils.truncate(reason, 500);
        exception.callStack = CommonUtils.joinLines(callStack, 5000);
        if (extraInfo != null) {
            exception.extraInfo = CommonUtils.formatExtraInfo(extraInfo, 20, 200, 10);
        } else {
            exception.extraInfo = CommonUtils.formatExtraText(extraStr, 20, 200, 10);
        }
        // A cached DEVICE_IP is preferred, and the address is looked up only when it is null.
        exception.deviceIp = DebugSdkState.DeviceFields.DEVICE_IP == null ? NetworkUtils.getIpAddress() : DebugSdkState.DeviceFields.DEVICE_IP;
        // The timestamp is in seconds, and duration subtracts the launch time (startTime) from it.
        exception.timestamp = System.currentTimeMillis() / 1000;
        // e.g. a timestamp of 1000 with a startTime of 400 gives a duration of 600.
        exception.duration = exception.timestamp - DebugSdkState.DeviceFields.startTime;
        Thread curThread = Thread.currentThread();
        exception.threadInfo = curThread.getName() + "(id=" + curThread.getId() + ",State=" + curThread.getState() + ")";
        exception.uuid = CommonUtils.randomUuid();
        exception.priority = priority;
        reportExceptionTask.userException = exception;
        // A copy of the exception is also logged through DLog.d under the union app ID.
        DLog.d(unionAppId, "DebugLog", exception.toString());
        // The write result is ignored, so a task without a USER_EXCEPTION handler is dropped
        // silently.
        normalQueue.write(reportExceptionTask);
    }

    /**
     * Turns a Throwable into a JAVA user exception with High priority; a throwable without a
     * message is rejected.
     */
    public void logThrowable(Throwable th, Map<String, String> extraInfo, String extraStr) {
        if (!unionMode || normalQueue == null) {
            SdkLogger.warn("userException: not app mode " );
            return;
        }
        if (th == null || th.getMessage() == null) {
            SdkLogger.warn("userException: invalid params " );
            return;
        }
        if (normalQueue.isUserExceptionClosed()) {
            SdkLogger.warn("userException: the func is closed ");
            return;
        }
        String fName = th.getClass().getName();
        String fReason = th.getMessage();
        Throwable cause = th;
        //find earliest cause
        while (cause != null && cause.getCause() != null) {
            cause = cause.getCause();
        }
        String subName;
        String subReason;
        List<String> list = new ArrayList<>();
        // The name and reason reported are the root cause's, and only its stack trace is appended.
        // A root cause with no message reports the thrown one's message as its reason.
        if (cause == th) {
            subName = fName;
            subReason = fReason;
            list.add(subName + ":" + subReason);
            CommonUtils.appendStackTrace(list, cause);
        } else {
            subName = cause.getClass().getName();
            subReason = cause.getMessage() != null ? cause.getMessage() : fReason;
            list.add(fName + ":" + fReason);
            list.add("Caused by:");
            list.add(subName + ":" + subReason);
            CommonUtils.appendStackTrace(list, cause);
        }
        logUserException(DLog.UserExceptionCategory.JAVA, subName, subReason, list, extraInfo, extraStr, DLog.UserExceptionPriority.High.getValue());
    }

    /**
     * Collects every .log file in the com.platform.debugsdk folder of the app's external files
     * directory, including subfolders; a missing folder yields an empty list.
     */
    public List<File> getLogFiles() {
        final List<File> logFiles = new ArrayList<>();
        File sdkLogRoot = new File(DebugSdkState.DeviceFields.context.getExternalFilesDir(null).getAbsolutePath() +
                File.separator + "com" +
                ".platform.debugsdk");
        collectLogFiles(sdkLogRoot, logFiles);
        return logFiles;
    }


    /**
     * Walks depth-first; files without the .log suffix and folders that cannot be listed are
     * skipped.
     */
    private void collectLogFiles(File file, List<File> logFiles) {
        if (file != null && file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File ch : files) {
                    if (ch.isDirectory()) {
                        collectLogFiles(ch, logFiles);
                    } else if (ch.isFile() && ch.getName().endsWith(".log")) {
                        logFiles.add(ch);
                    }
                }
            }
        }
    }


    /**
     * Fixed by the first config.
     */
    private final boolean unionMode;
    /**
     * App ID of the config that created normalQueue, used as the tag for the debug copy of each
     * user exception.
     */
    private String unionAppId;
    private static volatile LogManager sInstance;
    /**
     * The shared queue in union mode; stays null otherwise.
     */
    private LogSink normalQueue;
    /**
     * Per-app queues keyed by app ID, used outside union mode.
     */
    private final ConcurrentHashMap<String, LogSink> appQueues = new ConcurrentHashMap<>();
    private String userId;
    private String roleId;
}
