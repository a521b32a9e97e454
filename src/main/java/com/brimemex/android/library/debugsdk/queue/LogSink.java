package com.brimemex.android.library.debugsdk.queue;

import com.brimemex.android.library.debugsdk.model.ReportTask;
import com.brimemex.android.library.debugsdk.open.DLogConfig;

/**
 * A log destination. It takes ReportTask writes, and isFiltered() filters by level.
 */
public interface LogSink {
    void init(DLogConfig config);

    boolean isUserExceptionClosed();

    boolean isFiltered(int level);

    boolean write(ReportTask msg);

    long getPosition();

    void flush();

    void release();
}
