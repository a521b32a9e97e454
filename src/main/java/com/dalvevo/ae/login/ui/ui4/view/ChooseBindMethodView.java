package com.dalvevo.ae.login.ui.ui4.view;

import android.content.Context;
import android.view.View;

import com.dalvevo.ae.login.ui.ui4.view.base.PageLayout;
import com.dalvevo.ae.login.utils.AeHelper;

/**
 * The kind of account a job is for (sign 0 upgrade the guest: a phone only, in v5-1 a new member
 * account too; 1 bind email; 2 change password): a phone or a member account.
 */
public class ChooseBindMethodView extends PageLayout {
    private final View btnPhone;
    private final View btnMember;

    public ChooseBindMethodView(Context context, int sign) {
        super(context, "title_choose_" + sign);
        addText(getString("choose_account_kind"), "ui_text_help_center");
        btnPhone = addButton("btn_phone_account", "ui_btn_phone_login");
        btnMember = addButton("btn_member_account", "ui_btn_efun_login");
        btnMember.setVisibility(sign == 0 && !"v5-1".equals(AeHelper.getLoginUiType(context)) ? GONE : VISIBLE);
    }

    public View getBtnPhone() {
        return btnPhone;
    }

    public View getBtnMember() {
        return btnMember;
    }
}
