package com.dalvevo.ae.login.ui.ui5.aegb.entrance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.dalvevo.ae.login.bean.LoginOrderBean;
import com.dalvevo.ae.login.manager.DataManager;
import com.dalvevo.ae.login.manager.SharedManager;
import com.dalvevo.ae.login.ui.PageContainer;
import com.dalvevo.ae.login.ui.callback.CancelDialogCallback;
import com.dalvevo.ae.login.ui.callback.CaptchaDialogCallback;
import com.dalvevo.ae.login.ui.dialog.CancelLogoutUserDialog;
import com.dalvevo.ae.login.ui.dialog.CaptchaAlertDialog;
import com.dalvevo.ae.login.ui.presenter.AeCheckMacBindPresenter;
import com.dalvevo.ae.login.ui.presenter.AeLoginPresenter;
import com.dalvevo.ae.login.ui.presenter.AeMacBindThirdPresenter;
import com.dalvevo.ae.login.ui.presenter.AePhoneLoginPresenter;
import com.dalvevo.ae.login.ui.presenter.AeThirdLoginPresenter;
import com.dalvevo.ae.login.utils.AeConstants;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.ae.login.utils.LoginConfig;
import com.dalvevo.common.login.bean.LoginResultBean;
import com.dalvevo.common.login.callback.BehaviorDialogCallback;
import com.dalvevo.common.login.contract.LoginListener;
import com.dalvevo.common.login.contract.MacBindAccountCallback;
import com.dalvevo.common.login.contract.MacHasBoundAccountCallback;
import com.dalvevo.common.login.contract.ThirdLoginContract;
import com.dalvevo.common.login.dialog.BehaviorCaptchaDialog;
import com.dalvevo.util.DeviceUtil;
import com.dalvevo.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The v5-2 login flow (guest first) behind AeUiEntrance. login signs in with what the device
 * saved and no screen; only a captcha or the undo of an account's deletion shows a dialog on the
 * caller's activity. switchAccount and bindAccount open PageContainer on their first page.
 * Results go to the LoginListener and MacBindAccountCallback kept in SharedManager.
 */
public class LoginFlowPlatform implements ThirdLoginContract.View {
    private static final LoginFlowPlatform INSTANCE = new LoginFlowPlatform();

    private final AeLoginPresenter aeLoginPresenter = new AeLoginPresenter();
    private final AePhoneLoginPresenter aePhoneLoginPresenter = new AePhoneLoginPresenter() {
        @Override
        protected void failed(String msg) {
            // A phone login's failure reaches no view method of its own.
            loginFailed(msg);
        }
    };
    private final AeThirdLoginPresenter aeThirdLoginPresenter = new AeThirdLoginPresenter();

    private Context context;
    /** The saved way login uses: efun, phonelogin, mac or a third-party platform. */
    private String loginType;
    /** The account of that way: a name, "area-number", the device UUID or the third-party id. */
    private String account;
    private String password;

    private LoginFlowPlatform() {
        aeLoginPresenter.attachView(this);
        aePhoneLoginPresenter.attachView(this);
        aeThirdLoginPresenter.attachView(this);
    }

    public static LoginFlowPlatform getInstance() {
        return INSTANCE;
    }

    /**
     * Signs in again the way the device last did; a guest (mac) login when nothing is saved. A
     * guest bound to a phone on the bind page (saveBindType) signs in with that phone.
     */
    public void login(Context context) {
        this.context = context;
        loginType = DataManager.getNativeLoginType(context);
        if (loginType.isEmpty() || "mac".equals(loginType)) {
            String bindType = DataManager.getBindType(context);
            loginType = bindType.isEmpty() ? "mac" : bindType;
        }
        signIn("");
    }

    /**
     * captcha: the answer to the image or behaviour captcha the server asked for, else "". The
     * token the host gave with loginAuth stands for a password that was not remembered.
     */
    private void signIn(String captcha) {
        String token = DataManager.getAccessToken(context);
        switch (loginType) {
            case "efun":
                String[] saved = DataManager.getSavedEfunInfo(context);
                account = saved[0];
                password = saved[1];
                aeLoginPresenter.login(account, password, captcha, token, null);
                break;
            case "phonelogin":
                saved = DataManager.getSavedPhoneInfo(context);
                account = saved[0] + "-" + saved[1];
                password = saved[2];
                aePhoneLoginPresenter.login(account, password, captcha, token, null);
                break;
            case "fb":
                account = DataManager.getThirdId(context, "fb");
                aeThirdLoginPresenter.facebookLogin(account, SPUtil.getString(context, "Efun.db", "facebook_business_token"),
                        SPUtil.getString(context, "Efun.db", "facebook_business_ids"), captcha, null);
                break;
            default:
                account = "mac".equals(loginType) ? DeviceUtil.getUUID(context) : DataManager.getThirdId(context, loginType);
                aeThirdLoginPresenter.thirdLogin(loginType, account, "", "", captcha, null);
                break;
        }
    }

    /**
     * Shows SwitchAccountFragment (PageContainer), which reports to listener.
     */
    public void switchAccount(Activity activity, LoginListener listener) {
        SharedManager.getInstance().setLoginListener(listener);
        activity.startActivity(new Intent(activity, PageContainer.class).putExtra(PageContainer.EXTRA_FLOW, "switch"));
    }

    /**
     * Binds the guest account to what the player picks: a phone (the phone-number page, then
     * PhoneUpgradeFragment) or a third-party account of the login ways the server lists.
     * Backing out reports cb.onFail.
     */
    public void bindAccount(final Activity activity, final MacBindAccountCallback cb) {
        SharedManager.getInstance().setMacBindAccountCallback(cb);
        final List<String> ways = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (LoginOrderBean bean : LoginConfig.getInstance().getLoginOrderBeans()) {
            if (bean.getLogintype().matches("phonelogin|fb|google|vk|hms|twitter")) {
                ways.add(bean.getLogintype());
                names.add(AeHelper.getString(activity, "ui5_bind_" + bean.getLogintype()));
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(AeHelper.getString(activity, "ui5_bind_title"))
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if ("phonelogin".equals(ways.get(which))) {
                            activity.startActivity(new Intent(activity, PageContainer.class)
                                    .putExtra(PageContainer.EXTRA_FLOW, "bind"));
                            return;
                        }
                        AeMacBindThirdPresenter.bindThirdPlat(activity, ways.get(which), new AeMacBindThirdPresenter.Callback() {
                            @Override
                            public void bindSuccess(String loginType, String thirdId) {
                                cb.onSuccess();
                            }

                            @Override
                            public void bindFailed(String data) {
                                cb.onFail();
                            }
                        });
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cb.onFail();
                    }
                })
                .show();
    }

    /**
     * What is bound to the guest account (or the account in use): cb.onSuccess with the server's
     * user info, whose accountExpands lists the guest itself and each bound account.
     */
    public void checkMacBind(Activity activity, MacHasBoundAccountCallback cb) {
        AeCheckMacBindPresenter.getUserThirdPlatInfoByUserId(activity, cb);
    }

    @Override
    public void loginSucceed(LoginResultBean bean) {
        // The guest account became a member or phone account somewhere else: the player must
        // log in with that one.
        if ("eaa036".equalsIgnoreCase(bean.getStatus()) || "eaa037".equalsIgnoreCase(bean.getStatus())) {
            loginFailed(bean.getMessage());
            return;
        }
        switch (loginType) {
            case "efun":
                aeLoginPresenter.afterAccountAutoLogin(bean, account, password, DataManager.isRememberEfPassword(context));
                break;
            case "phonelogin":
                aePhoneLoginPresenter.afterPhoneAutoLogin(bean, account, password, DataManager.isRememberPhonePassword(context));
                break;
            default:
                aeThirdLoginPresenter.afterThirdAutoLogin(bean, account, loginType);
                break;
        }
    }

    @Override
    public void loginFailed(String msg) {
        DataManager.failCallback(msg);
    }

    @Override
    public void showCaptcha() {
        new CaptchaAlertDialog(context, "efun".equals(loginType) || "phonelogin".equals(loginType)
                ? AeConstants.VerifyCodePurpose.PURPOSE_LOGIN : AeConstants.VerifyCodePurpose.PURPOSE_THIRD_LOGIN,
                new CaptchaDialogCallback() {
                    @Override
                    public void onSuccess(String captchaCode) {
                        signIn(captchaCode);
                    }

                    @Override
                    public void onCancel() {
                        DataManager.cancelCallback();
                    }
                }).show();
    }

    @Override
    public void showBehavior(String url) {
        new BehaviorCaptchaDialog((Activity) context, "EFUN_LOGIN", url, account, loginType, new BehaviorDialogCallback() {
            @Override
            public void onSuccess(String challenge) {
                signIn(challenge);
            }

            @Override
            public void onFailed() {
                DataManager.cancelCallback();
            }
        }).show();
    }

    /**
     * The account is being deleted: the player may undo that and play on, or stop.
     */
    @Override
    public void accountCancel(String userId, String msg, final String token) {
        new CancelLogoutUserDialog(context, msg, new CancelDialogCallback() {
            @Override
            public void onConfirm() {
                aeLoginPresenter.undoCancel(token);
            }

            @Override
            public void onCancel() {
                DataManager.cancelCallback();
            }
        }).show();
    }

    @Override
    public void undoCancelSucceed(String msg) {
        signIn("");
    }

    @Override
    public void undoCancelFailed(String msg) {
        loginFailed(msg);
    }

    @Override
    public void onPasswordWrong(String msg) {
        loginFailed(msg);
    }

    @Override
    public void onAnnouncement(String msg) {
        loginFailed(msg);
    }

    @Override
    public void onAccountBlocked(String msg) {
        loginFailed(msg);
    }

    @Override
    public void loadCaptcha(byte[] bytes) {
    }

    @Override
    public Context context() {
        return context;
    }

    @Override
    public void toast(CharSequence msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public boolean hideLoading() {
        return true;
    }
}
