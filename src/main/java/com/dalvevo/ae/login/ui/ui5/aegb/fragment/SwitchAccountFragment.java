/*
 * Presents a screen for switching sign-in route: it opens the account or phone entry fragments,
 * opens help, or runs a third-party sign-in through the Facebook, Google, VK or HMS proxies. Each
 * third-party success stores the platform, id, display name and any tokens in fields.
 * captchaThirdLogin then picks a behavior check, an image captcha or no challenge before
 * thirdLogin passes everything to AeThirdLoginPresenter. The presenters answer through the
 * contract methods here: showCaptcha and showBehavior set flags and rerun the same path,
 * loginSucceed hands the result to afterLogin, and accountCancel offers to undo a cancellation.
 * The four presenters are attached in initViews and detached in onDestroy.
 */
package com.dalvevo.ae.login.ui.ui5.aegb.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalvevo.ae.login.manager.DataManager;
import com.dalvevo.ae.login.manager.SharedManager;
import com.dalvevo.ae.login.ui.callback.CancelDialogCallback;
import com.dalvevo.ae.login.ui.callback.CaptchaDialogCallback;
import com.dalvevo.ae.login.ui.callback.CheckMacBoundCallback;
import com.dalvevo.ae.login.ui.callback.LoginAnnouncementCallback;
import com.dalvevo.ae.login.ui.callback.VerifyCodeDialogCallback;
import com.dalvevo.ae.login.ui.dialog.CancelLogoutUserDialog;
import com.dalvevo.ae.login.ui.dialog.CaptchaAlertDialog;
import com.dalvevo.ae.login.ui.dialog.LoginAnnouncementDialog;
import com.dalvevo.ae.login.ui.presenter.AeCheckMacBindPresenter;
import com.dalvevo.ae.login.ui.presenter.AeLoginPresenter;
import com.dalvevo.ae.login.ui.presenter.AeThirdLoginPresenter;
import com.dalvevo.ae.login.ui.ui4.fragment.AccountLoginFragment;
import com.dalvevo.ae.login.ui.ui4.fragment.BaseFragment;
import com.dalvevo.ae.login.ui.ui4.fragment.EnterPhoneAccountFragment;
import com.dalvevo.ae.login.ui.ui4.fragment.HelpCenterFragment;
import com.dalvevo.ae.login.ui.ui5.aegb.view.SwitchAccountView;
import com.dalvevo.ae.login.utils.AeApmHelper;
import com.dalvevo.ae.login.utils.AeConstants;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.common.login.bean.AnnouncementBean;
import com.dalvevo.common.login.bean.CheckBindResponse;
import com.dalvevo.common.login.bean.LoginResultBean;
import com.dalvevo.common.login.callback.BehaviorDialogCallback;
import com.dalvevo.common.login.contract.AnnouncementContract;
import com.dalvevo.common.login.contract.CheckBindContract;
import com.dalvevo.common.login.contract.LoginContract;
import com.dalvevo.common.login.contract.LoginListener;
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
import com.dalvevo.util.SPUtil;
import com.dalvevo.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the view for all four presenters, so the contract methods below are the entry points
 * through which their responses arrive.
 */
public class SwitchAccountFragment extends BaseFragment implements
        CheckBindContract.View, ThirdLoginContract.View, AnnouncementContract.View, LoginContract.View {

    /**
     * Set in initViews by casting mView; initListeners and onClick dereference it, so both rely on
     * initViews having run first.
     */
    private SwitchAccountView switchAccountView;

    private AeLoginPresenter aeLoginPresenter = new AeLoginPresenter();
    private CheckBindPresenter checkBindPresenter = new CheckBindPresenter();
    private AeThirdLoginPresenter aeThirdLoginPresenter = new AeThirdLoginPresenter();
    private AnnouncementPresenter announcementPresenter = new AnnouncementPresenter();

    /**
     * These fields are shared by the proxy callbacks in onClick and by captchaThirdLogin and
     * thirdLogin. A later sign-in on another platform overwrites them, but any field that platform
     * does not assign keeps its earlier value; for example, only the Facebook callback sets
     * accessToken.
     */
    private String thirdPlatform;
    private String thirdId;
    private String behaviorUrl;
    private String fbTokenBusiness;
    private String businessId;
    private String accessToken;
    /**
     * Set by showCaptcha or showBehavior and never cleared in this class, so every later
     * third-party attempt from this fragment goes through that challenge; when both are set, the
     * behavior check takes precedence.
     */
    private boolean needBehaviorCaptcha = false;
    private boolean needCaptcha = false;

    /**
     * Starts empty and is replaced by each platform callback (VK supplies the email here);
     * thirdLogin sends it as thirdNickname.
     */
    private String thirdName = "";

    /**
     * HMS ids are kept apart from thirdId so thirdLogin can send them as extra parameters; the
     * union id also serves as thirdId.
     */
    private String hmsUnionId;
    private String hmsPlayerId;

    @Override
    protected View getContentView() {

        return new SwitchAccountView(mContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the "mac" login type triggers the binding check, and it runs in onCreate, before
        // the user can press any button.
        if ("mac".equals(DataManager.getLoginType(mContext))) {
            checkMacHasBoundThird();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        AeApmHelper.logEvent(getContext(), "s32100");
        // Attach every presenter before any click can start a request whose answer calls back into
        // this fragment.
        checkBindPresenter.attachView(this);
        aeThirdLoginPresenter.attachView(this);
        announcementPresenter.attachView(this);
        aeLoginPresenter.attachView(this);

        switchAccountView = (SwitchAccountView) mView;

    }

    @Override
    protected void initListeners() {
        // Each button may be absent from the view, so listeners are set only on buttons that
        // exist.
        if (null != switchAccountView.getBtnEfunLogin()) {
            switchAccountView.getBtnEfunLogin().setOnClickListener(this);
        }
        if (null != switchAccountView.getBtnPhoneLogin()) {
            switchAccountView.getBtnPhoneLogin().setOnClickListener(this);
        }

        if (null != switchAccountView.getBtnFbLogin()) {
            switchAccountView.getBtnFbLogin().setOnClickListener(this);
        }
        if (null != switchAccountView.getBtnVkLogin()) {
            switchAccountView.getBtnVkLogin().setOnClickListener(this);
        }
        if (null != switchAccountView.getBtnGoogleLogin()) {
            switchAccountView.getBtnGoogleLogin().setOnClickListener(this);
        }
        if (null != switchAccountView.getBtnHmsLogin()) {
            switchAccountView.getBtnHmsLogin().setOnClickListener(this);
        }

        if (null != switchAccountView.getBtnHelp()) {
            switchAccountView.getBtnHelp().setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps are dropped so one tap cannot open two fragments or start two sign-ins.
        if (isFastDoubleClick()) {
            return;
        }

        // Buttons are matched by identity; the null guard means an absent button can never match
        // v.
        if (null != switchAccountView.getBtnEfunLogin() && v == switchAccountView.getBtnEfunLogin()) {

            startFragment(new AccountLoginFragment(), "efun_login_fragment", 4);

        } else if (null != switchAccountView.getBtnPhoneLogin() && v == switchAccountView.getBtnPhoneLogin()) {

            startFragment(new EnterPhoneAccountFragment(), "enter_phone_account_fragment", 3);
        } else if (null != switchAccountView.getBtnFbLogin() && v == switchAccountView.getBtnFbLogin()) {

            // Logs the chosen platform before the proxy starts, so the event is recorded even if
            // sign-in fails.
            AeApmHelper.logEvent(getContext(), "s32109", "fb");

            FacebookProxy.login(getContext(), new FacebookContract.LoginCallback() {
                @Override
                public void onSuccess(FacebookUser user) {
                    thirdPlatform = "fb";
                    thirdId = user.getId();
                    thirdName = user.getName();
                    fbTokenBusiness = user.getBusinessToken();
                    businessId = user.getBusinessIds();
                    accessToken = user.getToken();

                    // Persists the business token and ids; thirdLogin uses the in-memory copies,
                    // not the stored ones.
                    SPUtil.putString(mContext, "Efun.db", "facebook_business_token", fbTokenBusiness);
                    SPUtil.putString(mContext, "Efun.db", "facebook_business_ids", businessId);

                    // Every successful proxy callback ends here, so all platforms share one
                    // challenge and submit path.
                    captchaThirdLogin();
                }

                @Override
                public void onFail(String errorMsg) {
                    ToastUtil.show(mContext, errorMsg);
                }
            });
        } else if (null != switchAccountView.getBtnGoogleLogin() && v == switchAccountView.getBtnGoogleLogin()) {

            AeApmHelper.logEvent(getContext(), "s32109", "google");

            GoogleProxy.login(getContext(), new GoogleContract.LoginCallback() {
                @Override
                public void onSuccess(GoogleUser user) {
                    thirdPlatform = "google";
                    thirdId = user.getId();
                    thirdName = user.getName();

                    captchaThirdLogin();
                }

                @Override
                public void onFail(String errorMsg) {
                    ToastUtil.show(mContext, errorMsg);
                }
            });
        } else if (null != switchAccountView.getBtnVkLogin() && v == switchAccountView.getBtnVkLogin()) {

            AeApmHelper.logEvent(getContext(), "s32109", "vk");

            VkProxy.login(mContext, new VkContract.LoginCallback() {
                @Override
                public void onSuccess(VkUser userBean) {
                    thirdPlatform = "vk";
                    thirdId = userBean.getUserId();
                    // VK provides no display name here, so the email is sent as the nickname.
                    thirdName = userBean.getEmail();

                    captchaThirdLogin();
                }

                @Override
                public void onFail(String msg) {
                    ToastUtil.show(mContext, msg);
                }
            });
        } else if (null != switchAccountView.getBtnHmsLogin() && v == switchAccountView.getBtnHmsLogin()) {

            AeApmHelper.logEvent(getContext(), "s32109", "hms");

            // The HMS proxy is given the Activity rather than a Context.
            HmsProxy.login(getActivity(), new HmsContract.LoginCallback() {
                @Override
                public void onSuccess(HmsUser userBean) {
                    thirdPlatform = "hms";
                    thirdId = userBean.getUnionId();
                    thirdName = userBean.getName();

                    hmsUnionId = userBean.getUnionId();
                    hmsPlayerId = userBean.getPlayerId();

                    SPUtil.putString(mContext, "Efun.db", "hms_union_id", hmsUnionId);
                    SPUtil.putString(mContext, "Efun.db", "hms_player_id", hmsPlayerId);

                    captchaThirdLogin();
                }

                @Override
                public void onFailure(String msg) {
                    ToastUtil.show(mContext, msg);
                }
            });
        } else if (null != switchAccountView.getBtnHelp() && v == switchAccountView.getBtnHelp()) {

            startFragment(new HelpCenterFragment(), "help_center_fragment");
        }
    }

    /**
     * If the check reports the device as unbound, a notice dialog appears. Confirming opens a
     * captcha; a failed captcha notifies the login listener, shows an error toast and closes the
     * activity. Declining the notice notifies the listener and closes the activity without a
     * toast. A bound result, a failed check or a passed captcha leaves the user on this screen.
     */
    private void checkMacHasBoundThird() {
        // Read once and captured by the nested callbacks; it may be null, so each use is guarded.
        LoginListener listener = SharedManager.getInstance().getLoginListener();
        String notice = AeHelper.getString(mContext, "ui5_change_account_notice");
        AeCheckMacBindPresenter.checkMacHasBound(mContext, new CheckMacBoundCallback(){

            @Override
            public void onSuccess(boolean isBind) {
                if (!isBind) {
                    new CancelLogoutUserDialog(mContext, notice, new CancelDialogCallback() {
                        @Override
                        public void onConfirm() {
                            new CaptchaAlertDialog(mContext, new VerifyCodeDialogCallback() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onFail() {
                                    if (listener != null) {
                                        listener.onCancel();
                                    }
                                    toast("ui5_toast_change_account_verify_code_error");
                                    finishActivity();
                                }
                            }).show();
                        }

                        @Override
                        public void onCancel() {
                            if (listener != null) {
                                listener.onCancel();
                            }
                            finishActivity();
                        }
                    }).show();
                }
            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }

    /**
     * Example: on the first attempt both flags are false, so thirdLogin("") submits with no code.
     * If the server then calls showCaptcha, needCaptcha becomes true and this method runs again,
     * showing the captcha dialog and submitting the code entered. Dismissing either dialog does
     * nothing, so the attempt simply ends.
     */
    private void captchaThirdLogin() {
        if (needBehaviorCaptcha) {

            // Passes the URL from showBehavior plus the current thirdId and platform; the
            // challenge string returned is submitted in place of a typed code.
            new BehaviorCaptchaDialog(getActivity(), "THIRD", behaviorUrl, thirdId, thirdPlatform, new BehaviorDialogCallback() {
                @Override
                public void onSuccess(String challenge) {
                    thirdLogin(challenge);
                }

                @Override
                public void onFailed() {

                }

            }).show();


        } else if (needCaptcha) {
            new CaptchaAlertDialog(mContext, AeConstants.VerifyCodePurpose.PURPOSE_THIRD_LOGIN, new CaptchaDialogCallback() {
                @Override
                public void onSuccess(String captchaCode) {
                    thirdLogin(captchaCode);
                }

                @Override
                public void onCancel() {

                }

            }).show();

        } else {
            thirdLogin("");
        }
    }

    @Override
    public void showCaptcha() {
        // The flag is set before the rerun so captchaThirdLogin takes the captcha branch.
        needCaptcha = true;
        captchaThirdLogin();
    }

    @Override
    public void showBehavior(String url) {
        // The URL is stored before the flag and the rerun so the behavior dialog receives it.
        behaviorUrl = url;
        needBehaviorCaptcha = true;
        captchaThirdLogin();
    }

    /**
     * thirdPlatform must already be set: a switch on a null String throws NullPointerException.
     * Only the proxy callbacks, which assign it first, lead here. Facebook uses a dedicated
     * presenter call with the business token and ids and puts accessToken into the extra
     * parameters. HMS adds its union and player ids. Every other platform goes through the generic
     * call with an empty third argument.
     */
    private void thirdLogin(String captchaCode) {
        Map<String, String> otherParams = new HashMap<>();
        otherParams.put("thirdNickname", thirdName);

        switch (thirdPlatform) {
            case "fb":
                otherParams.put("accessToken", accessToken);
                aeThirdLoginPresenter.facebookLogin(thirdId, fbTokenBusiness, businessId, captchaCode, otherParams);
                break;
            case "hms":
                otherParams.put("unionId", hmsUnionId);
                otherParams.put("playerId", hmsPlayerId);
                aeThirdLoginPresenter.thirdLogin(thirdPlatform, thirdId, "", accessToken, captchaCode, otherParams);
                break;
            default:
                aeThirdLoginPresenter.thirdLogin(thirdPlatform, thirdId, "", accessToken, captchaCode, otherParams);
                break;
        }
    }

    @Override
    public void loadCaptcha(byte[] bytes) {
    }

    @Override
    public void setBindMessage(CheckBindResponse.CheckBindBean checkBindBean) {
    }

    @Override
    public void loginSucceed(LoginResultBean loginResultBean) {
        // The refund tip is shown only when it is present; afterLogin always runs with the id and
        // platform of this attempt.
        if (!TextUtils.isEmpty(loginResultBean.getRefundTip())) {

            toast(loginResultBean.getRefundTip());
        }
        aeThirdLoginPresenter.afterLogin(loginResultBean, thirdId, thirdPlatform);
    }

    @Override
    public void loginFailed(String errMsg) {
        // Only a Google session is signed out on failure, so the next Google tap starts a new
        // proxy login; no message is shown here.
        if ("google".equals(thirdPlatform)) {

            GoogleProxy.logout(mContext);
        }
    }

    @Override
    public void undoCancelSucceed(String message) {
        toast(message);
    }

    @Override
    public void undoCancelFailed(String errMsg) {
        toast(errMsg);
    }

    @Override
    public void onAnnouncement(String msg) {
        // The message content is ignored; it only triggers a fetch of the login announcement,
        // whose result arrives in onAnnouncementSuccess.
        announcementPresenter.loginAnnouncement();
    }

    @Override
    public void accountCancel(String userId, String msg, String token) {
        // The user id is not shown. Confirming sends the token to undo the account cancellation,
        // and declining does nothing.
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

    @Override
    public void onAnnouncementSuccess(AnnouncementBean announcementBean) {
        // Only allowLogin == 0 hides this screen behind the announcement dialog, and both dialog
        // outcomes show it again. Other values and missing data leave the screen as it is.
        if (announcementBean != null && announcementBean.getData() != null && announcementBean.getData().getAllowLogin() == 0) {

            switchAccountView.setVisibility(View.GONE);
            new LoginAnnouncementDialog(mContext, announcementBean
                    , new LoginAnnouncementCallback() {
                @Override
                public void onFinish() {
                    switchAccountView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAllowLogin() {
                    switchAccountView.setVisibility(View.VISIBLE);
                }
            }).
                    show();
        }
    }

    @Override
    public void onAnnouncementFail() {
    }

    @Override
    public void onPasswordWrong(String msg) {
    }

    @Override
    public void onAccountBlocked(String msg) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the same four presenters that initViews attached.
        checkBindPresenter.detachView();
        aeThirdLoginPresenter.detachView();
        announcementPresenter.detachView();
        aeLoginPresenter.detachView();
    }
}
