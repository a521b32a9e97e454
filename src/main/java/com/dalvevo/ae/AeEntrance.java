/*
 * Static entry point that a game calls for login, account, payment and platform features; most
 * methods forward to AeUiEntrance, PayManager, PlatformManager or PhoneBind and add only small
 * steps of their own. Login may first show an announcement dialog, and in that case the real login
 * starts only once the dialog closes. The customer-service and video methods build an
 * AePlatformEntity from app configuration plus the caller's role data, then hand it to the
 * PlatformManager singleton. The start, pause, resume and destroy methods follow the host
 * activity's lifecycle, and all of them act on that same singleton.
 */
package com.dalvevo.ae;

import android.app.Activity;

import com.dalvevo.ae.feature.PhoneBind;
import com.dalvevo.ae.login.entrance.AeUiEntrance;
import com.dalvevo.ae.login.utils.AeApmHelper;
import com.dalvevo.ae.pay.PayManager;
import com.dalvevo.ae.pf.entrance.AePlatformEntity;
import com.dalvevo.ae.pf.entrance.PlatformManager;
import com.dalvevo.common.feature.bean.UserRoleBean;
import com.dalvevo.common.feature.web.AnnounceDialog;
import com.dalvevo.common.login.bean.LoginAuthBean;
import com.dalvevo.common.login.contract.LoginListener;
import com.dalvevo.common.login.contract.LogoutListener;
import com.dalvevo.common.login.contract.MacBindAccountCallback;
import com.dalvevo.common.login.contract.MacHasBoundAccountCallback;
import com.dalvevo.common.manage.AppInfo;
import com.dalvevo.common.pay.bean.PayEntity;
import com.dalvevo.common.pay.contract.PayCallBack;
import com.dalvevo.common.pf.bean.PlatformModuleEntity;
import com.dalvevo.common.web.WebCallback;
import com.dalvevo.util.ConfigUtil;
import com.dalvevo.util.LogUtil;
import com.dalvevo.util.ResourceUtil;

public class AeEntrance {

    /**
     * Only version() reads this value, and it returns it unchanged.
     */
    private static final String VERSION = "2.2.36";
    private static String TAG = "AeEntrance";

    /**
     * Requests the notice and advertisingAudit config keys as one comma-separated list, then sets
     * up the login module's shared flag and login switches through AeUiEntrance.init.
     */
    public static void init(final Activity activity) {
        LogUtil.i(TAG,"init: Called!");
        AppInfo.perGetConfig(activity, "notice,advertisingAudit");
        AeUiEntrance.init(activity);
    }

    /**
     * login
     *
     * @param activity
     * @param loginListener
     */
    public static void login(final Activity activity, LoginListener loginListener) {
        // A resource boolean decides whether an announcement page comes before login; when it is
        // false, the event logging and the dialog are skipped and login starts at once.
        if (ResourceUtil.getBoolByName(activity, "e_config_announce_dialog")) {
            AeApmHelper.logEvent(activity, "s31001", null);
            AnnounceDialog.show(activity, new WebCallback() {
                @Override
                public void onClose() {
                    // Login starts only after the user closes the announcement, and the return
                    // below stops the direct call from also running, so login is never opened
                    // twice.
                    AeUiEntrance.login(activity, loginListener);
                }
            });
            return;
        }
        AeUiEntrance.login(activity, loginListener);
    }

    /**
     * change account
     * */
    public static void changeAccount(Activity activity, LoginListener loginListener) {
        AeUiEntrance.changeAccount(activity, loginListener);
    }

    public static void bindAccount(Activity activity, MacBindAccountCallback cb) {
        AeUiEntrance.bindAccount(activity, cb);
    }

    public static void checkMacBind(Activity activity, MacHasBoundAccountCallback cb) {
        AeUiEntrance.checkMacBind(activity, cb);
    }

    /**
     * Stores the login info of an authenticated user
     *
     * @param activity
     * @param authBean
     */
    public static void loginAuth(final Activity activity, LoginAuthBean authBean) {
        // Only records an authentication the caller already has; AeUiEntrance.setLoginInfo shows
        // which values are stored.
        AeUiEntrance.setLoginInfo(activity, authBean);
    }

    /**
     * logout
     * @param activity
     * @param logoutListener
     */
    public static void logout(Activity activity, LogoutListener logoutListener) {
        AeUiEntrance.logout(activity, logoutListener);
    }

    /**
     * init the pay plugin
     */
    public static void intiPay(final Activity activity) {
        // Payment setup is separate from init, so callers start it themselves.
        PayManager.init(activity);
    }

    /**
     * pay
     */
    public static void pay(final Activity activity, PayEntity payEntity, PayCallBack payCallBack) {
        PayManager.pay(activity, payEntity, payCallBack);
    }

    /***************************platform api******************************/

   /**
     * start platform service
     *
     * @param platformEntity
     */
    public static void startPlatform(final Activity activity, AePlatformEntity platformEntity) {
        // A null entity is ignored silently, and no callback or log tells the caller that the
        // platform did not start.
        if (null == platformEntity) {
            return;
        }
        PlatformManager.getInstance().startPlatform(activity, platformEntity);
    }

    /**
     * destory platform service
     */
    public static void destroyPlatform(final Activity activity) {
        PlatformManager.getInstance().destory(activity);
    }

    /**
     * mainactivity pause
     *
     * @param activity
     */
    public static void pausePlatform(final Activity activity) {
        // Pairs with resumePlatform; both mirror the host activity's pause and resume.
        PlatformManager.getInstance().pauseAndStop(activity);
    }

    /**
     * mainactivity resume
     *
     * @param activity
     */
    public static void resumePlatform(final Activity activity) {
        PlatformManager.getInstance().resume(activity);
    }

    /**
     * open platform service(customer service)
     *
     * @param activity
     * @param userRoleBean
     */
    public static void customerService(final Activity activity, UserRoleBean userRoleBean) {
        // Takes app-wide values (app key, area, game code, language, platform type) from
        // ConfigUtil and per-user values from userRoleBean, which must therefore be non-null.
        AePlatformEntity entity = new AePlatformEntity();
        entity.setAppKey(ConfigUtil.getAppkey(activity));
        entity.setArea(ConfigUtil.getPlatform(activity));
        // Both creditId and roleId receive the role id; the login time becomes the timestamp and
        // the login sign becomes the sign.
        entity.setCreditId(userRoleBean.getRoleId());
        entity.setUid(userRoleBean.getUserId());
        entity.setLoginType(userRoleBean.getLoginType());
        entity.setTimestamp(userRoleBean.getLoginTime());
        entity.setSign(userRoleBean.getLoginSign());
        entity.setServerCode(userRoleBean.getServerCode());
        entity.setRoleId(userRoleBean.getRoleId());
        entity.setRoleName(userRoleBean.getRoleName());
        entity.setEfunLevel(userRoleBean.getRoleLevel());
        entity.setGameCode(ConfigUtil.getGameCode(activity));
        entity.setLanguage(ConfigUtil.getSdkLanguage(activity));
        entity.setPlatformType(ConfigUtil.getAppPlatform(activity));
        // The pay-from value is a fixed literal, not read from configuration.
        entity.setPayFrom("efun");
        PlatformManager.getInstance().openCsFunction(activity, entity);
    }


    /**
     * open platform service(Video)
     */
    public static void openVideoPage(final Activity activity, PlatformModuleEntity entity) {
        // Uses the same field mapping as customerService, but the role data comes from a
        // PlatformModuleEntity and the result goes to the video function.
        AePlatformEntity platformEntity = new AePlatformEntity();
        platformEntity.setAppKey(ConfigUtil.getAppkey(activity));
        platformEntity.setArea(ConfigUtil.getPlatform(activity));
        platformEntity.setCreditId(entity.getRoleId());
        platformEntity.setUid(entity.getUserId());
        platformEntity.setLoginType(entity.getLoginType());
        platformEntity.setTimestamp(entity.getLoginTime());
        platformEntity.setSign(entity.getLoginSign());
        platformEntity.setServerCode(entity.getServerCode());
        platformEntity.setRoleId(entity.getRoleId());
        platformEntity.setRoleName(entity.getRoleName());
        platformEntity.setEfunLevel(entity.getRoleLevel());
        platformEntity.setGameCode(ConfigUtil.getGameCode(activity));
        platformEntity.setLanguage(ConfigUtil.getSdkLanguage(activity));
        platformEntity.setPlatformType(ConfigUtil.getAppPlatform(activity));
        platformEntity.setPayFrom("efun");
        PlatformManager.getInstance().openVideoFunction(activity, platformEntity);
    }

    /**
     * Call to the phone activity
     *
     * @param activity
     * @param uid
     * @param timestamp
     * @param sign
     * @return
     */
    public static boolean showPhoneBindView(Activity activity, String uid, String timestamp, String sign) {
        // True means the bind page was launched; false means the domain was missing or launching
        // failed.
        return PhoneBind.showPhoneBindView(activity, uid, timestamp, sign);
    }

    public static String version() {
        return VERSION;
    }

    public static void openScan(Activity activity, LoginListener loginListener){
        AeUiEntrance.openScan(activity,loginListener);
    }
}
