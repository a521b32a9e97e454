package com.dalvevo.ae.login.ui.ui4.view;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.dalvevo.ae.login.ui.ui4.view.base.PageLayout;

/**
 * A new password for account: with the old one (sign 2, change password), else with a code sent to
 * the account's email or phone, a button each where the account has one.
 */
public class PasswordRetrievalMethodView extends PageLayout {
    private Button btnEmail, btnPhone;
    private final EditText etCode;
    private final EditText etPassword;
    private final Button btnConfirm;

    public PasswordRetrievalMethodView(Context context, int sign, String account, String email, String phone) {
        super(context, sign == 2 ? "title_change_password" : "title_password_retrieval");
        addText(account, "ui_text_member_phone_number");
        if (sign == 2) {
            etCode = addPassword("hint_old_password");
        } else {
            if (!TextUtils.isEmpty(email)) {
                btnEmail = addButton("btn_code_by_email", "ui_btn_efun_login");
            }
            if (!TextUtils.isEmpty(phone)) {
                btnPhone = addButton("btn_code_by_phone", "ui_btn_phone_login");
            }
            etCode = addEdit("hint_vercode", InputType.TYPE_CLASS_NUMBER);
        }
        etPassword = addPassword("hint_new_password");
        btnConfirm = addButton("btn_confirm", "ui_btn_help_center");
    }

    /**
     * Null where the account has no email.
     */
    public Button getBtnEmail() {
        return btnEmail;
    }

    public Button getBtnPhone() {
        return btnPhone;
    }

    /**
     * The code, or the old password (sign 2).
     */
    public EditText getEtCode() {
        return etCode;
    }

    public EditText getEtPassword() {
        return etPassword;
    }

    public Button getBtnConfirm() {
        return btnConfirm;
    }
}
