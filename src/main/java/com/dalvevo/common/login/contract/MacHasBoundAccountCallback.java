package com.dalvevo.common.login.contract;

import com.dalvevo.common.login.bean.BaseUserInfoResponse;

/**
 * The host's answer to checkMacBind: the user's login ways, or why they could not be read.
 */
public interface MacHasBoundAccountCallback {
    void onSuccess(BaseUserInfoResponse response);

    void onFailed(String msg);
}
