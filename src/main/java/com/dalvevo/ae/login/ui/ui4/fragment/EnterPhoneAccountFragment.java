/*
 * Prefills the area code and number from DataManager's saved phone info. The problem button opens
 * the help center. Next builds the account as "area-number" and routes it by sign. PageContainer's
 * bind flow starts here with sign 0 and loginType "mac".
 */
package com.dalvevo.ae.login.ui.ui4.fragment;

import android.os.Bundle;
import android.view.View;

import com.dalvevo.ae.login.manager.DataManager;
import com.dalvevo.ae.login.ui.ui4.view.EnterPhoneAccountView;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.util.DeviceUtil;

/**
 * The phone account ("area-number") for the job of sign: 3 phone login, 0 upgrade the guest (v5-1, v5-2:
 * the login loginType names) to it, 1 bind an email to it, 2 change its password.
 */
public class EnterPhoneAccountFragment extends BaseFragment {

    private EnterPhoneAccountView enterPhoneAccountView;
    /**
     * Defaults to 3 when the arguments lack "sign". With no arguments at all it stays 0, which is
     * the upgrade branch, not phone login.
     */
    private int sign;

    @Override
    protected View getContentView() {
        return new EnterPhoneAccountView(mContext);
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            sign = getArguments().getInt("sign", 3);
        }
    }

    @Override
    protected void initViews() {
        enterPhoneAccountView = (EnterPhoneAccountView) mView;
        // DataManager returns "" for each part that is not saved or that fails to decrypt, so the
        // fields are then blank.
        String[] saved = DataManager.getSavedPhoneInfo(mContext);
        enterPhoneAccountView.getEtArea().setText(saved[0]);
        enterPhoneAccountView.getEtPhone().setText(saved[1]);
    }

    @Override
    protected void initListeners() {
        enterPhoneAccountView.getBtnNext().setOnClickListener(this);
        enterPhoneAccountView.getBtnProblem().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AeHelper.hideSoftKeyboard(mContext, enterPhoneAccountView.getWindowToken());
        // The problem button is checked before validation, so help opens even when the fields are
        // empty.
        if (v == enterPhoneAccountView.getBtnProblem()) {
            startFragment(new HelpCenterFragment(), "help_center_fragment");
            return;
        }
        // Every "+" is removed after trimming, so " +86 " becomes "86".
        String area = enterPhoneAccountView.getEtArea().getText().toString().trim().replace("+", "");
        String phone = enterPhoneAccountView.getEtPhone().getText().toString().trim();
        // Both parts must be one or more digits, so empty input, spaces or dashes fail. For
        // example, "138 0000" fails because of its space, and every failure shows the empty-phone
        // toast.
        if (!area.matches("\\d+") || !phone.matches("\\d+")) {
            toast("toast_empty_phone");
            return;
        }
        Bundle bundle = new Bundle();
        // For example, area "86" and phone "13800000000" give "86-13800000000".
        bundle.putString("account", area + "-" + phone);
        switch (sign) {
            case 0:
                bundle.putString("uid", DeviceUtil.getUUID(mContext));
                // The loginType is passed through as the caller gave it, such as "mac" from
                // PageContainer's bind flow.
                bundle.putString("loginType", getArguments().getString("loginType"));
                String ui = AeHelper.getLoginUiType(mContext);
                // The page is chosen by login UI type (v5-1, v5-2, or otherwise ui4), and every
                // choice gets the same tag, sign and bundle.
                startFragment("v5-1".equals(ui) ? new com.dalvevo.ae.login.ui.ui5.ae.fragment.PhoneUpgradeFragment()
                        : "v5-2".equals(ui) ? new com.dalvevo.ae.login.ui.ui5.aegb.fragment.PhoneUpgradeFragment()
                        : new PhoneUpgradeFragment(), "phone_upgrade_fragment", sign, bundle);
                break;
            case 1:
                startFragment(new BindEmailFragment(), "bind_email_fragment", bundle);
                break;
            case 2:
                startFragment(new PasswordRetrievalMethodFragment(), "password_retrieval_method_fragment", sign, bundle);
                break;
            default:
                // This covers sign 3 and any unlisted sign: phone login continues to the password
                // page, and no sign is passed on.
                startFragment(new EnterPhonePasswordFragment(), "enter_phone_password_fragment", bundle);
                break;
        }
    }
}
