/*
 * Single callback, called when a welcome step finishes.
 */
package com.dalvevo.ae.login.ui.callback;

public interface WelcomeCallback {
    void onFinish();
}
