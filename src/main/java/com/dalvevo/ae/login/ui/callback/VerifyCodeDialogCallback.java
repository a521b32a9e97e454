/*
 * Verification outcome: success or failure, with no data passed.
 */
package com.dalvevo.ae.login.ui.callback;

public interface VerifyCodeDialogCallback {
    void onSuccess();

    void onFail();
}
