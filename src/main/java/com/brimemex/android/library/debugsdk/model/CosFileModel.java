/*
 * Describes a batch of files to upload, with the ids that label them, and keeps a cursor over the
 * batch. Each constructor checks every file once and stores a FileEntry per file, in input order,
 * holding an error code (0 means usable) and an optional reason. One of the set*Paths methods has
 * to run before getValidFiles, getAllPaths or getCurrentPath return paths, because each entry's
 * path starts as null. Callers step through the entries with moveToNext, record failures at the
 * cursor, and call resetIfFinished to rewind once the cursor passes the end. buildErrorJson then
 * reports the entries that failed.
 */
package com.brimemex.android.library.debugsdk.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brimemex.android.library.debugsdk.BuildInfo;
import com.brimemex.android.library.debugsdk.core.DebugSdkState;
import com.brimemex.android.library.debugsdk.open.DLogResultCode;
import com.brimemex.android.library.debugsdk.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CosFileModel {
    public static final int NO_INDEX = -1;
    private String groupId;
    private String appId;
    private String taskId;
    private String appKey;
    private String sourceId;
    private String logTime;
    /**
     * Cursor into fileEntries; every constructor starts it at 0, and the current-entry accessors
     * treat any value at or past the list size as having no current entry.
     */
    private int currentIndex;
    /**
     * One entry per input file, rejected files included, so its size always equals the input
     * count; it stays null only when the single-path constructor gets an empty path.
     */
    private List<FileEntry> fileEntries;
    private String desc;
    private String roleId;
    private String userId;
    /**
     * Zero or negative turns the size check off; only the single-path constructor sets it, so
     * files given through the list constructors are never rejected for size.
     */
    private long maxFileSize;
    /**
     * Read by isHeaderOnly; the three-count constructor is the only one that sets this and
     * errorCount, and the others leave both at 0.
     */
    private int logCount;
    private int errorCount;


    /**
     * An empty or null filePath returns before any field is set, leaving fileEntries null, so
     * isValid is false and getFileCount returns 0.
     */
    public CosFileModel(String filePath, String groupId, String appId, String appKey, String sourceId,
            String logTime, long maxFileSize) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        this.groupId = groupId;
        this.appId = appId;
        this.appKey = appKey;
        this.sourceId = sourceId;
        this.logTime = logTime;
        this.currentIndex = 0;
        this.maxFileSize = maxFileSize;
        List<File> fileList = new ArrayList<>();
        fileList.add(new File(filePath));
        // maxFileSize must be assigned before this call, since buildEntries reads it for the size
        // check.
        buildEntries(fileList);

    }

    /**
     * maxFileSize is left at 0 here, so buildEntries skips the size limit for these files.
     */
    public CosFileModel(List<File> files, String groupId, String appId, String appKey, String sourceId, String logTime,int errorCount, int logCount) {
        this.groupId = groupId;
        this.appId = appId;
        this.appKey = appKey;
        this.sourceId = sourceId;
        this.logTime = logTime;
        this.errorCount = errorCount;
        this.currentIndex = 0;
        this.logCount = logCount;
        buildEntries(files);
    }

    /**
     * The only constructor that sets taskId, userId, roleId and desc; setUploadPaths puts taskId
     * into the path.
     */
    public CosFileModel(List<File> files, String groupId, String appId, String appKey, String sourceId, String logTime, String taskId, String userId, String roleId, String desc) {
        this.groupId = groupId;
        this.appId = appId;
        this.appKey = appKey;
        this.sourceId = sourceId;
        this.logTime = logTime;
        this.currentIndex = 0;
        this.taskId = taskId;
        this.userId = userId;
        this.roleId = roleId;
        this.desc = desc;
        buildEntries(files);
    }

    /**
     * Replaces any earlier list and runs the checks in order, so the first one that fails sets the
     * code; a directory, for example, passes exists, fails isFile and gets PATH_INVALID without
     * its readability being checked.
     */
    private void buildEntries(List<File> files) {
         fileEntries = new ArrayList<>();

        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            if (!file.exists()) {
                fileEntries.add(new FileEntry(file, null, DLogResultCode.RESULT_ERROR_FILE_NO_EXIST));
                continue;
            }
            if (!file.isFile()) {
                fileEntries.add(new FileEntry(file, null, DLogResultCode.RESULT_ERROR_FILE_PATH_INVALID));
                continue;
            }
            if (!file.canRead()) {
                fileEntries.add(new FileEntry(file, null, DLogResultCode.RESULT_ERROR_FILE_BASE_ACCESS));
                continue;
            }
            if (file.length() == 0) {
                fileEntries.add(new FileEntry(file, null, DLogResultCode.RESULT_ERROR_FILE_EMPTY));
                continue;
            }
            // Example: with maxFileSize 1024 and a 2048-byte file, the reason becomes "the file
            // size is 2048 B,with a maximum of 1024 B" and the code is RESULT_ERROR_FILE_OTHER.
            if (maxFileSize > 0 && file.length() > maxFileSize) {
                fileEntries.add(new FileEntry(file, String.format("the file size is %d B,with a maximum of %d B", file.length(), maxFileSize), DLogResultCode.RESULT_ERROR_FILE_OTHER));
                continue;
            }
            // Code 0 marks a usable file; every filter and status method below treats 0 as
            // success.
            fileEntries.add(new FileEntry(file, null, 0));

        }
    }

    /**
     * Per-file record; customPath stays null until setUploadPaths, setLogPaths or setCustomPaths
     * assigns it.
     */
    public class FileEntry {
        private String customPath;
        private File file;
        private String reason;
        private int errorCode;

        public FileEntry(File file, String reason, int errorCode) {
            this.file = file;
            this.reason = reason;
            this.errorCode = errorCode;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public String getReason() {
            return reason;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public File getFile() {
            return file;
        }

        public String getCustomPath() {
            return customPath;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setCustomPath(String customPath) {
            this.customPath = customPath;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }
    }

    /**
     * Returns null when the cursor is past the end, and also before any set*Paths call, because
     * the path is still unset then.
     */
    public String getCurrentPath() {
        if (fileEntries != null && currentIndex < fileEntries.size()) {
            FileEntry info = fileEntries.get(currentIndex);
            return info == null ? null : info.getCustomPath();
        }
        return null;
    }

    /**
     * Joins every entry's path with commas and then drops the trailing comma, so paths "a" and "b"
     * give "a,b"; an entry with no path shows up as the text "null".
     */
    public String getAllPaths() {
        StringBuilder stringBuilder = new StringBuilder();
        for (FileEntry info : fileEntries) {
            stringBuilder.append(info.getCustomPath());
            stringBuilder.append(",");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Keeps the first failure only: an entry that already has a non-zero code keeps its code and
     * reason, unlike setCurrentError.
     */
    public void markCurrentFailed(int errorCode, String reason) {
        if (this.fileEntries != null && this.currentIndex < this.fileEntries.size()) {
            FileEntry info = this.fileEntries.get(this.currentIndex);
            if (info != null && info.errorCode == 0) {
                info.setErrorCode(errorCode);
                info.setReason(reason);
            }
        }
    }

    /**
     * Overwrites the code and reason with no condition; setting 0 makes the entry count as usable
     * again for getValidFiles.
     */
    public void setCurrentError(int errorCode, String reason) {
        if (this.fileEntries != null && this.currentIndex < this.fileEntries.size()) {
            FileEntry info = this.fileEntries.get(this.currentIndex);
            if (info != null) {
                info.setErrorCode(errorCode);
                info.setReason(reason);
            }
        }
    }

    public String getLogTime() {
        return logTime;
    }

    public String getDesc() {
        return desc;
    }

    public String getCurrentReason() {
        if (fileEntries != null && currentIndex < fileEntries.size()) {
            FileEntry info = fileEntries.get(currentIndex);
            return info == null ? null : info.reason;
        }
        return null;
    }

    /**
     * Returns 0 both for success and when there is no current entry, so isCurrentFailed is the way
     * to tell these cases apart.
     */
    public int getCurrentErrorCode() {
        if (fileEntries != null && currentIndex < fileEntries.size()) {
            FileEntry info = fileEntries.get(currentIndex);
            return info == null ? 0 : info.errorCode;
        }
        return 0;
    }

    public List<FileEntry> getFileEntries() {
        return fileEntries;
    }

    /**
     * Returns null when the model itself fails isValid; otherwise returns entries with code 0 and
     * a path set, which can be an empty list.
     */
    public List<FileEntry> getValidFiles() {
        if (!isValid()) {
            return null;
        }

        List<FileEntry> fileList = new ArrayList<>();
        for (int i = 0; i < fileEntries.size(); i++) {
            FileEntry info = fileEntries.get(i);
            if (info != null && info.getFile() != null && info.customPath != null && info.errorCode == 0) {
                fileList.add(info);
            }
        }
        return fileList;
    }

    /**
     * Example: with 3 entries and three moveToNext calls the cursor is 3, so this returns true and
     * sets the cursor to 0; before the end it returns false and leaves the cursor as it is.
     */
    public boolean resetIfFinished() {
        boolean isFinish = currentIndex >= fileEntries.size();

        if (isFinish) {
            currentIndex = 0;
        }

        return isFinish;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Catches what getCurrentFile throws for a null list or an out-of-range cursor and returns
     * null in its place.
     */
    public String getCurrentAbsolutePath() {
        try {
            return getCurrentFile() == null ? null : getCurrentFile().getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * Throws rather than returning null when the list is null or the cursor is at or past its
     * size; it returns null only for a null entry.
     */
    public File getCurrentFile() throws Exception {
        if (fileEntries == null) {
            throw new NullPointerException("fileModelList is null");
        }
        if (currentIndex >= fileEntries.size()) {
            throw new IndexOutOfBoundsException("Index: " + currentIndex + ", Size: " + fileEntries.size());
        }
        FileEntry info = fileEntries.get(currentIndex);
        return info == null ? null : info.getFile();
    }

    public String getUserId() {
        return userId;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * One file that holds only its header line.
     */
    public boolean isHeaderOnly() {
        // logCount is set only by the list-and-count constructor. The other constructors leave it
        // 0, so this returns false for them.
        return logCount == 1 && fileEntries.size() == 1;
    }

    /**
     * Also returns true when there is no current entry, so a cursor past the end counts as failed.
     */
    public boolean isCurrentFailed() {
        if (fileEntries != null && currentIndex < fileEntries.size()) {
            FileEntry info = fileEntries.get(currentIndex);
            return info == null || info.errorCode != 0;
        }
        return true;
    }

    /**
     * Checks the batch-level ids only; per-file error codes do not change the result, and appKey
     * and sourceId are not checked.
     */
    public boolean isValid() {
        return fileEntries != null && fileEntries.size() > 0 && !TextUtils.isEmpty(groupId)
                && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(logTime);
    }



    /**
     * No bounds check: the cursor can move past the end, after which the current-entry accessors
     * report no entry until resetIfFinished rewinds it.
     */
    public void moveToNext() {
        this.currentIndex++;
    }

    public int getFileCount() {
        return fileEntries == null ? 0 : fileEntries.size();
    }

    /**
     * Needs DebugSdkState.DeviceFields.context, which supplies the app label as
     * "versionName(versionCode)" or, if the package lookup fails, the package name.
     */
    public void setUploadPaths(String header) {
        String path = "";

        PackageManager packageManager = DebugSdkState.DeviceFields.context.getPackageManager();
        String appName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(DebugSdkState.DeviceFields.context.getPackageName(), 0);
            appName = packageInfo.versionName + "(" + packageInfo.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appName = DebugSdkState.DeviceFields.context.getPackageName();
        }

        for (FileEntry info : fileEntries) {
            // Entries that failed are skipped and keep whatever path they had before, which is
            // null unless an earlier set*Paths call gave them one.
            if (info.getErrorCode() != 0) {
                continue;
            }
            // header is added as given with no separator, so "h/" gives "h/customFile/..." and "h"
            // gives "hcustomFile/..."; the rest runs logTime, appId, android, SDK version, app
            // label, taskId, dir name, then the file name.
            path = header + "customFile" + File.separator + logTime + File.separator + appId + File.separator + "android" + File.separator +
                    BuildInfo.VERSION_NAME + File.separator + appName + File.separator  + taskId + File.separator + CommonUtils.getDirName() + File.separator + info.getFile().getName();
            info.setCustomPath(path);
        }
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Assigns a path to every entry, failed ones included, and uses groupId as the last directory.
     */
    public void setLogPaths(String header) {
        String path = "";
        for (FileEntry info : fileEntries) {

            // Example with "/" as separator: header "h/", logTime "t", appId "a", groupId "g" and
            // file "x.log" give "h/logFile/t/a/android/g/x.log"; this needs no package lookup.
            path = header + "logFile" + File.separator + logTime + File.separator + appId + File.separator + "android" + File.separator +
                    groupId + File.separator + info.getFile().getName();
            info.setCustomPath(path);
        }
    }

    /**
     * Like setUploadPaths, but it does not skip failed entries, and it uses groupId where
     * setUploadPaths puts taskId and the dir name.
     */
    public void setCustomPaths(String header) {
        String path = "";
        PackageManager packageManager = DebugSdkState.DeviceFields.context.getPackageManager();
        String appName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(DebugSdkState.DeviceFields.context.getPackageName(), 0);
            appName = packageInfo.versionName + "(" + packageInfo.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appName = DebugSdkState.DeviceFields.context.getPackageName();
        }
        // Failed entries also get a path here, so getValidFiles still has to rely on the error
        // code to leave them out.
        for (FileEntry info : fileEntries) {
            path = header + "customFile" + File.separator + logTime  + File.separator + appId + File.separator + "android" + File.separator +
                    BuildInfo.VERSION_NAME + File.separator + appName + File.separator + groupId + File.separator + info.getFile().getName();
            info.setCustomPath(path);
        }
    }

    /**
     * Returns null when the model fails isValid or when no entry has an error; otherwise returns a
     * JSON array with filePath, errorCode and reason for each failed entry, with "" for a null
     * reason.
     */
    public String buildErrorJson() {
        if (!isValid()) {
            return null;
        }

        JSONArray array = new JSONArray();

        for (int i = 0; i < fileEntries.size(); i++) {
            FileEntry info = fileEntries.get(i);

            if (info == null || info.getFile() == null || info.errorCode == 0) {
                continue;
            }

            try {
                JSONObject object = new JSONObject();
                // getPath gives the path as it was passed in, not an absolute one; a JSONException
                // only drops this one entry from the array.
                object.putOpt("filePath", info.file == null ? "" : info.file.getPath());
                object.putOpt("errorCode", info.errorCode);
                object.putOpt("reason", info.reason == null ? "" : info.reason);
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (array.length() <= 0) {
            return null;
        }

        return array.toString();
    }

    /**
     * Set only by the three-count constructor; 0 for the others.
     */
    public int getErrorCount() {
        return errorCount;
    }
}
