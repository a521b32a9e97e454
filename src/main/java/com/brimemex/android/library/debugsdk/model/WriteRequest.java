package com.brimemex.android.library.debugsdk.model;

import android.text.TextUtils;

public class WriteRequest {
    public String customParameter;
    public String customVariable;
    public String tag;
    public int currentLevel;
    public boolean mainThread;
    public String message;
    public String subTag;
    public int level;
    /**
     * Only tag and message are required; the custom parameter may be empty.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(this.tag) && !TextUtils.isEmpty(this.message);
    }
}
