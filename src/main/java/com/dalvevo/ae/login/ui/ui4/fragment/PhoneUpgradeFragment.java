/*
 * Collects a verification code and a new password for the phone number passed in its arguments,
 * binds that number to this device's UUID through the third-party bind presenter, and then logs in
 * with the new credentials. Button clicks start the flow, and presenter callbacks
 * (sendCodeSuccess, bindSucceed, showBehavior, loginSucceed, onAnnouncementSuccess) carry it
 * forward. The behaviorType field records which request was sent last, so a behavior-captcha
 * result is replayed against the right one. The code-button countdown and the typed field values
 * are saved when the view is destroyed and restored when it is rebuilt. The four presenters are
 * attached in initViews and detached in onDestroy.
 */
package com.dalvevo.ae.login.ui.ui4.fragment;

import android.app.AlertDialog;
import android.content.Context;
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
import com.dalvevo.ae.login.ui.ui4.view.PhoneUpgradeView;
import com.dalvevo.ae.login.ui.ui4.view.base.TimerCount;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.common.login.bean.AnnouncementBean;
import com.dalvevo.common.login.bean.LoginResultBean;
import com.dalvevo.common.login.callback.BehaviorDialogCallback;
import com.dalvevo.common.login.contract.AnnouncementContract;
import com.dalvevo.common.login.contract.PhoneLoginContract;
import com.dalvevo.common.login.contract.ThirdBindContract;
import com.dalvevo.common.login.contract.VerifyCodeContract;
import com.dalvevo.common.login.dialog.BehaviorCaptchaDialog;
import com.dalvevo.common.login.presenter.AnnouncementPresenter;
import com.dalvevo.common.login.presenter.ThirdBindPresenter;
import com.dalvevo.common.login.presenter.VerifyCodePresenter;
import com.dalvevo.third.FirebaseProxy;
import com.dalvevo.util.DeviceUtil;
import com.dalvevo.util.SPUtil;

public class PhoneUpgradeFragment extends BaseFragment
        implements ThirdBindContract.View, PhoneLoginContract.View, AnnouncementContract.View, VerifyCodeContract.View {

    private PhoneUpgradeView phoneUpgradeView;
    private ThirdBindPresenter thirdBindPresenter = new ThirdBindPresenter();
    private AePhoneLoginPresenter aePhoneLoginPresenter = new AePhoneLoginPresenter();
    private AnnouncementPresenter announcementPresenter = new AnnouncementPresenter();
    private final VerifyCodePresenter mVerifyCodePresenter = new VerifyCodePresenter();

    private TimerCount countDownTimer;
    private String phoneNum;
    private String password;
    private int sign;
    private String uid;
    private String behaviorType;

    /**
     * Holds the verification code and password text while the view is recreated: written in
     * onDestroyView and put back into the fields in initViews. Both entries are null the first
     * time the screen is shown.
     */
    private String[] values = new String[2];

    @Override
    protected View getContentView() {
        // With no arguments, sign stays 0 and phoneNum and uid stay null. With arguments but no
        // "sign" key, sign becomes -1.
        Bundle arguments = getArguments();
        if (arguments != null) {
            sign = arguments.getInt("sign", -1);
            phoneNum = arguments.getString("account");
            uid = arguments.getString("uid");
        }
        return new PhoneUpgradeView(mContext, sign, uid);
    }

    @Override
    protected void initViews() {
        thirdBindPresenter.attachView(this);
        mVerifyCodePresenter.attachView(this);
        aePhoneLoginPresenter.attachView(this);
        announcementPresenter.attachView(this);
        phoneUpgradeView = (PhoneUpgradeView) mView;

        phoneUpgradeView.getEtVercode().setText(values[0]);
        phoneUpgradeView.getEtPassword().setText(values[1]);

        //验证码倒计时
        long allLeftTime = SPUtil.getLong(mContext, "Efun.db", "phone_register_left_time");
        long currentTime = SPUtil.getLong(mContext, "Efun.db", "phone_register_current_time");
        long curStamp = System.currentTimeMillis();
        // An earlier view saved the remaining countdown and the time it was saved, so gap is the
        // time elapsed since then minus that remainder. Example: 30000 ms left, saved at T and
        // reopened at T+10000, gives a gap of -20000, so the button counts down the last 20000 ms.
        // A gap of zero or more means the wait is over, and no timer is started.
        long gap = curStamp - currentTime - allLeftTime;
        if (gap < 0) {
            countDownTimer = new TimerCount(Math.abs(gap), 1000, phoneUpgradeView.getBtnVercode());
            countDownTimer.start();
        }
        //查看当前UI界面
        FirebaseProxy.logEvent(getActivity(), "phone_upgrade_fragment", null);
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
        // Every click first hides the soft keyboard.
        AeHelper.hideSoftKeyboard(mContext, phoneUpgradeView.getWindowToken());
        if (v == phoneUpgradeView.getBtnVercode()) {
            // Set before the request so that, if the server answers through showBehavior, the
            // captcha result is resent as a verification-code request.
            behaviorType = "EFUN_PHONE_MESSAGE";
            mVerifyCodePresenter.authPhone(phoneNum, "", "");
        } else if (v == phoneUpgradeView.getBtnRegister()) {
            // The code is trimmed but the password is taken exactly as typed. The checks run in
            // this order: empty code, empty password, password rule, agreement. The first one that
            // fails shows a toast and stops.
            String code = phoneUpgradeView.getEtVercode().getText().toString().trim();
            password = phoneUpgradeView.getEtPassword().getText().toString();
            if (TextUtils.isEmpty(code)) {
                toast("toast_empty_verCode");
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
            // The agreement check is skipped when the view has no agree control.
            if (phoneUpgradeView.getIvAgree() != null && !phoneUpgradeView.getIvAgree().isSelected()) {
                toast("toast_user_agreement");
                return;
            }
            FirebaseProxy.logEvent(getActivity(), "phone_login", null);
            // Binds the device UUID, under type "mac", to phoneNum with the new password and code.
            // The result arrives in bindSucceed or bindFailed.
            thirdBindPresenter.bind("mac", DeviceUtil.getUUID(mContext), "", password, "", phoneNum, code);
        } else if (v == phoneUpgradeView.getBtnProblem()) {
            startFragment(new HelpCenterFragment(), "help_center_fragment");
        } else if (v == phoneUpgradeView.getTvAgreement()) {
            startFragment(new UserAgreementFragment(), "user_agreement_fragment");
        } else if (v == phoneUpgradeView.getIvAgree()) {
            // Toggles the selected state that the register check reads as agreement.
            phoneUpgradeView.getIvAgree().setSelected(!phoneUpgradeView.getIvAgree().isSelected());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            //保存剩余的等待时间, 返回来的时候需要判断一下等待时间是否已过
            long curLeftTime = countDownTimer.getCurLeftTime();
            SPUtil.putLong(mContext, "Efun.db", "phone_register_left_time", curLeftTime);
            //保存当前所在时间的时间戳
            long curStamp = System.currentTimeMillis();
            SPUtil.putLong(mContext, "Efun.db", "phone_register_current_time", curStamp);
            // The timer is cancelled and cleared, so the next initViews decides from the saved
            // values alone whether to restart it.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The field text is copied here because the fragment object outlives its view, and
        // initViews reads these entries back.
        values[0] = phoneUpgradeView.getEtVercode().getText().toString();
        values[1] = phoneUpgradeView.getEtPassword().getText().toString();
        // Resets the shared agreement state to 0. UserAgreementFragment sets it to 1 on OK and to
        // 2 on Cancel.
        SharedManager.getInstance().setUserAgreement(0);
    }

    /**
     * Reached after a login started from the bind-success dialog or from a captcha retry. Hands
     * the result, with phoneNum and password, to the shared phone-login handling and passes false
     * as the last flag.
     */
    @Override
    public void loginSucceed(LoginResultBean resultBean) {
        FirebaseProxy.logEvent(getActivity(), "phone_login_succ", null);
        //手机号登录通用API
        aePhoneLoginPresenter.afterPhoneLogin(resultBean, phoneNum, password, false);
    }

    //跳转到输入手机密码页面
    @Override
    public void showCaptcha() {
        Bundle bundle = new Bundle();
        bundle.putString("account", phoneNum);
        startFragment(new EnterPhonePasswordFragment(), "enter_phone_password_fragment", bundle);
        FirebaseProxy.logEvent(getActivity(), "behavior_captcha_phone", null);
    }

    //显示行为验证码验证
    @Override
    public void showBehavior(String data) {
        // The dialog uses whichever behaviorType was set last. On success the captcha token
        // repeats that same request, and any other type does nothing. Failure is ignored, which
        // leaves the user on this screen.
        new BehaviorCaptchaDialog(getActivity(), behaviorType, data, phoneNum, "efun", new BehaviorDialogCallback() {
            @Override
            public void onSuccess(String behaviorCaptcha) {
                if ("EFUN_PHONE_MESSAGE".equals(behaviorType)) {
                    mVerifyCodePresenter.authPhone(phoneNum, "", behaviorCaptcha);
                } else if ("EFUN_LOGIN".equals(behaviorType)) {
                    aePhoneLoginPresenter.login(phoneNum, password, behaviorCaptcha, "", null);
                }
            }

            @Override
            public void onFailed() {

            }
        }).show();
        FirebaseProxy.logEvent(getActivity(), "behavior_captcha_phone", null);
    }

    //获取验证码成功
    @Override
    public void sendCodeSuccess(String phone) {
        // Each successful send starts a fresh 60-second countdown on the code button, ticking once
        // per second, and replaces the reference held in countDownTimer.
        countDownTimer = new TimerCount(60 * 1000, 1000, phoneUpgradeView.getBtnVercode());
        countDownTimer.start();
    }

    @Override
    public void loadCaptcha(byte[] captcha) {

    }

    @Override
    public void onPasswordWrong(String msg) {

    }

    @Override
    public void accountCancel(String userId, String msg, String token) {

    }

    @Override
    public void onAccountBlocked(String errMsg) {

    }

    /**
     * Ignores msg and requests the login announcement, whose answer arrives in
     * onAnnouncementSuccess.
     */
    @Override
    public void onAnnouncement(String msg) {
        //请求登录公告
        announcementPresenter.loginAnnouncement();
    }

    @Override
    public void bindSucceed(String uid, String account, String password) {
        //绑定成功, 就要把MAC绑定信息设成true, 并保存
        MacBindInfo macBindInfo = new MacBindInfo(account, true);
        SharedManager.getInstance().setMacBindInfo(macBindInfo);
        //保存状态
        DataManager.saveBindUserName(mContext, account);
        DataManager.saveNativeLoginType(mContext, "phonelogin");

        // This local array shadows the field of the same name. It relies on phoneNum holding a "-"
        // between two parts: "852-12345678" yields "852" and "12345678", which are stored together
        // with the password.
        String[] values = new String[3];
        String[] split = this.phoneNum.split("-");
        values[0] = split[0];
        values[1] = split[1];
        values[2] = password;
        DataManager.savePhoneValuesByEfunDES(mContext, values, false);

        // Stores false for the remember-phone-password setting.
        DataManager.saveRememberPhonePassword(mContext, false);

        //弹出绑定成功的弹窗
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        //设置标题
        builder.setTitle(AeHelper.getString(mContext, "remind"));
        //设置内容
        builder.setMessage(String.format(AeHelper.getString(mContext, "mac_bind_phone_success"), password));
        //设置立即登录按钮
        builder.setPositiveButton(AeHelper.getString(mContext, "btn_login_immediately"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Marks the pending request as a login, so a behavior captcha raised by this call
                // is replayed through login in showBehavior.
                behaviorType = "EFUN_LOGIN";
                aePhoneLoginPresenter.login(phoneNum, password, "", "", null);
            }
        });
        builder.show();
    }

    @Override
    public void bindFailed(String errMsg) {
        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAnnouncementSuccess(AnnouncementBean bean) {
        // Only an announcement whose allowLogin is 0 changes anything. The form is hidden while
        // the dialog is open. However the dialog ends, through onFinish or onAllowLogin, the form
        // reappears and bindSucceed runs again with the stored phone number and password, which
        // shows the bind-success dialog again.
        if (bean != null && bean.getData() != null) {
            if (bean.getData().getAllowLogin() == 0) {
                phoneUpgradeView.setVisibility(View.GONE);
                LoginAnnouncementDialog loginAnnouncementDialog = new LoginAnnouncementDialog(mContext, bean, new LoginAnnouncementCallback() {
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
                loginAnnouncementDialog.show();
            }
        }
    }

    @Override
    public void onAnnouncementFail() {

    }

    @Override
    public void undoCancelSucceed(String msg) {

    }

    @Override
    public void undoCancelFailed(String errMsg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the four presenters that initViews attached.
        thirdBindPresenter.detachView();
        mVerifyCodePresenter.detachView();
        aePhoneLoginPresenter.detachView();
        announcementPresenter.detachView();
    }
}
