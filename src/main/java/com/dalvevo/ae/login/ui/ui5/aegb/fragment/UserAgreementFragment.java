/*
 * Shows either the privacy policy or the user agreement in a WebView, chosen by the
 * "agreementType" argument. The OK or Cancel press is recorded in SharedManager, and the fragment
 * then closes.
 */
package com.dalvevo.ae.login.ui.ui5.aegb.fragment;

import android.view.View;

import com.dalvevo.ae.login.manager.SharedManager;
import com.dalvevo.ae.login.ui.ui4.fragment.BaseFragment;
import com.dalvevo.ae.login.ui.ui5.ae.view.UserAgreementView;
import com.dalvevo.ae.login.utils.AeApmHelper;
import com.dalvevo.ae.login.utils.PermissionHelper;
import com.dalvevo.util.LogUtil;

public class UserAgreementFragment extends BaseFragment {

    private UserAgreementView userAgreementView;
    private String agreementType;

    @Override
    protected View getContentView() {
        return new UserAgreementView(mContext);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        userAgreementView = (UserAgreementView) mView;
        // With no arguments agreementType stays null; equalsIgnoreCase(null) is false, so loadPage
        // falls back to the user agreement.
        if (getArguments() != null) {
            agreementType = getArguments().getString("agreementType", "");
        }
        loadPage();
        AeApmHelper.logEvent(getContext(), "s33080");
    }

    private void loadPage() {
        // The comparison ignores case, so "SecretAgreement" also selects the privacy policy, and
        // any other value selects the user agreement.
        if ("secretAgreement".equalsIgnoreCase(agreementType)) {
            String secretUrl = PermissionHelper.getPrivacyPolicy(mContext, language);
            userAgreementView.getWebView().loadUrl(secretUrl);
            LogUtil.i("load secret agreement url:" + secretUrl);
        } else {
            String usagePolicy = PermissionHelper.getUserProtocol(mContext, language);
            userAgreementView.getWebView().loadUrl(usagePolicy);
            LogUtil.i("load user agreement url:" + usagePolicy);
        }
    }

    @Override
    protected void initListeners() {
        userAgreementView.getBtnOk().setOnClickListener(this);
        userAgreementView.getBtnCancel().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 1 = agreed, 2 = declined
        if (v == userAgreementView.getBtnOk()) {
            // The choice is stored before the fragment closes, and any click on a view other than
            // these two buttons is ignored.
            SharedManager.getInstance().setUserAgreement(1);
            finishFragment();
        } else if (v == userAgreementView.getBtnCancel()) {
            SharedManager.getInstance().setUserAgreement(2);
            finishFragment();
        }
    }
}
