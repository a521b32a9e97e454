/*
 * Login-module entry points behind AeEntrance, which choose between two UI flows by the login UI
 * type from AeHelper: "v5-2" goes to the LoginFlowPlatform singleton, and any other value goes to
 * the PageContainer screen. Login and scan store the caller's listener in the SharedManager
 * singleton so that the screens they open can report back later. Login state is kept through
 * SPUtil, where setLoginInfo sets login_status to 1 and logout sets it to 2. Changing account,
 * binding and checking a binding work only in the v5-2 flow; otherwise they report failure through
 * their callbacks.
 */
package com.dalvevo.ae.login.entrance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalvevo.ae.login.manager.DataManager;
import com.dalvevo.ae.login.manager.SharedManager;
import com.dalvevo.ae.login.ui.PageContainer;
import com.dalvevo.ae.login.ui.ui5.aegb.entrance.LoginFlowPlatform;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.ae.login.utils.LoginConfig;
import com.dalvevo.ae.scan.ScanActivity;
import com.dalvevo.common.login.bean.LoginAuthBean;
import com.dalvevo.common.login.contract.LoginListener;
import com.dalvevo.common.login.contract.LogoutListener;
import com.dalvevo.common.login.contract.MacBindAccountCallback;
import com.dalvevo.common.login.contract.MacHasBoundAccountCallback;
import com.dalvevo.third.FacebookProxy;
import com.dalvevo.third.GoogleProxy;
import com.dalvevo.third.VkProxy;
import com.dalvevo.util.LogUtil;
import com.dalvevo.util.ResourceUtil;
import com.dalvevo.util.SPUtil;

public class AeUiEntrance {

    public static void init(Context activity) {
        // The flag is read from resources and kept in SharedManager for the rest of the module.
        boolean isCs = ResourceUtil.getBoolByName(activity, "e_config_is_cs");
        SharedManager.getInstance().setCs(isCs);
        // load login switch configs
        LoginConfig.getInstance().initLoginSwitch(activity);
        //获取删除帐号状态，是否展示删除帐号页面 是否展示注销帐号入口
        LoginConfig.getInstance().getDeleteAccountState(activity);
    }

    public static void login(Context activity, LoginListener loginListener) {
        LogUtil.i(" ***************** ae-new-ui-5.0.0 *****************");
        // The listener is stored before either flow starts so the opened screen can find it; a
        // later login or openScan call replaces it.
        SharedManager.getInstance().setLoginListener(loginListener);
        String loginUiType = AeHelper.getLoginUiType(activity);
        // "v5-1", "v4" and any unknown value all take the same PageContainer path.
        switch (loginUiType) {
            case "v5-2":
                LoginFlowPlatform.getInstance().login(activity);
                break;
            case "v5-1":
            case "v4":
            default:
                // The intent carries no new-task flag, so the context must be an Activity.
                Intent intent = new Intent(activity, PageContainer.class);
                activity.startActivity(intent);
                break;
        }
    }

    public static void setLoginInfo(Context activity, LoginAuthBean authBean) {
        // Status 1 marks the user as logged in; logout writes 2 to the same key.
        SPUtil.putInt(activity, "Efun.db", "login_status", 1);
        SPUtil.putString(activity, "Efun.db", "EFUN_LOGIN_USER_ID", authBean.getUserId());
        SPUtil.putString(activity, "Efun.db", "EFUN_LOGIN_ACCESSTOKEN", authBean.getAccessToken());
        String nativeLoginType = DataManager.getNativeLoginType(activity);
        // When the native login type is "mac", the user id is also saved under a separate key.
        if (nativeLoginType.equals("mac")) {
            SPUtil.putString(activity, "Efun.db", "efun_mac_userid", authBean.getUserId());
        }
        // Stored as userId_sign_timestamp; for example, user 42, sign ab12 and timestamp 1000 give
        // "42_ab12_1000".
        SPUtil.putString(activity, "Efun.db", "efun_login_info",
                authBean.getUserId() + "_" + authBean.getSign() + "_" + authBean.getTimestamp());
    }

    /**
     * @param activity
     * @param logoutListener
     */
    public static void logout(Context activity, LogoutListener logoutListener) {
        SPUtil.putInt(activity, "Efun.db", "login_status", 2);
        // Clear the saved third-party account ids
        String[] type = new String[]{"fb", "google"
                , "vk", "twitter", "hms"};
        String loginUiType = AeHelper.getLoginUiType(activity);
        // Saved third-party ids are cleared only for UI types other than v5-2; the v5-2 flow keeps
        // them.
        if (!"v5-2".equals(loginUiType)) {
            for (int i = 0; i < type.length; i++) {
                DataManager.saveThirdId(activity, type[i], "");
            }
        }
        // Each third-party SDK is signed out only when its proxy reports it as available, so SDKs
        // that are absent are skipped.
        if (VkProxy.isAvailable(activity)) {
            VkProxy.logout(activity);
        }
        if (GoogleProxy.isAvailable(activity)) {
            GoogleProxy.logout(activity);
        }
        if (FacebookProxy.isAvailable(activity)) {
            FacebookProxy.logout(activity);
        }
        // The listener is called synchronously after the local steps and must be non-null.
        logoutListener.afterLogout();
    }

    /**
     * 切换账号
     *
     * @param activity
     */
    public static void changeAccount(Activity activity, LoginListener loginListener) {
        String loginUiType = AeHelper.getLoginUiType(activity);
        // Only v5-2 supports switching; any other type fails at once with a message naming the
        // current type.
        if ("v5-2".equals(loginUiType)) {
            LoginFlowPlatform.getInstance().switchAccount(activity, loginListener);
        } else {
            loginListener.onFail("The current ui version does not support this interface: " + loginUiType);
        }
    }

    public static void bindAccount(Activity activity, MacBindAccountCallback cb) {
        String loginUiType = AeHelper.getLoginUiType(activity);
        if ("v5-2".equals(loginUiType)) {
            LoginFlowPlatform.getInstance().bindAccount(activity, cb);
        } else {
            // This callback's onFail takes no message, so the reason is only logged.
            LogUtil.i("The current ui version does not support this interface: " + loginUiType);
            cb.onFail();
        }
    }

    public static void checkMacBind(Activity activity, MacHasBoundAccountCallback cb) {
        String loginUiType = AeHelper.getLoginUiType(activity);
        if ("v5-2".equals(loginUiType)) {
            LoginFlowPlatform.getInstance().checkMacBind(activity, cb);
        } else {
            cb.onFailed("The current ui version does not support this interface: " + loginUiType);
        }
    }

    public static void openScan(Activity activity, LoginListener loginListener) {
        // ScanActivity reports the scan login to this listener through SharedManager.
        SharedManager.getInstance().setLoginListener(loginListener);
        Intent intent =new Intent(activity, ScanActivity.class);
        activity.startActivity(intent);
    }
}
