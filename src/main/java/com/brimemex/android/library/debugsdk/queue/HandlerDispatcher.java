/*
 * Routes ReportTask items onto a dedicated HandlerThread, except user-exception reports, which go
 * straight to a UserExceptionTask on the caller's thread. initHandlers must run first: it fills
 * the writers map and only then creates the handler, and write refuses everything while the
 * handler is null. On the handler thread, WRITE tasks go to handleDefault from BaseLogQueue. Any
 * other type goes to the LogTask registered for it in writers, or is dropped if none is
 * registered.
 */
package com.brimemex.android.library.debugsdk.queue;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.MessageQueue;

import com.brimemex.android.library.debugsdk.model.ReportTask;
import com.brimemex.android.library.debugsdk.model.ReportTask.TaskType;
import com.brimemex.android.library.debugsdk.open.DLogConfig;
import com.brimemex.android.library.debugsdk.queue.task.LogTask;
import com.brimemex.android.library.debugsdk.queue.task.UserExceptionTask;
import com.brimemex.android.library.debugsdk.core.SdkLogger;

import java.util.HashMap;
import java.util.Map;

public class HandlerDispatcher extends BaseLogQueue {
    private final String threadName;
    private final int type = 1;

    /**
     * Volatile because it is assigned on the thread that calls initHandlers but read by write on
     * any producer thread; null means the dispatcher has not started yet.
     */
    private volatile Handler handler;

    private Map<TaskType, LogTask> writers;

    HandlerDispatcher(DLogConfig config, String threadName) {
        super(config);
        this.threadName = threadName;
    }

    /**
     * 启动处理线程，并在其上创建分发消息的 Handler。
     */
    private void startHandlerThread() {
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();

        // Exceptions from dispatching and from recycling are caught here, so one bad message
        // cannot end the looper thread.
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                try {
                    dispatchMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    msg.recycle();
                } catch (Exception ignored) {
                }
            }
        };

        // Looper.getQueue exists only from API 23. Returning true keeps the idle handler
        // registered, so it logs each time the queue drains.
        if (Build.VERSION.SDK_INT >= 23) {
            handler.getLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    SdkLogger.debug("queueIdle");
                    return true;
                }
            });
        }
    }

    @Override
    public void initHandlers() {
        writers = new HashMap<>();
        // 用户自定义报错
        if (!isUserExceptionClosed()) {
            LogTask userExceptionTask = new UserExceptionTask(config, userExceptionInterval);
            userExceptionTask.start();
            writers.put(TaskType.USER_EXCEPTION, userExceptionTask);
        }

        // 开始写线程
        startHandlerThread();
    }

    private void dispatchMessage(Message msg) {
        if (msg == null || msg.obj == null) {
            return;
        }

        if (!(msg.obj instanceof ReportTask)) {
            return;
        }

        ReportTask action = (ReportTask) msg.obj;
        TaskType actionType = action.action;
        if (actionType == TaskType.WRITE) {
            handleDefault(action);
        } else {
            // Types without an entry in writers are dropped without notice.
            if (writers != null && writers.containsKey(actionType)) {
                LogTask writer = writers.get(actionType);
                writer.write(action);
            }
        }
    }

    @Override
    public boolean write(ReportTask task) {
        if (handler == null || !task.isValid()) {
            return false;
        }

        TaskType actionType = task.action;
        // User-exception reports skip the handler thread and are buffered synchronously, returning
        // the writer's own result; every other type is queued and reported as accepted.
        if (actionType == TaskType.USER_EXCEPTION) {
            LogTask writer = writers.get(actionType);
            return writer.write(task);
        } else {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = task;
            handler.sendMessage(message);
            return true;
        }
    }
}
