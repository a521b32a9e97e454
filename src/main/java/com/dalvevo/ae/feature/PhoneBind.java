/*
 * Opens the phone-binding web page for a user. It builds the URL from a configured domain, the
 * caller's uid, sign and timestamp, and the SDK language and game code. It prefers a Custom Tab,
 * falls back to a plain view intent, and its boolean result tells whether the page could be
 * launched.
 */
package com.dalvevo.ae.feature;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import com.dalvevo.common.manage.DomainHelper;
import com.dalvevo.util.ConfigUtil;
import com.dalvevo.util.LogUtil;

import java.util.List;

public class PhoneBind {

    private final static String TAG = "PhoneBind";

    public static boolean showPhoneBindView(Activity activity, String uid, String timestamp, String sign) {
        LogUtil.i(TAG,"showPhoneBindView: Called!");
        // The domain is looked up by a config key; an empty or missing value returns false here,
        // before any intent is built.
        String domain = DomainHelper.getDomain(activity, "efunPlatformWebPreferredUrl");
        if (TextUtils.isEmpty(domain)) {
            LogUtil.w(TAG, "phoneBind: domain is empty");
            return false;
        }
        String path = "bindPhone.html";
        // The page name is appended directly after the domain, so the domain must already end with
        // a path separator; the query values are appended as given, in the order uid, sign,
        // timestamp, language, game code.
        StringBuilder url = new StringBuilder(domain);
        url.append(path)
                .append("?uid=").append(uid)
                .append("&sign=").append(sign)
                .append("&timestamp=").append(timestamp)
                .append("&language=").append(ConfigUtil.getSdkLanguage(activity))
                .append("&gameCode=").append(ConfigUtil.getGameCode(activity));
        LogUtil.i(TAG, "phoneBind: bindPhoneUrl-->" + url);
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            CustomTabsIntent customTabsIntent = builder.enableUrlBarHiding().build();
            // fall back to a plain browser intent when no custom tabs handler exists
            List<ResolveInfo> customTabsActivities = activity.getPackageManager().queryIntentActivities(customTabsIntent.intent, PackageManager.MATCH_DEFAULT_ONLY);
            // A non-empty list means at least one installed app can handle the Custom Tab intent.
            if (customTabsActivities.size() > 0) {
                customTabsIntent.launchUrl(activity, Uri.parse(url.toString()));
            } else {
                Uri uri = Uri.parse(url.toString());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            // Any launch failure, such as no activity able to open the URL, is printed and
            // returned as false rather than thrown.
            e.printStackTrace();
            return false;
        }
        // True only means the page was launched; it says nothing about whether binding finished.
        return true;
    }
}
