/*
 * Runs the page that sets a new password for one account: getContentView reads sign, account,
 * email and phone from the arguments and builds a PasswordRetrievalMethodView from them, initViews
 * attaches the presenter and keeps the view, and initListeners wires its buttons to onClick.
 * onClick either asks the presenter to send a code by email or by phone, or checks the entered
 * code and new password and calls changePassword when sign is 2 or resetPassword otherwise. The
 * AccountContract.View callbacks close the loop: codeSent starts a 60-second countdown on the
 * sending button, and accountDone opens a login page that carries the new credentials. The
 * countdown is cancelled with the view, and the presenter is detached in onDestroy.
 */
package com.dalvevo.ae.login.ui.ui4.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalvevo.ae.login.ui.ui4.view.PasswordRetrievalMethodView;
import com.dalvevo.ae.login.ui.ui4.view.base.TimerCount;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.common.login.contract.AccountContract;
import com.dalvevo.common.login.presenter.AccountPresenter;

/**
 * A new password for "account" (a name or "area-number" phone): with the old one (sign 2), else
 * with a code sent to its "email" or "phone". Then back at the login page of the account with
 * "account", "password" and "passwordChanged".
 */
public class PasswordRetrievalMethodFragment extends BaseFragment implements AccountContract.View {

    private PasswordRetrievalMethodView retrievalView;
    private final AccountPresenter accountPresenter = new AccountPresenter();
    private int sign;
    private String account, email, phone, password;
    private TimerCount countDownTimer;

    @Override
    protected View getContentView() {
        // With no arguments, sign stays 0 and the strings stay null, so the view is built as a
        // code page with no send buttons.
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys default to sign 1 and empty strings, and the view treats an empty email
            // or phone as having no send button for it.
            sign = args.getInt("sign", 1);
            account = args.getString("account", "");
            email = args.getString("email", "");
            phone = args.getString("phone", "");
        }
        return new PasswordRetrievalMethodView(mContext, sign, account, email, phone);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        accountPresenter.attachView(this);
        // The cast holds only while mView is the PasswordRetrievalMethodView returned by
        // getContentView.
        retrievalView = (PasswordRetrievalMethodView) mView;
    }

    @Override
    protected void initListeners() {
        // The send buttons exist only when sign is not 2 and the matching email or phone is
        // non-empty, so each is null-checked; the confirm button is always built.
        if (retrievalView.getBtnEmail() != null) {
            retrievalView.getBtnEmail().setOnClickListener(this);
        }
        if (retrievalView.getBtnPhone() != null) {
            retrievalView.getBtnPhone().setOnClickListener(this);
        }
        retrievalView.getBtnConfirm().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Called on every click, before the branch is chosen.
        AeHelper.hideSoftKeyboard(mContext, retrievalView.getWindowToken());
        // When a send button is null, v can never equal it, so the comparison falls through to the
        // next branch.
        if (v == retrievalView.getBtnEmail()) {
            accountPresenter.sendPasswordCode(account, "email");
        } else if (v == retrievalView.getBtnPhone()) {
            accountPresenter.sendPasswordCode(account, "phone");
        } else if (v == retrievalView.getBtnConfirm()) {
            // With sign 2 this field holds the old password, which is trimmed like a code; the new
            // password is not trimmed, so spaces around it count toward the rule check.
            String code = retrievalView.getEtCode().getText().toString().trim();
            password = retrievalView.getEtPassword().getText().toString();
            if (TextUtils.isEmpty(code)) {
                // The same empty-field check covers both modes, and only the message changes with
                // sign.
                toast(sign == 2 ? "toast_empty_password" : "toast_empty_verCode");
            } else if (!AeHelper.vaildPassword(password)) {
                toast("toast_password_rule");
            } else if (sign == 2) {
                accountPresenter.changePassword(account, code, password);
            } else {
                accountPresenter.resetPassword(account, code, password);
            }
        }
    }

    @Override
    public void codeSent(String way) {
        countDownTimer = new TimerCount(60 * 1000, 1000,
                "email".equals(way) ? retrievalView.getBtnEmail() : retrievalView.getBtnPhone());
        countDownTimer.start();
    }

    @Override
    public void accountDone(String msg) {
        // Hands the new credentials to the next login page; password is the value last read in
        // onClick.
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("password", password);
        bundle.putBoolean("passwordChanged", true);
        // An account of digits, a hyphen and more digits, e.g. "852-12345678", goes to the phone
        // password page; "player1" or "852 1234" does not match.
        if (account.matches("^\\d+-\\d+$")) {
            startFragment(new EnterPhonePasswordFragment(), "enter_phone_password_fragment", bundle);
        } else {
            // Any other account goes back to the account-login page.
            startFragment(new AccountLoginFragment(), "efun_login_fragment", 4, bundle);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // countDownTimer stays null when no code was sent, so there is nothing to cancel.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the attachView call in initViews.
        accountPresenter.detachView();
    }
}
