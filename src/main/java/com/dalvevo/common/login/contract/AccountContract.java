package com.dalvevo.common.login.contract;

import com.dalvevo.common.base.BaseView;

public interface AccountContract {

    /**
     * codeSent gets the way (email or phone) a password code went; accountDone the server's message
     * once a change to the account (password, email, deletion) is made.
     */
    interface View extends BaseView {
        void codeSent(String way);

        void accountDone(String msg);
    }
}
