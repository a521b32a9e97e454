/*
 * Builds the page for binding to a member account in BaseLinearLayout's scrolling column. From top
 * to bottom it holds a title at 1.4 times the base text size, an empty description, an account
 * field, a masked password field and a filled confirm button; the getters hand these views to the
 * code that adds their behaviour.
 */
package com.dalvevo.ae.login.ui.ui5.ae.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvevo.ae.login.ui.ui5.base.BaseLinearLayout;

/**
 * 游客、三方账号绑定会员账号：说明、账号、密码、确认
 */
public class BindAccountView extends BaseLinearLayout {
    /**
     * These fields have no initializers because BaseLinearLayout's constructor runs initView
     * before this class's initializers, so an initializer would overwrite what initView set.
     */
    private TextView tvDesc;
    private EditText etAccount, etPassword;
    private View btnConfirm;

    public BindAccountView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        addText(getString("ui5_bind_account_title"), "ui5_text").setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize * 1.4f);
        // Starts empty; callers fill it through getTvDesc.
        tvDesc = addText("", "ui5_hint_text");
        etAccount = addEdit("ui5_hint_account", false).getEditText();
        etPassword = addEdit("ui5_hint_password", true).getEditText();
        btnConfirm = addButton("ui5_btn_bind", true);
    }

    public TextView getTvDesc() {
        return tvDesc;
    }

    public EditText getEtAccount() {
        return etAccount;
    }

    public EditText getEtPassword() {
        return etPassword;
    }

    public View getBtnConfirm() {
        return btnConfirm;
    }
}
