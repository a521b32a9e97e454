/*
 * Builds an agreement page of one WebView and agree and disagree buttons; the fragment loads the
 * page content and handles the buttons through the getters.
 */
package com.dalvevo.ae.login.ui.ui4.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.dalvevo.ae.login.ui.ui4.view.base.PageLayout;

/**
 * An agreement page (user agreement or privacy policy) with agree and disagree.
 */
public class UserAgreementView extends PageLayout {
    private final WebView webView;
    private final View btnOk;
    private final View btnCancel;

    public UserAgreementView(Context context) {
        super(context, "title_agreement");
        // addWebView sizes the view to three fifths of the screen height, leaving room for the
        // buttons below.
        webView = addWebView();
        btnOk = addButton("btn_agree", "ui_btn_efun_login");
        btnCancel = addButton("btn_disagree", "ui_btn_switch_account");
    }

    public WebView getWebView() {
        return webView;
    }

    public View getBtnOk() {
        return btnOk;
    }

    public View getBtnCancel() {
        return btnCancel;
    }
}
