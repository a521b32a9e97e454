package com.brimemex.android.library.debugsdk.loop;

/**
 * What a loop step answers: go on or stop the loop.
 */
public interface LoopCallback {
    enum Result {
        Continue,
        Stop
    }
}
