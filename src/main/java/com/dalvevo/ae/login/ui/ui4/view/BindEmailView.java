/*
 * Builds the page that binds an email to an account, with the account shown as text, a password
 * field, an email field and a bind button read by its fragment through the getters.
 */
package com.dalvevo.ae.login.ui.ui4.view;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.dalvevo.ae.login.ui.ui4.view.base.PageLayout;

/**
 * Bind an email to account: its password and the email.
 */
public class BindEmailView extends PageLayout {
    private final EditText etPassword;
    private final EditText etEmail;
    private final View btnBind;

    public BindEmailView(Context context, String account) {
        super(context, "title_choose_1");
        // The account is plain text here, not a string key, so it is shown as given.
        addText(account, "ui_text_member_phone_number");
        etPassword = addPassword("hint_password");
        // The email variation of text input lets the keyboard offer an email layout.
        etEmail = addEdit("hint_email", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        btnBind = addButton("btn_bind_email", "ui_btn_help_center");
    }

    public EditText getEtPassword() {
        return etPassword;
    }

    public EditText getEtEmail() {
        return etEmail;
    }

    public View getBtnBind() {
        return btnBind;
    }
}
