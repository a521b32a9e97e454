package com.dalvevo.common.login.contract;

/**
 * The host's result of binding the guest (mac) account.
 */
public interface MacBindAccountCallback {
    void onSuccess();

    void onFail();
}
