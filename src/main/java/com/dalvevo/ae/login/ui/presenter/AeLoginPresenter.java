/*
 * Saves local state after an account-and-password login, an auto-login or a registration. Each
 * method takes its Context from the inherited mView, records the login type, and stores the name
 * and password through saveValuesByEfunDES with the remember flag. It also updates the login count
 * and the first login type.
 */
package com.dalvevo.ae.login.ui.presenter;

import android.app.Activity;
import android.content.Context;

import com.dalvevo.ae.login.manager.DataManager;
import com.dalvevo.common.login.bean.LoginResultBean;
import com.dalvevo.common.login.presenter.LoginPresenter;

public class AeLoginPresenter extends LoginPresenter {
    /**
     * Also saves the user name and finishes the hosting screen, and only then fires finalCallback
     * with an empty third-party id. mView.context() must be an Activity, or the cast throws.
     */
    public void afterAccountLogin(LoginResultBean bean, String userName, String pwd, boolean isCheck) {
        Context context = mView.context();
        DataManager.saveNativeLoginType(context, "efun");
        DataManager.saveValuesByEfunDES(context,
                new String[]{userName, pwd}, isCheck);
        DataManager.recordFirstLoginType(context, "efun");
        DataManager.saveLoginCount(context);
        DataManager.saveUserName(context, userName);
        ((Activity) context).finish();
        DataManager.finalCallback(context, bean.getSessionToken(), "",
                bean.getStatus(),
                "efun", bean.getEvent(), bean.getCode(), bean.getMessage());
    }

    /**
     * Same steps as afterAccountLogin, except that it does not save the user name and does not
     * finish the current screen.
     */
    public void afterAccountAutoLogin(LoginResultBean bean, String userName, String pwd, boolean isCheck) {
        Context context = mView.context();
        DataManager.saveNativeLoginType(context, "efun");
        DataManager.saveValuesByEfunDES(context,
                new String[]{userName, pwd}, isCheck);
        DataManager.recordFirstLoginType(context, "efun");
        DataManager.saveLoginCount(context);
        DataManager.finalCallback(context, bean.getSessionToken(), "",
                bean.getStatus(),
                "efun", bean.getEvent(), bean.getCode(), bean.getMessage());
    }


    /**
     * Calls neither finish nor finalCallback. Instead it changes the bean in place, setting an
     * empty third-party id and the login type.
     */
    public void afterAccountRegister(LoginResultBean bean, String username, String password, boolean isChecked) {
        Context context = mView.context();
        DataManager.saveNativeLoginType(context, "efun");
        DataManager.saveLoginCount(context);
        DataManager.saveValuesByEfunDES(context,
                new String[]{username, password}, isChecked);
        DataManager.recordFirstLoginType(context, "efun");

        DataManager.saveUserName(context, username);

        bean.setThirdPlateId("");
        bean.setLoginType("efun");
    }
}
