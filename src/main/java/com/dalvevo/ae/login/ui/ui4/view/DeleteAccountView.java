package com.dalvevo.ae.login.ui.ui4.view;

import android.content.Context;
import android.view.View;

import com.dalvevo.ae.login.ui.ui4.view.base.PageLayout;

/**
 * Delete the account of the last login (user userId): what it means and the button.
 */
public class DeleteAccountView extends PageLayout {
    private final View btnDelete;

    public DeleteAccountView(Context context, String userId) {
        super(context, "btn_delete_account");
        addText(String.format(getString("delete_account_notice"), userId), "ui_text_help_center");
        btnDelete = addButton("btn_delete_account", "ui_text_countdown_number");
    }

    public View getBtnDelete() {
        return btnDelete;
    }
}
