/*
 * Runs one manual upload at a time of caller-chosen and server-listed files, reporting progress
 * and a final result code to the caller's IDLogCallback. write checks the init state and the
 * uploading flag, assigns a task ID, then asks the server for the manual-upload config. The
 * asynchronous reply decides whether to go on, merges the file paths and starts reportNextFile.
 * reportNextFile uploads one file per call and calls itself again from each upload callback until
 * the CosFileModel reports it is finished. Every outcome after the flag is set ends in finishTask,
 * which clears the flag so the next write can start.
 */
package com.brimemex.android.library.debugsdk.queue.task;

import android.text.TextUtils;

import com.brimemex.android.library.debugsdk.api.ApiCallback;
import com.brimemex.android.library.debugsdk.api.ApiService;
import com.brimemex.android.library.debugsdk.model.CosFileModel;
import com.brimemex.android.library.debugsdk.model.ReportExtraFiles;
import com.brimemex.android.library.debugsdk.model.ReportTask;
import com.brimemex.android.library.debugsdk.net.json.ManualConfigData;
import com.brimemex.android.library.debugsdk.net.json.ManualConfigPathInfo;
import com.brimemex.android.library.debugsdk.net.json.ManualReportData;
import com.brimemex.android.library.debugsdk.open.DLog;
import com.brimemex.android.library.debugsdk.open.DLogConfig;
import com.brimemex.android.library.debugsdk.open.DLogResultCode;
import com.brimemex.android.library.debugsdk.open.IDLogCallback;
import com.brimemex.android.library.debugsdk.core.SdkLogger;
import com.brimemex.android.library.debugsdk.core.DebugSdkState.DeviceFields;
import com.brimemex.android.library.debugsdk.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 上传指定文件，返回上传taskId
 */
public class ReportExtraFilesTask implements LogTask {


    private DLogConfig config;
    /**
     * Group ID plus a per-instance counter, e.g. group "g1" on the third accepted request gives
     * "g1_3"; it is handed to the CosFileModel as the session ID.
     */
    private String taskId;

    private int reportCount = 0;
    private int initState = 0;
    /**
     * Set by write when an upload begins and cleared only by finishTask, so at most one upload
     * runs per instance.
     */
    private boolean uploading = false;

    public ReportExtraFilesTask(DLogConfig config, int initState) {
        this.config = config;
        this.initState = initState;
    }

    /**
     * Used for every ending after uploading was set. The early rejections in write call
     * notifyFinish directly, so a refused request never clears the flag of an upload that is still
     * running.
     */
    private void finishTask(final IDLogCallback callback, final int result, String sessionId, String jsonDiagnosis) {
        notifyFinish(callback, result, sessionId, jsonDiagnosis);
        uploading = false;
    }


    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }


    @Override
    public boolean write(ReportTask action) {
        if (action == null || !action.isValid()) {
            SdkLogger.warn("[ReportExtraFiles] action model is null or invalid.");
            return false;
        }

        ReportExtraFiles model = action.extraFiles;
        if (model == null || !model.hasCallback()) {
            SdkLogger.warn("[ReportExtraFiles] action is null or invalid.");
            return false;
        }

        // Init state -1 reports -2 and state 0 reports -3. Only other states reach the upload.
        // These early results leave the uploading flag untouched.
        if (initState == -1) {
            notifyFinish(model.callback, DLogResultCode.RESULT_ERROR_NO_INIT, "", "");
            return false;
        }

        if (initState == 0) {
            notifyFinish(model.callback, DLogResultCode.RESULT_ERROR_MAIN_SWITCH_OFF, "", "");
            return false;
        }

        // A second request while one is in flight is rejected with last-task-running and leaves
        // the running task untouched.
        if (uploading) {
            notifyFinish(model.callback, DLogResultCode.RESULT_ERROR_LAST_TASK_RUNNING, "", "");
            return false;
        }

        // 输出input json到log
        DLog.d(config.getmAppID(), "DebugLog", model.toString());

        // The counter advances only for accepted requests, so rejected calls use up no task
        // numbers.
        reportCount++;
        taskId = config.getmGroupID() + "_" + reportCount;
        uploading = true;
        uploadFiles(model);
        return false;
    }

    private void uploadFiles(final ReportExtraFiles files) {

        ApiService.getInstance().requestManualConfig(config, new ApiCallback<ManualConfigData>() {
            @Override
            public void onSuccess(ManualConfigData model) {
                boolean isSuccess = model.isStatus();

                if (!isSuccess) {
                    finishTask(files.callback, DLogResultCode.RESULT_ERROR_REPORT_SWITCH_OFF, "", "");
                    return;
                }

                long serverTimestamp = model.getServerTimestamp();
                long lastReportTimestamp = model.getLastReportTimestamp();

                // Example: server time 5000, last report 4200 and resubmit interval 1000 give 800
                // < 1000, so the request is refused as too soon. All three values come from the
                // server reply, in its units.
                if (serverTimestamp - lastReportTimestamp < model.getResubmitInterval()) {
                    finishTask(files.callback, DLogResultCode.RESULT_ERROR_INTERVAL_SHORT, "", "");
                    return;
                }

                // A HashSet drops repeated paths, so a file named by both the caller and the
                // server is uploaded once; iteration order is not the order given.
                Set<String> filePaths = new HashSet<>();

                if (files.paths != null && files.paths.size() > 0) {
                    filePaths.addAll(files.paths);
                }

                // 解析目录
                ManualConfigPathInfo[] pathOrderList = model.getPathInfos();
                File externalFilesDir = DeviceFields.context.getExternalFilesDir(null);
                for (ManualConfigPathInfo pathInfo : pathOrderList) {
                    // Server paths are relative to the app's external files directory, and are
                    // skipped while external storage is unavailable.
                    if (externalFilesDir == null) {
                        break;
                    }
                    String path = externalFilesDir.getAbsolutePath() + File.separator + pathInfo.getPath();
                    filePaths.add(path);
                }

                if (filePaths.size() == 0) {
                    finishTask(files.callback, DLogResultCode.RESULT_ERROR_FILE_LIST_EMPTY, "", "");
                    return;
                }

                List<File> fileList = new ArrayList<>();
                long totalFileSize = 0;
                for (String path : filePaths) {
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }

                    File file = new File(path);
                    // Missing or unreadable files are still added to the list and simply add
                    // nothing to the size total. fileList is empty only when every path was an
                    // empty string.
                    if (file.exists() && file.isFile() && file.canRead()) {
                        totalFileSize += file.length();
                    }

                    fileList.add(file);
                }

                if (fileList.size() == 0) {
                    finishTask(files.callback, DLogResultCode.RESULT_ERROR_FILE_LIST_EMPTY, "", "");
                    return;
                }

                CosFileModel fileSession = new CosFileModel(fileList, config.getmGroupID(), config.getmAppID(),
                        config.getmAppKey(), config.getmAppID(),
                        CommonUtils.formatTime(System.currentTimeMillis(), CommonUtils.TIME_PATTERN),
                        taskId, files.userId, files.roleId, files.desc);
                // The server limit is in megabytes: a limit of 10 allows 10485760 bytes, so 12 MB
                // of files sets failedBySize.
                boolean failedBySize = totalFileSize > model.getTotalFileSize() * 1048576L;
                reportNextFile(fileSession, files.callback, failedBySize);
            }

            @Override
            public void onFailure(String msg) {
                finishTask(files.callback, DLogResultCode.RESULT_ERROR_SERVER_LIST_FAILED, "", "");
            }
        });
    }

    private void reportNextFile(final CosFileModel model, final IDLogCallback callback, final boolean failedBySize) {
        if (callback != null) {
            // Fraction done, e.g. index 2 of 5 files gives 0.4; it is sent before every upload and
            // once more when finishing.
            float progress = 1.0f * model.getCurrentIndex() / model.getFileCount();
            callback.onProgress(progress);
        }

        if (failedBySize) {
            model.setCurrentError(DLogResultCode.RESULT_ERROR_SIZE_OVER_LIMIT, null);
        }

        if (model.resetIfFinished()) {
            String error = model.buildErrorJson();
            // Success needs at least one valid file in the model. When the size limit was
            // exceeded, the code becomes size-over-limit with empty error text, whatever the
            // per-file results.
            int resultCode = model.getValidFiles().isEmpty() ? DLogResultCode.RESULT_ERROR_UPLOAD_FAILED : DLogResultCode.RESULT_SUCCESS;
            if (failedBySize) {
                error = "";
                resultCode = DLogResultCode.RESULT_ERROR_SIZE_OVER_LIMIT;
            }

            finishTask(callback, resultCode, model.getTaskId(), error);
        } else {
            ApiService.getInstance().uploadManualFile(config, model, new ApiCallback<ManualReportData>() {
                @Override
                public void onSuccess(ManualReportData data) {
                    model.moveToNext();
                    reportNextFile(model, callback, failedBySize);
                }

                // A failed file is marked with the bad-report code and skipped; the remaining
                // files are still attempted.
                @Override
                public void onFailure(String msg) {
                    DLog.d(config.getmAppID(), "DebugLog", "[ReportExtraFiles] failure: " + model.getCurrentAbsolutePath());

                    model.markCurrentFailed(DLogResultCode.RESULT_ERROR_FILE_BAD_REPORT, msg);
                    model.moveToNext();
                    reportNextFile(model, callback, failedBySize);
                }
            });
        }
    }

    private void notifyFinish(IDLogCallback callback, final int resultCode, String sessionID, String errMsg) {
        if (callback != null) {
            // The callback receives the error text before the session ID, the reverse of this
            // method's parameter order.
            callback.onFinish(resultCode, errMsg, sessionID);
        }

        DLog.d(config.getmAppID(), "DebugLog", "[ReportExtraFiles]:taskID=" + sessionID + ",resultCode="
                + resultCode + ",errMsg=" + errMsg);
    }
}
