/*
 * A caller-filled request to upload extra files, labelled with user, role and description, and
 * carrying a callback for the result.
 */
package com.brimemex.android.library.debugsdk.model;

import com.brimemex.android.library.debugsdk.open.IDLogCallback;

import java.util.List;

public class ReportExtraFiles {

    public String userId;
    public String roleId;
    public String desc;
    public List<String> paths;
    public IDLogCallback callback;

    /**
     * ReportTask accepts REPORT_EXTRA_FILES only when this is true, so the callback is required
     * while paths may be null.
     */
    public boolean hasCallback() {
        return callback != null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[ReportExtraFiles] userID=")
                .append(userId)
                .append(",roleID=")
                .append(roleId)
                .append(",desc=")
                .append(desc);

        // Paths are left out of the text when the list is null or empty.
        if (paths != null && paths.size() > 0) {
            sb.append(",paths=")
                    .append(paths.toString());
        }

        return sb.toString();
    }
}
