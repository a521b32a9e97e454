/*
 * Buffers user-exception reports in a list guarded by one lock and sends them to the server in
 * batches of up to 10, oldest first. write adds an entry, replacing an equal one by priority, then
 * trims the list to at most 20 by removing lowest-priority entries. The class overrides LoopTask's
 * uploadBatch and getInterval, and start launches the loop only when the configured interval is
 * positive. Batches are removed from the list before sending, and neither a missing network nor a
 * failed request puts them back.
 */
package com.brimemex.android.library.debugsdk.queue.task;

import com.brimemex.android.library.debugsdk.api.ApiCallback;
import com.brimemex.android.library.debugsdk.api.ApiService;
import com.brimemex.android.library.debugsdk.loop.LoopCallback;
import com.brimemex.android.library.debugsdk.loop.LoopTask;
import com.brimemex.android.library.debugsdk.model.ReportTask;
import com.brimemex.android.library.debugsdk.net.json.DefaultResponseData;
import com.brimemex.android.library.debugsdk.net.json.UserExceptionAction;
import com.brimemex.android.library.debugsdk.open.DLog;
import com.brimemex.android.library.debugsdk.open.DLogConfig;
import com.brimemex.android.library.debugsdk.core.SdkLogger;
import com.brimemex.android.library.debugsdk.core.DebugSdkState.DeviceFields;
import com.brimemex.android.library.debugsdk.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class UserExceptionTask extends LoopTask implements LogTask {
    private DLogConfig config;
    private int maxQueueSize = 20;
    private int batchSize = 10;
    /**
     * Guards pendingActions, which both write and uploadBatch change.
     */
    private Object lock = new Object();

    private int interval;

    private final ArrayList<UserExceptionAction> pendingActions;

    public UserExceptionTask(DLogConfig config, int interval) {
        this.config = config;
        this.interval = interval;
        pendingActions = new ArrayList<>();
    }

    private void trimOverLimit() {
        if (pendingActions.size() > maxQueueSize) {
            // Finds the first lowest priority. The comparison is strict, so ties keep the earliest
            // index: priorities [3, 1, 2, 1] remove index 1. The method repeats until the size is
            // at most maxQueueSize.
            int minPri = 0;
            for (int i = 0; i < pendingActions.size(); i++) {
                if (pendingActions.get(minPri).priority > pendingActions.get(i).priority) {
                    minPri = i;
                }
            }
            String logInfo = "[UserException]over limit,remove this error:uuid=" + pendingActions.remove(minPri).getUUID();
            DLog.d(config.getmAppID(), "DebugLog", logInfo);
            trimOverLimit();
        }
    }

    @Override
    public void start() {
        // A non-positive interval never starts the loop, so writes only pile up to the cap.
        if (interval <= 0) {
            return;
        }

        // The running check keeps a second start from launching another loop.
        if (!running) {
            startLoop(interval);
        }
    }

    @Override
    public void stop() {
        if (running) {
            stopLoop();
        }
    }


    @Override
    public boolean write(ReportTask action) {
        synchronized (lock) {
            try {
                // Any exception from adding or trimming is logged and swallowed; the method
                // returns true either way.
                addAction(action.userException);
                trimOverLimit();
            } catch (Exception e) {
                SdkLogger.warn("[UserException] action failed:" + e.getMessage());
            }
        }
        return true;
    }


    private void addAction(UserExceptionAction action) {
        // Duplicates are found through the action's equals. If the stored entry has lower or equal
        // priority, it is removed and the new one is appended at the tail, behind older entries.
        // Otherwise the new one is dropped.
        int index = pendingActions.indexOf(action);
        if (index >= 0) {
            //2个相同的错误移除哪个？后面的错误优先级高则移除前面的错误
            String logInfo;
            if (pendingActions.get(index).priority <= action.priority) {
                logInfo = "[UserException]duplicate userException,remove userException:uuid=" + pendingActions.remove(index).getUUID();
                pendingActions.add(action);
            } else {
                logInfo = "[UserException]duplicate userException,remove userException:uuid=" + action.getUUID();
            }
            DLog.d(config.getmAppID(), "DebugLog", logInfo);
        } else {
            pendingActions.add(action);
        }
    }


    //发送出现异常时要重新添加到队列怎么处理？
    @Override
    protected LoopCallback.Result uploadBatch() {
        synchronized (lock) {
            // Takes min(size, 10) from the front: with 14 pending, 10 leave and 4 stay for the
            // next round. A null entry ends the batch early and is itself removed.
            int requestSize = pendingActions.size() < batchSize ? pendingActions.size() : batchSize;
            if (requestSize > 0) {
                List<UserExceptionAction> actions = new ArrayList<>();
                StringBuilder logInfo = new StringBuilder("[UserException]the uuids to be upload:");
                for (int i = 0; i < requestSize; i++) {
                    UserExceptionAction action = pendingActions.remove(0);
                    if (action != null) {
                        logInfo.append(action.getUUID()).append(",");
                        actions.add(action);
                    } else {
                        break;
                    }
                }
                DLog.d(config.getmAppID(), "DebugLog", logInfo.toString());
                reportActions(actions);
            }
        }
        // Always Continue, whether or not anything was sent.
        return LoopCallback.Result.Continue;
    }

    @Override
    protected int getInterval() {
        return interval;
    }


    private void reportActions(final List<UserExceptionAction> actions) {
        //无网络的时候会丢失异常数据
        if (!NetworkUtils.isNetworkAvailable(DeviceFields.context)) {
            StringBuilder logInfo = new StringBuilder("[UserException]reportErrorList failed,because no network at the current time.uuids:");
            for (int i = 0; i < actions.size(); i++) {
                logInfo.append(actions.get(i).getUUID()).append(",");
            }
            DLog.d(config.getmAppID(), "DebugLog", logInfo.toString());
            return;
        }

        ApiService.getInstance().reportUserExceptions(config, actions, new ApiCallback<DefaultResponseData>() {
            @Override
            public void onSuccess(DefaultResponseData model) {

            }

            @Override
            public void onFailure(String msg) {
                // A failed upload is only logged as a warning; the batch is not re-queued.
                if (actions != null && actions.size() > 0) {
                    StringBuilder logInfo = new StringBuilder("[UserException]upload failed,errMsg:");
                    logInfo.append(msg).append(".uuids:");
                    for (int i = 0; i < actions.size(); i++) {
                        logInfo.append(actions.get(i).getUUID()).append(",");
                    }
                    DLog.w(config.getmAppID(), "DebugLog", logInfo.toString());
                }
            }
        });
    }
}
