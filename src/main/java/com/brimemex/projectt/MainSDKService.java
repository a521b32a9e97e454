/*
 * Implements the SDKService hooks by handing each one to AeEntrance and reporting the outcome to
 * Unity through Utilities.sendToUnity. initSDK starts the crash reporter, the debug logger,
 * AppsFlyer and AeEntrance. The other hooks then pass unity3DActivity to AeEntrance, or to
 * AppsflyerApi in RecordEvent. verifyLogin and OnRoleLogin fill the inherited session fields and
 * this class's loginSign and loginTime. enterUserCenter later reads all of them to build its
 * UserRoleBean, so it sends whatever those two last stored.
 */
package com.brimemex.projectt;

import android.app.Activity;
import android.util.Log;

import com.brimemex.android.library.debugsdk.open.DLog;
import com.dalvevo.ae.AeEntrance;
import com.dalvevo.ae.login.manager.DataManager;
import com.dalvevo.common.feature.bean.UserRoleBean;
import com.dalvevo.common.login.bean.LoginAuthBean;
import com.dalvevo.common.login.bean.LoginResultBean;
import com.dalvevo.common.login.contract.LoginListener;
import com.dalvevo.common.pay.bean.PayEntity;
import com.dalvevo.common.pay.contract.PayCallBack;
import com.dalvevo.util.DeviceUtil;
import com.dalvevo.util.GsonUtil;
import com.dalvevo.third.appsflyer.AppsflyerApi;
import com.dalvevo.third.appsflyer.AppsflyerManager;
import com.onevcat.uniwebview.ActivitySDKService;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where the SDKs meet the game: initSDK starts them, and the hooks hand Unity's calls on. Answers
 * go to Unity's PlatformListener: OnLoginSuccess (the login result as JSON), OnLoginFail,
 * OnLoginCancel, OnLogout, OnVerifyLogin ("1" or "0"), OnPaySuccess (the order id), OnPayFail.
 */
public class MainSDKService extends SDKService {
    private static final String TAG = "MainSDKService";

    /** The sign and timestamp of the last verified login, for the customer-service page. */
    private String loginSign = "";
    private String loginTime = "";

    /**
     * Shared by doLogin and seeQRCode, so a scan login reaches Unity through the same three
     * messages as a normal login. The result bean is serialised whole with Gson, so its field
     * names become the JSON keys Unity reads.
     */
    private final LoginListener loginListener = new LoginListener() {
        @Override
        public void onSuccess(LoginResultBean bean) {
            Utilities.sendToUnity("OnLoginSuccess", new Gson().toJson(bean));
        }

        @Override
        public void onFail(String msg) {
            Utilities.sendToUnity("OnLoginFail", msg);
        }

        @Override
        public void onCancel() {
            Utilities.sendToUnity("OnLoginCancel", "");
        }
    };

    @Override
    protected void initSDK() {
        Activity activity = unity3DActivity;
        // The crash reporter's app id comes from a string resource looked up by name. The third
        // argument turns on its debug mode when PlatformHelper reports a debug build.
        CrashReport.initCrashReport(activity.getApplicationContext(),
                ResUtilities.GetResStringByName(activity, "e_config_bugly_app_id"), PlatformHelper.isDebugMode(activity));
        // Only the constructor is needed here; the object it creates is not stored.
        new ActivitySDKService(activity);
        DLog.init_app(activity.getApplicationContext(), null);
        if (AppsflyerManager.isAvailable(activity)) {
            AppsflyerApi.init(activity.getApplicationContext());
        }
        AeEntrance.init(activity);
        // Login and payment are each initialised by their own call on the same activity.
        AeEntrance.intiPay(activity);
    }

    @Override
    protected String getDeviceUDID() {
        return DeviceUtil.getUUID(unity3DActivity);
    }

    @Override
    protected void doLogin() {
        AeEntrance.login(unity3DActivity, loginListener);
    }

    @Override
    protected void doLogout() {
        AeEntrance.logout(unity3DActivity, () -> Utilities.sendToUnity("OnLogout", ""));
    }

    /** param: JSON of userId, accessToken, sign and timestamp, as the game's server checked them. */
    @Override
    protected void verifyLogin(String param) {
        // getString throws JSONException for any of the four keys that is missing, and Unity then
        // gets "0". The fields are assigned only after loginAuth returns, so a bad param never
        // overwrites the previous login.
        try {
            JSONObject auth = new JSONObject(param);
            LoginAuthBean bean = new LoginAuthBean(auth.getString("userId"), auth.getString("accessToken"),
                    auth.getString("sign"), auth.getString("timestamp"));
            AeEntrance.loginAuth(unity3DActivity, bean);
            userId = bean.getUserId();
            token = bean.getAccessToken();
            loginSign = bean.getSign();
            loginTime = bean.getTimestamp();
            Utilities.sendToUnity("OnVerifyLogin", "1");
        } catch (JSONException e) {
            Log.e(TAG, "doVerifyLogin: bad param " + param);
            Utilities.sendToUnity("OnVerifyLogin", "0");
        }
    }

    /** param: JSON of the order, with PayEntity's field names. */
    @Override
    protected void doPay(String param) {
        // When no order comes back, Unity gets OnPayFail with the raw param text and pay is never
        // called.
        PayEntity order = GsonUtil.fromJson(param, PayEntity.class);
        if (order == null) {
            Utilities.sendToUnity("OnPayFail", "bad order: " + param);
            return;
        }
        AeEntrance.pay(unity3DActivity, order, new PayCallBack() {
            @Override
            public void onSuccess(String orderId) {
                Utilities.sendToUnity("OnPaySuccess", orderId);
            }

            @Override
            public void onFail(String message) {
                Utilities.sendToUnity("OnPayFail", message);
            }
        });
    }

    /** The customer-service page, for the role OnRoleLogin set and the login doVerifyLogin checked. */
    @Override
    protected void enterUserCenter() {
        // serverId and roleLevel are ints and go to the bean as decimal text, so 3 becomes "3".
        // The other values are whatever OnRoleLogin and verifyLogin last stored.
        UserRoleBean role = new UserRoleBean();
        role.setUserId(userId);
        role.setLoginType(DataManager.getNativeLoginType(unity3DActivity));
        role.setLoginTime(loginTime);
        role.setLoginSign(loginSign);
        role.setServerCode(String.valueOf(serverId));
        role.setRoleId(roleId);
        role.setRoleName(roleName);
        role.setRoleLevel(String.valueOf(roleLevel));
        AeEntrance.customerService(unity3DActivity, role);
    }

    @Override
    protected void seeQRCode() {
        AeEntrance.openScan(unity3DActivity, loginListener);
    }

    /** param: the event name. */
    @Override
    protected void RecordEvent(String eventID) {
        // The third argument is passed as null, so only the event name is sent.
        AppsflyerApi.trackEvent(unity3DActivity, eventID, null);
    }

    /** param: JSON with the fields of the same names; a field left out keeps its value. */
    @Override
    protected void OnRoleLogin(String param) {
        // Each opt call falls back to the current value, so a missing key or an unusable value
        // leaves that field as it was. For example, {"roleLevel":12} changes only roleLevel. Only
        // text that is not a JSON object throws, before any field is touched.
        try {
            JSONObject role = new JSONObject(param);
            token = role.optString("token", token);
            userId = role.optString("userId", userId);
            serverName = role.optString("serverName", serverName);
            serverId = role.optInt("serverId", serverId);
            roleName = role.optString("roleName", roleName);
            roleId = role.optString("roleId", roleId);
            roleLevel = role.optInt("roleLevel", roleLevel);
            roleSex = role.optInt("roleSex", roleSex);
            roleProfession = role.optInt("roleProfession", roleProfession);
        } catch (JSONException e) {
            Log.e(TAG, "OnRoleLogin: bad param " + param);
        }
    }
}
