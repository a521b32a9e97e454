package com.dalvevo.common.login.contract;

import com.dalvevo.common.base.BaseView;
import com.dalvevo.common.login.bean.LoginResultBean;

public interface PhoneLoginContract {

    /**
     * The answers of a login. showBehavior gets the page of the behaviour captcha; accountCancel
     * gets the user id, the server's message and the token that undoes the cancellation.
     * loadCaptcha and onAccountBlocked are screen callbacks no login answer calls.
     */
    interface View extends BaseView {
        void loginSucceed(LoginResultBean bean);

        void showCaptcha();

        void showBehavior(String url);

        void loadCaptcha(byte[] bytes);

        void onPasswordWrong(String msg);

        void onAnnouncement(String msg);

        void onAccountBlocked(String msg);

        void accountCancel(String userId, String msg, String token);

        void undoCancelSucceed(String msg);

        void undoCancelFailed(String msg);
    }
}
