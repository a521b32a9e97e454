/*
 * Builds the second step of phone login: the chosen phone number as text, a password field, a row
 * holding the remember-password selector and the forgotten-password link, then login and help
 * buttons, all exposed through getters.
 */
package com.dalvevo.ae.login.ui.ui4.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevo.ae.login.ui.ui4.view.base.PageLayout;
import com.dalvevo.ae.login.ui.ui4.view.base.SelectorView;

/**
 * Phone login, second step: the phone, its password, remember the password, forgotten password,
 * help.
 */
public class EnterPhonePasswordView extends PageLayout {
    private final TextView tvPhoneNumber;
    private final EditText etPassword;
    private final SelectorView seRemember;
    private final View btnLogin;
    private final View btnPassword;
    private final View btnProblem;

    public EnterPhonePasswordView(Context context) {
        super(context, "title_phone_login");
        // Starts empty; the number is set later through getTvPhoneNumber.
        tvPhoneNumber = addText("", "ui_text_member_phone_number");
        etPassword = addPassword("hint_password");
        seRemember = new SelectorView(context, getString("remember_password"));
        // link only creates the text; addRow on the next line places it.
        btnPassword = link("btn_forget_password");
        // Fill index 0 gives the selector the spare width and keeps the link at the right end of
        // the row.
        addRow(0, seRemember, btnPassword);
        btnLogin = addButton("btn_login", "ui_btn_phone_login");
        btnProblem = addButton("btn_problem", "ui_btn_problem");
    }

    public TextView getTvPhoneNumber() {
        return tvPhoneNumber;
    }

    public EditText getEtPassword() {
        return etPassword;
    }

    public SelectorView getSeRemember() {
        return seRemember;
    }

    public View getBtnLogin() {
        return btnLogin;
    }

    public View getBtnPassword() {
        return btnPassword;
    }

    public View getBtnProblem() {
        return btnProblem;
    }
}
