/*
 * Screen to which BaseUserInfoPresenter hands an account's email, phone and login ways; never
 * null.
 */
package com.dalvevo.common.login.contract;

import com.dalvevo.common.base.BaseView;
import com.dalvevo.common.login.bean.BaseUserInfoResponse;

public interface BaseUserInfoContract {

    interface View extends BaseView {
        void setBaseUserInfo(BaseUserInfoResponse.BaseUserInfoBean bean);
    }
}
