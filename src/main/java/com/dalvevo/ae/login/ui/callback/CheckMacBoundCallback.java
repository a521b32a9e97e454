/*
 * Reports the bound state as a boolean, or a failure message.
 */
package com.dalvevo.ae.login.ui.callback;

public interface CheckMacBoundCallback {
    void onSuccess(boolean hasBound);

    void onFailed(String msg);
}
