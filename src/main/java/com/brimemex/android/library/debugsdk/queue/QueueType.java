package com.brimemex.android.library.debugsdk.queue;

/**
 * NORMAL handles tasks on the caller's thread; THREAD posts them to a HandlerThread.
 */
public enum QueueType {
    NORMAL,
    THREAD
}
