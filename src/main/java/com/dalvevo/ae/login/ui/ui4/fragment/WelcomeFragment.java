/*
 * Shows a welcome screen for a returning user, greets them by their saved login type, and after a
 * short countdown repeats that login without input. initViews attaches five presenters to this
 * fragment as their view, builds the greeting from stored data and starts the timer. The timer's
 * finish, the login button and the announcement dialog each lead to loginProcessor, which picks
 * account, phone or third-party login by loginType and keeps platform, account, password and
 * thirdId in fields. The presenters reply through the contract callbacks: loginSucceed uses
 * platform to pick the post-login step, and most other outcomes open IndexFragment. The switch
 * button clears stored third-party ids, signs out of available providers and opens IndexFragment.
 */
package com.dalvevo.ae.login.ui.ui4.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalvevo.ae.login.manager.DataManager;
import com.dalvevo.ae.login.ui.callback.CancelDialogCallback;
import com.dalvevo.ae.login.ui.callback.LoginAnnouncementCallback;
import com.dalvevo.ae.login.ui.callback.WelcomeCallback;
import com.dalvevo.ae.login.ui.dialog.CancelLogoutUserDialog;
import com.dalvevo.ae.login.ui.dialog.LoginAnnouncementDialog;
import com.dalvevo.ae.login.ui.presenter.AeLoginPresenter;
import com.dalvevo.ae.login.ui.presenter.AePhoneLoginPresenter;
import com.dalvevo.ae.login.ui.presenter.AeThirdLoginPresenter;
import com.dalvevo.ae.login.ui.ui4.view.WelcomeView;
import com.dalvevo.ae.login.ui.ui4.view.base.TimerCount;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.common.login.bean.AnnouncementBean;
import com.dalvevo.common.login.bean.BaseUserInfoResponse;
import com.dalvevo.common.login.bean.LoginResultBean;
import com.dalvevo.common.login.contract.AnnouncementContract;
import com.dalvevo.common.login.contract.BaseUserInfoContract;
import com.dalvevo.common.login.contract.LoginContract;
import com.dalvevo.common.login.contract.PhoneLoginContract;
import com.dalvevo.common.login.contract.ThirdLoginContract;
import com.dalvevo.common.login.presenter.AnnouncementPresenter;
import com.dalvevo.common.login.presenter.BaseUserInfoPresenter;
import com.dalvevo.third.FacebookProxy;
import com.dalvevo.third.FirebaseProxy;
import com.dalvevo.third.GoogleProxy;
import com.dalvevo.third.HonorContract;
import com.dalvevo.third.HonorProxy;
import com.dalvevo.third.VkProxy;
import com.dalvevo.third.bean.HonorUser;
import com.dalvevo.util.LogUtil;
import com.dalvevo.util.SPUtil;
import com.dalvevo.util.ToastUtil;
import com.dalvevo.util.dialog.EsdkProgressDialog;

import java.util.HashMap;

/**
 * Auto Login
 * Welcome page
 */

public class WelcomeFragment extends BaseFragment implements ThirdLoginContract.View,
        LoginContract.View, PhoneLoginContract.View, BaseUserInfoContract.View, AnnouncementContract.View {

    /**
     * Set by casting mView in initViews, so it is null before that call and must not be used by
     * earlier callbacks.
     */
    private WelcomeView welcomeView;
    /**
     * Each of the five presenters is created with the fragment, attached in initViews and detached
     * in onDestroy, so presenter replies reach this fragment only between those two points.
     */
    private AeThirdLoginPresenter aeThirdLoginPresenter = new AeThirdLoginPresenter();
    private AeLoginPresenter aeLoginPresenter = new AeLoginPresenter();
    private AePhoneLoginPresenter aePhoneLoginPresenter = new AePhoneLoginPresenter();
    private BaseUserInfoPresenter baseUserInfoPresenter = new BaseUserInfoPresenter();
    private AnnouncementPresenter announcementPresenter = new AnnouncementPresenter();

    /**
     * loginProcessor fills these five fields, and loginSucceed and setBaseUserInfo read them back
     * when a presenter replies.
     */
    private String accessToken;
    private String thirdId;
    /**
     * Starts empty, so it matches no case in loginSucceed until loginProcessor or the honor
     * callback assigns it.
     */
    private String platform = "";
    private String account;
    private String password;

    /**
     * Created and started in initViews; both buttons and onDestroy cancel it so its finish cannot
     * start a second login.
     */
    private TimerCount countDownTimer;


    /**
     * Read from the "loginType" argument and used twice: to build the greeting and to route the
     * login in loginProcessor.
     */
    private String loginType;
    private boolean state;

    @Override
    protected View getContentView() {

        return new WelcomeView(mContext);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // The presenters are attached before the timer starts, so they already have this view when
        // the first login request is sent.
        aeThirdLoginPresenter.attachView(this);
        aeLoginPresenter.attachView(this);
        aePhoneLoginPresenter.attachView(this);
        baseUserInfoPresenter.attachView(this);
        announcementPresenter.attachView(this);

        welcomeView = (WelcomeView) mView;

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives "", which falls into the default greeting and later into the
            // unknown-type branch of loginProcessor.
            loginType = bundle.getString("loginType", "");
        }

        String welcomeText;
        String userName;
        // The greeting format is chosen by type. For example, saved phone info {"86", "5551234",
        // ...} is shown as "86-5551234", and any type that is not listed uses the stored user id.
        switch (loginType) {
            case "efun":
                String[] info = DataManager.getSavedEfunInfo(mContext);
                welcomeText = String.format(AeHelper.getString(mContext, "welcome_member"), info[0]);
                break;
            case "phonelogin":
                info = DataManager.getSavedPhoneInfo(mContext);
                welcomeText = String.format(AeHelper.getString(mContext, "welcome_member"), info[0] + "-" + info[1]);
                break;
            case "mac":
                userName = DataManager.getUserId(mContext);
                welcomeText = String.format(AeHelper.getString(mContext, "welcome_visitor"), userName);
                break;
            default:
                userName = DataManager.getUserId(mContext);
                // "fb" is shown as "facebook", while other types are passed as they are, so
                // "google" appears as "google".
                if ("fb".equals(loginType)) {
                    welcomeText = String.format(AeHelper.getString(mContext, "welcome_third_user"), "facebook", userName);
                } else {
                    welcomeText = String.format(AeHelper.getString(mContext, "welcome_third_user"), loginType, userName);
                }
                break;
        }
        welcomeView.getTvWelcome().setText(welcomeText);

        // The total is 2000 * 2 = 4000 ms with a 1000 ms step, so the countdown view gets about
        // four one-second ticks before onFinish calls loginProcessor.
        countDownTimer = new TimerCount(2000 * 2, 1000, welcomeView.getTvCountdown(), new WelcomeCallback() {
            @Override
            public void onFinish() {
                loginProcessor();
            }
        });
        countDownTimer.start();
    }

    @Override
    protected void initListeners() {
        // Both buttons share this fragment as their listener, and onClick tells them apart by
        // comparing view identity.
        welcomeView.getBtnLogin().setOnClickListener(this);
        welcomeView.getBtnSwitch().setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view == welcomeView.getBtnLogin()) {//login immediately
            // The timer is cancelled first so that its onFinish cannot call loginProcessor a
            // second time.
            countDownTimer.cancel();
            loginProcessor();
        } else if (view == welcomeView.getBtnSwitch()) {
            countDownTimer.cancel();
            // Stores status 2 under "login_status" in the "Efun.db" preferences before leaving
            // this screen.
            SPUtil.putInt(mContext, "Efun.db", "login_status", 2);
            // Stored ids are cleared for five platforms, so a later auto-login of any of these
            // types finds an empty id and goes to goLogin.
            final String[] platforms = {"fb", "google", "vk", "twitter", "hms"};
            for (String platform : platforms) {
                DataManager.saveThirdId(mContext, platform, "");
            }
            // Each provider is signed out only when its isAvailable check passes, so a provider
            // that is not available is skipped.
            if (VkProxy.isAvailable(mContext)) {
                VkProxy.logout(mContext);
            }
            if (GoogleProxy.isAvailable(mContext)) {
                GoogleProxy.logout(mContext);
            }
            if (FacebookProxy.isAvailable(mContext)) {
                FacebookProxy.logout(mContext);
            }
            //Switch account
            startFragment(new IndexFragment(), "index_fragment");
        }


    }

    /**
     * Automatic login processing
     */
    private void loginProcessor() {
        // The token is read again on every run. The shared map gets it only when it is non-empty,
        // while efun and phone login pass the field directly and hms and honor build their own
        // maps.
        accessToken = DataManager.getAccessToken(mContext);
        HashMap<String, String> hashMap = new HashMap<>();
        if (!TextUtils.isEmpty(accessToken)){
            hashMap.put("accessToken", accessToken);
        }
        switch (loginType) {
            case "efun":
                String[] info = DataManager.getSavedEfunInfo(mContext);
                account = info[0];
                password = info[1];
                platform = "efun";
                // Account and password come from saved info[0] and info[1] and are kept in fields,
                // so loginSucceed and setBaseUserInfo can reuse them.
                aeLoginPresenter.login(account, password, "", accessToken, null);
                FirebaseProxy.logEvent(getActivity(), "third_auto_login_efun", null);

                break;
            case "phonelogin":
                info = DataManager.getSavedPhoneInfo(mContext);
                // Account joins info[0] and info[1] with a hyphen, the same form the greeting
                // uses, and the password is info[2].
                account = info[0] + "-" + info[1];
                password = info[2];
                platform = "phonelogin";

                aePhoneLoginPresenter.login(account, password, "", accessToken, null);
                FirebaseProxy.logEvent(getActivity(), "third_auto_login_phone", null);

                break;
            case "fb": {
                String fbThirdId = DataManager.getThirdId(mContext, "fb");
                // The token and ids are passed to facebookLogin as read, even when empty, because
                // only the third-party id is checked.
                String facebookToken = SPUtil.getString(mContext, "Efun.db", "facebook_business_token");
                String facebookIds = SPUtil.getString(mContext, "Efun.db", "facebook_business_ids");

                // TextUtils.isEmpty treats null as empty, so a missing or cleared id sends the
                // user to the login page and no request is made.
                if (!TextUtils.isEmpty(fbThirdId)) {
                    platform = "fb";
                    thirdId = fbThirdId;
                    aeThirdLoginPresenter.facebookLogin(fbThirdId, facebookToken, facebookIds, "",hashMap);
                    FirebaseProxy.logEvent(getActivity(), "third_auto_login_fb", null);

                } else {
                    goLogin();
                }
            }
            break;
            case "google": {
                String googleId = DataManager.getThirdId(mContext, "google");
                if (!TextUtils.isEmpty(googleId)) {
                    platform = "google";
                    thirdId = googleId;
                    aeThirdLoginPresenter.thirdLogin("google", thirdId, "", "", "",hashMap);
                    FirebaseProxy.logEvent(getActivity(), "third_auto_login_google", null);

                } else {
                    goLogin();
                }
            }
            break;

            case "honor": {
                // Honor needs no stored id. The silent login runs with a progress dialog that both
                // callbacks dismiss, and platform and thirdId are set only in onSuccess.
                EsdkProgressDialog progressDialog = new EsdkProgressDialog(mContext);
                progressDialog.setText(AeHelper.getString(mContext, "progress_msg"));
                progressDialog.show();
                HonorProxy.silentLogin(getActivity(), new HonorContract.LoginCallback() {
                    @Override
                    public void onSuccess(HonorUser user) {
                        progressDialog.dismiss();
                        platform = "honor";
                        thirdId = user.getUnionId();
                        String openId = user.getOpenId();
                        String idToken = user.getIdToken();

                        HashMap<String, String> map = new HashMap<>();
                        map.put("openId", openId);
                        // The union id becomes thirdId, the id token goes in the fourth argument,
                        // and the open id travels in the extra map.
                        aeThirdLoginPresenter.thirdLogin(platform, thirdId, "", idToken, "", map);
                    }

                    @Override
                    public void onFailure(String error) {
                        progressDialog.dismiss();
                        goLogin();
                    }
                });
            }

            break;
            case "twitter": {
                String twitterThirdId = DataManager.getThirdId(mContext, "twitter");
                if (!TextUtils.isEmpty(twitterThirdId)) {
                    platform = "twitter";
                    thirdId = twitterThirdId;
                    aeThirdLoginPresenter.thirdLogin("twitter", thirdId, "", "", "",hashMap);
                    FirebaseProxy.logEvent(getActivity(), "third_auto_login_twitter", null);

                } else {
                    goLogin();
                }

            }
            break;

            case "vk": {
                String vkThirdId = DataManager.getThirdId(mContext, "vk");
                if (!TextUtils.isEmpty(vkThirdId)) {
                    platform = "vk";
                    thirdId = vkThirdId;
                    aeThirdLoginPresenter.thirdLogin("vk", thirdId, "", "", "",hashMap);
                    FirebaseProxy.logEvent(getActivity(), "third_auto_login_vk", null);

                } else {
                    goLogin();
                }

            }
            break;
            case "hms": {

                String hmsThirdId = DataManager.getThirdId(mContext, "hms");
                // For hms, the union id, player id and access token all go in the map; unlike the
                // shared map, accessToken is put even when empty.
                String unionId = SPUtil.getString(mContext, "Efun.db", "hms_union_id");
                String playerId = SPUtil.getString(mContext, "Efun.db", "hms_player_id");


                if (!TextUtils.isEmpty(hmsThirdId)) {
                    platform = "hms";
                    thirdId = hmsThirdId;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("unionId", unionId);
                    map.put("playerId", playerId);
                    map.put("accessToken", accessToken);
                    aeThirdLoginPresenter.thirdLogin(platform, thirdId, "", "", "", map);
                    FirebaseProxy.logEvent(getActivity(), "third_auto_login_hw", null);

                } else {
                    goLogin();
                }

            }
            break;
            case "mac": {
                // No request is made for "mac". The type is forwarded to IndexFragment in a
                // bundle.
                Bundle bundle = new Bundle();
                bundle.putString("loginType", loginType);
                startFragment(new IndexFragment(), "index_fragment", bundle);
                break;
            }
            default:
                // An unrecognised type is logged and IndexFragment opens without arguments.
                LogUtil.e("can not identify loginType =" + loginType);
                //goto login page
                startFragment(new IndexFragment(), "index_fragment");
                break;
        }
    }

    /**
     * The common fallback when a stored id is missing, the Honor silent login fails, or a
     * cancelled account is not restored.
     */
    private void goLogin() {
        //goto login page
        LogUtil.d("quickly login failed!");
        startFragment(new IndexFragment(), "index_fragment");
    }

    /**
     * login succeed
     */
    @Override
    public void loginSucceed(LoginResultBean bean) {
        // For "mac" results, either of these two status strings (ignoring case) shows the server
        // message and returns to IndexFragment before the refund tip or any post-login step.
        if ("mac".equals(bean.getLoginType())) {
            String status = bean.getStatus();
            if ("eaa036".equalsIgnoreCase(status) || "eaa037".equalsIgnoreCase(status)) {
                ToastUtil.show(mContext, bean.getMessage());
                startFragment(new IndexFragment(), "index_fragment");
                return;
            }
        }
        // A non-empty refund tip is shown on every other success path before the platform-specific
        // step runs.
        if (!TextUtils.isEmpty(bean.getRefundTip())) {
            toast(bean.getRefundTip());
        }
        // For efun and phone login, the saved remember-password flag is passed along. Third-party
        // platforms pass thirdId and platform, and the event name adds the platform, so "vk" logs
        // "third_login_succ_vk".
        switch (platform) {
            case "efun":
                aeLoginPresenter.afterAccountLogin(bean, account, password, DataManager.isRememberEfPassword(mContext));
                FirebaseProxy.logEvent(getActivity(), "efun_login_succ", null);
                break;
            case "phonelogin":
                aePhoneLoginPresenter.afterPhoneLogin(bean, account, password, DataManager.isRememberPhonePassword(mContext));
                FirebaseProxy.logEvent(getActivity(), "phone_login_succ", null);
                break;
            case "fb":
            case "google":
            case "vk":
            case "twitter":
            case "hms":
            case "honor": {
                aeThirdLoginPresenter.afterLogin(bean, thirdId, platform);
                FirebaseProxy.logEvent(getActivity(), "third_login_succ_" + platform, null);
                break;
            }
            case "mac": {
                aeThirdLoginPresenter.afterLogin(bean, thirdId, platform);
                FirebaseProxy.logEvent(getActivity(), "third_login_succ_" + platform, null);
                break;
            }
            default:
                // Reached when platform is still "" or holds a value not listed above; it only
                // logs.
                LogUtil.e("无法识别的第三方方式：" + platform);
                break;
        }
    }

    @Override
    public void loginFailed(String error) {

    }

    @Override
    public void showCaptcha() {
        // A captcha request during auto-login is treated as a failed token login and sends the
        // user to the login page.
        LogUtil.d("accessToken login failed");
        startFragment(new IndexFragment(), "index_fragment");
    }

    @Override
    public void loadCaptcha(byte[] bytes) {

    }

    @Override
    public void showBehavior(String url) {
        // A behaviour check also sends the user to the login page, and the url is not opened here.
        startFragment(new IndexFragment(), "index_fragment");
    }

    @Override
    public void onPasswordWrong(String error) {

    }

    @Override
    public void onAccountBlocked(String error) {

    }

    /**
     * The message is ignored; the login announcement is requested, and its result arrives in
     * onAnnouncementSuccess.
     */
    @Override
    public void onAnnouncement(String msg) {
        //Load the login announcement
        announcementPresenter.loginAnnouncement();
    }

    @Override
    public void onAnnouncementFail() {

    }

    @Override
    public void accountCancel(String userId, String msg, final String token) {
        // Confirming sends the token to undoCancel; declining goes to the login page through
        // goLogin.
        new CancelLogoutUserDialog(mContext, msg, new CancelDialogCallback() {
            @Override
            public void onConfirm() {
                aeLoginPresenter.undoCancel(token);
            }

            @Override
            public void onCancel() {
                goLogin();
            }
        }).show();
    }

    @Override
    public void undoCancelSucceed(String msg) {

    }

    @Override
    public void undoCancelFailed(String error) {
    }

    @Override
    public void onAnnouncementSuccess(AnnouncementBean bean) {
        // Only data with allowLogin == 0 hides the welcome view and shows the dialog, and both
        // dialog callbacks show the view again and rerun loginProcessor. Any other result does
        // nothing here.
        if (bean != null && bean.getData() != null && bean.getData().getAllowLogin() == 0) {
            welcomeView.setVisibility(View.GONE);

            new LoginAnnouncementDialog(mContext, bean, new LoginAnnouncementCallback() {
                @Override
                public void onFinish() {
                    welcomeView.setVisibility(View.VISIBLE);
                    loginProcessor();
                }

                @Override
                public void onAllowLogin() {
                    welcomeView.setVisibility(View.VISIBLE);
                    loginProcessor();
                }
            }).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling before detaching stops a late timer finish from calling loginProcessor after
        // the presenters have lost their view.
        countDownTimer.cancel();
        aeThirdLoginPresenter.detachView();
        aeLoginPresenter.detachView();
        aePhoneLoginPresenter.detachView();
        baseUserInfoPresenter.detachView();
        announcementPresenter.detachView();
    }

    @Override
    public void setBaseUserInfo(BaseUserInfoResponse.BaseUserInfoBean baseUserInfoBean) {
        // With no email, IndexFragment and then BindEmailFragment are started, the latter with the
        // saved account. With an email, login repeats for efun or phonelogin using the stored
        // fields, and other types do nothing.
        if (TextUtils.isEmpty(baseUserInfoBean.getEmail())) {
            LogUtil.d("esg login failed");
            //login failed, goto login page
            startFragment(new IndexFragment(), "index_fragment");
            Bundle bundle = new Bundle();
            bundle.putString("account", account);
            startFragment(new BindEmailFragment(), "bind_email_fragment", bundle);
        } else {
            if (loginType.equals("efun")) {
                aeLoginPresenter.login(account, password, "", accessToken, null);
            } else if (loginType.equals("phonelogin")) {
                aePhoneLoginPresenter.login(account, password, "", accessToken, null);
            }
        }
    }
}
