/*
 * Saves local state after a third-party or mac login and reports it through
 * DataManager.finalCallback. Both methods record the login count, the login type, the first login
 * type and the third-party id under loginType. For the mac type they also raise a separate mac
 * login counter in shared preferences.
 */
package com.dalvevo.ae.login.ui.presenter;

import android.app.Activity;
import android.content.Context;

import com.dalvevo.ae.login.manager.DataManager;
import com.dalvevo.common.login.bean.LoginResultBean;
import com.dalvevo.common.login.presenter.ThirdLoginPresenter;
import com.dalvevo.util.SPUtil;

public class AeThirdLoginPresenter extends ThirdLoginPresenter {

    /**
     * The mac counter is read and then written back plus one, so each mac login adds exactly one.
     */
    public void afterLogin(LoginResultBean bean, final String thirdId, String loginType) {
        Context context = mView.context();
        if ("mac".equals(loginType)) {
            SPUtil.putInt(context, "Efun.db",
                    "mac_login_count", SPUtil.getInt(context,
                            "Efun.db", "mac_login_count") + 1);
            // Only the interactive login saves "mac" as the user name; the auto-login method does
            // not.
            DataManager.saveUserName(context, "mac");
        }

        DataManager.saveLoginCount(context);
        DataManager.saveNativeLoginType(context, loginType);
        DataManager.recordFirstLoginType(context, loginType);
        DataManager.saveThirdId(context, loginType, thirdId);

        ((Activity) context).finish();

        // Runs after the screen is finished. Unlike the account and phone presenters, it passes
        // the real thirdId rather than an empty string.
        DataManager.finalCallback(context, bean.getSessionToken(), thirdId,
                bean.getStatus(),
                loginType, bean.getEvent(), bean.getCode(), bean.getMessage());
    }

    /**
     * The auto-login counterpart: it does not finish the screen and does not save a user name.
     */
    public void afterThirdAutoLogin(LoginResultBean bean, final String thirdId, String loginType) {
        Context context = mView.context();
        if ("mac".equals(loginType)) {
            SPUtil.putInt(context, "Efun.db",
                    "mac_login_count", SPUtil.getInt(context,
                            "Efun.db", "mac_login_count") + 1);
        }

        DataManager.saveLoginCount(context);
        DataManager.saveNativeLoginType(context, loginType);
        DataManager.saveLoginCount(context);
        DataManager.recordFirstLoginType(context, loginType);
        DataManager.saveThirdId(context, loginType, thirdId);

        DataManager.finalCallback(context, bean.getSessionToken(), thirdId,
                bean.getStatus(),
                loginType, bean.getEvent(), bean.getCode(), bean.getMessage());
    }
}
