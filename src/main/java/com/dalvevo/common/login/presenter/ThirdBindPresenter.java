/*
 * Sends a bind request through LoginModel.bind and turns the server's answer into one of three
 * view calls: bindSucceed, onAnnouncement or bindFailed. The Answer handed to
 * answer(LoginResultBean.class, ...) gets either a LoginResultBean in onAnswer or a failure
 * message in onFail.
 */
package com.dalvevo.common.login.presenter;

import android.text.TextUtils;

import com.dalvevo.common.login.bean.LoginResultBean;
import com.dalvevo.common.login.contract.ThirdBindContract;
import com.dalvevo.core.model.LoginModel;

public class ThirdBindPresenter extends BasePresenter<ThirdBindContract.View> {

    /**
     * Binds the guest device ("mac", thirdId = UUID) or a third-party id to a new account
     * (userName) or, when phone ("area-number") is given, to that phone with its SMS code.
     */
    public void bind(String loginType, String thirdId, final String userName, final String password, String email,
                     final String phone, String phoneCode) {
        LoginModel.bind(mView.context(), 0, loginType, thirdId, userName, password, email, phone, phoneCode,
                answer(LoginResultBean.class, new Answer<LoginResultBean>() {
                    @Override
                    protected void onAnswer(LoginResultBean response) {
                        switch (response.getCode()) {
                            case LoginModel.CODE_OK:
                                // The name reported as bound is the phone when one was given, else
                                // the user name. For example, phone "86-12345" reports "86-12345",
                                // and an empty phone reports userName.
                                mView.bindSucceed(response.getUserId(),
                                        TextUtils.isEmpty(phone) ? userName : phone, password);
                                break;
                            // Login is closed here, so the message is shown as an announcement
                            // rather than as a bind error.
                            case LoginModel.CODE_LOGIN_CLOSED:
                                mView.onAnnouncement(response.getMessage());
                                break;
                            // Any other code, the captcha and cancellation codes included, is
                            // reported as a failure with the server's message.
                            default:
                                mView.bindFailed(response.getMessage());
                                break;
                        }
                    }

                    @Override
                    protected void onFail(String msg) {
                        // A request that got no answer ends in the same bindFailed call, with its
                        // reason text.
                        mView.bindFailed(msg);
                    }
                }));
    }
}
