package com.brimemex.android.library.debugsdk.api;

/**
 * Outcome of one server call. It comes on the SDK's network thread.
 */
public interface ApiCallback<T> {
    void onSuccess(T data);

    void onFailure(String msg);
}
