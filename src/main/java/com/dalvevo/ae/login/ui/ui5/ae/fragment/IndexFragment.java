/*
 * The login entry screen: buttons open account, phone or help pages, or start a device (mac),
 * Facebook, Google, VK or HMS sign-in. Each successful SDK callback stores the platform and user
 * id in fields, then captchaThirdLogin picks a captcha path and thirdLogin sends those fields to
 * the third-login presenter. Presenter callbacks re-enter through the contract methods:
 * showCaptcha and showBehavior set a flag and rerun captchaThirdLogin, and loginSucceed passes the
 * result on to afterLogin. The mac path runs checkMacHasBound, then a storage permission request
 * if needed, then the bind check whose answer reaches setBindMessage. The four presenters are
 * attached in initViews and detached in onDestroy.
 */
package com.dalvevo.ae.login.ui.ui5.ae.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalvevo.ae.login.bean.MacBindInfo;
import com.dalvevo.ae.login.manager.DataManager;
import com.dalvevo.ae.login.manager.SharedManager;
import com.dalvevo.ae.login.ui.callback.CancelDialogCallback;
import com.dalvevo.ae.login.ui.callback.CaptchaDialogCallback;
import com.dalvevo.ae.login.ui.callback.LoginAnnouncementCallback;
import com.dalvevo.ae.login.ui.dialog.CancelLogoutUserDialog;
import com.dalvevo.ae.login.ui.dialog.CaptchaAlertDialog;
import com.dalvevo.ae.login.ui.dialog.LoginAnnouncementDialog;
import com.dalvevo.ae.login.ui.presenter.AeLoginPresenter;
import com.dalvevo.ae.login.ui.presenter.AeThirdLoginPresenter;
import com.dalvevo.ae.login.ui.ui4.fragment.AccountLoginFragment;
import com.dalvevo.ae.login.ui.ui4.fragment.BaseFragment;
import com.dalvevo.ae.login.ui.ui4.fragment.ChooseBindMethodFragment;
import com.dalvevo.ae.login.ui.ui4.fragment.EnterPhoneAccountFragment;
import com.dalvevo.ae.login.ui.ui4.fragment.EnterPhonePasswordFragment;
import com.dalvevo.ae.login.ui.ui4.fragment.HelpCenterFragment;
import com.dalvevo.ae.login.ui.ui5.ae.view.IndexView;
import com.dalvevo.ae.login.utils.AeApmHelper;
import com.dalvevo.ae.login.utils.AeConstants;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.ae.login.utils.AeUiHelper;
import com.dalvevo.ae.login.utils.PermissionHelper;
import com.dalvevo.common.login.bean.AnnouncementBean;
import com.dalvevo.common.login.bean.CheckBindResponse;
import com.dalvevo.common.login.bean.LoginResultBean;
import com.dalvevo.common.login.callback.BehaviorDialogCallback;
import com.dalvevo.common.login.contract.AnnouncementContract;
import com.dalvevo.common.login.contract.CheckBindContract;
import com.dalvevo.common.login.contract.LoginContract;
import com.dalvevo.common.login.contract.ThirdLoginContract;
import com.dalvevo.common.login.dialog.BehaviorCaptchaDialog;
import com.dalvevo.common.login.presenter.AnnouncementPresenter;
import com.dalvevo.common.login.presenter.CheckBindPresenter;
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

import java.util.HashMap;

/**
 * Implements four view contracts so that every presenter reports back to this one fragment, which
 * shares its id and captcha fields across all of their callbacks.
 */
public class IndexFragment extends BaseFragment implements CheckBindContract.View,
        ThirdLoginContract.View, AnnouncementContract.View, LoginContract.View {

    private IndexView indexView;
    /**
     * Presenters are built when the field is initialised, so they exist before initViews attaches
     * them.
     */
    private AeLoginPresenter aeLoginPresenter = new AeLoginPresenter();
    private CheckBindPresenter checkBindPresenter = new CheckBindPresenter();
    private AeThirdLoginPresenter aeThirdLoginPresenter = new AeThirdLoginPresenter();
    private AnnouncementPresenter announcementPresenter = new AnnouncementPresenter();

    /**
     * Filled by each SDK success callback, or with the device UUID for mac login; read by
     * thirdLogin, afterLogin and the behavior captcha dialog.
     */
    private String thirdId; // Third party user ID
    /**
     * Chooses the request shape in thirdLogin: "hms", "fb" or the generic path for every other
     * value.
     */
    private String thirdPlatform; // Third party platform
    private String fbTokenBusiness; // Facebook business token
    private String businessId; // business id
    private String hmsUnionId; // HMS unionId
    private String hmsPlayerId; // HMS playerId
    private String accessToken; // access token passed to third login
    /**
     * "mac" triggers the bind reminder in onCreate.
     */
    private String loginType;
    private String thirdAccessToken; // Third party access_token
    /**
     * Neither flag is reset in this class, so once a presenter asks for a captcha every later
     * third login in this fragment goes through the dialog; the behavior flag is checked first and
     * wins when both are true.
     */
    private boolean needBehaviorCaptcha = false; // Behavioral Captcha needed
    private boolean needCaptcha = false; // Captcha needed
    private String behaviorUrl; // Behavior url for verify

    @Override
    protected View getContentView() {
        // initViews casts mView back to IndexView, so the content view has to stay an IndexView.
        return new IndexView(mContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was started without a bundle; loginType then
        // stays null, which the check below treats as empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            loginType = bundle.getString("loginType", "");
        }
        /* It prompts the user to bind account after he login mac */
        if (!TextUtils.isEmpty(loginType) && "mac".equals(loginType)) {
            // A missing record is handled the same as an unbound one, so either shows the bind
            // reminder.
            MacBindInfo info = SharedManager.getInstance().getMacBindInfo();
            if (info == null || !info.isHasBound()) {
                showRemindDialog();
            }
        }
    }

    @Override
    protected void initViews() {
        AeApmHelper.logEvent(getContext(), "s32100");
        // Presenters are attached before any listener is set, so a click can never reach a
        // detached presenter.
        checkBindPresenter.attachView(this);
        aeThirdLoginPresenter.attachView(this);
        announcementPresenter.attachView(this);
        aeLoginPresenter.attachView(this);
        indexView = (IndexView) mView;
    }

    @Override
    protected void initListeners() {
        // IndexView may leave out a button, so each listener is set only when the button exists;
        // onClick repeats the null checks before comparing.
        if (indexView.getBtnEfunLogin() != null) {
            indexView.getBtnEfunLogin().setOnClickListener(this);
        }
        if (indexView.getBtnPhoneLogin() != null) {
            indexView.getBtnPhoneLogin().setOnClickListener(this);
        }
        if (indexView.getBtnMacLogin() != null) {
            indexView.getBtnMacLogin().setOnClickListener(this);
        }
        if (indexView.getBtnFbLogin() != null) {
            indexView.getBtnFbLogin().setOnClickListener(this);
        }
        if (indexView.getBtnVkLogin() != null) {
            indexView.getBtnVkLogin().setOnClickListener(this);
        }
        if (indexView.getBtnGoogleLogin() != null) {
            indexView.getBtnGoogleLogin().setOnClickListener(this);
        }
        if (indexView.getBtnHmsLogin() != null) {
            indexView.getBtnHmsLogin().setOnClickListener(this);
        }
        if (indexView.getBtnHelp() != null) {
            indexView.getBtnHelp().setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive too soon after the previous one are dropped, so one press cannot start
        // two logins.
        if (isFastDoubleClick()) {
            return;
        }
        // Buttons are matched by reference against the view that was clicked.
        if (indexView.getBtnMacLogin() != null && v == indexView.getBtnMacLogin()) {
            AeApmHelper.logEvent(getContext(), "s32109", "mac");
            /* Once the device has logged in with mac before, a reminder is shown before mac login */
            if (!SPUtil.getBoolean(mContext, "Efun.db", "is_mac_first_login")) {
                checkMacHasBound();
            } else {
                showMacLoginRemindDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkMacHasBound();
                    }
                });
            }
        } else if (indexView.getBtnEfunLogin() != null && v == indexView.getBtnEfunLogin()) {
            // Opens the account login page; the fourth-argument number is simply passed to
            // startFragment.
            startFragment(new AccountLoginFragment(), "efun_login_fragment", 4);
        } else if (indexView.getBtnPhoneLogin() != null && v == indexView.getBtnPhoneLogin()) {
            startFragment(new EnterPhoneAccountFragment(), "enter_phone_account_fragment", 3);
        } else if (indexView.getBtnFbLogin() != null && v == indexView.getBtnFbLogin()) {
            AeApmHelper.logEvent(getContext(), "s32109", "fb");
            // On success the Facebook business token and ids are kept both in fields for
            // facebookLogin and in the "Efun.db" store.
            FacebookProxy.login(getContext(), new FacebookContract.LoginCallback() {
                @Override
                public void onSuccess(FacebookUser user) {
                    thirdPlatform = "fb";
                    thirdId = user.getId();
                    fbTokenBusiness = user.getBusinessToken();
                    businessId = user.getBusinessIds();
                    thirdAccessToken = user.getToken();
                    SPUtil.putString(mContext, "Efun.db", "facebook_business_token", fbTokenBusiness);
                    SPUtil.putString(mContext, "Efun.db", "facebook_business_ids", businessId);
                    captchaThirdLogin();
                }

                @Override
                public void onFail(String message) {
                    // SDK failures only show the SDK message; no login request is made.
                    ToastUtil.show(mContext, message);
                }
            });
        } else if (indexView.getBtnGoogleLogin() != null && v == indexView.getBtnGoogleLogin()) {
            AeApmHelper.logEvent(getContext(), "s32109", "google");
            GoogleProxy.login(getContext(), new GoogleContract.LoginCallback() {
                @Override
                public void onSuccess(GoogleUser user) {
                    thirdPlatform = "google";
                    thirdId = user.getId();
                    captchaThirdLogin();
                }

                @Override
                public void onFail(String message) {
                    ToastUtil.show(mContext, message);
                }
            });
        } else if (indexView.getBtnVkLogin() != null && v == indexView.getBtnVkLogin()) {
            AeApmHelper.logEvent(getContext(), "s32109", "vk");
            VkProxy.login(mContext, new VkContract.LoginCallback() {
                @Override
                public void onSuccess(VkUser user) {
                    thirdPlatform = "vk";
                    thirdId = user.getUserId();
                    captchaThirdLogin();
                }

                @Override
                public void onFail(String message) {
                    ToastUtil.show(mContext, message);
                }
            });
        } else if (indexView.getBtnHmsLogin() != null && v == indexView.getBtnHmsLogin()) {
            AeApmHelper.logEvent(getContext(), "s32109", "hms");
            // HMS login is given the hosting Activity, unlike the other SDKs, which get a Context.
            HmsProxy.login(getActivity(), new HmsContract.LoginCallback() {
                @Override
                public void onSuccess(HmsUser user) {
                    thirdPlatform = "hms";
                    // The HMS unionId serves as the third id, and unionId and playerId are also
                    // stored for the extra map in thirdLogin.
                    thirdId = user.getUnionId();
                    hmsUnionId = user.getUnionId();
                    hmsPlayerId = user.getPlayerId();
                    SPUtil.putString(mContext, "Efun.db", "hms_union_id", hmsUnionId);
                    SPUtil.putString(mContext, "Efun.db", "hms_player_id", hmsPlayerId);
                    captchaThirdLogin();
                }

                @Override
                public void onFailure(String message) {
                    ToastUtil.show(mContext, message);
                }
            });
        } else if (indexView.getBtnHelp() != null && v == indexView.getBtnHelp()) {
            startFragment(new HelpCenterFragment(), "help_center_fragment");
        }
    }

    /**
     * 判断mac是否已绑定账号
     */
    private void checkMacHasBound() {
        // The UUID can be read without permission when DeviceUtil reports it as private; otherwise
        // write-storage permission is needed first, and request code 31 resumes the check in
        // onRequestPermissionsResult.
        if (DeviceUtil.isPrivateUUID(mContext) || PermissionHelper.hasSelfPermission(mContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Asks the server whether this device UUID, of type "mac", is bound; the answer
            // arrives in setBindMessage.
            checkBindPresenter.getBindMessage(DeviceUtil.getUUID(mContext), "mac", "", "");
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 31);
        }
    }

    /**
     * 验证码信息判断
     */
    private void captchaThirdLogin() {
        // Captcha order: the behavior dialog first, then the image captcha, else a direct login
        // with an empty code. Only a successful dialog calls thirdLogin, so failing or cancelling
        // ends the attempt with no request.
        if (needBehaviorCaptcha) {
            new BehaviorCaptchaDialog(getActivity(), "THIRD", behaviorUrl, thirdId, thirdPlatform, new BehaviorDialogCallback() {
                @Override
                public void onSuccess(String code) {
                    thirdLogin(code);
                }

                @Override
                public void onFailed() {

                }
            }).show();
        } else if (needCaptcha) {
            new CaptchaAlertDialog(mContext, AeConstants.VerifyCodePurpose.PURPOSE_THIRD_LOGIN, new CaptchaDialogCallback() {
                @Override
                public void onSuccess(String code) {
                    thirdLogin(code);
                }

                @Override
                public void onCancel() {

                }
            }).show();
        } else {
            thirdLogin("");
        }
    }

    private void thirdLogin(String code) {
        // "hms" adds a map with unionId and playerId; "fb" uses facebookLogin with the business
        // token and ids; google, vk and mac take the default branch with a null extra map.
        switch (thirdPlatform) {
            case "hms":
                HashMap<String, String> map = new HashMap<>();
                map.put("unionId", hmsUnionId);
                map.put("playerId", hmsPlayerId);
                aeThirdLoginPresenter.thirdLogin(thirdPlatform, thirdId, "", accessToken, code, map);
                break;
            case "fb":
                aeThirdLoginPresenter.facebookLogin(thirdId, fbTokenBusiness, businessId, code, null);
                break;
            default:
                aeThirdLoginPresenter.thirdLogin(thirdPlatform, thirdId, "", accessToken, code, null);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only code 31 is handled; if it is granted the bind check runs as in checkMacHasBound,
        // and if denied the deny dialog is shown and mac login stops.
        if (requestCode == 31) {
            if (PermissionHelper.verifyPermissions(grantResults)) {
                checkBindPresenter.getBindMessage(DeviceUtil.getUUID(mContext), "mac", "", "");
            } else {
                PermissionHelper.showPermissionDenyDialog(this, requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void setBindMessage(CheckBindResponse.CheckBindBean bean) {
        // The bind result is kept in SharedManager, which onCreate reads on a later mac entry, and
        // the user name is saved through DataManager.
        String userName = bean.getUserName();
        boolean hasBound = bean.isBind();
        MacBindInfo macBindInfo = new MacBindInfo(userName, hasBound);
        SharedManager.getInstance().setMacBindInfo(macBindInfo);
        DataManager.saveBindUserName(mContext, userName);
        // A bound device is sent to its bound account instead of logging in as a guest.
        if (hasBound) {
            showHasBoundDialog(userName);
        } else {
            // "mac_login_count" is only read here. With 0 the device logs in as a guest at once;
            // with 1 or more the bind reminder is shown, and its start-game button logs in the
            // same way.
            int loginCount = SPUtil.getInt(mContext, "Efun.db", "mac_login_count");
            if (loginCount >= 1) {
                //第一次登录不弹窗，第二次登录开始弹窗
                showRemindDialog();
            } else {
                thirdId = DeviceUtil.getUUID(mContext);
                thirdPlatform = "mac";
                captchaThirdLogin();
            }
        }
        // Runs on both branches, so after the first bind check later mac taps show the reminder
        // dialog first.
        if (!SPUtil.getBoolean(mContext, "Efun.db",
                "is_mac_first_login")) {
            SPUtil.putBoolean(mContext, "Efun.db", "is_mac_first_login", true);
        }
    }

    @Override
    public void loginSucceed(LoginResultBean loginResultBean) {
        // For mac logins the statuses "eaa036" and "eaa037" end the flow with the server message,
        // and afterLogin is skipped.
        if ("mac".equals(loginResultBean.getLoginType())) {
            String status = loginResultBean.getStatus();
            // these statuses stop the login flow with a message
            if ("eaa036".equalsIgnoreCase(status) || "eaa037".equalsIgnoreCase(status)) {
                ToastUtil.show(mContext, loginResultBean.getMessage());
                return;
            }
        }
        // A refund tip is shown before the normal post-login handling, which still runs.
        if (!TextUtils.isEmpty(loginResultBean.getRefundTip())) {
            toast(loginResultBean.getRefundTip());
        }
        // thirdId and thirdPlatform still hold the values from the attempt that just succeeded.
        aeThirdLoginPresenter.afterLogin(loginResultBean, thirdId, thirdPlatform);
    }

    @Override
    public void loadCaptcha(byte[] bytes) {

    }

    @Override
    public void loginFailed(String message) {
        // Only a Google attempt is followed by GoogleProxy.logout; other platforms get no handling
        // here, and the message is not shown.
        if ("google".equals(thirdPlatform)) {
            GoogleProxy.logout(mContext);
        }
    }

    @Override
    public void onPasswordWrong(String leftTimes) {

    }

    @Override
    public void showCaptcha() {
        // The server asked for a captcha, so the same stored id and platform are retried, and this
        // time the captcha dialog comes first.
        needCaptcha = true;
        captchaThirdLogin();
    }

    @Override
    public void showBehavior(String url) {
        // The URL is stored before the retry because the behavior dialog built in
        // captchaThirdLogin reads behaviorUrl.
        this.behaviorUrl = url;
        needBehaviorCaptcha = true;
        captchaThirdLogin();
    }

    @Override
    public void undoCancelSucceed(String message) {
        toast(message);
    }

    @Override
    public void undoCancelFailed(String message) {
        toast(message);
    }

    @Override
    public void onAccountBlocked(String message) {
        toast(message);
    }

    @Override
    public void onAnnouncement(String message) {
        // 获取公告列表
        announcementPresenter.loginAnnouncement();
    }

    @Override
    public void onAnnouncementSuccess(AnnouncementBean response) {
        // Only an allowLogin of 0 hides the login screen behind the announcement dialog; both
        // callbacks show it again. A null response or data, or any other value, leaves the screen
        // as it is.
        if (response != null && response.getData() != null &&
                response.getData().getAllowLogin() == 0) {
            indexView.setVisibility(View.GONE);
            new LoginAnnouncementDialog(mContext, response, new LoginAnnouncementCallback() {
                @Override
                public void onFinish() {
                    indexView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAllowLogin() {
                    indexView.setVisibility(View.VISIBLE);
                }
            }).show();
        }
    }

    @Override
    public void onAnnouncementFail() {
    }

    @Override
    public void accountCancel(String userId, String msg, String token) {
        // Confirming sends the token to undoCancel, and the outcome is shown by undoCancelSucceed
        // or undoCancelFailed; cancelling does nothing.
        new CancelLogoutUserDialog(mContext, msg, new CancelDialogCallback() {
            @Override
            public void onConfirm() {
                aeLoginPresenter.undoCancel(token);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * 已绑定提示弹窗
     */
    private void showHasBoundDialog(final String userName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The "ui5_dialog_has_bound" string is a format pattern that gets the bound user name.
        builder.setMessage(String.format(AeHelper.getString(mContext, "ui5_dialog_has_bound"), userName));
        builder.setPositiveButton(AeHelper.getString(mContext, "ui5_btn_login_immediately"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        bundle.putString("account", userName);
                        // Names of digits, a hyphen and digits, such as "86-13800000000", go to
                        // the phone password page; any other name, such as "player01", goes to
                        // account login. Both receive the name under the key "account".
                        if (userName.matches("^\\d+-\\d+$")) {
                            startFragment(new EnterPhonePasswordFragment(), "enter_phone_password_fragment", bundle);
                        } else {
                            startFragment(new AccountLoginFragment(), "efun_login_fragment", 4, bundle);
                        }
                    }
                });
        // mContext is cast to Activity, so it must be one; the dialog is shown only while that
        // Activity is alive, because showing a dialog on a finishing Activity fails.
        if (AeUiHelper.isActivityAlive((Activity) mContext)) {
            builder.show();
        }
    }

    /**
     * 提示绑定弹窗
     */
    private void showRemindDialog() {
        // Offers two choices: bind the device to an account, or continue as a mac guest.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(AeHelper.getString(mContext, "remind"));
        builder.setMessage(AeHelper.getString(mContext, "ui5_warning_message"));
        builder.setNegativeButton(AeHelper.getString(mContext, "ui5_become_member"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Bundle bundle = new Bundle();
                        // The reminder is the guest's, so the bind pages bind the device (mac).
                        bundle.putString("loginType", "mac");
                        // The number 0 is passed through to startFragment along with the bundle.
                        startFragment(new ChooseBindMethodFragment(), "choose_bind_method_fragment", 0, bundle);
                    }
                });
        builder.setPositiveButton(AeHelper.getString(mContext, "ui5_start_game"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Starting the game sets the same mac identity as the first-login branch
                        // of setBindMessage and goes through the captcha check.
                        thirdId = DeviceUtil.getUUID(mContext);
                        thirdPlatform = "mac";
                        captchaThirdLogin();
                    }
                });
        if (AeUiHelper.isActivityAlive((Activity) mContext)) {
            builder.show();
        }
    }

    /**
     * Mac快捷登录提示弹窗
     */
    private void showMacLoginRemindDialog(DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(AeHelper.getString(mContext, "remind"));
        builder.setMessage(AeHelper.getString(mContext, "ui5_mac_login_remind_dialog"));
        // The dialog has only a confirm button, which runs the caller's listener; in onClick that
        // listener starts the bind check.
        builder.setPositiveButton(AeHelper.getString(mContext, "ui5_btn_ok"), listener);
        if (AeUiHelper.isActivityAlive((Activity) mContext)) {
            builder.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each presenter attached in initViews is detached here after the base class is destroyed.
        checkBindPresenter.detachView();
        aeThirdLoginPresenter.detachView();
        announcementPresenter.detachView();
        aeLoginPresenter.detachView();
    }
}
