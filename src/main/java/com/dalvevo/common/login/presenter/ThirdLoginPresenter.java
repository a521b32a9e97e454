package com.dalvevo.common.login.presenter;

import com.dalvevo.common.login.contract.ThirdLoginContract;
import com.dalvevo.core.model.LoginModel;

import java.util.Map;

public class ThirdLoginPresenter extends LoginBasePresenter<ThirdLoginContract.View> {

    /**
     * loginType: mac (thirdId is the device UUID), google, vk, twitter, hms, honor; accessToken is
     * the provider's token where it gives one.
     */
    public void thirdLogin(String loginType, String thirdId, String userName, String accessToken, String captcha,
                           Map<String, String> extras) {
        LoginModel.thirdLogin(mView.context(), 0, loginType, thirdId, userName, accessToken, captcha, extras,
                loginAnswer(loginType));
    }

    public void facebookLogin(String thirdId, String businessToken, String businessIds, String captcha,
                              Map<String, String> extras) {
        LoginModel.facebookLogin(mView.context(), 0, thirdId, businessToken, businessIds, captcha, extras,
                loginAnswer("fb"));
    }

    @Override
    protected void failed(String msg) {
        mView.loginFailed(msg);
    }
}
