/*
 * Outcome of one OkHttpUtil request: body bytes or a failure message.
 */
package com.dalvevo.util.okhttp;

public interface DownloadCallback {
    void success(byte[] data);

    void fail(String message);
}
