package com.dalvevo.common.login.presenter;

import com.dalvevo.common.login.contract.PhoneLoginContract;
import com.dalvevo.core.model.LoginModel;

import java.util.Map;

public class PhoneLoginPresenter extends LoginBasePresenter<PhoneLoginContract.View> {

    /**
     * phone is "area-number"; accessToken, when valid for it, stands for the password.
     */
    public void login(String phone, String password, String captcha, String accessToken, Map<String, String> extras) {
        LoginModel.phoneLogin(mView.context(), 0, phone, password, captcha, accessToken, extras,
                loginAnswer("phonelogin"));
    }
}
