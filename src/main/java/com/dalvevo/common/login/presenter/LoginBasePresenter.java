/*
 * Turns a login answer into one screen callback chosen by its code, and undoes an account's
 * cancellation. loginAnswer wraps answer, which handles the loading state, a detached screen and
 * unreadable bodies; the switch then routes each readable code. Subclasses override failed to
 * learn of unlisted codes and of transport failures; by the time failed runs, answer or the switch
 * has already toasted the message.
 */
package com.dalvevo.common.login.presenter;

import android.text.TextUtils;

import com.dalvevo.common.login.bean.BaseResponse;
import com.dalvevo.common.login.bean.LoginResultBean;
import com.dalvevo.common.login.contract.PhoneLoginContract;
import com.dalvevo.core.model.LoginModel;
import com.dalvevo.core.model.ModelCallback;

/**
 * What the account, phone and third-party logins share: turning a login answer into the screen's
 * callback, and undoing an account's cancellation.
 */
public abstract class LoginBasePresenter<V extends PhoneLoginContract.View> extends BasePresenter<V> {

    /**
     * Sends the undo token that accountCancel received. Each readable outcome is toasted and then
     * reported as a success or a failure; a transport failure is toasted by answer and reported
     * through onFail.
     */
    public void undoCancel(String undoToken) {
        LoginModel.undoCancel(mView.context(), 0, undoToken, answer(BaseResponse.class, new Answer<BaseResponse>() {
            @Override
            protected void onAnswer(BaseResponse response) {
                mView.toast(response.getMessage());
                if (LoginModel.CODE_OK.equals(response.getCode())) {
                    mView.undoCancelSucceed(response.getMessage());
                } else {
                    mView.undoCancelFailed(response.getMessage());
                }
            }

            @Override
            protected void onFail(String msg) {
                mView.undoCancelFailed(msg);
            }
        }));
    }

    /**
     * A failed login, already shown to the player.
     */
    protected void failed(String msg) {
    }

    /**
     * loginType is the way this login used, e.g. "efun"; it fills the answer's loginType only when
     * the server left it empty, so the server's own value wins.
     */
    protected ModelCallback loginAnswer(final String loginType) {
        return answer(LoginResultBean.class, new Answer<LoginResultBean>() {
            @Override
            protected void onAnswer(LoginResultBean bean) {
                // Switching on a String is safe from a null code here, because answer sends
                // answers with a null code to onFail instead.
                switch (bean.getCode()) {
                    case LoginModel.CODE_OK:
                        if (TextUtils.isEmpty(bean.getLoginType())) {
                            bean.setLoginType(loginType);
                        }
                        mView.loginSucceed(bean);
                        break;
                    case LoginModel.CODE_PASSWORD_WRONG:
                        mView.toast(bean.getMessage());
                        mView.onPasswordWrong(bean.getMessage());
                        break;
                    case LoginModel.CODE_CAPTCHA:
                        mView.toast(bean.getMessage());
                        mView.showCaptcha();
                        break;
                    // The behaviour, cancellation and closed-login cases are not toasted; the
                    // screen gets the URL, token or message and presents it itself.
                    case LoginModel.CODE_BEHAVIOR:
                        mView.showBehavior(bean.getBehaviorUrl());
                        break;
                    case LoginModel.CODE_CANCELLING:
                        mView.accountCancel(bean.getUserId(), bean.getMessage(), bean.getUndoToken());
                        break;
                    case LoginModel.CODE_LOGIN_CLOSED:
                        mView.onAnnouncement(bean.getMessage());
                        break;
                    // Any other code is toasted and then passed to failed, which does nothing
                    // unless a subclass overrides it.
                    default:
                        mView.toast(bean.getMessage());
                        failed(bean.getMessage());
                        break;
                }
            }

            // Transport and parse failures reach failed too, so a subclass sees every failed login
            // the same way, without a second toast.
            @Override
            protected void onFail(String msg) {
                failed(msg);
            }
        });
    }
}
