package com.dalvevo.common.login.contract;

import com.dalvevo.common.base.BaseView;

public interface ThirdBindContract {

    /**
     * bindSucceed gets the user id, the account (name or "area-number" phone) and the password.
     * onAnnouncement comes when the bind is done but login is closed by an announcement.
     */
    interface View extends BaseView {
        void bindSucceed(String userId, String account, String password);

        void bindFailed(String msg);

        void onAnnouncement(String msg);
    }
}
