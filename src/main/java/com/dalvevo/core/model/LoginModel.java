package com.dalvevo.core.model;

import android.content.Context;
import android.net.Uri;

import com.dalvevo.util.ConfigUtil;
import com.dalvevo.util.DeviceUtil;
import com.dalvevo.util.OkHttpUtil;
import com.dalvevo.util.ResourceUtil;
import com.dalvevo.util.okhttp.DownloadCallback;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Requests to the account server (setting account_server_url). Each is a form POST to one of the
 * paths below with appKey, gameCode, platform, language and uuid (the device) besides its own
 * fields and extras; the answer is JSON {code, message, ...}, code being one of the CODE_ values.
 */
public class LoginModel {
    public static final String ACCOUNT_LOGIN = "account/login";
    public static final String ACCOUNT_REGISTER = "account/register";
    public static final String PHONE_LOGIN = "phone/login";
    public static final String THIRD_LOGIN = "third/login";
    public static final String FACEBOOK_LOGIN = "third/facebookLogin";
    public static final String UNDO_CANCEL = "account/undoCancel";
    /** userId, accessToken: puts the account into cancellation (the delete-account page). */
    public static final String DELETE_ACCOUNT = "account/delete";
    /** account, way (email or phone): sends a code to the account's email or phone. */
    public static final String PASSWORD_CODE = "password/code";
    /** account, code (from PASSWORD_CODE), password: the new password. */
    public static final String PASSWORD_RESET = "password/reset";
    /** account, password, newPassword. */
    public static final String PASSWORD_CHANGE = "password/change";
    /** account, password, email. */
    public static final String BIND_EMAIL = "email/bind";
    public static final String CHECK_BIND = "bind/check";
    public static final String BIND = "bind/account";
    public static final String BIND_THIRD_PLATFORM = "bind/thirdPlatform";
    public static final String PHONE_CODE = "phone/code";
    /** GET: the PNG of a new image captcha for the device. */
    public static final String CAPTCHA_IMAGE = "captcha/image";
    /** GET: the behaviour captcha page (its address comes in the answer that demands it). */
    public static final String CAPTCHA_BEHAVIOR = "captcha/behavior";
    public static final String BASE_USER_INFO = "user/baseInfo";
    public static final String USER_PLAT_INFO = "user/platInfo";
    public static final String LOGIN_ANNOUNCEMENT = "notice/login";
    public static final String CONFIG = "config/values";
    public static final String LOGIN_SWITCH = "config/loginSwitch";
    public static final String DELETE_ACCOUNT_STATE = "config/deleteAccountState";

    public static final String CODE_OK = "e1000";
    public static final String CODE_FAILED = "e1001";
    public static final String CODE_PASSWORD_WRONG = "e1002";
    /** An image captcha is needed (or the one sent was wrong). */
    public static final String CODE_CAPTCHA = "e1003";
    /** A behaviour captcha is needed: behaviorUrl is its page. */
    public static final String CODE_BEHAVIOR = "e1004";
    /** The account is in cancellation: userId and undoToken come with it. */
    public static final String CODE_CANCELLING = "e1005";
    /** Login is closed by the login announcement. */
    public static final String CODE_LOGIN_CLOSED = "e1006";

    public static void accountLogin(Context context, int tag, String userName, String password, String captcha,
                                    String accessToken, Map<String, String> extras, ModelCallback callback) {
        post(context, tag, ACCOUNT_LOGIN, extras, callback, "userName", userName, "password", password,
                "captcha", captcha, "accessToken", accessToken);
    }

    public static void accountRegister(Context context, int tag, String userName, String password, String captcha,
                                       Map<String, String> extras, ModelCallback callback) {
        post(context, tag, ACCOUNT_REGISTER, extras, callback, "userName", userName, "password", password,
                "captcha", captcha);
    }

    /**
     * phone is "area-number".
     */
    public static void phoneLogin(Context context, int tag, String phone, String password, String captcha,
                                  String accessToken, Map<String, String> extras, ModelCallback callback) {
        post(context, tag, PHONE_LOGIN, extras, callback, "phone", phone, "password", password,
                "captcha", captcha, "accessToken", accessToken);
    }

    public static void thirdLogin(Context context, int tag, String loginType, String thirdId, String userName,
                                  String accessToken, String captcha, Map<String, String> extras,
                                  ModelCallback callback) {
        post(context, tag, THIRD_LOGIN, extras, callback, "loginType", loginType, "thirdId", thirdId,
                "userName", userName, "accessToken", accessToken, "captcha", captcha);
    }

    /**
     * businessIds: the user's Facebook ids in the maker's other apps, comma-separated.
     */
    public static void facebookLogin(Context context, int tag, String thirdId, String businessToken,
                                     String businessIds, String captcha, Map<String, String> extras,
                                     ModelCallback callback) {
        post(context, tag, FACEBOOK_LOGIN, extras, callback, "thirdId", thirdId, "businessToken", businessToken,
                "businessIds", businessIds, "captcha", captcha);
    }

    public static void undoCancel(Context context, int tag, String undoToken, ModelCallback callback) {
        post(context, tag, UNDO_CANCEL, null, callback, "undoToken", undoToken);
    }

    public static void deleteAccount(Context context, int tag, String userId, String accessToken,
                                     ModelCallback callback) {
        post(context, tag, DELETE_ACCOUNT, null, callback, "userId", userId, "accessToken", accessToken);
    }

    /**
     * account: a name or "area-number" phone, as in the other account requests below.
     */
    public static void sendPasswordCode(Context context, int tag, String account, String way, ModelCallback callback) {
        post(context, tag, PASSWORD_CODE, null, callback, "account", account, "way", way);
    }

    public static void resetPassword(Context context, int tag, String account, String code, String password,
                                     ModelCallback callback) {
        post(context, tag, PASSWORD_RESET, null, callback, "account", account, "code", code, "password", password);
    }

    public static void changePassword(Context context, int tag, String account, String password, String newPassword,
                                      ModelCallback callback) {
        post(context, tag, PASSWORD_CHANGE, null, callback, "account", account, "password", password,
                "newPassword", newPassword);
    }

    public static void bindEmail(Context context, int tag, String account, String password, String email,
                                 ModelCallback callback) {
        post(context, tag, BIND_EMAIL, null, callback, "account", account, "password", password, "email", email);
    }

    public static void checkBind(Context context, int tag, String thirdId, String loginType, String userId,
                                 String accessToken, ModelCallback callback) {
        post(context, tag, CHECK_BIND, null, callback, "thirdId", thirdId, "loginType", loginType,
                "userId", userId, "accessToken", accessToken);
    }

    /**
     * Binds the guest device or third-party id to a new account (userName) or phone (with its SMS
     * code).
     */
    public static void bind(Context context, int tag, String loginType, String thirdId, String userName,
                            String password, String email, String phone, String phoneCode,
                            ModelCallback callback) {
        post(context, tag, BIND, null, callback, "loginType", loginType, "thirdId", thirdId, "userName", userName,
                "password", password, "email", email, "phone", phone, "phoneCode", phoneCode);
    }

    public static void bindThirdPlatform(Context context, int tag, String loginType, String thirdId, String userId,
                                         String accessToken, String fromType, Map<String, String> extras,
                                         ModelCallback callback) {
        post(context, tag, BIND_THIRD_PLATFORM, extras, callback, "loginType", loginType, "thirdId", thirdId,
                "userId", userId, "accessToken", accessToken, "fromType", fromType);
    }

    public static void sendPhoneCode(Context context, int tag, String phone, String purpose, String captcha,
                                     ModelCallback callback) {
        post(context, tag, PHONE_CODE, null, callback, "phone", phone, "purpose", purpose, "captcha", captcha);
    }

    /**
     * The PNG bytes of a new captcha, which the server then expects from this device.
     */
    public static void getCaptcha(Context context, String purpose, DownloadCallback callback) {
        OkHttpUtil.download(Uri.parse(url(context, CAPTCHA_IMAGE)).buildUpon()
                .appendQueryParameter("uuid", DeviceUtil.getUUID(context))
                .appendQueryParameter("purpose", purpose == null ? "" : purpose).build().toString(), callback);
    }

    /**
     * By account name or "area-number" phone.
     */
    public static void getBaseUserInfo(Context context, int tag, String account, ModelCallback callback) {
        post(context, tag, BASE_USER_INFO, null, callback, "account", account);
    }

    public static void getUserPlatInfoByUserId(Context context, int tag, String userId, String accessToken,
                                               Map<String, String> extras, ModelCallback callback) {
        post(context, tag, USER_PLAT_INFO, extras, callback, "userId", userId, "accessToken", accessToken);
    }

    public static void getLoginAnnouncement(Context context, int tag, ModelCallback callback) {
        post(context, tag, LOGIN_ANNOUNCEMENT, null, callback);
    }

    /**
     * keys: comma-separated config names.
     */
    public static void getConfig(Context context, int tag, String keys, ModelCallback callback) {
        post(context, tag, CONFIG, null, callback, "keys", keys);
    }

    public static void getLoginSwitch(Context context, int tag, ModelCallback callback) {
        post(context, tag, LOGIN_SWITCH, null, callback);
    }

    public static void getDeleteAccountState(Context context, int tag, ModelCallback callback) {
        post(context, tag, DELETE_ACCOUNT_STATE, null, callback);
    }

    private static String url(Context context, String path) {
        return ResourceUtil.getStringByName(context, "account_server_url") + path;
    }

    static void post(Context context, final int tag, String path, Map<String, String> extras,
                             final ModelCallback callback, String... fields) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("appKey", ConfigUtil.getAppkey(context));
        form.put("gameCode", ConfigUtil.getGameCode(context));
        form.put("platform", ConfigUtil.getPlatform(context));
        form.put("language", ConfigUtil.getSdkLanguage(context));
        form.put("uuid", DeviceUtil.getUUID(context));
        for (int i = 0; i < fields.length; i += 2) {
            form.put(fields[i], fields[i + 1]);
        }
        if (extras != null) {
            form.putAll(extras);
        }
        OkHttpUtil.post(url(context, path), form, new DownloadCallback() {
            @Override
            public void success(byte[] data) {
                callback.onModelResult(tag, 1000, new String(data, StandardCharsets.UTF_8));
            }

            @Override
            public void fail(String message) {
                callback.onModelResult(tag, 1001, message);
            }
        });
    }
}
