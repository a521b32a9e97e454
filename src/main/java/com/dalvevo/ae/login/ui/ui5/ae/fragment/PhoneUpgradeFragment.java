/*
 * Turns a guest or third-party session into a phone account. The user requests an SMS code, then
 * enters the code and a password and accepts the agreement. On register, the fragment signs in
 * again with the provider named by loginType, or takes the device UUID for "mac". It then asks
 * checkBindPresenter whether that id is already bound, and either offers to log in to the bound
 * account or binds it through thirdBindPresenter. Click handlers store vercode, password,
 * thirdPlate, thirdId and behaviorType in fields, and the asynchronous presenter callbacks read
 * them back later. A successful bind saves the local login data and offers an immediate phone
 * login.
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
import com.dalvevo.ae.login.ui.presenter.AePhoneLoginPresenter;
import com.dalvevo.ae.login.ui.ui4.fragment.AccountLoginFragment;
import com.dalvevo.ae.login.ui.ui4.fragment.BaseFragment;
import com.dalvevo.ae.login.ui.ui4.fragment.EnterPhonePasswordFragment;
import com.dalvevo.ae.login.ui.ui4.fragment.HelpCenterFragment;
import com.dalvevo.ae.login.ui.ui4.view.base.TimerCount;
import com.dalvevo.ae.login.ui.ui5.ae.view.PhoneUpgradeView;
import com.dalvevo.ae.login.utils.AeApmHelper;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.ae.login.utils.PermissionHelper;
import com.dalvevo.common.login.bean.AnnouncementBean;
import com.dalvevo.common.login.bean.CheckBindResponse;
import com.dalvevo.common.login.bean.LoginResultBean;
import com.dalvevo.common.login.callback.BehaviorDialogCallback;
import com.dalvevo.common.login.contract.AnnouncementContract;
import com.dalvevo.common.login.contract.CheckBindContract;
import com.dalvevo.common.login.contract.PhoneLoginContract;
import com.dalvevo.common.login.contract.ThirdBindContract;
import com.dalvevo.common.login.contract.VerifyCodeContract;
import com.dalvevo.common.login.dialog.BehaviorCaptchaDialog;
import com.dalvevo.common.login.presenter.AnnouncementPresenter;
import com.dalvevo.common.login.presenter.CheckBindPresenter;
import com.dalvevo.common.login.presenter.ThirdBindPresenter;
import com.dalvevo.common.login.presenter.VerifyCodePresenter;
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
import com.dalvevo.util.SPUtil;
import com.dalvevo.util.ToastUtil;

public class PhoneUpgradeFragment extends BaseFragment
        implements ThirdBindContract.View, PhoneLoginContract.View, CheckBindContract.View,
        AnnouncementContract.View, VerifyCodeContract.View {

    /**
     * Read from the "sign" argument (default -1) and passed only to the PhoneUpgradeView
     * constructor.
     */
    private int sign;
    /**
     * phoneNum comes from the "account" argument; bindSucceed splits it on "-" and so expects a
     * "prefix-number" form.
     */
    private String phoneNum, uid, loginType;
    /**
     * vercode and password are captured when register is clicked and reused by the later bind and
     * login callbacks. behaviorType is set before each request that may trigger a behavior
     * captcha, so showBehavior knows which request to retry.
     */
    private String vercode, password, behaviorType;
    /**
     * Set by the chosen provider before the bind query; setBindMessage reads both, so they must be
     * assigned before getBindMessage is called.
     */
    private String thirdPlate,thirdId;

    private PhoneUpgradeView phoneUpgradeView;

    /**
     * Countdown shown on the code button; null when no countdown is running or after onDestroyView
     * cancels it.
     */
    private TimerCount countDownTimer;
    private ThirdBindPresenter thirdBindPresenter = new ThirdBindPresenter();
    private AePhoneLoginPresenter aePhoneLoginPresenter = new AePhoneLoginPresenter();
    private CheckBindPresenter checkBindPresenter = new CheckBindPresenter();
    private AnnouncementPresenter announcementPresenter = new AnnouncementPresenter();
    private final VerifyCodePresenter mVerifyCodePresenter = new VerifyCodePresenter();

    /**
     * Holds the code and password text between onDestroyView and the next initViews. As a field of
     * the fragment instance, it outlives the destroyed view.
     */
    private String[] values = new String[2];

    @Override
    protected View getContentView() {
        // Arguments are read here rather than in initViews because the view constructor needs sign
        // and uid. Without a bundle, the fields keep their Java defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            sign = bundle.getInt("sign", -1);
            phoneNum = bundle.getString("account");
            uid = bundle.getString("uid");
            loginType = bundle.getString("loginType", "");
        }
        return new PhoneUpgradeView(mContext, sign, uid);
    }

    @Override
    protected void initViews() {
        AeApmHelper.logEvent(getContext(), "s33040");
        thirdBindPresenter.attachView(this);
        aePhoneLoginPresenter.attachView(this);
        checkBindPresenter.attachView(this);
        announcementPresenter.attachView(this);
        // Every presenter reports back to this fragment through the contract interfaces it
        // implements, and each is detached again in onDestroy.
        mVerifyCodePresenter.attachView(this);

        phoneUpgradeView = (PhoneUpgradeView) mView;
        // Restores input kept by onDestroyView; on first creation both entries are null, which
        // leaves the fields empty.
        phoneUpgradeView.getEtVercode().setText(values[0]);
        phoneUpgradeView.getEtPassword().setText(values[1]);

        long leftTime = SPUtil.getLong(mContext, "Efun.db", "phone_register_left_time");
        long curTime = SPUtil.getLong(mContext, "Efun.db", "phone_register_current_time");
        // Elapsed time since the save, minus the time that was left; a negative result means the
        // countdown has not run out. Example: 40000 ms left, saved at time T, reopened at T+15000
        // gives interval -25000, so a 25-second timer resumes. With nothing saved, both values
        // read 0, interval equals the current time, and no timer starts.
        long interval = System.currentTimeMillis() - curTime - leftTime;
        if (interval < 0) {
            countDownTimer = new TimerCount(Math.abs(interval), 1000, phoneUpgradeView.getBtnVercode());
            countDownTimer.start();
        }

        // Only the "mac" (guest) case shows a description, formatted with the device UUID; every
        // other login type clears it.
        if ("mac".equals(loginType)) {
            String desc = String.format(AeHelper.getString(mContext, "ui5_guest"), DeviceUtil.getUUID(mContext));
            phoneUpgradeView.getTvDesc().setText(desc);
        } else {
            phoneUpgradeView.getTvDesc().setText("");
        }
    }

    @Override
    protected void initListeners() {
        phoneUpgradeView.getBtnVercode().setOnClickListener(this);
        phoneUpgradeView.getBtnProblem().setOnClickListener(this);
        phoneUpgradeView.getBtnRegister().setOnClickListener(this);
        phoneUpgradeView.getTvAgreement().setOnClickListener(this);
        phoneUpgradeView.getIvAgree().setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every click, before the target is dispatched.
        AeHelper.hideSoftKeyboard(mContext, phoneUpgradeView.getWindowToken());
        if (v == phoneUpgradeView.getBtnVercode()) {// 获取验证码
            // Marks the pending request as the SMS send, so a behavior captcha solved in
            // showBehavior resends the code with the captcha result.
            behaviorType = "EFUN_PHONE_MESSAGE";
            // Sent first with an empty captcha code; on success, sendCodeSuccess starts the
            // 60-second countdown.
            mVerifyCodePresenter.authPhone(phoneNum, "", "");

        } else if (v == phoneUpgradeView.getBtnRegister()) {// 注册
            // The code is trimmed but the password is taken exactly as typed.
            vercode = phoneUpgradeView.getEtVercode().getText().toString().trim();
            password = phoneUpgradeView.getEtPassword().getText().toString();
            // Checks run in order and the first failure shows its toast and stops: empty code,
            // empty password, password rule, then agreement.
            if (TextUtils.isEmpty(vercode)) {
                toast("ui5_toast_empty_verCode");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                toast("ui5_toast_empty_password");
                return;
            }
            if (!AeHelper.vaildPassword(password)) {
                toast("ui5_toast_password_rule");
                return;
            }
            // If the view has no agreement icon, the agreement check is skipped.
            if (phoneUpgradeView.getIvAgree() != null && !phoneUpgradeView.getIvAgree().isSelected()) {
                toast("ui5_toast_user_agreement");
                return;
            }

            AeApmHelper.logEvent(getContext(), "s33049");
            // Each provider branch signs in again only to learn the account id, then asks whether
            // it is bound; the answer arrives in setBindMessage. A loginType matching no case does
            // nothing.
            switch (loginType) {
                case "google":
                    GoogleProxy.login(getContext(), new GoogleContract.LoginCallback() {
                        @Override
                        public void onSuccess(GoogleUser googleUser) {
                            thirdPlate = "google";
                            // Assigned before the query because setBindMessage binds using these
                            // two fields.
                            thirdId = googleUser.getId();
                            checkBindPresenter.getBindMessage(thirdId,thirdPlate,"","");
                        }

                        @Override
                        public void onFail(String errorStr) {
                            ToastUtil.show(mContext, errorStr);
                        }

                    });
                    break;
                case "fb":
                    FacebookProxy.login(getContext(), new FacebookContract.LoginCallback() {
                        @Override
                        public void onSuccess(FacebookUser facebookUser) {
                            thirdPlate = "fb";
                            thirdId = facebookUser.getId();
                            checkBindPresenter.getBindMessage(thirdId,thirdPlate,"","");
                        }

                        @Override
                        public void onFail(String errorStr) {
                            ToastUtil.show(mContext, errorStr);
                        }

                    });
                    break;
                case "vk":
                    VkProxy.login(mContext, new VkContract.LoginCallback() {
                        @Override
                        public void onSuccess(VkUser vkUser) {
                            thirdPlate = "vk";
                            // VK is identified by its user id rather than a generic id.
                            thirdId = vkUser.getUserId();
                            checkBindPresenter.getBindMessage(thirdId,thirdPlate,"","");
                        }

                        @Override
                        public void onFail(String errorStr) {
                            ToastUtil.show(mContext, errorStr);
                        }

                    });
                    break;
                case "hms":
                    HmsProxy.login(getActivity(), new HmsContract.LoginCallback() {
                        @Override
                        public void onSuccess(HmsUser hmsUser) {
                            thirdPlate = "hms";
                            // HMS is identified by its union id.
                            thirdId = hmsUser.getUnionId();
                            checkBindPresenter.getBindMessage(thirdId,thirdPlate,"","");
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            ToastUtil.show(mContext, errorMsg);
                        }
                    });
                    break;
                case "mac":
                    // The mac path does not query at once: bindMac first tries the cached bind
                    // state.
                    thirdId = DeviceUtil.getUUID(mContext);
                    thirdPlate = "mac";
                    bindMac();
                    break;
            }

        } else if (v == phoneUpgradeView.getBtnProblem()) {
            startFragment(new HelpCenterFragment(), "help_center_fragment");

        } else if (v == phoneUpgradeView.getTvAgreement()) {
            startFragment(new UserAgreementFragment(), "user_agreement_fragment");

        } else if (v == phoneUpgradeView.getIvAgree()) {
            phoneUpgradeView.getIvAgree().setSelected(!phoneUpgradeView.getIvAgree().isSelected());

        }
    }

    /**
     * A cached MacBindInfo avoids the network query: if already bound it offers login to that
     * account, otherwise it binds directly. With no cache, reading the UUID requires that the UUID
     * be private or that WRITE_EXTERNAL_STORAGE be granted; otherwise permission is requested with
     * code 32, which onRequestPermissionsResult continues.
     */
    private void bindMac() {
        MacBindInfo macBindInfo = SharedManager.getInstance().getMacBindInfo();
        if (macBindInfo == null) {
            if (DeviceUtil.isPrivateUUID(mContext) || PermissionHelper.hasSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                checkBindPresenter.getBindMessage(DeviceUtil.getUUID(mContext),"mac","","");
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 32);
            }
        } else {
            if (macBindInfo.isHasBound()) {
                showHasBoundDialog(macBindInfo.getUserName());
            } else {
                // Binds with the cached "not bound" state, using the code and password captured at
                // register.
                thirdBindPresenter.bind("mac", DeviceUtil.getUUID(mContext), "", password, "", phoneNum, vercode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 32, issued by bindMac, is handled; others are ignored.
        if (requestCode == 32) {
            // A denial (or no answer) shows the denial dialog instead of querying the bind state.
            if (PermissionHelper.verifyPermissions(grantResults)) {
                checkBindPresenter.getBindMessage(DeviceUtil.getUUID(mContext),"mac","","");
            } else {
                PermissionHelper.showPermissionDenyDialog(this, requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Offers a login to the account already bound to this id. The username chooses the screen: one
     * matching digits-dash-digits, such as "86-13800000000", opens the phone password screen; any
     * other username opens the account login fragment.
     */
    private void showHasBoundDialog(final String userName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(String.format(AeHelper.getString(mContext, "ui5_dialog_has_bound"), userName));
        builder.setPositiveButton(AeHelper.getString(mContext, "ui5_btn_login_immediately"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                bundle.putString("account", userName);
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
    public void onDestroyView() {
        // Saves the remaining countdown and the save time so initViews can resume the timer, then
        // cancels it so it stops updating the destroyed button.
        super.onDestroyView();
        if (countDownTimer != null) {
            SPUtil.putLong(mContext, "Efun.db", "phone_register_left_time", countDownTimer.getCurLeftTime());
            SPUtil.putLong(mContext, "Efun.db", "phone_register_current_time", System.currentTimeMillis());
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Input is kept in values before the view goes away; the agreement state is reset to 0,
        // while UserAgreementFragment sets it to 1 or 2.
        values[0] = phoneUpgradeView.getEtVercode().getText().toString();
        values[1] = phoneUpgradeView.getEtPassword().getText().toString();
        SharedManager.getInstance().setUserAgreement(0);
    }

    @Override
    public void loginSucceed(LoginResultBean loginResultBean) {
        // The password typed on this screen is passed on, together with phoneNum, to the
        // post-login handling.
        aePhoneLoginPresenter.afterPhoneLogin(loginResultBean, phoneNum, password, true);
    }

    @Override
    public void showCaptcha() {
        // Sends the user to the phone password screen for this number instead of handling the
        // captcha here.
        Bundle bundle = new Bundle();
        bundle.putString("account", phoneNum);
        startFragment(new EnterPhonePasswordFragment(), "enter_phone_password_fragment", bundle);
    }

    @Override
    public void showBehavior(String behavior) {
        // behaviorType decides which request is retried with the solved captcha code: the SMS send
        // or the phone login. Any other value makes a success do nothing.
        BehaviorCaptchaDialog dialog =
                new BehaviorCaptchaDialog(getActivity(), behaviorType, behavior, phoneNum, "efun", new BehaviorDialogCallback() {
                    @Override
                    public void onSuccess(String code) {
                        if ("EFUN_PHONE_MESSAGE".equals(behaviorType)) {
                            mVerifyCodePresenter.authPhone(phoneNum, "", code);

                        } else if ("EFUN_LOGIN".equals(behaviorType)) {
                            aePhoneLoginPresenter.login(phoneNum, password, code, "", null);

                        }
                    }

                    @Override
                    public void onFailed() {

                    }
                });
        dialog.show();
    }

    @Override
    public void onPasswordWrong(String msg) {

    }

    @Override
    public void loadCaptcha(byte[] bytes) {

    }

    @Override
    public void accountCancel(String userId, String msg, String token) {

    }

    @Override
    public void undoCancelSucceed(String msg) {

    }

    @Override
    public void onAccountBlocked(String message) {

    }

    @Override
    public void undoCancelFailed(String errorStr) {

    }

    @Override
    public void sendCodeSuccess(String phone) {
        // Each successful send starts a fresh 60-second countdown on the code button.
        countDownTimer = new TimerCount(60000, 1000, phoneUpgradeView.getBtnVercode());
        countDownTimer.start();
    }

    @Override
    public void onAnnouncement(String msg) {
        // Answered by onAnnouncementSuccess or onAnnouncementFail.
        announcementPresenter.loginAnnouncement();
    }

    @Override
    public void bindSucceed(String userId, String phoneAccount, String password) {
        // 保存mac账号绑定信息
        MacBindInfo macBindInfo = new MacBindInfo(phoneAccount, true);
        SharedManager.getInstance().setMacBindInfo(macBindInfo);
        // 保存快捷登录
        DataManager.saveBindUserName(mContext, phoneAccount);
        DataManager.saveNativeLoginType(mContext, "phonelogin");
        // 保存手机密码
        String[] arr = phoneNum.split("-");
        DataManager.savePhoneValuesByEfunDES(mContext, new String[]{arr[0], arr[1], password}, true);
        DataManager.saveRememberPhonePassword(mContext, true);
        // 显示弹窗
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(AeHelper.getString(mContext, "ui5_remind"));
        // The dialog message is formatted with the password so the user sees it before logging in.
        builder.setMessage(String.format(AeHelper.getString(mContext, "ui5_mac_bind_phone_success"), password));
        builder.setPositiveButton(AeHelper.getString(mContext, "ui5_btn_login_immediately"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Set before logging in so a behavior captcha raised by this login retries the
                // login rather than the SMS send.
                behaviorType = "EFUN_LOGIN";
                aePhoneLoginPresenter.login(phoneNum, password, "", "", null);
            }
        });
        builder.show();
    }

    @Override
    public void bindFailed(String errorStr) {
        // After the error toast, it signs out of each available VK, Google and Facebook session,
        // so the next register click starts a fresh provider login.
        Toast.makeText(mContext, errorStr, Toast.LENGTH_SHORT).show();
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
    public void onAnnouncementSuccess(final AnnouncementBean bean) {
        // A missing bean or data is ignored.
        if (bean == null || bean.getData() == null) {
            return;
        }
        // Only allowLogin 0 acts: the form is hidden while the announcement shows, and either
        // callback restores it and runs the bind-success flow with phoneNum and the field
        // password. Any other value does nothing.
        if (bean.getData().getAllowLogin() == 0) {
            phoneUpgradeView.setVisibility(View.GONE);
            LoginAnnouncementDialog announcementDialog = new LoginAnnouncementDialog(mContext, bean, new LoginAnnouncementCallback() {
                @Override
                public void onFinish() {
                    phoneUpgradeView.setVisibility(View.VISIBLE);
                    bindSucceed("", phoneNum, password);
                }

                @Override
                public void onAllowLogin() {
                    phoneUpgradeView.setVisibility(View.VISIBLE);
                    bindSucceed("", phoneNum, password);
                }
            });
            announcementDialog.show();
        }
    }

    @Override
    public void onAnnouncementFail() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches all five presenters attached in initViews.
        thirdBindPresenter.detachView();
        mVerifyCodePresenter.detachView();
        aePhoneLoginPresenter.detachView();
        checkBindPresenter.detachView();
        announcementPresenter.detachView();
    }

    @Override
    public void setBindMessage(CheckBindResponse.CheckBindBean bean) {
        // Answer to getBindMessage for the id in thirdId.
        String bindUserName = bean.getUserName();
        boolean isBind = bean.isBind();
        MacBindInfo macBindInfo = new MacBindInfo(bindUserName, isBind);
        // Caches the device's answer so bindMac can skip the query next time; a third-party
        // account's answer is not the device's.
        if ("mac".equals(thirdPlate)) {
            SharedManager.getInstance().setMacBindInfo(macBindInfo);
        }
        if (isBind) {
            //当前第三方id已绑定
            showHasBoundDialog(bindUserName);
        } else {
            // Binds with the code the user entered, as the cached path in bindMac does.
            thirdBindPresenter.bind(thirdPlate, thirdId, "", password, "", phoneNum, vercode);
        }
    }
}
