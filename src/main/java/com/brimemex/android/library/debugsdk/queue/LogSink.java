package com.brimemex.android.library.debugsdk.queue;

import com.brimemex.android.library.debugsdk.model.ReportTask;
import com.brimemex.android.library.debugsdk.open.DLogConfig;

/**
 * A log destination. It takes ReportTask writes, and accepts() filters by an int type.
 */
public interface LogSink {
    void init(DLogConfig config);

    boolean isOpen();

    boolean accepts(int type);

    boolean write(ReportTask msg);

    long getPosition();

    void flush();

    void release();
}
