/*
 * Reuses the ui4 user-agreement page unchanged under the ui5 package; the constructor only passes
 * the context up.
 */
package com.dalvevo.ae.login.ui.ui5.ae.view;

import android.content.Context;

/**
 * 用户协议、隐私政策：网页，同意、不同意 (the v4 page)
 */
public class UserAgreementView extends com.dalvevo.ae.login.ui.ui4.view.UserAgreementView {

    public UserAgreementView(Context context) {
        super(context);
    }
}
