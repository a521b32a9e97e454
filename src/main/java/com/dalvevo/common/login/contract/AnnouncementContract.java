/*
 * The screen's side of the login announcement: a whole success answer, or a bare failure signal.
 */
package com.dalvevo.common.login.contract;

import com.dalvevo.common.base.BaseView;
import com.dalvevo.common.login.bean.AnnouncementBean;

public interface AnnouncementContract {

    interface View extends BaseView {
        void onAnnouncementSuccess(AnnouncementBean bean);

        void onAnnouncementFail();
    }
}
