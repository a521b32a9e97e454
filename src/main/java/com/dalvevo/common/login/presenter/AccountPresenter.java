package com.dalvevo.common.login.presenter;

import com.dalvevo.common.login.bean.BaseResponse;
import com.dalvevo.common.login.contract.AccountContract;
import com.dalvevo.core.model.LoginModel;
import com.dalvevo.core.model.ModelCallback;

/**
 * Changes to an account (a name or "area-number" phone) from the help pages: its password, by the
 * old one or by a code sent to its email or phone; its email; its deletion.
 */
public class AccountPresenter extends BasePresenter<AccountContract.View> {

    public void sendPasswordCode(String account, final String way) {
        LoginModel.sendPasswordCode(mView.context(), 0, account, way,
                answer(BaseResponse.class, new Answer<BaseResponse>() {
                    @Override
                    protected void onAnswer(BaseResponse response) {
                        mView.toast(response.getMessage());
                        if (LoginModel.CODE_OK.equals(response.getCode())) {
                            mView.codeSent(way);
                        }
                    }
                }));
    }

    public void resetPassword(String account, String code, String password) {
        LoginModel.resetPassword(mView.context(), 0, account, code, password, done());
    }

    public void changePassword(String account, String password, String newPassword) {
        LoginModel.changePassword(mView.context(), 0, account, password, newPassword, done());
    }

    public void bindEmail(String account, String password, String email) {
        LoginModel.bindEmail(mView.context(), 0, account, password, email, done());
    }

    /**
     * The logged-in user's (userId with its accessToken) account goes into cancellation.
     */
    public void deleteAccount(String userId, String accessToken) {
        LoginModel.deleteAccount(mView.context(), 0, userId, accessToken, done());
    }

    private ModelCallback done() {
        return answer(BaseResponse.class, new Answer<BaseResponse>() {
            @Override
            protected void onAnswer(BaseResponse response) {
                mView.toast(response.getMessage());
                if (LoginModel.CODE_OK.equals(response.getCode())) {
                    mView.accountDone(response.getMessage());
                }
            }
        });
    }
}
