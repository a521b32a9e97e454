/*
 * Counts errors for one group and stores the count as a JSON object holding groupId and errorCount
 * at the given file path. Each recordError increments the in-memory count and rewrites the whole
 * file, so after N calls the file holds N, as long as the writes succeed.
 */
package com.brimemex.android.library.debugsdk.model;

import com.brimemex.android.library.debugsdk.util.CommonUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorGroup {
    String file;
    int errorCount;
    String groupId;

    public ErrorGroup(String file, String groupId) {
        this.file = file;
        this.groupId = groupId;
        this.errorCount = 0;
    }

    /**
     * A JSONException is only logged, so the text written can lack fields rather than the write
     * being skipped.
     */
    private String buildJson() {
        JSONObject object = new JSONObject();
        try {
            object.put(ErrorGroupKeys.GROUP_ID_KEY, groupId);
            object.put(ErrorGroupKeys.ERROR_COUNT_KEY, errorCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public void recordError() {
        errorCount++;
        saveToFile();
    }

    public int getErrorCount() {
        return errorCount;
    }

    public String getGroupId() {
        return groupId;
    }

    public void saveToFile() {
        CommonUtils.writeToFile(new File(file), buildJson());
    }

    public static final class ErrorGroupKeys {
        public static final String GROUP_ID_KEY = "groupId";
        public static final String ERROR_COUNT_KEY = "errorCount";
    }
}
