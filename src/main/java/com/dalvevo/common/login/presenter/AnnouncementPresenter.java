/*
 * Fetches the login announcement and tells the screen whether it came: an answer with code CODE_OK
 * goes to onAnnouncementSuccess, and a non-ok code or a failed or unreadable answer goes to
 * onAnnouncementFail.
 */
package com.dalvevo.common.login.presenter;

import com.dalvevo.common.login.bean.AnnouncementBean;
import com.dalvevo.common.login.contract.AnnouncementContract;
import com.dalvevo.core.model.LoginModel;

public class AnnouncementPresenter extends BasePresenter<AnnouncementContract.View> {

    public void loginAnnouncement() {
        LoginModel.getLoginAnnouncement(mView.context(), 0,
                answer(AnnouncementBean.class, new Answer<AnnouncementBean>() {
                    @Override
                    protected void onAnswer(AnnouncementBean response) {
                        if (LoginModel.CODE_OK.equals(response.getCode())) {
                            // The bean's data may still be null here when there is no
                            // announcement.
                            mView.onAnnouncementSuccess(response);
                        } else {
                            mView.onAnnouncementFail();
                        }
                    }

                    // Without this override, a transport or parse failure would only be toasted by
                    // answer and the screen would never hear of it.
                    @Override
                    protected void onFail(String msg) {
                        mView.onAnnouncementFail();
                    }
                }));
    }
}
