/*
 * The target account comes in the arguments and is shown by BindEmailView. A click checks the
 * password and then the email before calling the presenter's bindEmail. The presenter reports back
 * through AccountContract.View, and accountDone returns to the page tagged help_center_fragment.
 * The presenter is attached in initViews and detached in onDestroy.
 */
package com.dalvevo.ae.login.ui.ui4.fragment;

import android.text.TextUtils;
import android.view.View;

import com.dalvevo.ae.login.ui.ui4.view.BindEmailView;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.common.login.contract.AccountContract;
import com.dalvevo.common.login.presenter.AccountPresenter;

/**
 * Binds an email to "account" (a name or "area-number" phone) with its password, then back at
 * help.
 */
public class BindEmailFragment extends BaseFragment implements AccountContract.View {

    private BindEmailView bindEmailView;
    private final AccountPresenter accountPresenter = new AccountPresenter();
    /**
     * Holds "" when the arguments lack "account", and stays null when there are no arguments at
     * all.
     */
    private String account;

    @Override
    protected View getContentView() {
        // The account is read here, not in initData, because the view needs it at construction.
        if (getArguments() != null) {
            account = getArguments().getString("account", "");
        }
        return new BindEmailView(mContext, account);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        accountPresenter.attachView(this);
        bindEmailView = (BindEmailView) mView;
    }

    @Override
    protected void initListeners() {
        bindEmailView.getBtnBind().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AeHelper.hideSoftKeyboard(mContext, bindEmailView.getWindowToken());
        String password = bindEmailView.getEtPassword().getText().toString();
        // The email is trimmed but the password is not, so spaces in the password are kept.
        String email = bindEmailView.getEtEmail().getText().toString().trim();
        // The password is checked first: if both fields are empty, only the password toast shows.
        if (TextUtils.isEmpty(password)) {
            toast("toast_empty_password");
        } else if (TextUtils.isEmpty(email)) {
            toast("toast_empty_email");
        } else {
            accountPresenter.bindEmail(account, password, email);
        }
    }

    @Override
    public void codeSent(String way) {

    }

    @Override
    public void accountDone(String msg) {
        backToFragment("help_center_fragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in initViews.
        accountPresenter.detachView();
    }
}
