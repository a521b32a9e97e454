package com.dalvevo.ae.login.ui.ui4.fragment;

import android.view.View;

import com.dalvevo.ae.login.ui.ui4.view.ChooseBindMethodView;

/**
 * Chooses the kind of account the job of sign is for (0 upgrade the guest, 1 bind email, 2 change
 * password) and asks for that account with the same sign.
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
        if (v == chooseBindMethodView.getBtnPhone()) {
            startFragment(new EnterPhoneAccountFragment(), "enter_phone_account_fragment", sign);
        } else if (v == chooseBindMethodView.getBtnMember()) {
            startFragment(new EnterAccountFragment(), "enter_efun_account_fragment", sign);
        }
    }
}
