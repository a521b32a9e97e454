/*
 * Builds the first step of member login, with one account field and a next button exposed to its
 * fragment through getters.
 */
package com.dalvevo.ae.login.ui.ui4.view;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.dalvevo.ae.login.ui.ui4.view.base.PageLayout;

/**
 * A member account: its name and next.
 */
public class EnterAccountView extends PageLayout {
    private final EditText etAccount;
    private final View btnNext;

    public EnterAccountView(Context context) {
        super(context, "title_member_account");
        // Plain text input, so the field accepts any characters.
        etAccount = addEdit("hint_account", InputType.TYPE_CLASS_TEXT);
        btnNext = addButton("btn_next", "ui_btn_efun_login");
    }

    public EditText getEtAccount() {
        return etAccount;
    }

    public View getBtnNext() {
        return btnNext;
    }
}
