package com.brimemex.android.library.debugsdk.send;

/**
 * Listener of a send request (SendRequest); nothing sends yet.
 */
public interface SendListener {
}
