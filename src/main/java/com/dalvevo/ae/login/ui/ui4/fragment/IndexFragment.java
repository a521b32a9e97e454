/*
 * Presents the login entry screen and routes each button either to another login fragment or to a
 * third-party SDK sign-in. On SDK success, the callback stores the platform name, the id and any
 * tokens in fields, then calls captchaThirdLogin, which calls thirdLogin to send them to
 * AeThirdLoginPresenter. When the presenter asks for a captcha (showCaptcha or showBehavior), a
 * flag is set and captchaThirdLogin runs again with the same stored identity. Device ("mac") login
 * first asks CheckBindPresenter whether the device is bound, and setBindMessage picks the next
 * step. Presenters are attached in initViews and detached in onDestroy.
 */
package com.dalvevo.ae.login.ui.ui4.fragment;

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
import com.dalvevo.ae.login.ui.presenter.AeThirdLoginPresenter;
import com.dalvevo.ae.login.ui.ui4.view.IndexView;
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
import com.dalvevo.common.login.presenter.LoginPresenter;
import com.dalvevo.third.FacebookContract;
import com.dalvevo.third.FacebookProxy;
import com.dalvevo.third.FirebaseProxy;
import com.dalvevo.third.GoogleContract;
import com.dalvevo.third.GoogleProxy;
import com.dalvevo.third.HmsContract;
import com.dalvevo.third.HmsProxy;
import com.dalvevo.third.HonorContract;
import com.dalvevo.third.HonorProxy;
import com.dalvevo.third.TwitterContract;
import com.dalvevo.third.TwitterProxy;
import com.dalvevo.third.VkContract;
import com.dalvevo.third.VkProxy;
import com.dalvevo.third.bean.FacebookUser;
import com.dalvevo.third.bean.GoogleUser;
import com.dalvevo.third.bean.HmsUser;
import com.dalvevo.third.bean.HonorUser;
import com.dalvevo.third.bean.TwitterUser;
import com.dalvevo.third.bean.VkUser;
import com.dalvevo.util.DeviceUtil;
import com.dalvevo.util.SPUtil;
import com.dalvevo.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页
 */
public class IndexFragment extends BaseFragment implements
        CheckBindContract.View, ThirdLoginContract.View, AnnouncementContract.View, LoginContract.View {

    /**
     * Set in initViews from the base fragment's view; every listener and visibility change below
     * goes through it.
     */
    private IndexView indexView;

    /**
     * Read from the fragment arguments in onCreate, defaulting to an empty string when the
     * argument is absent.
     */
    private String loginType;

    private final LoginPresenter mLoginPresenter = new LoginPresenter();
    private CheckBindPresenter checkBindPresenter = new CheckBindPresenter();
    private AeThirdLoginPresenter aeThirdLoginPresenter = new AeThirdLoginPresenter();
    private AnnouncementPresenter announcementPresenter = new AnnouncementPresenter();

    /**
     * Challenge URL handed over by showBehavior and later passed to BehaviorCaptchaDialog.
     */
    private String behaviorUrl;
    private String businessId;
    private String hmsUnionId; //华为Union ID
    private String hmsPlayerId; //华为Player ID
    private String honorOpenId; //荣耀OpenId
    private String thirdAccessToken; //三方token
    private String fbTokenBusiness; //Facebook的businesstoken
    /**
     * thirdId and thirdPlatform hold the identity of the current third-party attempt;
     * captchaThirdLogin, thirdLogin, loginSucceed and loginFailed all read them, so they must be
     * set before any of those run.
     */
    private String thirdId;
    private String thirdPlatform;
    /**
     * Both flags start false and are only ever set to true here, so once the server has asked for
     * a captcha, every later third-party attempt in this fragment shows one too.
     */
    private boolean needBehaviorCaptcha = false;
    private boolean needCaptcha = false;

    @Override
    protected View getContentView() {
        // Builds the content view; initViews casts mView back to IndexView, so this must keep
        // returning an IndexView.
        return new IndexView(mContext);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments returns null when the fragment was created without a bundle; loginType then
        // stays null, which the isEmpty check below treats as "not mac".
        Bundle data = getArguments();
        if (data != null) {
            loginType = data.getString("loginType", "");
        }

        // mac快速登录且未绑定时显示提示框
        if (!TextUtils.isEmpty(loginType) && "mac".equals(loginType)) {
            // A null MacBindInfo means no bind result has been cached yet and is handled the same
            // as "not bound", so the reminder dialog appears.
            MacBindInfo macBindInfo = SharedManager.getInstance().getMacBindInfo();
            if (macBindInfo == null || !macBindInfo.isHasBound()) {
                showRemindDialog();
            }
        }
    }

    @Override
    protected void initViews() {
        // Presenters are attached before any click can start a request, so their results always
        // reach this fragment's view callbacks.
        checkBindPresenter.attachView(this);
        aeThirdLoginPresenter.attachView(this);
        announcementPresenter.attachView(this);
        mLoginPresenter.attachView(this);
        indexView = (IndexView) mView;
    }

    @Override
    protected void initListeners() {
        // Each button is optional in IndexView, so every listener is set only if the button
        // exists; only the help button at the end is assumed to be always present.
        if (indexView.getBtnEfunLogin() != null && indexView.getBtnEfunLogin().getImg() != null) {
            indexView.getBtnEfunLogin().getImg().setOnClickListener(this);
        }
        if (indexView.getBtnPhoneLogin() != null && indexView.getBtnPhoneLogin().getImg() != null) {
            indexView.getBtnPhoneLogin().getImg().setOnClickListener(this);
        }
        if (indexView.getBtnMacLogin() != null && indexView.getBtnMacLogin().getImg() != null) {
            indexView.getBtnMacLogin().getImg().setOnClickListener(this);
        }
        if (indexView.getBtnFbLogin() != null && indexView.getBtnFbLogin().getImg() != null) {
            indexView.getBtnFbLogin().getImg().setOnClickListener(this);
        }
        if (indexView.getBtnVkLogin() != null && indexView.getBtnVkLogin().getImg() != null) {
            indexView.getBtnVkLogin().getImg().setOnClickListener(this);
        }
        if (indexView.getBtnHmsLogin() != null && indexView.getBtnHmsLogin().getImg() != null) {
            indexView.getBtnHmsLogin().getImg().setOnClickListener(this);
        }
        if (indexView.getBtnGoogleLogin() != null && indexView.getBtnGoogleLogin().getImg() != null) {
            indexView.getBtnGoogleLogin().getImg().setOnClickListener(this);
        }
        if (indexView.getBtnTwitterLogin() != null && indexView.getBtnTwitterLogin().getImg() != null) {
            indexView.getBtnTwitterLogin().getImg().setOnClickListener(this);
        }
        if (indexView.getBtnHonorLogin() != null && indexView.getBtnHonorLogin().getImg() != null) {
            indexView.getBtnHonorLogin().getImg().setOnClickListener(this);
        }
        if (indexView.getBtnFb() != null) {
            indexView.getBtnFb().setOnClickListener(this);
        }
        if (indexView.getBtnGoogle() != null) {
            indexView.getBtnGoogle().setOnClickListener(this);
        }
        if (indexView.getBtnTwitter() != null) {
            indexView.getBtnTwitter().setOnClickListener(this);
        }
        if (indexView.getBtnVk() != null) {
            indexView.getBtnVk().setOnClickListener(this);
        }
        if (indexView.getBtnEfun() != null) {
            indexView.getBtnEfun().setOnClickListener(this);
        }
        if (indexView.getBtnMac() != null) {
            indexView.getBtnMac().setOnClickListener(this);
        }
        if (indexView.getBtnPhone() != null) {
            indexView.getBtnPhone().setOnClickListener(this);
        }
        indexView.getBtnProblem().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Drops taps that arrive too soon after the previous one, so an SDK login or bind query is
        // not started twice.
        if (isFastDoubleClick()) {
            return;
        }

        // Device login: the reminder dialog's OK button runs the listener below, which either asks
        // for storage permission or starts the bind query.
        if ((indexView.getBtnMacLogin() != null && v == indexView.getBtnMacLogin().getImg()) || v == indexView.getBtnMac()) {
            FirebaseProxy.logEvent(getActivity(), "third_auth_mac", null);
            showMacLoginRemindDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The write-storage permission is only required when DeviceUtil does not
                    // report a private UUID; the query then waits for onRequestPermissionsResult
                    // under request code 31.
                    if (!DeviceUtil.isPrivateUUID(mContext)) {
                        if (!PermissionHelper.hasSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    31);
                            return;
                        }
                    }

                    // The result comes back through setBindMessage, which decides between the
                    // has-bound dialog, the reminder and a direct login.
                    checkBindPresenter.getBindMessage(DeviceUtil.getUUID(mContext), "mac", "", "");
                }
            });
        } else if ((indexView.getBtnEfunLogin() != null && v == indexView.getBtnEfunLogin().getImg()) || v == indexView.getBtnEfun()) {
            startFragment(new AccountLoginFragment(), "efun_login_fragment",
                    4);
        } else if ((indexView.getBtnPhoneLogin() != null && v == indexView.getBtnPhoneLogin().getImg()) || v == indexView.getBtnPhone()) {
            startFragment(new EnterPhoneAccountFragment(), "enter_phone_account_fragment",
                    3);
        } else if ((indexView.getBtnFbLogin() != null && v == indexView.getBtnFbLogin().getImg()) || v == indexView.getBtnFb()) {
            FirebaseProxy.logEvent(getActivity(), "third_auth_fb", null);
            FacebookProxy.login(getContext(), new FacebookContract.LoginCallback() {
                @Override
                public void onSuccess(FacebookUser user) {
                    // Facebook is the only branch that also keeps the business token and business
                    // ids, both in fields for thirdLogin and in the "Efun.db" preferences.
                    thirdPlatform = "fb";
                    thirdId = user.getId();
                    fbTokenBusiness = user.getBusinessToken();
                    businessId = user.getBusinessIds();
                    thirdAccessToken = user.getToken();
                    DataManager.saveUserName(mContext, user.getName());
                    SPUtil.putString(mContext, "Efun.db", "facebook_business_token", fbTokenBusiness);
                    SPUtil.putString(mContext, "Efun.db", "facebook_business_ids", businessId);
                    captchaThirdLogin();
                }

                @Override
                public void onFail(String errorMessage) {
                    ToastUtil.show(mContext, errorMessage);
                }
            });
        } else if ((indexView.getBtnGoogleLogin() != null && v == indexView.getBtnGoogleLogin().getImg()) || v == indexView.getBtnGoogle()) {
            FirebaseProxy.logEvent(getActivity(), "third_auth_google", null);
            GoogleProxy.login(getContext(), new GoogleContract.LoginCallback() {
                @Override
                public void onSuccess(GoogleUser user) {
                    // Google keeps only the platform and id; thirdLogin's default branch sends
                    // them with empty token arguments.
                    thirdPlatform = "google";
                    thirdId = user.getId();
                    DataManager.saveUserName(mContext, user.getName());
                    captchaThirdLogin();
                }

                @Override
                public void onFail(String errorMessage) {
                    ToastUtil.show(mContext, errorMessage);
                }
            });
        } else if ((indexView.getBtnTwitterLogin() != null && v == indexView.getBtnTwitterLogin().getImg()) || v == indexView.getBtnTwitter()) {
            FirebaseProxy.logEvent(getActivity(), "third_auth_twitter", null);
            TwitterProxy.login(mContext, new TwitterContract.LoginCallback() {
                @Override
                public void onSuccess(TwitterUser user) {
                    thirdPlatform = "twitter";
                    thirdId = user.getUserId();
                    DataManager.saveUserName(mContext, user.getEmail());
                    captchaThirdLogin();
                }

                @Override
                public void onFail(String errorMessage) {
                    ToastUtil.show(mContext, errorMessage);
                }
            });
        } else if ((indexView.getBtnVkLogin() != null && v == indexView.getBtnVkLogin().getImg()) || v == indexView.getBtnVk()) {
            FirebaseProxy.logEvent(getActivity(), "third_auth_vk", null);
            VkProxy.login(mContext, new VkContract.LoginCallback() {
                @Override
                public void onSuccess(VkUser user) {
                    thirdPlatform = "vk";
                    thirdId = user.getUserId();
                    // The display name is built by joining first and last name with a space, for
                    // example "Ivan" and "Petrov" become "Ivan Petrov".
                    DataManager.saveUserName(mContext, user.getFirstName() + " " + user.getLastName());
                    captchaThirdLogin();
                }

                @Override
                public void onFail(String errorMessage) {
                    ToastUtil.show(mContext, errorMessage);
                }
            });
        } else if ((indexView.getBtnHmsLogin() != null && v == indexView.getBtnHmsLogin().getImg()) || v == indexView.getBtnHmsLogin()) {
            FirebaseProxy.logEvent(getActivity(), "third_auth_hw", null);
            HmsProxy.login(getActivity(), new HmsContract.LoginCallback() {
                @Override
                public void onSuccess(HmsUser user) {
                    // For HMS the union id serves both as thirdId and as an extra, and is
                    // persisted with the player id in "Efun.db".
                    thirdPlatform = "hms";
                    thirdId = user.getUnionId();
                    hmsUnionId = user.getUnionId();
                    hmsPlayerId = user.getPlayerId();
                    DataManager.saveUserName(mContext, user.getName());
                    SPUtil.putString(mContext, "Efun.db", "hms_union_id", hmsUnionId);
                    SPUtil.putString(mContext, "Efun.db", "hms_player_id", hmsPlayerId);
                    captchaThirdLogin();
                }

                @Override
                public void onFailure(String errorMessage) {
                    ToastUtil.show(mContext, errorMessage);
                }
            });
        } else if ((indexView.getBtnHonorLogin() != null && v == indexView.getBtnHonorLogin().getImg()) || v == indexView.getBtnHonorLogin()) {
            FirebaseProxy.logEvent(getActivity(), "third_auth_honor", null);
            HonorProxy.login(getActivity(), new HonorContract.LoginCallback() {
                @Override
                public void onSuccess(HonorUser user) {
                    // Honor stores the open id and the id token; thirdLogin sends the token as the
                    // fourth presenter argument.
                    thirdPlatform = "honor";
                    thirdId = user.getUnionId();
                    honorOpenId = user.getOpenId();
                    thirdAccessToken = user.getIdToken();
                    captchaThirdLogin();
                }

                @Override
                public void onFailure(String errorMessage) {
                    ToastUtil.show(mContext, errorMessage);
                }
            });
        } else if (v == indexView.getBtnProblem()) {
            startFragment(new HelpCenterFragment(), "help_center_fragment");
        }
    }

    /**
     * The behavior captcha takes priority over the image captcha when both flags are set. The
     * value returned by either dialog is passed to thirdLogin as its captcha argument. With no
     * flag set, login goes ahead with an empty captcha.
     */
    private void captchaThirdLogin() {
        if (needBehaviorCaptcha) {
            FirebaseProxy.logEvent(getActivity(), "behavior_captcha_" + thirdPlatform, null);
            new BehaviorCaptchaDialog(getActivity(), "THIRD", behaviorUrl, thirdId,
                    thirdPlatform, new BehaviorDialogCallback() {
                @Override
                public void onSuccess(String behaviorData) {
                    thirdLogin(behaviorData);
                }

                // A failed or cancelled challenge does nothing, so the login stops until the user
                // taps a login button again.
                @Override
                public void onFailed() {

                }
            }).show();
        } else if (needCaptcha) {
            FirebaseProxy.logEvent(getActivity(), "behavior_captcha_" + thirdPlatform, null);
            new CaptchaAlertDialog(mContext, AeConstants.VerifyCodePurpose.PURPOSE_THIRD_LOGIN, new CaptchaDialogCallback() {
                @Override
                public void onSuccess(String captcha) {
                    thirdLogin(captcha);
                }

                @Override
                public void onCancel() {

                }
            }).show();
        } else {
            thirdLogin("");
        }
    }

    /**
     * 三方登录
     *
     * @param captcha 验证码
     */
    private void thirdLogin(String captcha) {
        FirebaseProxy.logEvent(getActivity(), "third_login_" + thirdPlatform, null);
        // thirdPlatform must be non-null here, because a switch on a null String throws
        // NullPointerException.
        switch (thirdPlatform) {
            case "fb":
                // Facebook uses its own presenter method so that the business token and business
                // ids go along with the id.
                aeThirdLoginPresenter.facebookLogin(thirdId, fbTokenBusiness, businessId, captcha, null);
                break;
            case "hms":
                Map<String, String> loginExtras = new HashMap<>();
                loginExtras.put("unionId", hmsUnionId);
                loginExtras.put("playerId", hmsPlayerId);
                // HMS sends no token; its union id and player id travel in the extras map.
                aeThirdLoginPresenter.thirdLogin(thirdPlatform, thirdId, "", "", captcha, loginExtras);
                break;
            case "honor":
                Map<String, String> honorExtras = new HashMap<>();
                honorExtras.put("openId", honorOpenId);
                aeThirdLoginPresenter.thirdLogin(thirdPlatform, thirdId, "", thirdAccessToken, captcha, honorExtras);
                break;
            // Google, Twitter, VK and device login all take this path, with empty token arguments
            // and no extras.
            default:
                aeThirdLoginPresenter.thirdLogin(thirdPlatform, thirdId, "", "", captcha, null);
                break;
        }
    }

    /**
     * 显示已被绑定的弹出框
     *
     * @param userName 绑定的用户名
     */
    private void showHasBoundDialog(final String userName) {
        // The has-bound message is formatted with the bound user name, and its button sends the
        // user to the matching password screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(String.format(AeHelper.getString(mContext, "dialog_has_bound"), userName));
        String loginNow = AeHelper.getString(mContext, "btn_login_immediately");
        builder.setPositiveButton(loginNow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle data = new Bundle();
                data.putString("account", userName);
                // A name made of digits, a hyphen and digits, for example "86-123456", counts as a
                // phone account and opens EnterPhonePasswordFragment; any other name, such as
                // "player01", opens AccountLoginFragment.
                if (userName.matches("^\\d+-\\d+$")) {
                    startFragment(new EnterPhonePasswordFragment(),
                            "enter_phone_password_fragment", data);
                } else {
                    startFragment(new AccountLoginFragment(),
                            "efun_login_fragment", 4, data);
                }
            }
        });
        // mContext must be an Activity, or the cast throws ClassCastException; the alive check
        // keeps the dialog from being shown on a finishing Activity.
        if (AeUiHelper.isActivityAlive((Activity) mContext)) {
            builder.show();
        }
    }

    /**
     * mac登录未绑定账号时，显示该弹框提示
     */
    private void showRemindDialog() {
        // Offers either binding the device to an account or carrying on as a device-only login.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(AeHelper.getString(mContext, "remind"));
        builder.setMessage(AeHelper.getString(mContext, "warning_message"));

        builder.setNegativeButton(AeHelper.getString(mContext, "become_member"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startFragment(new ChooseBindMethodFragment(),
                        "choose_bind_method_fragment", 0);
            }
        });

        builder.setPositiveButton(AeHelper.getString(mContext, "start_game"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Continuing starts a device login with the UUID as its third-party id, going
                // through the same captcha gate as the SDK logins.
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
     * Only the positive button is set, so the passed listener runs when the user confirms, and
     * dismissing the dialog starts nothing.
     */
    private void showMacLoginRemindDialog(DialogInterface.OnClickListener confirmDialogListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(AeHelper.getString(mContext, "remind"));
        builder.setMessage(AeHelper.getString(mContext, "mac_login_remind_dialog"));

        builder.setPositiveButton(AeHelper.getString(mContext, "btn_ok"), confirmDialogListener);

        if (AeUiHelper.isActivityAlive((Activity) mContext)) {
            builder.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 31 matches the storage-permission request made by the device-login click;
        // if the permission is granted, the bind query that was deferred there runs now.
        if (requestCode == 31) {
            if (PermissionHelper.verifyPermissions(grantResults)) {
                checkBindPresenter.getBindMessage(DeviceUtil.getUUID(mContext), "mac", "", "");
            } else {
                PermissionHelper.showPermissionDenyDialog(IndexFragment.this, requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void loadCaptcha(byte[] captchaImage) {

    }

    @Override
    public void setBindMessage(CheckBindResponse.CheckBindBean checkBindBean) {
        // Caches the result in SharedManager, where onCreate reads it on the next visit, and
        // persists the bound user name before choosing the next dialog.
        String userName = checkBindBean.getUserName();
        boolean bound = checkBindBean.isBind();
        MacBindInfo info = new MacBindInfo(userName, bound);
        SharedManager.getInstance().setMacBindInfo(info);
        DataManager.saveBindUserName(mContext, userName);
        if (bound) {
            showHasBoundDialog(userName);
        } else {
            // A stored count of 0 logs in straight away; a count of 1 or more shows the reminder
            // to bind first.
            int macLoginCount = SPUtil.getInt(mContext, "Efun.db", "mac_login_count");
            if (macLoginCount >= 1) {
                showRemindDialog();
            } else {
                thirdId = DeviceUtil.getUUID(mContext);
                thirdPlatform = "mac";
                captchaThirdLogin();
            }
        }
    }

    @Override
    public void loginSucceed(LoginResultBean resultBean) {
        // For device logins, statuses eaa036 and eaa037 only show the server message and return
        // early, so afterLogin is not called.
        if ("mac".equals(resultBean.getLoginType())) {
            String status = resultBean.getStatus();
            if ("eaa036".equalsIgnoreCase(status) || "eaa037".equalsIgnoreCase(status)) {
                ToastUtil.show(mContext, resultBean.getMessage());
                return;
            }
        }

        // An optional refund notice from the server is shown before the post-login handling.
        if (!TextUtils.isEmpty(resultBean.getRefundTip())) {
            toast(resultBean.getRefundTip());
        }

        // Post-login handling receives the identity stored by the click that started this attempt.
        aeThirdLoginPresenter.afterLogin(resultBean, thirdId, thirdPlatform);
        FirebaseProxy.logEvent(getActivity(), "third_login_succ_"+thirdPlatform, null);
    }

    @Override
    public void onPasswordWrong(String msg) {

    }

    @Override
    public void loginFailed(String message) {
        // Only Google sign-in is undone on failure; for every other platform a failed login leaves
        // the SDK session as it is.
        if ("google".equals(thirdPlatform)) {
            // 谷歌账号登录失败时退出手机端谷歌账号的登录
            GoogleProxy.logout(mContext);
        }
    }

    @Override
    public void showCaptcha() {
        // Sets the flag, then retries the stored identity, so the image captcha dialog opens at
        // once.
        needCaptcha = true;
        captchaThirdLogin();
    }

    @Override
    public void showBehavior(String behavior) {
        // Keeps the challenge URL for BehaviorCaptchaDialog, then retries through the behavior
        // captcha path.
        behaviorUrl = behavior;
        needBehaviorCaptcha = true;
        captchaThirdLogin();
    }

    @Override
    public void undoCancelSucceed(String message) {
        ToastUtil.show(getContext(), message);
    }

    @Override
    public void undoCancelFailed(String message) {
        ToastUtil.show(getContext(), message);
    }

    @Override
    public void onAccountBlocked(String message) {
        ToastUtil.show(getContext(), message);
    }

    @Override
    public void onAnnouncement(String msg) {
        // Fetches the login announcement; the result arrives in onAnnouncementSuccess or
        // onAnnouncementFail.
        announcementPresenter.loginAnnouncement();
    }

    @Override
    public void accountCancel(String userId, String msg, String token) {
        // 账号已注销时提示是否撤销注销
        new CancelLogoutUserDialog(mContext, msg, new CancelDialogCallback() {
            @Override
            public void onConfirm() {
                // The token from this callback is passed to undoCancel, and the outcome comes back
                // through undoCancelSucceed or undoCancelFailed.
                mLoginPresenter.undoCancel(token);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    @Override
    public void onAnnouncementSuccess(AnnouncementBean bean) {
        // Only an announcement with allowLogin equal to 0 hides the login buttons; either dialog
        // callback makes them visible again. A null bean, null data or any other value changes
        // nothing.
        if (bean != null && bean.getData() != null && bean.getData().getAllowLogin() == 0) {
            indexView.setVisibility(View.GONE);
            new LoginAnnouncementDialog(mContext, bean, new LoginAnnouncementCallback() {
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
    public void onDestroy() {
        super.onDestroy();
        // Detaching here stops the presenters from calling back into the fragment after it is
        // destroyed.
        checkBindPresenter.detachView();
        aeThirdLoginPresenter.detachView();
        announcementPresenter.detachView();
        mLoginPresenter.detachView();
    }
}
