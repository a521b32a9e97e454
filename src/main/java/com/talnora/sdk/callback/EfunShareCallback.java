package com.talnora.sdk.callback;

/** The caller's handle for a share; the share entity carries it to whoever performs the share. */
public interface EfunShareCallback {
}
