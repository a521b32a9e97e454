/*
 * Downloads a captcha image as raw bytes and passes them to the screen, or toasts the download's
 * failure message.
 */
package com.dalvevo.common.login.presenter;

import com.dalvevo.common.login.contract.ImageVerifyCodeContract;
import com.dalvevo.core.model.LoginModel;
import com.dalvevo.util.okhttp.DownloadCallback;

public class ImageVerifyCodePresenter extends BasePresenter<ImageVerifyCodeContract.View> {

    /**
     * A new image captcha from the server, for purpose (AeConstants.VerifyCodePurpose).
     */
    public void getCaptcha(String purpose) {
        // This uses a DownloadCallback rather than answer, so no loading state is shown, and the
        // null checks below take the place of answer's detach guard.
        LoginModel.getCaptcha(mView.context(), purpose, new DownloadCallback() {
            @Override
            public void success(byte[] data) {
                if (mView != null) {
                    mView.loadCaptcha(data);
                }
            }

            @Override
            public void fail(String message) {
                if (mView != null) {
                    mView.toast(message);
                }
            }
        });
    }
}
