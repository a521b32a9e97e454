/*
 * Holds the settings for a send; hasPayload is true when a listener is set or maxSize is positive,
 * and ReportTask requires it for SEND.
 */
package com.brimemex.android.library.debugsdk.model;

import com.brimemex.android.library.debugsdk.send.SendListener;

public class SendRequest {
    public String source;
    public long maxSize;
    public String title;
    public SendListener listener;
    public boolean hasPayload() {
        return this.listener != null || this.maxSize > 0L;
    }
}
