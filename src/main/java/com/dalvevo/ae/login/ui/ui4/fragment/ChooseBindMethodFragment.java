package com.dalvevo.ae.login.ui.ui4.fragment;

import android.os.Bundle;
import android.view.View;

import com.dalvevo.ae.login.manager.DataManager;
import com.dalvevo.ae.login.ui.ui4.view.ChooseBindMethodView;
import com.dalvevo.ae.login.ui.ui5.ae.fragment.BindAccountFragment;

/**
 * Chooses the kind of account the job of sign is for (0 upgrade the guest, 1 bind email, 2 change
 * password) and asks for that account with the same sign; v5-1 upgrades to a new member account
 * on its own page.
 */
public class ChooseBindMethodFragment extends BaseFragment {

    private ChooseBindMethodView chooseBindMethodView;
    private int sign;

    @Override
    protected View getContentView() {
        if (getArguments() != null) {
            sign = getArguments().getInt("sign", 0);
        }
        return new ChooseBindMethodView(mContext, sign);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        chooseBindMethodView = (ChooseBindMethodView) mView;
    }

    @Override
    protected void initListeners() {
        chooseBindMethodView.getBtnPhone().setOnClickListener(this);
        chooseBindMethodView.getBtnMember().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The login to bind (v5-1's bind pages): the one the caller names, else the one in use.
        Bundle args = new Bundle();
        args.putString("loginType", getArguments().getString("loginType", DataManager.getNativeLoginType(mContext)));
        if (v == chooseBindMethodView.getBtnPhone()) {
            startFragment(new EnterPhoneAccountFragment(), "enter_phone_account_fragment", sign, args);
        } else if (v == chooseBindMethodView.getBtnMember() && sign == 0) {
            startFragment(new BindAccountFragment(), "bind_account_fragment", args);
        } else if (v == chooseBindMethodView.getBtnMember()) {
            startFragment(new EnterAccountFragment(), "enter_efun_account_fragment", sign);
        }
    }
}
