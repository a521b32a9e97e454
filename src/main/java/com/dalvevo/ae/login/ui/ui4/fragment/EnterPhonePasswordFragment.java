/*
 * Second step of phone login: it takes the account passed in and, unless the password was just
 * changed, fills in a remembered password, then submits the password through the phone-login
 * presenter. captchaPhoneLogin chooses between a behavior captcha dialog, an image captcha dialog
 * or a direct login, based on flags. The presenter sets those flags through showCaptcha and
 * showBehavior, and each of these retries the login at once. The three presenters are attached in
 * initViews and detached in onDestroy, and their results come back through the View interface
 * methods implemented here. The forgot-password button fetches base user info and uses it to
 * choose between contacting support and a password-retrieval screen.
 */
package com.dalvevo.ae.login.ui.ui4.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalvevo.ae.login.manager.DataManager;
import com.dalvevo.ae.login.ui.callback.CancelDialogCallback;
import com.dalvevo.ae.login.ui.callback.CaptchaDialogCallback;
import com.dalvevo.ae.login.ui.callback.LoginAnnouncementCallback;
import com.dalvevo.ae.login.ui.dialog.CancelLogoutUserDialog;
import com.dalvevo.ae.login.ui.dialog.CaptchaAlertDialog;
import com.dalvevo.ae.login.ui.dialog.LoginAnnouncementDialog;
import com.dalvevo.ae.login.ui.presenter.AePhoneLoginPresenter;
import com.dalvevo.ae.login.ui.ui4.view.EnterPhonePasswordView;
import com.dalvevo.ae.login.ui.ui5.ae.fragment.ContactCsFragment;
import com.dalvevo.ae.login.utils.AeConstants;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.common.login.bean.AnnouncementBean;
import com.dalvevo.common.login.bean.BaseUserInfoResponse;
import com.dalvevo.common.login.bean.LoginResultBean;
import com.dalvevo.common.login.callback.BehaviorDialogCallback;
import com.dalvevo.common.login.contract.AnnouncementContract;
import com.dalvevo.common.login.contract.BaseUserInfoContract;
import com.dalvevo.common.login.contract.PhoneLoginContract;
import com.dalvevo.common.login.dialog.BehaviorCaptchaDialog;
import com.dalvevo.common.login.presenter.AnnouncementPresenter;
import com.dalvevo.common.login.presenter.BaseUserInfoPresenter;
import com.dalvevo.third.FirebaseProxy;

public class EnterPhonePasswordFragment extends BaseFragment implements PhoneLoginContract.View,
                                                                        BaseUserInfoContract.View, AnnouncementContract.View {

    private EnterPhonePasswordView enterPhonePasswordView;

    private AePhoneLoginPresenter aePhoneLoginPresenter = new AePhoneLoginPresenter();

    private BaseUserInfoPresenter baseUserInfoPresenter = new BaseUserInfoPresenter();

    private AnnouncementPresenter announcementPresenter = new AnnouncementPresenter();

    /**
     * captcha stays "" in this class and is only sent on the ESG login path; behaviorUrl is set
     * only by showBehavior and read by the behavior captcha dialog.
     */
    private String phoneNum, password, captcha = "", behaviorUrl;

    /**
     * needCaptcha and needBehaviorCaptcha are only ever set to true here, so once the server asks
     * for a captcha, every later login tap goes through a captcha dialog first.
     */
    private boolean passwordChanged, needCaptcha = false, needBehaviorCaptcha = false, rememberPassword = false;

    /**
     * Tags the pending base-user-info request so setBaseUserInfo knows how to use the response;
     * the password button sets it to "FIND_PASSWORD".
     */
    private String infoUse = "";


    @Override
    protected View getContentView() {
        return new EnterPhonePasswordView(mContext);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取输入的手机和密码
        Bundle bundle = getArguments();
        if (bundle != null) {
            phoneNum = bundle.getString("account", "");
            password = bundle.getString("password", "");
            passwordChanged = bundle.getBoolean("passwordChanged", false);
        }

        //获取保存的手机登录记录
        rememberPassword = DataManager.isRememberPhonePassword(mContext);
        String[] infos = DataManager.getSavedPhoneInfo(mContext);
        String savedPhone = infos[0] + "-" + infos[1];

        // After a password change, remembering is forced off, so the stored old password is
        // neither filled in nor kept checked.
        if (passwordChanged) {
            rememberPassword = false;
        } else {
            //如果记住密码且和上次手机登陆的是同一账号，带出保存的密码。
            if (rememberPassword && phoneNum.equals(savedPhone)) {
                password = infos[2];    // password
                rememberPassword = true;
            }
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // Presenters are attached before listeners exist, so no click can start a request without
        // a view to report to. The cast below relies on getContentView having built an
        // EnterPhonePasswordView.
        aePhoneLoginPresenter.attachView(this);
        baseUserInfoPresenter.attachView(this);
        announcementPresenter.attachView(this);
        enterPhonePasswordView = (EnterPhonePasswordView) mView;
        // Fills the form from the fields, which hold either onCreate's values or what
        // onDestroyView saved when the view was last torn down.
        enterPhonePasswordView.getTvPhoneNumber().setText(phoneNum);
        enterPhonePasswordView.getEtPassword().setText(password);
        enterPhonePasswordView.getSeRemember().setSelectorState(rememberPassword);
        FirebaseProxy.logEvent(getActivity(), "enter_phone_pass_fragment", null);
    }

    @Override
    protected void initListeners() {
        enterPhonePasswordView.getBtnProblem().setOnClickListener(this);
        enterPhonePasswordView.getBtnLogin().setOnClickListener(this);
        enterPhonePasswordView.getBtnPassword().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every button, before the click is dispatched.
        AeHelper.hideSoftKeyboard(mContext, enterPhonePasswordView.getWindowToken());

        if (v == enterPhonePasswordView.getBtnLogin()) {
            // The password is trimmed and the remember switch is read at tap time; loginSucceed
            // later passes these same field values to afterPhoneLogin.
            password = enterPhonePasswordView.getEtPassword().getText().toString().trim();
            rememberPassword = enterPhonePasswordView.getSeRemember().getSelectorState();
            if (TextUtils.isEmpty(password)) {
                toast("toast_empty_password");
                return;
            }

            captchaPhoneLogin();

        } else if (v == enterPhonePasswordView.getBtnPassword()) {
            infoUse = "FIND_PASSWORD";
            // The reply arrives in setBaseUserInfo, which branches on infoUse.
            baseUserInfoPresenter.getBaseUserInfo(phoneNum);

        } else if (v == enterPhonePasswordView.getBtnProblem()) {
            startFragment(new HelpCenterFragment(), "help_center_fragment");
        }
    }



    /**
     * 显示找回密码对话框（没有绑定邮箱和手机号的）
     */
    private void showNotPwdRetrieveMethodDialog(Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // 设置对话框标题
        builder.setTitle(AeHelper.getString(context, "remind"));
        // 设置对话框内容
        builder.setMessage(AeHelper.getString(context, "not_password_retrieve_method"));
        // 设置对话框按钮名称
        builder.setPositiveButton(AeHelper.getString(context, "btn_contact_cs"),
                                  new DialogInterface.OnClickListener() {
                                      @Override
                                      public void onClick(DialogInterface dialog, int which) {
                                          dialog.dismiss();
                                          startFragment(new ContactCsFragment(), "contact_cs_fragment");
                                      }
                                  });
        builder.show();
    }



    @Override
    public void onDestroyView() {
        // Saves the untrimmed typed password and the switch state into the fields, so a recreated
        // view shows what the user left instead of the onCreate values.
        super.onDestroyView();
        //View消失前储存输入的密码和密码是否需要记住
        password = enterPhonePasswordView.getEtPassword().getText().toString();
        rememberPassword = enterPhonePasswordView.getSeRemember().getSelectorState();
    }



    @Override
    public void setBaseUserInfo(BaseUserInfoResponse.BaseUserInfoBean baseUserInfoBean) {
        if ("ESG".equals(infoUse)) {
            String email = baseUserInfoBean.getEmail();

            if (TextUtils.isEmpty(email)) {
                //未绑定邮箱则跳转到绑定邮箱界面
                Bundle bundle = new Bundle();
                bundle.putString("account", phoneNum);
                startFragment(new BindEmailFragment(), "bind_email_fragment", bundle);

            } else {
                // The email is already bound, so the login is retried with the stored password and
                // the captcha field.
                aePhoneLoginPresenter.login(phoneNum, password, captcha, "", null);
            }
        } else if ("FIND_PASSWORD".equals(infoUse)) {
            String email = baseUserInfoBean.getEmail();
            String phone = baseUserInfoBean.getTelephone();

            // Retrieval is offered if either contact exists; both email and phone are forwarded,
            // even when one of them is empty.
            if (TextUtils.isEmpty(email) && TextUtils.isEmpty(phone)) {
                //未绑定邮箱与手机号，则可以联系客服修改密码
                showNotPwdRetrieveMethodDialog(mContext);

            } else {
                //已绑定邮箱或手机号
                Bundle bundle = new Bundle();
                bundle.putString("account", phoneNum);
                bundle.putString("email", email);
                bundle.putString("phone", phone);
                startFragment(new PasswordRetrievalMethodFragment(), "password_retrieval_method_fragment", 1, bundle);
            }
        }
    }

    /**
     * 判断是否人机验证或图形码并尝试登录
     */
    private void captchaPhoneLogin(){
        // The behavior captcha is checked first, so it wins when both flags are set. The token
        // returned by either dialog goes straight into phoneLogin. Failing or cancelling does
        // nothing, which leaves the form open for another tap.
        if(needBehaviorCaptcha){
            FirebaseProxy.logEvent(getActivity(), "behavior_captcha_phone", null);
            new BehaviorCaptchaDialog(getActivity(), "EFUN_LOGIN",
                    behaviorUrl,
                    phoneNum,
                    "efun", new BehaviorDialogCallback() {
                @Override
                public void onSuccess(String captcha) {
                    phoneLogin(captcha);
                }

                @Override
                public void onFailed() {

                }
            }).show();
        }else if(needCaptcha){
            FirebaseProxy.logEvent(getActivity(), "behavior_captcha_phone", null);
            new CaptchaAlertDialog(mContext, AeConstants.VerifyCodePurpose.PURPOSE_LOGIN,
                    new CaptchaDialogCallback() {
                        @Override
                        public void onSuccess(String captcha) {
                            phoneLogin(captcha);
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
        }else{
            //尝试登录
            phoneLogin("");
        }
    }

    /**
     * Sends the current password field with the given captcha token; the captcha field itself is
     * not updated.
     */
    private void phoneLogin(String captcha){
        FirebaseProxy.logEvent(getActivity(), "phone_login", null);
        aePhoneLoginPresenter.login(phoneNum, password, captcha, "", null);
    }


    @Override
    public void loginSucceed(LoginResultBean loginResultBean) {
        // The refund tip is shown only when the result and its tip are both non-empty;
        // afterPhoneLogin still runs when the result is null.
        if (loginResultBean != null && !TextUtils.isEmpty(loginResultBean.getRefundTip())) {
            toast(loginResultBean.getRefundTip());
        }
        aePhoneLoginPresenter.afterPhoneLogin(loginResultBean, phoneNum, password, rememberPassword);
        FirebaseProxy.logEvent(getActivity(), "phone_login_succ", null);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        aePhoneLoginPresenter.detachView();
        baseUserInfoPresenter.detachView();
        announcementPresenter.detachView();
    }

    @Override
    public void loadCaptcha(byte[] captchaByte) {

    }

    @Override
    public void onPasswordWrong(String msgWrongTimes) {

    }

    /**
     * 需要输入验证码
     */
    @Override
    public void showCaptcha() {
        // Setting the flag before retrying makes captchaPhoneLogin open the image captcha dialog,
        // whose success resubmits the login.
        needCaptcha = true;
        captchaPhoneLogin();
    }

    /**
     * 需要人机验证码
     */
    @Override
    public void showBehavior(String url) {
        // The URL is stored before the retry because the behavior dialog opened by
        // captchaPhoneLogin reads behaviorUrl.
        needBehaviorCaptcha = true;
        behaviorUrl = url;
        captchaPhoneLogin();
    }



    @Override
    public void onAccountBlocked(String msg) {

    }

    @Override
    public void accountCancel(String userId, final String msg, final String token) {
        // Offers to undo the account's pending cancellation; the token is captured as final so the
        // confirm callback can send it.
        CancelLogoutUserDialog cancelLogoutUserDialog = new CancelLogoutUserDialog(mContext, msg, new CancelDialogCallback() {
            @Override
            public void onConfirm() {
                // Only confirming sends the token; cancelling leaves the account as it was.
                aePhoneLoginPresenter.undoCancel(token);
            }

            @Override
            public void onCancel() {

            }
        });
        cancelLogoutUserDialog.show();
    }

    @Override
    public void onAnnouncement(String msg) {
        // The message argument is ignored; the announcement is fetched and comes back through
        // onAnnouncementSuccess or onAnnouncementFail.
        announcementPresenter.loginAnnouncement();
    }

    @Override
    public void onAnnouncementFail() {

    }

    @Override
    public void onAnnouncementSuccess(AnnouncementBean announcementBean) {
        // Only an announcement whose getAllowLogin() is 0 hides the login form, and both dialog
        // callbacks show the form again.
        if(announcementBean!=null && announcementBean.getData()!=null && announcementBean.getData().getAllowLogin()==0){
            enterPhonePasswordView.setVisibility(View.GONE);
            LoginAnnouncementDialog loginAnnouncementDialog = new LoginAnnouncementDialog(mContext, announcementBean, new LoginAnnouncementCallback() {
                @Override
                public void onFinish() {
                    enterPhonePasswordView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAllowLogin() {
                    enterPhonePasswordView.setVisibility(View.VISIBLE);
                }
            });
            loginAnnouncementDialog.show();
        }
    }

    @Override
    public void undoCancelSucceed(String msg) {

    }

    @Override
    public void undoCancelFailed(String msg) {

    }
}
