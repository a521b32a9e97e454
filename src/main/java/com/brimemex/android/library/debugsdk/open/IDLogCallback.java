package com.brimemex.android.library.debugsdk.open;

/**
 * Result of a manual file report: progress from 0 to 1 per file, then one finish with a
 * DLogResultCode, the per-file errors as JSON (or null) and the task ID.
 */
public interface IDLogCallback {
    void onFinish(int code, String errJson, String taskId);

    void onProgress(float progress);
}
