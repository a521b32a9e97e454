/*
 * Builds the help page as one column of buttons, each sharing the same colour and exposed through
 * a getter, with the delete-account button shown or hidden by LoginConfig.
 */
package com.dalvevo.ae.login.ui.ui4.view;

import android.content.Context;
import android.view.View;

import com.dalvevo.ae.login.ui.ui4.view.base.PageLayout;
import com.dalvevo.ae.login.utils.LoginConfig;

/**
 * Help: bind email, change password, customer service, upgrade the guest account, the device's
 * UUID, delete the account (when the login switches open it) and the privacy policy.
 */
public class HelpCenterView extends PageLayout {
    /**
     * All seven buttons are always created, so their getters never return null; only the
     * visibility of one of them changes.
     */
    private final View btnBindEmail, btnChangePwd, btnContactCS, btnUpgrade, btnUUID, btnDeleteAccount,
            btnPrivacyPolicy;

    public HelpCenterView(Context context) {
        super(context, "title_help_center");
        btnBindEmail = addButton("btn_bind_email", "ui_btn_help_center");
        btnChangePwd = addButton("btn_change_password", "ui_btn_help_center");
        btnContactCS = addButton("btn_contact_cs", "ui_btn_help_center");
        btnUpgrade = addButton("btn_upgrade_guest", "ui_btn_help_center");
        btnUUID = addButton("btn_show_uuid", "ui_btn_help_center");
        btnDeleteAccount = addButton("btn_delete_account", "ui_btn_help_center");
        // Read once at construction, so a later change to LoginConfig does not change a page that
        // already exists; GONE also removes the button's space.
        btnDeleteAccount.setVisibility(LoginConfig.getInstance().isDeleteAccountOpen() ? VISIBLE : GONE);
        btnPrivacyPolicy = addButton("privacy_policy", "ui_btn_help_center");
    }

    public View getBtnBindEmail() {
        return btnBindEmail;
    }

    public View getBtnChangePwd() {
        return btnChangePwd;
    }

    public View getBtnContactCS() {
        return btnContactCS;
    }

    public View getBtnUpgrade() {
        return btnUpgrade;
    }

    public View getBtnUUID() {
        return btnUUID;
    }

    public View getBtnDeleteAccount() {
        return btnDeleteAccount;
    }

    public View getBtnPrivacyPolicy() {
        return btnPrivacyPolicy;
    }
}
