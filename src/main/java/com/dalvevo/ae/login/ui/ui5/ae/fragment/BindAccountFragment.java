/*
 * Binds an account name and password to the current guest device or third-party identity, then
 * offers to log in with that account. On confirm, the input is validated. The loginType argument
 * then picks a branch: a Google, Facebook, VK or HMS sign-in supplies thirdId, while "mac" uses
 * the device UUID. The check-bind presenter answers in setBindMessage, which either shows a
 * has-bound dialog that leads to a login screen or calls the third-bind presenter; its bindSucceed
 * callback stores the credentials and offers a login. username, password, thirdId and thirdPlate
 * are fields shared by these asynchronous callbacks, so each is set before the call whose answer
 * reads it.
 */
package com.dalvevo.ae.login.ui.ui5.ae.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dalvevo.ae.login.bean.MacBindInfo;
import com.dalvevo.ae.login.manager.DataManager;
import com.dalvevo.ae.login.manager.SharedManager;
import com.dalvevo.ae.login.ui.callback.LoginAnnouncementCallback;
import com.dalvevo.ae.login.ui.dialog.LoginAnnouncementDialog;
import com.dalvevo.ae.login.ui.presenter.AeLoginPresenter;
import com.dalvevo.ae.login.ui.ui4.fragment.AccountLoginFragment;
import com.dalvevo.ae.login.ui.ui4.fragment.BaseFragment;
import com.dalvevo.ae.login.ui.ui4.fragment.EnterPhonePasswordFragment;
import com.dalvevo.ae.login.ui.ui5.ae.view.BindAccountView;
import com.dalvevo.ae.login.utils.AeApmHelper;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.ae.login.utils.PermissionHelper;
import com.dalvevo.common.login.bean.AnnouncementBean;
import com.dalvevo.common.login.bean.CheckBindResponse;
import com.dalvevo.common.login.bean.LoginResultBean;
import com.dalvevo.common.login.contract.AnnouncementContract;
import com.dalvevo.common.login.contract.CheckBindContract;
import com.dalvevo.common.login.contract.LoginContract;
import com.dalvevo.common.login.contract.ThirdBindContract;
import com.dalvevo.common.login.presenter.AnnouncementPresenter;
import com.dalvevo.common.login.presenter.CheckBindPresenter;
import com.dalvevo.common.login.presenter.ThirdBindPresenter;
import com.dalvevo.third.FacebookContract;
import com.dalvevo.third.FacebookProxy;
import com.dalvevo.third.GoogleContract;
import com.dalvevo.third.GoogleProxy;
import com.dalvevo.third.HmsContract;
import com.dalvevo.third.HmsProxy;
import com.dalvevo.third.VkContract;
import com.dalvevo.third.VkProxy;
import com.dalvevo.third.bean.FacebookUser;
import com.dalvevo.third.bean.GoogleUser;
import com.dalvevo.third.bean.HmsUser;
import com.dalvevo.third.bean.VkUser;
import com.dalvevo.util.DeviceUtil;
import com.dalvevo.util.LogUtil;
import com.dalvevo.util.ToastUtil;

/**
 * 游客登录、三方登录绑定账号
 */
public class BindAccountFragment extends BaseFragment implements ThirdBindContract.View
        , LoginContract.View, CheckBindContract.View, AnnouncementContract.View{
    private BindAccountView bindAccountView;
    /**
     * Each presenter is attached in initViews and detached in onDestroy, and reports back through
     * the View interfaces this fragment implements.
     */
    private ThirdBindPresenter thirdBindPresenter = new ThirdBindPresenter();
    private AeLoginPresenter aeLoginPresenter = new AeLoginPresenter();
    private CheckBindPresenter checkBindPresenter = new CheckBindPresenter();
    private AnnouncementPresenter announcementPresenter = new AnnouncementPresenter();
    /**
     * Filled from the input fields on confirm and read again later by setBindMessage, bindMac, the
     * announcement dialog and loginSucceed, so later steps use the values typed at confirm time.
     */
    private String username = "";
    private String password = "";
    /** 三方返回的userId */
    private String thirdId = "";
    /** 三方平台 */
    private String thirdPlate = "";
    /** 登录方式（谷歌、vk、fb、hms、mac） */
    private String loginType = "";

    @Override
    protected View getContentView() {
        // A missing bundle or key leaves loginType as "", which sends the confirm switch to its
        // default branch, where it only logs.
        Bundle args = getArguments();
        if (args != null) {
            loginType = args.getString("loginType", "");
        }
        return new BindAccountView(mContext);
    }

    @Override
    protected void initViews() {
        AeApmHelper.logEvent(getContext(), "s33050");
        thirdBindPresenter.attachView(this);
        aeLoginPresenter.attachView(this);
        checkBindPresenter.attachView(this);
        announcementPresenter.attachView(this);
        bindAccountView = (BindAccountView) mView;

        // For the "mac" type, the description shows the device UUID inserted into the ui5_guest
        // format string; every other type clears the text.
        if ("mac".equals(loginType)) {
            String format = AeHelper.getString(mContext, "ui5_guest");
            String content = String.format(format, DeviceUtil.getUUID(mContext));

            bindAccountView.getTvDesc().setText(content);
        } else {
            bindAccountView.getTvDesc().setText("");
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        // Only the confirm button is wired, and onClick compares the clicked view against it.
        bindAccountView.getBtnConfirm().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for any click, before the button check.
        AeHelper.hideSoftKeyboard(mContext, bindAccountView.getWindowToken());

        if (v == bindAccountView.getBtnConfirm()) {
            // The account is trimmed but the password is not, so spaces typed in the password are
            // kept and checked.
            username = bindAccountView.getEtAccount().getText().toString().trim();
            password = bindAccountView.getEtPassword().getText().toString();

            if (TextUtils.isEmpty(username)) {
                toast("ui5_toast_empty_account");
                return;
            }

            // The account must have 6 to 18 characters, start with a letter and continue with word
            // characters (letters, digits, underscore). For example, "abc_12" passes, "1abcdef"
            // fails on its first character and "abcde" fails on length.
            if (username.length() < 6 || username.length() > 18 || !username.matches("^[a-zA-Z]+\\w+$")) {
                toast("ui5_toast_account_rule");
                return;
            }

            if (TextUtils.isEmpty(password)) {
                toast("ui5_toast_empty_password");
                return;
            }

            // Runs only after the empty check, so an empty password gets its own message rather
            // than the rule message.
            if (!AeHelper.vaildPassword(password)) {
                toast("ui5_toast_password_rule");
                return;
            }

            // 绑定
            AeApmHelper.logEvent(getContext(), "s33059");
            // Each third-party branch sets thirdPlate and thirdId only when sign-in succeeds and
            // then asks the server about the binding. A failure only shows the message, and
            // nothing is bound.
            switch (loginType) {
                case "google":
                    GoogleProxy.login(getContext(), new GoogleContract.LoginCallback() {
                        @Override
                        public void onSuccess(GoogleUser bean) {
                            // Both fields are set before getBindMessage because setBindMessage
                            // reads them when the answer arrives.
                            thirdPlate = "google";
                            thirdId = bean.getId();
                            checkBindPresenter.getBindMessage(thirdId, thirdPlate, "", "");
                        }

                        @Override
                        public void onFail(String msg) {
                            ToastUtil.show(mContext, msg);
                        }
                    });
                    break;
                case "fb":
                    FacebookProxy.login(getContext(), new FacebookContract.LoginCallback() {
                        @Override
                        public void onSuccess(FacebookUser bean) {
                            thirdPlate = "fb";
                            thirdId = bean.getId();
                            checkBindPresenter.getBindMessage(thirdId, thirdPlate
                                    , "", "");
                        }

                        @Override
                        public void onFail(String msg) {
                            ToastUtil.show(mContext, msg);
                        }
                    });
                    break;
                case "vk":
                    VkProxy.login(mContext, new VkContract.LoginCallback() {
                        @Override
                        public void onSuccess(VkUser bean) {
                            thirdPlate = "vk";
                            thirdId = bean.getUserId();
                            checkBindPresenter.getBindMessage(thirdId, thirdPlate
                                    , "", "");
                        }

                        @Override
                        public void onFail(String msg) {
                            ToastUtil.show(mContext, msg);
                        }
                    });
                    break;
                case "hms":
                    HmsProxy.login(getActivity(), new HmsContract.LoginCallback() {
                        @Override
                        public void onSuccess(HmsUser user) {
                            thirdPlate = "hms";
                            // For HMS the stored identity is the union id of the signed-in user.
                            thirdId = user.getUnionId();
                            checkBindPresenter.getBindMessage(thirdId, thirdPlate
                                    , "", "");
                        }

                        @Override
                        public void onFailure(String msg) {
                            ToastUtil.show(mContext, msg);
                        }
                    });
                    break;
                case "mac":
                    // No sign-in step is needed here; the device UUID becomes the identity.
                    thirdId = DeviceUtil.getUUID(mContext);
                    thirdPlate = "mac";
                    bindMac();
                    break;
                default:
                    LogUtil.e("绑定类型无法识别或为空！");
                    break;
            }
        }
    }

    /**
     * When no MacBindInfo is cached, the server is asked whether the UUID is bound, but only if
     * the UUID is private or storage write permission is held. Otherwise, permission is requested
     * with code 32, and the flow resumes in onRequestPermissionsResult. With a cached record, the
     * server check is skipped: a bound device gets the has-bound dialog, and an unbound one is
     * bound directly with the typed credentials.
     */
    private void bindMac() {
        MacBindInfo macBindInfo = SharedManager.getInstance().getMacBindInfo();
        if (macBindInfo == null) {
            if (DeviceUtil.isPrivateUUID(mContext)
                    || PermissionHelper.hasSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                checkBindPresenter.getBindMessage(DeviceUtil.getUUID(mContext), "mac"
                        , "", "");
            } else {
                // 请求权限
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        , 32);
            }
        } else {
            if (macBindInfo.isHasBound()) {
                showHasBoundDialog(macBindInfo.getUserName());
            } else {
                // mac绑定
                thirdBindPresenter.bind("mac", DeviceUtil.getUUID(mContext)
                        , username, password, "", "", "");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 32 matches the request in bindMac. On a grant, the same server check runs; on a
        // denial, the helper's deny dialog is shown and no bind starts.
        if (requestCode == 32) {
            if (PermissionHelper.verifyPermissions(grantResults)) {
                checkBindPresenter.getBindMessage(DeviceUtil.getUUID(mContext), "mac"
                        , "", "");
            } else {
                PermissionHelper.showPermissionDenyDialog(this, requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * mac或efun账号已绑定其他游客，不能绑定当前这位游客，直接登录
     */
    private void showHasBoundDialog(final String userName) {
        // Formats the bound account name into the message. The single button opens a login screen
        // with that name passed under "account".
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String value = AeHelper.getString(mContext, "ui5_dialog_has_bound");
        builder.setMessage(String.format(value, userName));
        builder.setPositiveButton(AeHelper.getString(mContext, "ui5_btn_login_immediately"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 跳转登录页面
                Bundle bundle = new Bundle();
                bundle.putString("account", userName);
                // Names shaped as digits, a dash and digits, such as "12-3456", open the
                // phone-password screen. Any other name, such as "player01", opens the account
                // login screen with the extra argument 4.
                if (userName.matches("^\\d+-\\d+$")) {
                    startFragment(new EnterPhonePasswordFragment(), "enter_phone_password_fragment", bundle);
                } else {
                    startFragment(new AccountLoginFragment(), "efun_login_fragment", 4, bundle);
                }
            }
        });
        builder.show();
    }

    @Override
    public void bindSucceed(String userId, final String account, final String password) {
        MacBindInfo macBindInfo = new MacBindInfo(account, true);
        SharedManager.getInstance().setMacBindInfo(macBindInfo);
        DataManager.saveBindUserName(mContext, account);
        DataManager.saveNativeLoginType(mContext, "efun");
        DataManager.saveValuesByEfunDES(mContext, new String[]{account, password}, true);
        DataManager.saveRememberEfPassword(mContext, true);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(AeHelper.getString(mContext, "ui5_remind"));
        String value = AeHelper.getString(mContext, "ui5_mac_bind_efun_success");
        builder.setMessage(String.format(value, password));
        builder.setPositiveButton(AeHelper.getString(mContext, "ui5_btn_login_immediately"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Login results come back through loginSucceed or the other LoginContract
                // callbacks.
                aeLoginPresenter.login(account, password, "", "", null);
            }
        });
        builder.show();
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
    public void onPasswordWrong(String msg) {

    }

    @Override
    public void onAccountBlocked(String msg) {

    }

    /**
     * After the message, signs out of each available VK, Google and Facebook session so the
     * identity from the failed attempt does not persist.
     */
    @Override
    public void bindFailed(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        if (VkProxy.isAvailable(mContext)) {
            VkProxy.logout(mContext);
        }
        if (GoogleProxy.isAvailable(mContext)) {
            GoogleProxy.logout(mContext);
        }
        if (FacebookProxy.isAvailable(mContext)) {
            FacebookProxy.logout(mContext);
        }
    }

    @Override
    public void loginSucceed(LoginResultBean loginResultBean) {
        // Passes the fields captured at confirm, not the values handed to bindSucceed.
        aeLoginPresenter.afterAccountLogin(loginResultBean, username, password, true);
    }

    @Override
    public void loginFailed(String msg) {

    }

    @Override
    public void showCaptcha() {
        // Captcha and behaviour checks are not handled here; both cases open the account login
        // screen with argument 4.
        startFragment(new AccountLoginFragment(), "efun_login_fragment", 4);
    }

    @Override
    public void showBehavior(String url) {
        startFragment(new AccountLoginFragment(), "efun_login_fragment", 4);
    }

    @Override
    public void loadCaptcha(byte[] bytes) {

    }

    @Override
    public void onAnnouncement(String message) {
        // Fetches the login announcement, answered in onAnnouncementSuccess.
        announcementPresenter.loginAnnouncement();
    }

    @Override
    public void onAnnouncementSuccess(AnnouncementBean bean) {
        // Acts only when allowLogin is 0. It hides the bind form and shows the announcement;
        // either dialog callback restores the form and reruns bindSucceed with the fields, which
        // saves the credentials again and shows the login reminder. Null data or any other value
        // does nothing.
        if (bean != null && bean.getData() != null) {
            if (bean.getData().getAllowLogin() == 0) {
                bindAccountView.setVisibility(View.GONE);
                LoginAnnouncementDialog dialog = new LoginAnnouncementDialog(mContext
                        , bean, new LoginAnnouncementCallback() {
                    @Override
                    public void onFinish() {
                        bindAccountView.setVisibility(View.VISIBLE);
                        bindSucceed("", username, password);
                    }

                    @Override
                    public void onAllowLogin() {
                        bindAccountView.setVisibility(View.VISIBLE);
                        bindSucceed("", username, password);
                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    public void onAnnouncementFail() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches all four presenters attached in initViews.
        thirdBindPresenter.detachView();
        aeLoginPresenter.detachView();
        checkBindPresenter.detachView();
        announcementPresenter.detachView();
    }

    @Override
    public void setBindMessage(CheckBindResponse.CheckBindBean bean) {
        String userName = bean.getUserName();
        boolean hasBound = bean.isBind();
        MacBindInfo macBindInfo = new MacBindInfo(userName, hasBound);
        if ("mac".equals(thirdPlate)) {
            SharedManager.getInstance().setMacBindInfo(macBindInfo);
        }
        if (hasBound) {
            showHasBoundDialog(userName);
        } else {
            thirdBindPresenter.bind(thirdPlate, thirdId, username, password, "", "", "");
        }
    }
}
