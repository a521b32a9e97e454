package com.dalvevo.common.login.contract;

public interface LoginContract {

    /**
     * A phone login's answers, and loginFailed for any other failure.
     */
    interface View extends PhoneLoginContract.View {
        void loginFailed(String msg);
    }
}
