/*
 * Looks up an account's email, phone and login ways and hands the inner bean to the screen, or
 * toasts the server's message when there is none.
 */
package com.dalvevo.common.login.presenter;

import com.dalvevo.common.login.bean.BaseUserInfoResponse;
import com.dalvevo.common.login.contract.BaseUserInfoContract;
import com.dalvevo.core.model.LoginModel;

public class BaseUserInfoPresenter extends BasePresenter<BaseUserInfoContract.View> {

    /**
     * The email and phone of an account (name or "area-number" phone), e.g. to retrieve its
     * password.
     */
    public void getBaseUserInfo(String account) {
        LoginModel.getBaseUserInfo(mView.context(), 0, account,
                answer(BaseUserInfoResponse.class, new Answer<BaseUserInfoResponse>() {
                    @Override
                    protected void onAnswer(BaseUserInfoResponse response) {
                        // A CODE_OK answer with null data (unknown user) counts as a failure, so
                        // setBaseUserInfo never gets null; the message is toasted instead.
                        if (LoginModel.CODE_OK.equals(response.getCode()) && response.getData() != null) {
                            mView.setBaseUserInfo(response.getData());
                        } else {
                            mView.toast(response.getMessage());
                        }
                    }
                }));
    }
}
