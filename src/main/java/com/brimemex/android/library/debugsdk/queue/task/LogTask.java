/*
 * Lifecycle shared by queue workers: start, stop, and write, which receives one ReportTask per
 * call.
 */
package com.brimemex.android.library.debugsdk.queue.task;

import com.brimemex.android.library.debugsdk.model.ReportTask;

/**
 * 写日志、用户异常、手动上传文件等功能的接口
 */
public interface LogTask {
    void start();

    void stop();

    boolean write(ReportTask action);
}
