/*
 * Dispatches each valid ReportTask to the LogTask registered for its action, with handlers built
 * once the server init succeeds. WRITE and REPORT_EXTRA_FILES handlers are always created,
 * USER_EXCEPTION only when that switch is on, and each is started right after creation. Before
 * that, or for an action without a handler, write falls back to handleDefault and returns false.
 */
package com.brimemex.android.library.debugsdk.queue;

import com.brimemex.android.library.debugsdk.model.ReportTask;
import com.brimemex.android.library.debugsdk.open.DLogConfig;
import com.brimemex.android.library.debugsdk.queue.task.LogFileWriterTask;
import com.brimemex.android.library.debugsdk.queue.task.LogTask;
import com.brimemex.android.library.debugsdk.queue.task.ReportExtraFilesTask;
import com.brimemex.android.library.debugsdk.queue.task.UserExceptionTask;

import java.util.HashMap;
import java.util.Map;

public class NormalLogQueue extends BaseLogQueue {

    public NormalLogQueue(DLogConfig config) {
        super(config);
    }


    @Override
    protected void initHandlers() {
        // Reads consoleLevel, initState and userExceptionInterval, which the init callback assigns
        // before calling this method.
        handlers = new HashMap<>();
        handlers.put(ReportTask.TaskType.WRITE, new LogFileWriterTask(config, consoleLevel));
        handlers.put(ReportTask.TaskType.REPORT_EXTRA_FILES,
                new ReportExtraFilesTask(config, initState));
        if (!isUserExceptionClosed()) {
            handlers.put(ReportTask.TaskType.USER_EXCEPTION,
                    new UserExceptionTask(config, userExceptionInterval));
        }

        for (Map.Entry<ReportTask.TaskType, LogTask> entry : handlers
                .entrySet()) {
            if (entry == null || entry.getValue() == null) {
                continue;
            }
            entry.getValue().start();
        }
    }


    @Override
    public boolean write(ReportTask task) {
        if (!task.isValid()) {
            return false;
        }


        // handlers is null before a successful init, so every task returns false until then.
        if (handlers != null && handlers.containsKey(task.action)) {
            return handlers.get(task.action).write(task);
        }
        return handleDefault(task);
    }

    private Map<ReportTask.TaskType, LogTask> handlers;

}
