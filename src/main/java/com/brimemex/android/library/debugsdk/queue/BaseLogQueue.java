/*
 * Base for log queues that ask the server for their settings, then upload log files left on disk
 * by earlier launches along with any pending extra files. flush starts the asynchronous init call.
 * On success it fills the shared level and switch fields, has the subclass build its handlers
 * through initHandlers, uploads history logs and drains pendingExtraConfigs. On failure initState
 * stays -1, so a later network change reaching onNetworkChanged calls flush again.
 * init(DLogConfig) defers, drops or uploads a config's extra file according to extraFileSwitch,
 * and isFiltered and isUserExceptionClosed read the same fields for callers that write to the
 * sink.
 */
package com.brimemex.android.library.debugsdk.queue;

import android.text.TextUtils;

import com.brimemex.android.library.debugsdk.api.ApiCallback;
import com.brimemex.android.library.debugsdk.api.ApiClient;
import com.brimemex.android.library.debugsdk.core.DebugSdkState;
import com.brimemex.android.library.debugsdk.core.SdkLogger;
import com.brimemex.android.library.debugsdk.model.CosFileModel;
import com.brimemex.android.library.debugsdk.model.ReportTask;
import com.brimemex.android.library.debugsdk.net.json.InitResponseData;
import com.brimemex.android.library.debugsdk.open.DLog;
import com.brimemex.android.library.debugsdk.open.DLogConfig;
import com.brimemex.android.library.debugsdk.protocol.CLogProtocol;
import com.brimemex.android.library.debugsdk.util.CommonUtils;
import com.brimemex.android.library.debugsdk.utils.NetworkStateMonitor;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public abstract class BaseLogQueue implements LogSink, NetworkStateMonitor.NetworkListener {

    /**
     * notAppMode is the inverse of CommonUtils.isAppId on this config's app ID;
     * collectHistoryFiles uses it to decide whether folders of other apps under the root are
     * skipped or deleted.
     */
    public BaseLogQueue(DLogConfig dLogConfig) {
        this.config = dLogConfig;
        this.notAppMode = !CommonUtils.isAppId(config.getmAppID());

    }

    /**
     * Returns a NormalLogQueue for NORMAL, a HandlerDispatcher using threadName for THREAD, and a
     * NormalLogQueue for any other value; a null type throws NullPointerException from the enum
     * switch.
     */
    public static LogSink createQueue(DLogConfig dLogConfig, QueueType type, String threadName) {
        switch (type) {
            case NORMAL:
                return new NormalLogQueue(dLogConfig);
            case THREAD:
                return new HandlerDispatcher(dLogConfig, threadName);
        }
        return new NormalLogQueue(dLogConfig);
    }

    /**
     * Only initState 0 (SDK disabled by the server) returns early; at -1 (before init, after a
     * failed init or after release) or at 1, the config is handled according to extraFileSwitch.
     */
    @Override
    public void init(DLogConfig dLogConfig) {
        if (initState == 0) {
            SdkLogger.info("mSwitch_init = " + initState);
            return;
        }
        SdkLogger.info("mSwitch_extra = " + extraFileSwitch);
        switch (extraFileSwitch) {
            // -1 means the init result is not known yet, so the config waits in
            // pendingExtraConfigs, added only once even if registered twice, since contains
            // compares with equals.
            case -1:
                if (!pendingExtraConfigs.contains(dLogConfig)) {
                    pendingExtraConfigs.add(dLogConfig);
                }
                break;
            // 0 means extra file upload is disabled, so any waiting configs are discarded.
            case 0:
                if (pendingExtraConfigs.size() > 0) {
                    pendingExtraConfigs.clear();
                }
                break;
            // 1 means upload is enabled, so this config's file goes out at once.
            case 1:
                uploadExtraFile(dLogConfig);
                break;
        }
    }

    /**
     * Builds a CosFileModel from the given config's extra file and group ID but this queue's own
     * app ID and key, the current time in TIME_PATTERN, and the value 10 * 1024 * 1024 = 10485760,
     * then hands it to ApiClient.uploadExtraFile; a config with an empty extra file path is only
     * logged.
     */
    private void uploadExtraFile(DLogConfig dLogConfig) {
        String extraFile = dLogConfig.getmExtraFile();
        if (TextUtils.isEmpty(extraFile)) {
            SdkLogger.warn(dLogConfig.getmAppID() + " extra file"
                    + " empty value");
            return;
        }
        CosFileModel cosFileModel = new CosFileModel(extraFile, dLogConfig
                .getmGroupID(), this.config.getmAppID(), this.config
                .getmAppKey(), dLogConfig.getmAppID(), CommonUtils
                .formatTime(System.currentTimeMillis(), CommonUtils.TIME_PATTERN), 10 * 1024 * 1024L);
        ApiClient.getInstance().uploadExtraFile(dLogConfig, cosFileModel);
    }

    /**
     * Adds this queue's own config once, so its extra file is uploaded along with the queued ones,
     * and empties the queue.
     */
    private void flushPendingExtraFiles() {
        // Configs are uploaded only when the switch is 1; the clear that follows also runs at 0,
        // so waiting configs are dropped in that case.
        if (extraFileSwitch == 1) {
            if (!pendingExtraConfigs.contains(config)) {
                pendingExtraConfigs.add(config);
            }
            // The loop variable shadows the field config; each pending config, this queue's own
            // included, goes through uploadExtraFile.
            for (DLogConfig config : pendingExtraConfigs) {
                uploadExtraFile(config);
            }
        }
        pendingExtraConfigs.clear();
    }

    @Override
    public void flush() {
        // Set before the request so onNetworkChanged does not start a second init while this one
        // is in flight; the enabled-SDK success path and the failure path set it back to false.
        initializing = true;
        ApiClient.getInstance().init(config, new ApiCallback<InitResponseData>() {
            @Override
            public void onSuccess(InitResponseData data) {
                // A null response or a disabled SDK sets initState to 0, which makes init return
                // early; while writeLevel is 0, isFiltered is true for every level, and no network
                // listener is registered on this path.
                if (data == null || !data.isEnableSdk()) {
                    initState = 0;
                    extraFileSwitch = 0;
                } else {
                    writeLevel = data.getLogWriteLevel();
                    initState = 1;
                    consoleLevel = data.getConsoleDebugLevel();
                    // Console debug output is only switched on here, never off: an sDebug that is
                    // already true stays true, otherwise it follows consoleLevel > 0.
                    if (!DLog.sDebug) {
                        DLog.sDebug = consoleLevel > 0;
                    }
                    extraFileSwitch = data.isEnableExtraFileUpload() ? 1 : 0;
                    userExceptionSwitch = data.isEnableUserException() ? 1 : 0;
                    // The server value is multiplied by 1000, so 60 becomes 60000, the same scale
                    // as the field's default.
                    userExceptionInterval = data.getUserExceptionRealUploadTimeInterval() * 1000;
                    // Handlers are built only after the levels and switches are assigned, because
                    // the subclass reads consoleLevel, initState, userExceptionInterval and the
                    // user exception switch while building them.
                    initHandlers();
                    initializing = false;
                    // History upload runs after initializing is cleared; the upload type chooses
                    // which collected groups are sent (1 the newest, 2 all).
                    uploadHistoryLogs(data.getLogFileUploadType());
                    flushPendingExtraFiles();

                    // Registered on both success and failure, so a later network change can retry
                    // init while initState is still -1.
                    NetworkStateMonitor.register(DebugSdkState.DeviceFields.context, BaseLogQueue.this);
                }
            }

            @Override
            public void onFailure(String msg) {
                SdkLogger.error("init err:" + msg);
                initializing = false;

                NetworkStateMonitor.register(DebugSdkState.DeviceFields.context, BaseLogQueue.this);
            }
        });
    }

    /**
     * Sends each collected model through ApiClient.uploadLogFile; on success the model's group
     * folder (the parent of its current file) is deleted, and on failure the folder stays on disk
     * and is collected again on a later init. A null list uploads nothing.
     */
    private void uploadHistoryLogs(int type) {
        List<CosFileModel> allCosFileModels = collectHistoryFiles(type);
        if (allCosFileModels == null) {
            return;
        }
        for (final CosFileModel cosFileModel : allCosFileModels) {
            ApiClient
                    .getInstance().uploadLogFile(this.config, cosFileModel, new ApiCallback<String>() {
                        @Override
                        public void onSuccess(String s1) {
                            SdkLogger.info("history log " + cosFileModel.getAllPaths() + " send " + "success ");
                            // The getParentFile chain and the delete are wrapped so a failure is
                            // only printed and does not escape the callback.
                            try {
                                CommonUtils.deleteFile(cosFileModel.getCurrentFile().getParentFile(), "uploaded");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            try {
                                SdkLogger.error("history log " + cosFileModel
                                        .getCurrentFile().getParentFile().getName() + " send err: " + msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Walks rootPath/<appId>/Log/<day>/<start-group> folders, deleting stray, expired and empty
     * entries, and turns each remaining group from earlier launches into a CosFileModel sorted by
     * start prefix. Type 1 returns only the newest model, type 2 all of them, and any other type,
     * or finding no models, returns null.
     */
    private List<CosFileModel> collectHistoryFiles(int type) {
        // Day folders that parse below this cutoff (the start of today less mDay, both in ms) are
        // deleted.
        long due = CommonUtils.getDayStartMillis() - config.getmDay();
        File rootPath = new File(config.getmRootPath());

        List<CosFileModel> uploadModels = null;
        if (rootPath.exists() && rootPath.isDirectory()) {
            // When notAppMode is false, every entry not named after this app's ID is deleted with
            // reason sdk; when it is true, such entries are only skipped. Either way only a
            // directory named after the app ID is accepted.
            File[] appDirs = rootPath.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
          /*
          the app mode need to delete cache file
          */
                    if (notAppMode || config.getmAppID().equals(pathname.getName())) {
                        return pathname.isDirectory() && config.getmAppID()
                                .equals(pathname.getName());
                    }
                    CommonUtils.deleteFile(pathname, "sdk");
                    return false;
                }
            });
            // Only appDirs[0] is used below, and at most one entry in a directory listing can
            // carry the app ID as its name.
            if (appDirs == null || appDirs.length == 0) {
                return null;
            }
            //find the Log directory of the app
            File[] logs = appDirs[0].listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory() && pathname.getName().equals
                            ("Log");
                }
            });
            if (logs == null || logs.length == 0) {
                return null;
            }
            File[] logDays = logs[0].listFiles();
            if (logDays == null || logDays.length == 0) {
                return null;
            }
            List<CosFileModel> cosFileModels = new ArrayList<>();

            // A day folder is deleted if it is a plain file, parses below due, cannot be listed,
            // or is empty and not named with today's date; an empty folder for today is kept and
            // yields no models.
            for (File logDay : logDays) {
          /*
          delete expired or empty day folders, except today's
           */
                if (logDay.isFile() || CommonUtils.parseTime(logDay.getName(), CommonUtils.DAY_PATTERN) < due
                        || logDay.listFiles() == null || (logDay
                        .listFiles().length == 0 && !logDay.getName().equals(CommonUtils
                        .formatNow(CommonUtils.DAY_PATTERN)))) {
                    CommonUtils.deleteFile(logDay, "expired");
                    continue;
                }
                // Each surviving day folder adds its finished groups to cosFileModels.
                collectLogGroups(logDay, cosFileModels);
            }

            // Sorts ascending by the text before the first '-' of each model's group folder name,
            // compared as strings rather than numbers, so equal-length millisecond prefixes come
            // out in time order; an exception while reading names counts as equal.
            Collections.sort(cosFileModels, new Comparator<CosFileModel>() {
                @Override
                public int compare(CosFileModel o1, CosFileModel o2) {
                    try {
                        return o1.getCurrentFile().getParentFile().getName().split("-")[0]
                                .compareTo(o2.getCurrentFile().getParentFile().getName().split
                                        ("-")[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return 0;
                    }
                }
            });

            if (cosFileModels.size() > 0) {
                switch (type) {
                    case 1:
                        // A view holding only the last, newest model; because it is backed by
                        // cosFileModels, the iterator removal below also removes from that list.
                        uploadModels = cosFileModels.subList(cosFileModels.size() - 1, cosFileModels
                                .size());
                        break;
                    case 2:
                        uploadModels = cosFileModels;
                        break;
                }
            }
            // Removal goes through the iterator so the list can change while it is walked; a type
            // 1 list can end up empty, which returns an empty list rather than null.
            if (uploadModels != null) {
                Iterator<CosFileModel> iterator = uploadModels.iterator();
                while (iterator.hasNext()) {
                    CosFileModel cosFileModel = iterator.next();
                    // Models that hold only a header line are dropped from the upload list and their
                    // current file is deleted.
                    if (cosFileModel.isHeaderOnly()) {
                        SdkLogger.info("empty cosfilemodel, remove");
                        iterator.remove();
                        try {
                            CommonUtils.deleteFile(cosFileModel.getCurrentFile(), "empty_log");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return uploadModels;
    }

    /**
     * Group folders are named '<startMillis>-<groupID>', e.g. '1700000000000-abc' gives prefix
     * '1700000000000' and group 'abc'. The running launch's group is left alone, the others are
     * ordered by prefix, the oldest are deleted until the day folder fits MAX_FILE_SIZE, and the
     * rest become models of their non-empty .log files.
     */
    private void collectLogGroups(File logDay, List<CosFileModel> cosPathList) {
        if (logDay == null || !logDay.exists()) {
            return;
        }
        //auto sort by job start time, the name prefix before the first "-"
        TreeSet<File> outJobs = new TreeSet<>(new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return o1.getName().split("-")[0].compareTo(o2.getName().split("-")[0]);
            }
        });

        // The caller has already deleted any day folder whose listing was null.
        File[] outGroups = logDay.listFiles();
        for (File outGroup : outGroups) {
        /*
        * delete illegal entries and skip the group of the current launch
        * */
            if (outGroup.isFile() || !outGroup.getName().contains("-")) {
                CommonUtils.deleteFile(outGroup, "illegal_group");
                continue;
            }

            // split("-")[1] is the text between the first and second '-'; a group matching the
            // current config's group ID belongs to the running launch and is neither deleted nor
            // uploaded.
            if (!outGroup.getName().split("-")[1].equals(config.getmGroupID())) {
                outJobs.add(outGroup);
            }
        }

        // Oldest first: with a 25 MB day folder, groups are deleted in prefix order until the size
        // is at most 20 MB or no finished group is left, since the running launch's group is never
        // in outJobs.
        while (CommonUtils.getDirSize(logDay) > MAX_FILE_SIZE && outJobs.size() > 0) {
            File rm = outJobs.pollFirst();
            CommonUtils.deleteFile(rm, "over_size");
        }

        while (outJobs.size() > 0) {
            File outGroup = outJobs.pollFirst();
            // An entry polled here that is no longer a directory is skipped.
            if (!outGroup.isDirectory()) {
                continue;
            }
            File[] infiles = outGroup.listFiles();
            if (infiles == null || infiles.length == 0) {
                CommonUtils.deleteFile(outGroup, "empty_group");
                continue;
            }
            //同一个job 同一天
            List<File> paths = new ArrayList<>();
            String groupID = outGroup.getName().split("-")[1];
            String appId = this.config.getmAppID();
            String appKey = this.config.getmAppKey();
            String logTime = outGroup.getName().split("-")[0];

            // The prefix is parsed as epoch milliseconds and reformatted with TIME_PATTERN; a
            // non-numeric prefix throws NumberFormatException out of this method.
            logTime = CommonUtils
                    .formatTime(Long.parseLong(logTime), CommonUtils.TIME_PATTERN);

            int errCount = 0;
            int totalCount = 0;
            // Only .log files with a nonzero log count are uploaded, and their counts are summed,
            // e.g. files with 3 errors of 10 logs and 1 of 5 give errCount 4 and totalCount 15.
            // Other file types are deleted, while empty .log files stay on disk but are not sent.
            for (File infile : infiles) {
                if (infile.getName().endsWith(".log")) {
                    if (CLogProtocol
                            .getInstance().getLogCount(infile.getAbsolutePath()) > 0) {
                        paths.add(infile);
                        errCount += CLogProtocol
                                .getInstance().getErrorCount(infile.getAbsolutePath());
                        totalCount += CLogProtocol
                                .getInstance().getLogCount(infile.getAbsolutePath());
                    }
                } else {
                    CommonUtils.deleteFile(infile, "illegal_file");
                }
            }
            CosFileModel cosFileModel;
            cosFileModel = new CosFileModel(paths, groupID, appId, appKey, appId, logTime,
                    errCount, totalCount);
            // A model that is not valid is not added, and its files stay on disk.
            if (cosFileModel.isValid()) {
                cosPathList.add(cosFileModel);
            }
        }
    }

    /**
     * Retries init only when a level other than NETWORK_NO arrives, no init is in flight, and
     * initState is still -1 (never succeeded, or released).
     */
    @Override
    public void onNetworkChanged(NetworkStateMonitor.NetworkLevel level) {
        if (level != null && level != NetworkStateMonitor.NetworkLevel.NETWORK_NO && !initializing && initState == -1) {
            flush();
        }
    }

    /**
     * A writeLevel of 0 filters every level; otherwise levels below it are filtered, e.g. with
     * writeLevel 3, level 2 is filtered while 3 and 4 are written.
     */
    @Override
    public boolean isFiltered(int level) {
        return writeLevel == 0 || level < writeLevel ;
    }

    @Override
    public boolean isUserExceptionClosed() {
        // True means user exception reporting is not enabled, with a switch of -1 or 0.
        return userExceptionSwitch != 1;
    }

    /**
     * Returns the state to its pre-init values, so init queues extra configs again, isFiltered
     * filters everything and onNetworkChanged may run flush again; handlers and the user exception
     * fields are left as they are.
     */
    @Override
    public void release() {
        SdkLogger.warn("finish: close CLogProtocol!");
        initState = -1;
        extraFileSwitch = -1;
        writeLevel = 0;
    }

    @Override
    public abstract boolean write(ReportTask task);

    /**
     * Always 0 at this level.
     */
    @Override
    public long getPosition() {
        return 0;
    }

    /**
     * Called from the init success callback after every settings field is assigned; subclasses
     * build the task handlers that write dispatches to.
     */
    protected abstract void initHandlers();

    /**
     * Fallback for tasks without a handler, reporting them as not written.
     */
    protected boolean handleDefault(ReportTask task) {
        return false;
    }

    /**
     * This queue's own config; its app ID and key go into every upload, and its group ID marks the
     * running launch's folder.
     */
    protected DLogConfig config;
    /**
     * -1 not initialized or released, 0 SDK disabled by the server, 1 enabled.
     */
    protected int initState = -1;
    /**
     * Minimum level that is written; 0 means nothing is written.
     */
    protected int writeLevel = 0;
    /**
     * Passed to the write handler; after init a value above 0 also turns on DLog.sDebug.
     */
    protected int consoleLevel = 1;
    /**
     * -1 unknown, 0 off, 1 on; only 1 opens user exception reporting.
     */
    protected int userExceptionSwitch = -1;
    /**
     * The server value times 1000, handed to UserExceptionTask.
     */
    protected int userExceptionInterval = 60000;
    /**
     * -1 unknown, 0 disabled, 1 enabled; decides what init does with a config's extra file.
     */
    protected int extraFileSwitch = -1;
    /**
     * Volatile so the value set in the callback is seen by whichever thread runs onNetworkChanged.
     */
    protected volatile boolean initializing = false;
    /*
    configs whose extra file upload waits for the init result
    */
    protected ArrayList<DLogConfig> pendingExtraConfigs = new ArrayList<>();
    protected final boolean notAppMode;
    /**
     * 20 * 1024 * 1024 = 20971520 bytes, the size a day folder is trimmed to in collectLogGroups.
     */
    protected final static long MAX_FILE_SIZE = 20 * 1024 * 1024;
}
