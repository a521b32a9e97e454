/*
 * Builds the account login page on PageLayout: account and password fields, a row holding the
 * remember-password selector and the forgotten-password link, then login, register and help
 * buttons, each exposed through a getter so a fragment can attach listeners and read the input.
 */
package com.dalvevo.ae.login.ui.ui4.view;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevo.ae.login.ui.ui4.view.base.PageLayout;
import com.dalvevo.ae.login.ui.ui4.view.base.SelectorView;

/**
 * Member login: account and password, remember the password, register, forgotten password, help.
 */
public class AccountLoginView extends PageLayout {
    private final EditText etAccount;
    private final EditText etPassword;
    private final SelectorView seRemember;
    private final View btnLogin;
    private final View btnMember;
    private final TextView btnPassword;
    private final View btnProblem;

    public AccountLoginView(Context context) {
        super(context, "title_account_login");
        etAccount = addEdit("hint_account", InputType.TYPE_CLASS_TEXT);
        etPassword = addPassword("hint_password");
        // The selector is built here rather than through PageLayout, so it gets no hint or field
        // styling.
        seRemember = new SelectorView(context, getString("remember_password"));
        // link only creates the text; addRow on the next line places it.
        btnPassword = link("btn_forget_password");
        // Fill index 0 gives the selector the spare width, which pushes the link to the right end
        // of the row.
        addRow(0, seRemember, btnPassword);
        // The second argument is a colour resource name for the button background, so the three
        // buttons differ in colour only.
        btnLogin = addButton("btn_login", "ui_btn_efun_login");
        btnMember = addButton("btn_register", "ui_btn_phone_login");
        btnProblem = addButton("btn_problem", "ui_btn_problem");
    }

    public EditText getEtAccount() {
        return etAccount;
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

    public View getBtnMember() {
        return btnMember;
    }

    public View getBtnPassword() {
        return btnPassword;
    }

    public View getBtnProblem() {
        return btnProblem;
    }
}
