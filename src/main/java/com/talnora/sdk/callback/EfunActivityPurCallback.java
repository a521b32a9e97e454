package com.talnora.sdk.callback;

/** The caller's handle for an activity purchase; EfunActivityPurEntity carries it. */
public interface EfunActivityPurCallback {
}
