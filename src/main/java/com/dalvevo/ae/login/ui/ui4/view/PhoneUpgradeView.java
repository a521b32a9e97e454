/*
 * Builds the page that upgrades a guest account to a phone account. It shows the uid in a
 * formatted notice, then a row of an SMS-code field and a get-code link, a password field, a row
 * of the agreement tick and its link, and upgrade and help buttons. Each control is exposed
 * through a getter for the fragment.
 */
package com.dalvevo.ae.login.ui.ui4.view;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevo.ae.login.ui.ui4.view.base.PageLayout;

/**
 * Upgrade the guest account uid to a phone account: the SMS code and its button, the new password,
 * the agreement check and its link, register and help. sign is the way the page was reached.
 */
public class PhoneUpgradeView extends PageLayout {
    private final EditText etVercode;
    private final TextView btnVercode;
    private final EditText etPassword;
    private final ImageView ivAgree;
    private final TextView tvAgreement;
    private final View btnRegister;
    private final View btnProblem;

    public PhoneUpgradeView(Context context, int sign, String uid) {
        super(context, "title_phone_upgrade");
        // The uid fills the placeholder in the upgrade_guest string.
        addText(String.format(getString("upgrade_guest"), uid), "ui_text_upgrade_member_color");
        // edit is used rather than addEdit because the field goes into the row below; its hint
        // gets its own colour, replacing the default.
        etVercode = edit("hint_vercode", InputType.TYPE_CLASS_NUMBER);
        etVercode.setHintTextColor(color("ui_hint_vercode_color"));
        btnVercode = link("btn_get_vercode");
        btnVercode.setTextColor(color("ui_text_vercode_color"));
        // Fill index 0 lets the code field take the width beside the get-code link.
        addRow(0, etVercode, btnVercode);
        etPassword = addPassword("hint_register_password");
        // The tick starts selected only when the stored agreement value is 1.
        ivAgree = agreeIcon();
        tvAgreement = link("user_agreement");
        tvAgreement.setTextColor(color("ui_text_agreement"));
        // Fill index 1 gives the agreement link the spare width.
        addRow(1, ivAgree, tvAgreement);
        btnRegister = addButton("btn_upgrade", "ui_btn_phone_login");
        btnProblem = addButton("btn_problem", "ui_btn_problem");
    }

    public EditText getEtVercode() {
        return etVercode;
    }

    public TextView getBtnVercode() {
        return btnVercode;
    }

    public EditText getEtPassword() {
        return etPassword;
    }

    public ImageView getIvAgree() {
        return ivAgree;
    }

    public View getTvAgreement() {
        return tvAgreement;
    }

    public View getBtnRegister() {
        return btnRegister;
    }

    public View getBtnProblem() {
        return btnProblem;
    }
}
