/*
 * Account-name login and registration. Both send their answers through loginAnswer with type
 * "efun", so a successful answer that lacks a loginType is marked "efun".
 */
package com.dalvevo.common.login.presenter;

import com.dalvevo.common.login.contract.LoginContract;
import com.dalvevo.core.model.LoginModel;

import java.util.Map;

public class LoginPresenter extends LoginBasePresenter<LoginContract.View> {

    /**
     * accessToken, when valid for the account, stands for the password.
     */
    public void login(String userName, String password, String captcha, String accessToken, Map<String, String> extras) {
        LoginModel.accountLogin(mView.context(), 0, userName, password, captcha, accessToken, extras,
                loginAnswer("efun"));
    }

    public void register(String userName, String password, String captcha, Map<String, String> extras) {
        LoginModel.accountRegister(mView.context(), 0, userName, password, captcha, extras, loginAnswer("efun"));
    }

    /**
     * Routes every failure that failed receives, both unknown codes and transport errors, to the
     * screen's loginFailed.
     */
    @Override
    protected void failed(String msg) {
        mView.loginFailed(msg);
    }
}
