/*
 * A customer-service page on PageLayout: a title, a web view with JavaScript enabled, and a back
 * button. Both views are exposed by getters, so the code that holds the page loads its content and
 * handles the back tap.
 */
package com.dalvevo.ae.login.ui.ui5.ae.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.dalvevo.ae.login.ui.ui4.view.base.PageLayout;

/**
 * Customer service: its FAQ page and back.
 */
public class ContactCsView extends PageLayout {
    private final WebView webView;
    private final View backBtn;

    public ContactCsView(Context context) {
        super(context, "title_contact_cs");
        webView = addWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        backBtn = addButton("btn_back", "ui_btn_switch_account");
    }

    public WebView getWebView() {
        return webView;
    }

    public View getBackBtn() {
        return backBtn;
    }
}
