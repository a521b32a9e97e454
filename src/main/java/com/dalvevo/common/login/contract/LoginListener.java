/*
 * Success carries the server's login answer, failure a message, and cancel no data.
 */
package com.dalvevo.common.login.contract;

import com.dalvevo.common.login.bean.LoginResultBean;

/**
 * The host's login result.
 */
public interface LoginListener {
    void onSuccess(LoginResultBean bean);

    void onFail(String msg);

    void onCancel();
}
