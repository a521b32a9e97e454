/*
 * Takes a member account and routes it by sign. On a click the text is trimmed and checked. Sign 1
 * goes to BindEmailFragment and sign 2 goes to PasswordRetrievalMethodFragment directly. Any other
 * sign asks the presenter for the account's base info, and setBaseUserInfo then forwards the email
 * and phone. The account field carries the typed value through to that later callback.
 */
package com.dalvevo.ae.login.ui.ui4.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalvevo.ae.login.ui.ui4.view.EnterAccountView;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.common.login.bean.BaseUserInfoResponse;
import com.dalvevo.common.login.contract.BaseUserInfoContract;
import com.dalvevo.common.login.presenter.BaseUserInfoPresenter;

/**
 * The member account for the job of sign: 4 retrieve its password (by the email or phone it has),
 * 1 bind an email to it, 2 change its password.
 */
public class EnterAccountFragment extends BaseFragment implements BaseUserInfoContract.View {

    private EnterAccountView enterAccountView;
    private final BaseUserInfoPresenter baseUserInfoPresenter = new BaseUserInfoPresenter();
    /**
     * Defaults to 4 only when the arguments lack "sign". With no arguments at all it stays 0,
     * which still takes the lookup branch because it is neither 1 nor 2.
     */
    private int sign;
    /**
     * Starts as the prefilled argument, is replaced by the trimmed text on each click, and is read
     * back in setBaseUserInfo.
     */
    private String account;

    @Override
    protected View getContentView() {
        return new EnterAccountView(mContext);
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            sign = getArguments().getInt("sign", 4);
            account = getArguments().getString("account", "");
        }
    }

    @Override
    protected void initViews() {
        baseUserInfoPresenter.attachView(this);
        enterAccountView = (EnterAccountView) mView;
        enterAccountView.getEtAccount().setText(account);
    }

    @Override
    protected void initListeners() {
        enterAccountView.getBtnNext().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AeHelper.hideSoftKeyboard(mContext, enterAccountView.getWindowToken());
        account = enterAccountView.getEtAccount().getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            toast("toast_empty_account");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        // For example, sign 1 with "alice" opens BindEmailFragment with account "alice" and makes
        // no presenter call.
        if (sign == 1) {
            startFragment(new BindEmailFragment(), "bind_email_fragment", bundle);
        } else if (sign == 2) {
            // Sign 2 skips the lookup, so the retrieval-method page gets only the account and not
            // the email or phone.
            startFragment(new PasswordRetrievalMethodFragment(), "password_retrieval_method_fragment", sign, bundle);
        } else {
            // Sign 4, 0 or any other value looks up the account before its password can be
            // retrieved.
            baseUserInfoPresenter.getBaseUserInfo(account);
        }
    }

    @Override
    public void setBaseUserInfo(BaseUserInfoResponse.BaseUserInfoBean bean) {
        // One contact is enough: an empty email with a phone set still goes on, and only both
        // empty stops here.
        if (TextUtils.isEmpty(bean.getEmail()) && TextUtils.isEmpty(bean.getTelephone())) {
            // The cast chooses the toast overload that takes text, not a resource name.
            toast((CharSequence) AeHelper.getString(mContext, "not_password_retrieve_method"));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("email", bean.getEmail());
        bundle.putString("phone", bean.getTelephone());
        // The sign is passed on so the retrieval page knows which job it serves.
        startFragment(new PasswordRetrievalMethodFragment(), "password_retrieval_method_fragment", sign, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        baseUserInfoPresenter.detachView();
    }
}
