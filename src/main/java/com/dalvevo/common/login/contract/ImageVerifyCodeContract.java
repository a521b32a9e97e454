package com.dalvevo.common.login.contract;

import com.dalvevo.common.base.BaseView;

public interface ImageVerifyCodeContract {

    /**
     * loadCaptcha gets the PNG of a new captcha. showBehavior is a screen callback no captcha
     * answer calls.
     */
    interface View extends BaseView {
        void loadCaptcha(byte[] bytes);

        void showBehavior(String url);
    }
}
