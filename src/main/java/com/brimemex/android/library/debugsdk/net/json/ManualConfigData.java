package com.brimemex.android.library.debugsdk.net.json;

/**
 * The manual report config: the switch, server and last report times and the resubmit interval
 * (seconds), the server's own paths to add and the size limit of one report (MiB).
 */
public class ManualConfigData {
    private boolean status;
    private long serverTimestamp;
    private long lastReportTimestamp;
    private long resubmitInterval;
    private ManualConfigPathInfo[] pathInfos;
    private long totalFileSize;

    public boolean isStatus() {
        return status;
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public long getLastReportTimestamp() {
        return lastReportTimestamp;
    }

    public long getResubmitInterval() {
        return resubmitInterval;
    }

    public ManualConfigPathInfo[] getPathInfos() {
        return pathInfos;
    }

    public long getTotalFileSize() {
        return totalFileSize;
    }
}
