/*
 * Shows either the privacy policy or the user agreement in a WebView, chosen by the
 * "agreementType" argument. It records the user's answer in SharedManager, 1 for accept and 2 for
 * cancel, and closes itself. PhoneUpgradeFragment opens it from its agreement link and resets the
 * value to 0 when its own view is destroyed.
 */
package com.dalvevo.ae.login.ui.ui5.ae.fragment;

import android.view.View;

import com.dalvevo.ae.login.manager.SharedManager;
import com.dalvevo.ae.login.ui.ui4.fragment.BaseFragment;
import com.dalvevo.ae.login.ui.ui5.ae.view.UserAgreementView;
import com.dalvevo.ae.login.utils.AeApmHelper;
import com.dalvevo.ae.login.utils.PermissionHelper;
import com.dalvevo.util.LogUtil;

public class UserAgreementFragment extends BaseFragment {

    private UserAgreementView userAgreementView;

    /**
     * Stays null when no arguments are given; loadPage then falls through to the user agreement.
     */
    private String agreementType;

    @Override
    protected View getContentView() {
        return new UserAgreementView(mContext);
    }

    @Override
    protected void initViews() {
        userAgreementView = (UserAgreementView) mView;
        if (getArguments() != null) {
            // secretAgreement 隐私协议，其余为用户协议
            agreementType = getArguments().getString("agreementType", "");
        }
        loadPage();
        AeApmHelper.logEvent(getContext(), "s33080");
    }

    private void loadPage() {
        // The match ignores case, so "SecretAgreement" also selects the privacy policy. Every
        // other value, including null, loads the user protocol. language is inherited from the
        // base fragment.
        if ("secretAgreement".equalsIgnoreCase(agreementType)) {
            String url = PermissionHelper.getPrivacyPolicy(mContext, language);
            userAgreementView.getWebView().loadUrl(url);
            LogUtil.i("load secret agreement url:" + url);
        } else {
            String url = PermissionHelper.getUserProtocol(mContext, language);
            userAgreementView.getWebView().loadUrl(url);
            LogUtil.i("load user agreement url:" + url);
        }
    }

    @Override
    protected void initListeners() {
        userAgreementView.getBtnOk().setOnClickListener(this);
        userAgreementView.getBtnCancel().setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v == userAgreementView.getBtnOk()) {
            // Both buttons close the fragment; only the stored value tells accept (1) from cancel
            // (2).
            SharedManager.getInstance().setUserAgreement(1);
            finishFragment();
        } else if (v == userAgreementView.getBtnCancel()) {
            SharedManager.getInstance().setUserAgreement(2);
            finishFragment();
        }
    }
}
