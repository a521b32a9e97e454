/*
 * Shows the account registration page, checks the input and sends a register request through
 * AeLoginPresenter, whose answers come back through the LoginContract.View methods. A register
 * click checks the username, password and agreement tick. captchaRegister then chooses a behavior
 * captcha, an image captcha or none, using flags that showBehavior and showCaptcha set. On success
 * the new account is stored with remember-password off, and a dialog offers to log in at once.
 * username and password survive view recreation through onDestroyView and initViews.
 */
package com.dalvevo.ae.login.ui.ui4.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalvevo.ae.login.manager.DataManager;
import com.dalvevo.ae.login.manager.SharedManager;
import com.dalvevo.ae.login.ui.callback.CaptchaDialogCallback;
import com.dalvevo.ae.login.ui.callback.LoginAnnouncementCallback;
import com.dalvevo.ae.login.ui.dialog.CaptchaAlertDialog;
import com.dalvevo.ae.login.ui.dialog.LoginAnnouncementDialog;
import com.dalvevo.ae.login.ui.presenter.AeLoginPresenter;
import com.dalvevo.ae.login.ui.ui4.view.AccountRegisterView;
import com.dalvevo.ae.login.utils.AeConstants;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.common.login.bean.AnnouncementBean;
import com.dalvevo.common.login.bean.LoginResultBean;
import com.dalvevo.common.login.callback.BehaviorDialogCallback;
import com.dalvevo.common.login.contract.AnnouncementContract;
import com.dalvevo.common.login.contract.LoginContract;
import com.dalvevo.common.login.contract.LoginListener;
import com.dalvevo.common.login.dialog.BehaviorCaptchaDialog;
import com.dalvevo.common.login.presenter.AnnouncementPresenter;
import com.dalvevo.third.FirebaseProxy;

public class AccountRegisterFragment extends BaseFragment implements LoginContract.View, AnnouncementContract.View {

    private AccountRegisterView accountRegisterView;
    private AeLoginPresenter aeLoginPresenter = new AeLoginPresenter();
    private AnnouncementPresenter announcementPresenter = new AnnouncementPresenter();
    /**
     * Null until the first register click or onDestroyView fills them. initViews writes them into
     * the fields, and register and loginSucceed read them.
     */
    private String username;
    private String password;
    /**
     * Set only by showBehavior and showCaptcha and never cleared, so after the first request every
     * later register click shows that captcha; the behavior captcha is checked first.
     */
    private boolean needBehaviorCaptcha = false;
    private boolean needCaptcha = false;
    private String behaviorUrl;

    @Override
    protected View getContentView() {
        return new AccountRegisterView(mContext);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        aeLoginPresenter.attachView(this);
        announcementPresenter.attachView(this);
        accountRegisterView = (AccountRegisterView) mView;
        accountRegisterView.getEtAccount().setText(username);
        accountRegisterView.getEtPassword().setText(password);
        // Both links open UserAgreementFragment and differ only in the agreementType argument.
        accountRegisterView.setOnClickableSpanListener(new AccountRegisterView.OnClickableSpanListener() {
            @Override
            public void onUserAgreement() {
                Bundle bundle = new Bundle();
                bundle.putString("agreementType", "userAgreement");
                startFragment(new UserAgreementFragment(), "user_agreement_fragment", bundle);
            }

            @Override
            public void onSecretAgreement() {
                Bundle bundle = new Bundle();
                bundle.putString("agreementType", "secretAgreement");
                startFragment(new UserAgreementFragment(), "user_agreement_fragment", bundle);
            }
        });
        FirebaseProxy.logEvent(getActivity(), "efun_register_fragment", null);
    }

    @Override
    protected void initListeners() {
        accountRegisterView.getBtnProblem().setOnClickListener(this);
        accountRegisterView.getBtnRegister().setOnClickListener(this);
        accountRegisterView.getIvAgree().setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        AeHelper.hideSoftKeyboard(mContext, accountRegisterView.getWindowToken());
        if (view == accountRegisterView.getBtnRegister()) {
            // Only the username is trimmed; the password is taken as typed, so its spaces count in
            // the rule check.
            username = accountRegisterView.getEtAccount().getText().toString().trim();
            password = accountRegisterView.getEtPassword().getText().toString();
            // The checks run in order and stop at the first failure, so each click shows at most
            // one toast.
            if (TextUtils.isEmpty(username)) {
                toast("toast_empty_account");
                return;
            }
            // The username must be 6 to 18 characters long, start with a letter and continue with
            // word characters (letters, digits, underscore). Example: "ab_123" passes, "1abcde"
            // fails on its first character, and "abcde" fails on length.
            if (username.length() < 6 || username.length() > 18 || !username.matches("^[a-zA-Z]+\\w+$")) {
                toast("toast_account_rule");
                return;
            }

            if (TextUtils.isEmpty(password)) {
                toast("toast_empty_password");
                return;
            }
            if (!AeHelper.vaildPassword(password)) {
                toast("toast_password_rule");
                return;
            }
            // The agreement tick is the selected state of getIvAgree, which each tap on that view
            // flips below.
            if (!accountRegisterView.getIvAgree().isSelected()) {
                toast("toast_user_agreement");
                return;
            }
            captchaRegister();
        } else if (view == accountRegisterView.getIvAgree()) {
            accountRegisterView.getIvAgree().setSelected(!accountRegisterView.getIvAgree().isSelected());
        } else if (view == accountRegisterView.getBtnProblem()) {
            startFragment(new HelpCenterFragment(), "help_center_fragment");
        }
    }

    /**
     * Formats the password into the register_success_remind text. Tapping the button passes the
     * register result to SharedManager's LoginListener, when one is set, and then finishes the
     * host; cxt is cast to Activity for that.
     */
    private void showLoginDialog(final Context cxt, String account, String password, final LoginResultBean entity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
        builder.setTitle(AeHelper.getString(cxt, "remind"));
        builder.setMessage(String.format(AeHelper.getString(cxt, "register_success_remind"), password));
        builder.setPositiveButton(AeHelper.getString(cxt, "btn_login_immediately"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                LoginListener listener = SharedManager.getInstance().getLoginListener();
                if (listener != null) {
                    listener.onSuccess(entity);
                }
                ((Activity) cxt).finish();
            }
        });
        builder.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        username = accountRegisterView.getEtAccount().getText().toString();
        password = accountRegisterView.getEtPassword().getText().toString();
        // Resets the user agreement value in SharedManager to 0 whenever this view is torn down.
        SharedManager.getInstance().setUserAgreement(0);
    }

    @Override
    public void loginSucceed(LoginResultBean entity) {
        // The new account is stored with remember off, both through the presenter call and the
        // DataManager flag, before the login offer is shown.
        aeLoginPresenter.afterAccountRegister(entity, username, password, false);
        DataManager.saveRememberEfPassword(mContext, false);
        showLoginDialog(mContext, username, password, entity);
        FirebaseProxy.logEvent(getActivity(), "efun_regist_succ", null);
    }

    @Override
    public void loginFailed(String msg) {

    }

    @Override
    public void showCaptcha() {
        // Re-enters captchaRegister at once, so the image captcha dialog appears for the same
        // username and password.
        needCaptcha = true;
        captchaRegister();
    }

    @Override
    public void showBehavior(String url) {
        needBehaviorCaptcha = true;
        behaviorUrl = url;
        captchaRegister();
    }

    @Override
    public void loadCaptcha(byte[] bytes) {

    }

    @Override
    public void onPasswordWrong(String msg) {

    }

    @Override
    public void onAnnouncement(String content) {
        // The content argument is not used; the presenter fetches the announcement and answers in
        // onAnnouncementSuccess.
        announcementPresenter.loginAnnouncement();
    }

    @Override
    public void onAccountBlocked(String errorMsg) {

    }

    @Override
    public void accountCancel(String userId, String msg, String token) {

    }

    @Override
    public void undoCancelSucceed(String msg) {

    }

    @Override
    public void undoCancelFailed(String msg) {

    }

    @Override
    public void onAnnouncementSuccess(AnnouncementBean announcementBean) {
        // As on the login page, only allowLogin 0 hides the form, and it returns when the dialog
        // reports onFinish or onAllowLogin.
        if (announcementBean != null && announcementBean.getData() != null && announcementBean.getData().getAllowLogin() == 0) {
            accountRegisterView.setVisibility(View.GONE);
            LoginAnnouncementDialog loginAnnouncementDialog = new LoginAnnouncementDialog(mContext, announcementBean, new LoginAnnouncementCallback() {
                @Override
                public void onFinish() {
                    accountRegisterView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAllowLogin() {
                    accountRegisterView.setVisibility(View.VISIBLE);
                }
            });
            loginAnnouncementDialog.show();
        }
    }

    @Override
    public void onAnnouncementFail() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        aeLoginPresenter.detachView();
        announcementPresenter.detachView();
    }

    private void captchaRegister() {
        if (needBehaviorCaptcha) {
            FirebaseProxy.logEvent(getActivity(), "behavior_captcha_efun", null);
            BehaviorCaptchaDialog behaviorCaptchaDialog = new BehaviorCaptchaDialog(getActivity(),
                    "EFUN_REGISTER", behaviorUrl, username, "efun", new BehaviorDialogCallback() {
                @Override
                public void onSuccess(String behaviorCaptcha) {
                    // The code from the behavior dialog is sent as the captcha; a failed check
                    // sends no request.
                    register(behaviorCaptcha);
                }

                @Override
                public void onFailed() {

                }
            });
            behaviorCaptchaDialog.show();
        } else if (needCaptcha) {
            FirebaseProxy.logEvent(getActivity(), "behavior_captcha_efun", null);
            CaptchaAlertDialog captchaAlertDialog = new CaptchaAlertDialog(mContext, AeConstants.VerifyCodePurpose.PURPOSE_REGISTER, new CaptchaDialogCallback() {
                @Override
                public void onSuccess(String captcha) {
                    // The typed image captcha goes into the same register call; cancelling sends
                    // no request.
                    register(captcha);
                }

                @Override
                public void onCancel() {

                }
            });
            captchaAlertDialog.show();
        } else {
            // With no captcha required, an empty string is sent in the captcha slot.
            register("");
        }
    }

    private void register(String captcha) {
        FirebaseProxy.logEvent(getActivity(), "efun_regist", null);
        // Sends the username and password captured at the last register click that passed every
        // check.
        aeLoginPresenter.register(username, password, captcha, null);
    }

}
