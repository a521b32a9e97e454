/*
 * Saves local state after a phone login, a phone auto-login or a phone registration. usern holds
 * two parts joined by a hyphen. The second part is saved as the user name, and both parts are
 * stored with the password through savePhoneValuesByEfunDES using the remember flag.
 */
package com.dalvevo.ae.login.ui.presenter;

import android.app.Activity;
import android.content.Context;

import com.dalvevo.ae.login.manager.DataManager;
import com.dalvevo.common.login.bean.LoginResultBean;
import com.dalvevo.common.login.presenter.PhoneLoginPresenter;

public class AePhoneLoginPresenter extends PhoneLoginPresenter {
    /**
     * Finishes the hosting screen before finalCallback, so mView.context() must be an Activity.
     */
    public void afterPhoneLogin(LoginResultBean bean, String usern, String pwd, boolean isCheck) {
        Context context = mView.context();
        DataManager.saveNativeLoginType(context, "phonelogin");
        DataManager.recordFirstLoginType(context, "phonelogin");
        DataManager.saveLoginCount(context);
        // For example, "a-b" gives unames[0]="a" and unames[1]="b". A value with no hyphen gives a
        // single element, and unames[1] then throws. With extra hyphens, as in "a-b-c", only the
        // first two parts are used.
        String[] unames = usern.split("-");
        // 保存用户名
        DataManager.saveUserName(context, unames[1]);

        DataManager.savePhoneValuesByEfunDES(context,
                new String[]{unames[0], unames[1], pwd}, isCheck);

        ((Activity) context).finish();

        DataManager.finalCallback(context, bean.getSessionToken(), "",
                bean.getStatus(),
                "phonelogin", bean.getEvent(), bean.getCode(), bean.getMessage());
    }

    /**
     * Same as afterPhoneLogin, but it neither saves the user name nor finishes the screen.
     */
    public void afterPhoneAutoLogin(LoginResultBean bean, String usern, String pwd, boolean isCheck) {
        Context context = mView.context();
        DataManager.saveNativeLoginType(context, "phonelogin");
        DataManager.recordFirstLoginType(context, "phonelogin");
        DataManager.saveLoginCount(context);

        String[] unames = usern.split("-");

        DataManager.savePhoneValuesByEfunDES(context,
                new String[]{unames[0], unames[1], pwd}, isCheck);

        DataManager.finalCallback(context, bean.getSessionToken(), "",
                bean.getStatus(),
                "phonelogin", bean.getEvent(), bean.getCode(), bean.getMessage());
    }


    /**
     * Calls neither finish nor finalCallback. It changes the bean in place, setting an empty
     * third-party id and the phone login type.
     */
    public void afterPhoneRegister(LoginResultBean bean, String usern, String pwd, boolean check) {
        Context context = mView.context();
        DataManager.saveNativeLoginType(context, "phonelogin");
        DataManager.saveLoginCount(context);
        String[] unames = usern.split("-");

        // 保存用户名
        DataManager.saveUserName(context, unames[1]);

        DataManager.savePhoneValuesByEfunDES(context,
                new String[]{unames[0], unames[1], pwd}, check);

        DataManager.recordFirstLoginType(context, "phonelogin");
        bean.setThirdPlateId("");
        bean.setLoginType("phonelogin");

    }
}
