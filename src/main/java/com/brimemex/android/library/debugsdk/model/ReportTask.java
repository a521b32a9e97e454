/*
 * A queued unit of work: action chooses which of the payload fields applies, and isValid and
 * equals look only at that field. FLUSH carries no payload at all.
 */
package com.brimemex.android.library.debugsdk.model;

import com.brimemex.android.library.debugsdk.net.json.UserExceptionAction;

import java.util.Objects;

public class ReportTask {

    public WriteRequest writeRequest;
    public SendRequest sendRequest;
    public UserExceptionAction userException;
    public ReportExtraFiles extraFiles;
    public TaskType action;

    /**
     * Example: action SEND with a null sendRequest is invalid even if writeRequest is complete,
     * because only the payload that matches the action is checked; FLUSH is valid on its action
     * alone.
     */
    public boolean isValid() {
        if (action == null) {
            return false;
        }
        if (action == TaskType.SEND && sendRequest != null && sendRequest.hasPayload()) {
            return true;
        }
        if (action == TaskType.WRITE && writeRequest != null && writeRequest.isComplete()) {
            return true;
        }
        if (action == TaskType.FLUSH) {
            return true;
        }
        if (action == TaskType.USER_EXCEPTION && userException != null && userException.isValid()) {
            return true;
        }
        if (action == TaskType.REPORT_EXTRA_FILES && extraFiles != null && extraFiles.hasCallback()) {
            return true;
        }
        return false;
    }

    /**
     * Compares the action and then only the payload for that action; FLUSH matches no branch, so
     * two distinct FLUSH tasks compare unequal.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object){
            return true;
        }
        if (object == null || ReportTask.class != object.getClass()) {
            return false;
        }
        ReportTask task = (ReportTask) object;
        // Tasks with different actions are never equal, whatever their payloads hold.
        if (action != task.action) {
            return false;
        }
        if (action == TaskType.WRITE) {
            return Objects.equals(writeRequest, task.writeRequest);
        } else if (action == TaskType.SEND) {
            return Objects.equals(sendRequest, task.sendRequest);
        } else if (action == TaskType.USER_EXCEPTION) {
            return Objects.equals(userException, task.userException);
        } else if (action == TaskType.REPORT_EXTRA_FILES) {
            return Objects.equals(extraFiles, task.extraFiles);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(action, writeRequest, sendRequest, userException, extraFiles);
    }

    public enum TaskType {
        WRITE,
        SEND,
        FLUSH,
        USER_EXCEPTION,
        REPORT_EXTRA_FILES,
    }
}
