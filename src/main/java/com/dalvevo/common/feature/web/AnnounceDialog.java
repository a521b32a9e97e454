package com.dalvevo.common.feature.web;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalvevo.ae.login.utils.AeUiHelper;
import com.dalvevo.common.login.dialog.BehaviorCaptchaDialog;
import com.dalvevo.common.manage.AppInfo;
import com.dalvevo.common.manage.DomainHelper;
import com.dalvevo.common.web.WebCallback;

/**
 * The announcement: the server's notice page (config "notice", or the web page notice.html before
 * the config came) in a dialog. Its button or the back key closes it; then WebCallback.onClose.
 * Nothing shows on an activity that is going away.
 */
public class AnnounceDialog {

    public static void show(Activity activity, final WebCallback callback) {
        if (!AeUiHelper.isActivityAlive(activity)) {
            return;
        }
        String url = AppInfo.getConfig("notice");
        if (TextUtils.isEmpty(url)) {
            url = DomainHelper.getDomain(activity, "efunPlatformWebPreferredUrl") + "notice.html";
        }
        final Dialog dialog = new Dialog(activity);
        WebView webView = BehaviorCaptchaDialog.webContent(activity, dialog, "ui5_btn_ok", v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> callback.onClose());
        dialog.show();
        webView.loadUrl(url);
    }
}
