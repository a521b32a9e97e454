/*
 * Loads either the privacy policy or the user agreement into a web view, chosen by the
 * "agreementType" argument and the base class's language, then records the user's answer in
 * SharedManager and closes.
 */
package com.dalvevo.ae.login.ui.ui4.fragment;

import android.view.View;

import com.dalvevo.ae.login.manager.SharedManager;
import com.dalvevo.ae.login.ui.ui4.view.UserAgreementView;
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
    protected void initViews() {
        userAgreementView = (UserAgreementView) mView;
        if (getArguments() != null) {
            // A missing key gives "", and with no arguments at all the field stays null.
            agreementType = getArguments().getString("agreementType", "");
        }
        loadPage();
    }

    private void loadPage() {
        // Calling equalsIgnoreCase on the literal handles a null type, so null, "" and any other
        // value load the user agreement.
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
        // OK stores 1 and Cancel stores 2 as the shared agreement state, and PhoneUpgradeFragment
        // resets it to 0 when its view is destroyed. Both buttons close this fragment.
        if (v == userAgreementView.getBtnOk()) {
            SharedManager.getInstance().setUserAgreement(1);
            finishFragment();
        } else if (v == userAgreementView.getBtnCancel()) {
            SharedManager.getInstance().setUserAgreement(2);
            finishFragment();
        }
    }
}
