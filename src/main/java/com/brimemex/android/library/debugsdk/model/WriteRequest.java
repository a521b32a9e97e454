package com.brimemex.android.library.debugsdk.model;

import android.text.TextUtils;

public class WriteRequest {
    public String content;
    public String title;
    public String url;
    public int priority;
    public boolean compressed;
    public String sessionId;
    public String token;
    public int retryCount;
    /**
     * Only url and sessionId are required; the content may be empty.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(this.url) && !TextUtils.isEmpty(this.sessionId);
    }
}
