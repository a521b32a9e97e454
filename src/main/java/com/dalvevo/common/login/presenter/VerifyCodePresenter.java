/*
 * Asks the account server to send an SMS code and reacts to the answer code. On success it toasts
 * the server's message and tells the view which phone got the code. On a behaviour-captcha demand
 * it opens the captcha page, whose answer goes back in captcha on the next authPhone call.
 * Anything else is only toasted.
 */
package com.dalvevo.common.login.presenter;

import com.dalvevo.common.login.bean.LoginResultBean;
import com.dalvevo.common.login.contract.VerifyCodeContract;
import com.dalvevo.core.model.LoginModel;

public class VerifyCodePresenter extends BasePresenter<VerifyCodeContract.View> {

    /**
     * Has the server send an SMS code to phone ("area-number"). captcha is the answer of a
     * behaviour captcha the server asked for, else "".
     */
    public void authPhone(final String phone, String purpose, String captcha) {
        LoginModel.sendPhoneCode(mView.context(), 0, phone, purpose, captcha,
                answer(LoginResultBean.class, new Answer<LoginResultBean>() {
                    @Override
                    protected void onAnswer(LoginResultBean response) {
                        switch (response.getCode()) {
                            case LoginModel.CODE_OK:
                                mView.toast(response.getMessage());
                                // phone is final so the callback can hand back the exact number
                                // the code went to.
                                mView.sendCodeSuccess(phone);
                                break;
                            case LoginModel.CODE_BEHAVIOR:
                                mView.showBehavior(response.getBehaviorUrl());
                                break;
                            default:
                                mView.toast(response.getMessage());
                                break;
                        }
                    }
                }));
    }
}
