package com.dalvevo.ae.login.manager;

import android.content.Context;
import android.util.Base64;

import com.dalvevo.common.login.bean.LoginResultBean;
import com.dalvevo.common.login.contract.LoginListener;
import com.dalvevo.util.LogUtil;
import com.dalvevo.util.SPUtil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The login state kept in "Efun.db": login types, counts, user names, third-party ids and the
 * saved credentials (DES-encrypted). Getters never return null.
 */
public class DataManager {
    private static final String TAG = "DataManager";
    private static final String SP = "Efun.db";
    private static final byte[] DES_KEY = "efun.sdk".getBytes(StandardCharsets.UTF_8);

    public static String getNativeLoginType(Context context) {
        return SPUtil.getString(context, SP, "native_login_type");
    }

    public static void saveNativeLoginType(Context context, String loginType) {
        SPUtil.putString(context, SP, "native_login_type", loginType);
    }

    /**
     * The type of the last login, as saveNativeLoginType wrote it.
     */
    public static String getLoginType(Context context) {
        return getNativeLoginType(context);
    }

    /**
     * Kept from the first login on; the ui5 login page reads "first_login_type" itself.
     */
    public static void recordFirstLoginType(Context context, String loginType) {
        if (SPUtil.getString(context, SP, "first_login_type").isEmpty()) {
            SPUtil.putString(context, SP, "first_login_type", loginType);
        }
    }

    public static void saveBindType(Context context, String loginType) {
        SPUtil.putString(context, SP, "bind_login_type", loginType);
    }

    /**
     * The account the guest was bound to on the v5-2 bind page ("phonelogin"), "" if none.
     */
    public static String getBindType(Context context) {
        return SPUtil.getString(context, SP, "bind_login_type");
    }

    public static void saveLoginCount(Context context) {
        SPUtil.putInt(context, SP, "login_count", SPUtil.getInt(context, SP, "login_count") + 1);
    }

    public static void saveUserName(Context context, String userName) {
        SPUtil.putString(context, SP, "user_name", userName);
    }

    public static void saveBindUserName(Context context, String userName) {
        SPUtil.putString(context, SP, "bind_user_name", userName);
    }

    public static void saveThirdId(Context context, String loginType, String thirdId) {
        SPUtil.putString(context, SP, "third_id_" + loginType, thirdId);
    }

    public static String getThirdId(Context context, String loginType) {
        return SPUtil.getString(context, SP, "third_id_" + loginType);
    }

    /**
     * The user id and token the host gave with loginAuth.
     */
    public static String getUserId(Context context) {
        return SPUtil.getString(context, SP, "EFUN_LOGIN_USER_ID");
    }

    public static String getAccessToken(Context context) {
        return SPUtil.getString(context, SP, "EFUN_LOGIN_ACCESSTOKEN");
    }

    /**
     * Saves {account, password}; the password only when remember is on, which is saved too.
     */
    public static void saveValuesByEfunDES(Context context, String[] values, boolean remember) {
        SPUtil.putString(context, SP, "efun_account", encrypt(values[0]));
        SPUtil.putString(context, SP, "efun_password", encrypt(remember ? values[1] : ""));
        saveRememberEfPassword(context, remember);
    }

    /**
     * {account, password}, "" where nothing is saved.
     */
    public static String[] getSavedEfunInfo(Context context) {
        return new String[]{decrypt(SPUtil.getString(context, SP, "efun_account")),
                decrypt(SPUtil.getString(context, SP, "efun_password"))};
    }

    /**
     * Saves {area code, number, password} as saveValuesByEfunDES does.
     */
    public static void savePhoneValuesByEfunDES(Context context, String[] values, boolean remember) {
        SPUtil.putString(context, SP, "phone_area", encrypt(values[0]));
        SPUtil.putString(context, SP, "phone_number", encrypt(values[1]));
        SPUtil.putString(context, SP, "phone_password", encrypt(remember ? values[2] : ""));
        saveRememberPhonePassword(context, remember);
    }

    public static String[] getSavedPhoneInfo(Context context) {
        return new String[]{decrypt(SPUtil.getString(context, SP, "phone_area")),
                decrypt(SPUtil.getString(context, SP, "phone_number")),
                decrypt(SPUtil.getString(context, SP, "phone_password"))};
    }

    public static boolean isRememberEfPassword(Context context) {
        return SPUtil.getBoolean(context, SP, "efun_remember");
    }

    public static void saveRememberEfPassword(Context context, boolean remember) {
        SPUtil.putBoolean(context, SP, "efun_remember", remember);
    }

    public static boolean isRememberPhonePassword(Context context) {
        return SPUtil.getBoolean(context, SP, "phone_remember");
    }

    public static void saveRememberPhonePassword(Context context, boolean remember) {
        SPUtil.putBoolean(context, SP, "phone_remember", remember);
    }

    /**
     * Hands a finished login to the host's LoginListener (SharedManager): the one way a login
     * reaches the caller.
     */
    public static void finalCallback(Context context, String sessionToken, String thirdId, String status,
                                     String loginType, String event, String code, String message) {
        LoginResultBean bean = new LoginResultBean(sessionToken, thirdId, status, loginType, event, code, message);
        LoginListener listener = SharedManager.getInstance().getLoginListener();
        if (listener == null) {
            LogUtil.w(TAG, "finalCallback: no LoginListener for " + loginType);
            return;
        }
        listener.onSuccess(bean);
    }

    /**
     * Hands a failed login to the host's LoginListener (SharedManager), if it gave one.
     */
    public static void failCallback(String msg) {
        LoginListener listener = SharedManager.getInstance().getLoginListener();
        if (listener != null) {
            listener.onFail(msg);
        }
    }

    /**
     * Tells the host's LoginListener (SharedManager), if it gave one, that the login was cancelled.
     */
    public static void cancelCallback() {
        LoginListener listener = SharedManager.getInstance().getLoginListener();
        if (listener != null) {
            listener.onCancel();
        }
    }

    private static Cipher des(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(DES_KEY)));
        return cipher;
    }

    private static String encrypt(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        try {
            byte[] data = des(Cipher.ENCRYPT_MODE).doFinal(value.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e(TAG, "encrypt", e);
            return "";
        }
    }

    private static String decrypt(String value) {
        if (value.isEmpty()) {
            return "";
        }
        try {
            byte[] data = des(Cipher.DECRYPT_MODE).doFinal(Base64.decode(value, Base64.NO_WRAP));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e(TAG, "decrypt", e);
            return "";
        }
    }
}
