package com.dalvevo.common.login.callback;

/**
 * onSuccess gets the answer of the solved behaviour captcha, to send as the request's captcha.
 */
public interface BehaviorDialogCallback {
    void onSuccess(String captcha);

    void onFailed();
}
