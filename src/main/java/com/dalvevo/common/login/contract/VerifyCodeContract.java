package com.dalvevo.common.login.contract;

import com.dalvevo.common.base.BaseView;

public interface VerifyCodeContract {

    /**
     * sendCodeSuccess gets the phone the SMS code went to; showBehavior the page of the behaviour
     * captcha the server wants first.
     */
    interface View extends BaseView {
        void sendCodeSuccess(String phone);

        void showBehavior(String url);
    }
}
