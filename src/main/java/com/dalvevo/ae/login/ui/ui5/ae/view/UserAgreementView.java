package com.dalvevo.ae.login.ui.ui5.ae.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dalvevo.ae.login.ui.ui5.base.BaseLinearLayout;

/**
 * 用户协议、隐私政策：网页，同意、不同意
 */
public class UserAgreementView extends BaseLinearLayout {
    private WebView webView;
    private View btnOk, btnCancel;

    public UserAgreementView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        webView = new WebView(mContext);
        LinearLayout.LayoutParams params = rowParams(0);
        params.weight = 1;
        container.addView(webView, params);
        btnCancel = addButton("ui5_btn_disagree", false);
        btnOk = addButton("ui5_btn_agree", true);
        ((LinearLayout.LayoutParams) btnOk.getLayoutParams()).bottomMargin = (int) mTextSize;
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
