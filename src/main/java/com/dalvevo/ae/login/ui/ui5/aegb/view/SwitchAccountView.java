package com.dalvevo.ae.login.ui.ui5.aegb.view;

import android.content.Context;

import com.dalvevo.ae.login.ui.ui5.ae.view.IndexView;

/**
 * The switch-account screen: the login ways of IndexView, without the guest login.
 */
public class SwitchAccountView extends IndexView {

    public SwitchAccountView(Context context) {
        super(context);
        if (getBtnMacLogin() != null) {
            getBtnMacLogin().setVisibility(GONE);
        }
    }
}
