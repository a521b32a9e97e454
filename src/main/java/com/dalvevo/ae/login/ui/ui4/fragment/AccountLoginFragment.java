/*
 * Shows the account login page, prefills it and sends login requests through AeLoginPresenter,
 * which answers through the LoginContract.View methods below. onCreate takes the account and
 * password from the arguments or, failing that, from DataManager's saved info. initViews writes
 * them into AccountLoginView, and onDestroyView reads them back so a rebuilt view keeps what was
 * typed. A login click checks the fields and calls captchaLogin, which shows a behavior captcha,
 * an image captcha or none, depending on flags that showBehavior and showCaptcha set when the
 * presenter asks for one. account, password and rememberPassword are shared between the click and
 * loginSucceed.
 */
package com.dalvevo.ae.login.ui.ui4.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;

import com.dalvevo.ae.login.manager.DataManager;
import com.dalvevo.ae.login.manager.SharedManager;
import com.dalvevo.ae.login.ui.callback.CancelDialogCallback;
import com.dalvevo.ae.login.ui.callback.CaptchaDialogCallback;
import com.dalvevo.ae.login.ui.callback.LoginAnnouncementCallback;
import com.dalvevo.ae.login.ui.dialog.CancelLogoutUserDialog;
import com.dalvevo.ae.login.ui.dialog.CaptchaAlertDialog;
import com.dalvevo.ae.login.ui.dialog.LoginAnnouncementDialog;
import com.dalvevo.ae.login.ui.presenter.AeLoginPresenter;
import com.dalvevo.ae.login.ui.ui4.view.AccountLoginView;
import com.dalvevo.ae.login.utils.AeConstants;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.common.login.bean.AnnouncementBean;
import com.dalvevo.common.login.bean.LoginResultBean;
import com.dalvevo.common.login.callback.BehaviorDialogCallback;
import com.dalvevo.common.login.contract.AnnouncementContract;
import com.dalvevo.common.login.contract.LoginContract;
import com.dalvevo.common.login.dialog.BehaviorCaptchaDialog;
import com.dalvevo.common.login.presenter.AnnouncementPresenter;
import com.dalvevo.third.FirebaseProxy;
import com.dalvevo.util.LogUtil;

public class AccountLoginFragment extends BaseFragment implements LoginContract.View, AnnouncementContract.View {

    private AccountLoginView accountLoginView;
    private String account;
    private String password;
    private boolean passwordChanged;
    private boolean rememberPassword;
    /**
     * Set only by showCaptcha and never cleared here, so once the server asks for a captcha, every
     * later login click in this fragment goes through the captcha dialog.
     */
    private boolean needCaptcha = false;
    /**
     * Set by showBehavior together with behaviorUrl. captchaLogin checks it before needCaptcha, so
     * the behavior captcha wins when both are set.
     */
    private boolean needBehaviorCaptcha = false;
    private String behaviorUrl;
    /**
     * Created with the fragment but attached only in initViews and detached in onDestroy.
     */
    private AeLoginPresenter aeLoginPresenter = new AeLoginPresenter();
    private AnnouncementPresenter announcementPresenter = new AnnouncementPresenter();

    @Override
    protected View getContentView() {
        return new AccountLoginView(mContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys default to empty, so the saved values below can take over.
            account = bundle.getString("account", "");
            password = bundle.getString("password", "");
            passwordChanged = bundle.getBoolean("passwordChanged", false);
        }

        // savedInfo is read as [0] account and [1] password. An empty incoming account, including
        // a null one when there are no arguments, takes the saved account. The saved password is
        // used only when no password came in and the account equals the saved one. Example:
        // argument account "bob" and saved account "amy" leave the password empty, so one account
        // never gets another's saved password.
        String[] savedInfo = DataManager.getSavedEfunInfo(mContext);
        rememberPassword = DataManager.isRememberEfPassword(mContext);
        account = TextUtils.isEmpty(account) ? savedInfo[0] : account;
        password = TextUtils.isEmpty(password) && account.equals(savedInfo[0]) ? savedInfo[1] : password;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        aeLoginPresenter.attachView(this);
        announcementPresenter.attachView(this);
        // mView was built by getContentView in BaseFragment.onCreateView, so this cast matches it.
        accountLoginView = (AccountLoginView) mView;
        accountLoginView.getSeRemember().setSelectorState(rememberPassword);
        accountLoginView.getEtAccount().setText(account);
        accountLoginView.getEtPassword().setText(password);
        // Runs after the saved remember state is applied, so a changed password always starts with
        // remember unticked.
        if (passwordChanged) {
            accountLoginView.getSeRemember().setSelectorState(false);
        }
        FirebaseProxy.logEvent(getActivity(), "efun_login_fragment", null);
    }

    @Override
    protected void initListeners() {
        accountLoginView.getBtnLogin().setOnClickListener(this);
        accountLoginView.getBtnMember().setOnClickListener(this);
        accountLoginView.getBtnPassword().setOnClickListener(this);
        accountLoginView.getBtnProblem().setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        AeHelper.hideSoftKeyboard(mContext, accountLoginView.getWindowToken());
        if (view == accountLoginView.getBtnLogin()) {
            // Both fields are trimmed before the checks, so a password of only spaces counts as
            // empty.
            account = accountLoginView.getEtAccount().getText().toString().trim();
            password = accountLoginView.getEtPassword().getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                toast("toast_empty_account");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                toast("toast_empty_password");
                return;
            }
            // The remember choice is captured only on a login attempt that passed the empty
            // checks; loginSucceed later uses this value.
            rememberPassword = accountLoginView.getSeRemember().getSelectorState();
            captchaLogin();
        } else if (view == accountLoginView.getBtnProblem()) {
            startFragment(new HelpCenterFragment(), "help_center_fragment");
        } else if (view == accountLoginView.getBtnMember()) {
           // In isCs mode, registration opens in a Custom Tab, and any exception from building or
           // launching it is only logged. Otherwise the in-app register page is pushed.
           if (SharedManager.getInstance().isCs()) {
               try {
                   CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                   Uri url = Uri.parse("https://account.example/register");
                   customTabsIntent.launchUrl(mContext, url);
               } catch (Exception e) {
                   LogUtil.d(e.getMessage());
                }
            } else
                startFragment(new AccountRegisterFragment(), "efun_register_fragment");
        } else if (view == accountLoginView.getBtnPassword()) {
            // The untrimmed account text is handed on so the next page can prefill it;
            // BaseFragment stores the 4 under the "sign" key of this bundle.
            String username = accountLoginView.getEtAccount().getText().toString();
            Bundle bundle = new Bundle();
            bundle.putString("account", username);
            startFragment(new EnterAccountFragment(), "enter_efun_account_fragment", 4, bundle);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Keeps the field contents so initViews can write them back if the view is rebuilt from
        // the back stack.
        account = accountLoginView.getEtAccount().getText().toString();
        password = accountLoginView.getEtPassword().getText().toString();
        rememberPassword = accountLoginView.getSeRemember().getSelectorState();
    }

    @Override
    public void loginSucceed(LoginResultBean entity) {
        // A non-empty refund tip is toasted before the login result is handled.
        if (entity != null && !TextUtils.isEmpty(entity.getRefundTip())) {
            toast(entity.getRefundTip());
        }
        // Account, password and the remember choice are the values captured at the last login click.
        aeLoginPresenter.afterAccountLogin(entity, account, password, rememberPassword);
        FirebaseProxy.logEvent(getActivity(), "efun_login_succ", null);
    }

    @Override
    public void loginFailed(String msg) {

    }

    @Override
    public void showCaptcha() {
        needCaptcha = true;
        // Re-enters captchaLogin at once, so the image captcha dialog appears for the same account
        // and password.
        captchaLogin();
    }

    @Override
    public void showBehavior(String url) {
        needBehaviorCaptcha = true;
        behaviorUrl = url;
        captchaLogin();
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
        // The token from the cancel response is needed to undo the cancellation. Dismissing
        // the dialog does nothing.
        CancelLogoutUserDialog cancelLogoutUserDialog = new CancelLogoutUserDialog(mContext, msg, new CancelDialogCallback() {
            @Override
            public void onConfirm() {
                aeLoginPresenter.undoCancel(token);
            }

            @Override
            public void onCancel() {

            }
        });
        cancelLogoutUserDialog.show();
    }

    @Override
    public void undoCancelSucceed(String msg) {

    }

    @Override
    public void undoCancelFailed(String msg) {

    }

    @Override
    public void onAnnouncementSuccess(AnnouncementBean announcementBean) {
        // Only an announcement whose data has allowLogin 0 blocks the page. The form stays hidden
        // until the dialog reports onFinish or onAllowLogin. Any other value, or a null bean or
        // data, leaves the page untouched.
        if (announcementBean != null && announcementBean.getData() != null && announcementBean.getData().getAllowLogin() == 0) {
            accountLoginView.setVisibility(View.GONE);
            LoginAnnouncementDialog loginAnnouncementDialog = new LoginAnnouncementDialog(mContext, announcementBean, new LoginAnnouncementCallback() {
                @Override
                public void onFinish() {
                    accountLoginView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAllowLogin() {
                    accountLoginView.setVisibility(View.VISIBLE);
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

    private void captchaLogin() {
        if (needBehaviorCaptcha) {
            FirebaseProxy.logEvent(getActivity(), "behavior_captcha_efun", null);
            BehaviorCaptchaDialog behaviorCaptchaDialog = new BehaviorCaptchaDialog(getActivity(),
                    "EFUN_LOGIN", behaviorUrl, account, "efun", new BehaviorDialogCallback() {
                @Override
                public void onSuccess(String behaviorCaptcha) {
                    // The code returned by the behavior dialog is sent as the captcha; a failed
                    // check sends no request.
                    login(behaviorCaptcha);
                }

                @Override
                public void onFailed() {

                }
            });
            behaviorCaptchaDialog.show();
        } else if (needCaptcha) {
            FirebaseProxy.logEvent(getActivity(), "behavior_captcha_efun", null);
            CaptchaAlertDialog captchaAlertDialog = new CaptchaAlertDialog(mContext, AeConstants.VerifyCodePurpose.PURPOSE_LOGIN, new CaptchaDialogCallback() {
                @Override
                public void onSuccess(String captcha) {
                    // The code typed into the image captcha dialog goes into the same login call;
                    // cancelling sends no request.
                    login(captcha);
                }

                @Override
                public void onCancel() {

                }
            });
            captchaAlertDialog.show();
        } else {
            // With no captcha required, an empty string is sent in the captcha slot.
            login("");
        }
    }

    private void login(String captcha) {
        FirebaseProxy.logEvent(getActivity(), "efun_login", null);
        // Sends the account and password captured at the last login click, not the current field
        // text.
        aeLoginPresenter.login(account, password, captcha, "", null);
    }

}
