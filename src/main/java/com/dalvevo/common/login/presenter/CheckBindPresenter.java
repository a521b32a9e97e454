/*
 * Asks the server whether a guest device or third-party id is bound, sending userId and
 * accessToken with the request, and passes the inner bind bean to the screen.
 */
package com.dalvevo.common.login.presenter;

import com.dalvevo.common.login.bean.CheckBindResponse;
import com.dalvevo.common.login.contract.CheckBindContract;
import com.dalvevo.core.model.LoginModel;

public class CheckBindPresenter extends BasePresenter<CheckBindContract.View> {

    /**
     * Whether the guest device ("mac", thirdId = UUID) or the third-party id is bound to an
     * account or phone.
     */
    public void getBindMessage(String thirdId, String loginType, String userId, String accessToken) {
        LoginModel.checkBind(mView.context(), 0, thirdId, loginType, userId, accessToken,
                answer(CheckBindResponse.class, new Answer<CheckBindResponse>() {
                    @Override
                    protected void onAnswer(CheckBindResponse response) {
                        // Only a CODE_OK answer with data reaches setBindMessage; any other code,
                        // or null data, just toasts the server's message, and transport failures
                        // are already toasted by answer.
                        if (LoginModel.CODE_OK.equals(response.getCode()) && response.getData() != null) {
                            mView.setBindMessage(response.getData());
                        } else {
                            mView.toast(response.getMessage());
                        }
                    }
                }));
    }
}
