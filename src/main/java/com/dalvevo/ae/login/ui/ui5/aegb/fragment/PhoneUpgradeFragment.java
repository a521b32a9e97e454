/*
 * Upgrades an account to a phone account: the phone number comes in through the fragment
 * arguments, and the user enters a verification code and a password. After the entries are
 * checked, the code signs in with the provider named by loginType (or takes the device UUID for
 * "mac"). It then asks the check-bind presenter whether that identity is already bound. If it is,
 * a dialog offers the bound account's login screen; if not, the bind presenter joins it to the
 * phone number with the code and password. The three presenters attach in initViews and detach in
 * onDestroy, and their results return through the contract callbacks below. onClick sets thirdId,
 * thirdPlate, vercode and password, and setBindMessage reads them later.
 */
package com.dalvevo.ae.login.ui.ui5.aegb.fragment;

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
import com.dalvevo.ae.login.ui.ui4.fragment.AccountLoginFragment;
import com.dalvevo.ae.login.ui.ui4.fragment.BaseFragment;
import com.dalvevo.ae.login.ui.ui4.fragment.EnterPhonePasswordFragment;
import com.dalvevo.ae.login.ui.ui4.fragment.HelpCenterFragment;
import com.dalvevo.ae.login.ui.ui4.view.base.TimerCount;
import com.dalvevo.ae.login.ui.ui5.ae.view.PhoneUpgradeView;
import com.dalvevo.ae.login.utils.AeApmHelper;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.ae.login.utils.PermissionHelper;
import com.dalvevo.common.login.bean.CheckBindResponse;
import com.dalvevo.common.login.callback.BehaviorDialogCallback;
import com.dalvevo.common.login.contract.CheckBindContract;
import com.dalvevo.common.login.contract.MacBindAccountCallback;
import com.dalvevo.common.login.contract.ThirdBindContract;
import com.dalvevo.common.login.contract.VerifyCodeContract;
import com.dalvevo.common.login.dialog.BehaviorCaptchaDialog;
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

/**
 * Acts as the view for three presenters: bind results arrive in bindSucceed/bindFailed,
 * bind-status results in setBindMessage, and code-sending results in sendCodeSuccess or
 * showBehavior.
 */
public class PhoneUpgradeFragment extends BaseFragment implements ThirdBindContract.View, CheckBindContract.View,VerifyCodeContract.View {
    private PhoneUpgradeView phoneUpgradeView;
    /**
     * Stays 0 when there are no arguments, and becomes -1 when arguments exist without the key; it
     * is only passed on to PhoneUpgradeView.
     */
    private int sign;
    private String loginType;
    /**
     * Set together with thirdPlate just before each bind-status query, so setBindMessage can later
     * bind the same identity.
     */
    private String thirdId;
    private String thirdPlate;
    private ThirdBindPresenter thirdBindPresenter = new ThirdBindPresenter();//三方绑定
    private CheckBindPresenter checkBindPresenter = new CheckBindPresenter();
    private String uid;
    private TimerCount countDownTimer;
    private final VerifyCodePresenter mVerifyCodePresenter = new VerifyCodePresenter();
    private String password;
    private String phoneNum;
    private String vercode;
    /**
     * Index 0 holds the code text and index 1 the password text; onDestroyView fills them and
     * initViews writes them back, so typed input lasts while this instance rebuilds its view.
     */
    private String[] values = new String[2];

    /**
     * Read once at construction and possibly null, so each use checks it first.
     */
    private MacBindAccountCallback callback;

    public PhoneUpgradeFragment() {
        callback = SharedManager.getInstance().getMacBindAccountCallback();
    }


    @Override
    protected void initData() {
    }

    @Override
    protected View getContentView() {
        // Without arguments, phoneNum, uid and loginType stay null.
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
        checkBindPresenter.attachView(this);
        mVerifyCodePresenter.attachView(this);
        phoneUpgradeView = (PhoneUpgradeView) mView;
        phoneUpgradeView.getEtVercode().setText(values[0]);
        phoneUpgradeView.getEtPassword().setText(values[1]);
        // Restores a countdown saved by onDestroyView. Example: 40000 ms remained when saved at
        // time T and the screen reopens at T+15000, so the interval is 15000-40000 = -25000 and a
        // 25 s timer resumes. Reopened at T+50000, the interval is +10000 and no timer starts.
        long leftTime = SPUtil.getLong(mContext, "Efun.db", "phone_register_left_time");
        long lastTime = SPUtil.getLong(mContext, "Efun.db", "phone_register_current_time");
        long curTime = System.currentTimeMillis();
        long timeInterval = curTime - lastTime - leftTime;
        if (timeInterval < 0) {
            countDownTimer = new TimerCount(Math.abs(timeInterval), 1000, phoneUpgradeView.getBtnVercode());
            countDownTimer.start();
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
    public void onClick(View v) {
        // Hides the keyboard on every click before the source view is matched.
        AeHelper.hideSoftKeyboard(mContext, phoneUpgradeView.getWindowToken());
        if (v == phoneUpgradeView.getBtnVercode()) {
            // Requests an SMS code for the passed-in number with no captcha token; success starts
            // the timer in sendCodeSuccess, and showBehavior may ask for a captcha first.
            mVerifyCodePresenter.authPhone(phoneNum, "", "");
        } else if (v == phoneUpgradeView.getBtnRegister()) {
            // The code is trimmed but the password is used exactly as typed, surrounding spaces
            // included.
            vercode = phoneUpgradeView.getEtVercode().getText().toString().trim();
            password = phoneUpgradeView.getEtPassword().getText().toString();
            if (TextUtils.isEmpty(vercode)) {
                toast("ui5_toast_empty_verCode");
                return;
            } else if (TextUtils.isEmpty(password)) {
                toast("ui5_toast_empty_password");
                return;
            } else if (!AeHelper.vaildPassword(password)) {
                toast("ui5_toast_password_rule");
                return;
            } else if (phoneUpgradeView.getIvAgree() != null && !phoneUpgradeView.getIvAgree().isSelected()) {
                toast("ui5_toast_user_agreement");
                return;
            }
            AeApmHelper.logEvent(getContext(), "s33049");
            // A loginType matching no case does nothing after the checks and the log event.
            switch (loginType) {
                case "google":
                    // Each provider branch works the same way: on sign-in it records the platform
                    // tag and the user id and queries the bind status; on failure it shows the
                    // provider's message.
                    GoogleProxy.login(getContext(), new GoogleContract.LoginCallback() {
                        @Override
                        public void onSuccess(GoogleUser user) {
                            thirdPlate = "google";
                            thirdId = user.getId();
                            checkBindPresenter.getBindMessage(thirdId, thirdPlate, "", "");
                        }

                        @Override
                        public void onFail(String message) {
                            ToastUtil.show(mContext, message);
                        }
                    });
                    break;
                case "fb":
                    FacebookProxy.login(getContext(), new FacebookContract.LoginCallback() {
                        @Override
                        public void onSuccess(FacebookUser user) {
                            thirdPlate = "fb";
                            thirdId = user.getId();
                            checkBindPresenter.getBindMessage(thirdId, thirdPlate, "", "");
                        }

                        @Override
                        public void onFail(String message) {
                            ToastUtil.show(mContext, message);
                        }
                    });
                    break;
                case "vk":
                    VkProxy.login(mContext, new VkContract.LoginCallback() {
                        @Override
                        public void onSuccess(VkUser user) {
                            thirdPlate = "vk";
                            thirdId = user.getUserId();
                            checkBindPresenter.getBindMessage(thirdId, thirdPlate, "", "");
                        }

                        @Override
                        public void onFail(String message) {
                            ToastUtil.show(mContext, message);
                        }
                    });
                    break;
                case "hms":
                    // HMS sign-in is given the activity instead of a context and identifies the
                    // user by union id.
                    HmsProxy.login(getActivity(), new HmsContract.LoginCallback() {
                        @Override
                        public void onSuccess(HmsUser user) {
                            thirdPlate = "hms";
                            thirdId = user.getUnionId();
                            checkBindPresenter.getBindMessage(thirdId, thirdPlate, "", "");
                        }

                        @Override
                        public void onFailure(String message) {
                            ToastUtil.show(mContext, message);
                        }
                    });
                    break;
                // The "mac" path skips provider sign-in and uses the device UUID as the identity.
                case "mac":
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
     * Uses the MacBindInfo cached in SharedManager when present, so the server query is skipped.
     * Without a cache, the query needs either a private UUID or the storage write permission;
     * request code 32 links the permission prompt to onRequestPermissionsResult.
     */
    private void bindMac() {
        //bind userinfo
        MacBindInfo macBindInfo = SharedManager.getInstance().getMacBindInfo();
        if (macBindInfo == null) {/*查询绑定信息*/
            if (DeviceUtil.isPrivateUUID(mContext) || PermissionHelper.hasSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                checkBindPresenter.getBindMessage(DeviceUtil.getUUID(mContext), "mac", "", "");
            } else {/*动态获取sd卡写权限*/
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 32);
            }
        } else {/*MAC账户绑定状态标识 1:直接跳转用户绑定过的页面  2:直接进行三方绑定*/
            if (macBindInfo.isHasBound()) {
                showHasBoundDialog(macBindInfo.getUserName());
            } else {
                // The cache says this device is unbound, so binding happens directly with the
                // fields stored by onClick.
                thirdBindPresenter.bind("mac", DeviceUtil.getUUID(mContext), "", password, "", phoneNum, vercode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant continues the query. Otherwise the deny dialog is shown.
        if (requestCode == 32) {
            if (PermissionHelper.verifyPermissions(grantResults)) {
                checkBindPresenter.getBindMessage(DeviceUtil.getUUID(mContext), "mac", "", "");
            } else {
                PermissionHelper.showPermissionDenyDialog(this, requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Names the account that already owns the identity and offers to log in to it. A name shaped
     * like digits-dash-digits, e.g. "852-12345678", opens the phone password screen; any other
     * name, e.g. "alice", opens the account login screen with the extra argument 4.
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
                    /*进入邮箱或用户名登陆*/
                    startFragment(new AccountLoginFragment(), "efun_login_fragment", 4, bundle);
                }
            }
        });
        builder.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            // Stores the remaining time and the time of saving; initViews uses both to resume the
            // countdown on the button.
            SPUtil.putLong(mContext, "Efun.db", "phone_register_left_time", countDownTimer.getCurLeftTime());
            SPUtil.putLong(mContext, "Efun.db", "phone_register_current_time", System.currentTimeMillis());
            countDownTimer.cancel();
            countDownTimer = null;
        }
        values[0] = phoneUpgradeView.getEtVercode().getText().toString();
        values[1] = phoneUpgradeView.getEtPassword().getText().toString();
        // Clears the user-agreement state whenever the view is torn down.
        SharedManager.getInstance().setUserAgreement(0);
    }

    @Override
    public void bindSucceed(String userId, String account, String password) {
        if (callback != null) callback.onSuccess();
        // Caching the device as bound makes a later mac attempt show the has-bound dialog without
        // asking the server.
        MacBindInfo bindInfo = new MacBindInfo(account, true);
        SharedManager.getInstance().setMacBindInfo(bindInfo);
        DataManager.saveBindUserName(mContext, account);
        DataManager.saveBindType(mContext, "phonelogin");
        String[] phonevalues = new String[3];
        // Expects phoneNum in "code-number" form with at least one dash. For example,
        // "852-12345678" is saved as ["852", "12345678", password].
        String[] split = phoneNum.split("-");
        phonevalues[0] = split[0];
        phonevalues[1] = split[1];
        phonevalues[2] = password;
        DataManager.savePhoneValuesByEfunDES(mContext, phonevalues, true);
        DataManager.saveRememberPhonePassword(mContext, true);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(AeHelper.getString(mContext, "ui5_remind"));
        // The success message has the password formatted into it; OK closes the whole activity.
        builder.setMessage(String.format(AeHelper.getString(mContext, "ui5_mac_bind_phone_success"), password));
        builder.setPositiveButton(AeHelper.getString(mContext, "ui5_btn_ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishActivity();
            }
        });
        builder.show();
    }

    @Override
    public void bindFailed(String msg) {
        // Shows the presenter's failure message; the entered fields stay so the user can retry.
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the presenters ends their link to this fragment when it is destroyed.
        thirdBindPresenter.detachView();
        checkBindPresenter.detachView();
        mVerifyCodePresenter.detachView();
    }

    @Override
    public void setBindMessage(CheckBindResponse.CheckBindBean bean) {
        String name = bean.getUserName();
        boolean isBind = bean.isBind();
        // Caching the device's result lets a later mac bind skip the server query.
        MacBindInfo bindInfo = new MacBindInfo(name, isBind);
        if ("mac".equals(thirdPlate)) {
            SharedManager.getInstance().setMacBindInfo(bindInfo);
        }
        if (isBind) {
            if (callback != null) callback.onFail();
            showHasBoundDialog(name);
        } else {
            thirdBindPresenter.bind(thirdPlate, thirdId, "", password, "", phoneNum, vercode);
        }
    }

    @Override
    public void sendCodeSuccess(String phone) {
        // A new send starts a fresh 60 s countdown with 1 s ticks on the code button.
        countDownTimer = new TimerCount(60 * 1000, 1000, phoneUpgradeView.getBtnVercode());
        countDownTimer.start();
    }

    @Override
    public void showBehavior(String url) {
        // Shown when code sending first needs a behaviour captcha. On success it retries the
        // request with the encoded token; on failure it does nothing, so the user can tap the code
        // button again.
        BehaviorCaptchaDialog captchaDialog = new BehaviorCaptchaDialog(getActivity(),
                "EFUN_PHONE_MESSAGE", url, phoneNum, "efun",
                new BehaviorDialogCallback() {
                    @Override
                    public void onSuccess(String encodeCaptchaToken) {
                        mVerifyCodePresenter.authPhone(phoneNum, "", encodeCaptchaToken);
                    }

                    @Override
                    public void onFailed() {

                    }
                });
        captchaDialog.show();
    }

    @Override
    public void onAnnouncement(String content) {

    }
}
