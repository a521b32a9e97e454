package com.dalvevo.ae.login.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import com.dalvevo.util.ConfigUtil;
import com.dalvevo.util.ResourceUtil;

public class AeHelper {

    /**
     * The login UI version (config e_config_login_version): "v4", "v5-1" or "v5-2".
     */
    public static String getLoginUiType(Context context) {
        return ResourceUtil.getStringByName(context, "e_config_login_version");
    }

    /**
     * The SDK language in its old form, e.g. "en_US".
     */
    public static String getOldLanguage(Context context) {
        return ConfigUtil.getSdkLanguage(context);
    }

    /**
     * The SDK text named key in the SDK language: the string resource "<language>_<key>", e.g.
     * "en_us_ui5_btn_ok"; "" when there is none.
     */
    public static String getString(Context context, String key) {
        return ResourceUtil.getStringByName(context, getOldLanguage(context).toLowerCase() + "_" + key);
    }

    /**
     * 6 to 18 letters, digits or the signs !@#$%^&*._- (the server's rule as well).
     */
    public static boolean vaildPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9!@#$%^&*._-]{6,18}");
    }

    public static void hideSoftKeyboard(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
