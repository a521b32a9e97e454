package com.dalvevo.common.feature.web;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.ae.login.utils.AeUiHelper;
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
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        WebView webView = new WebView(activity);
        int width = Math.min(AeUiHelper.getInstance(activity).getPxWidth(), AeUiHelper.getInstance(activity).getPxHeight());
        layout.addView(webView, new LinearLayout.LayoutParams(width * 4 / 5, width * 3 / 5));
        Button close = new Button(activity);
        close.setText(AeHelper.getString(activity, "ui5_btn_ok"));
        close.setOnClickListener(v -> dialog.dismiss());
        layout.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(layout);
        dialog.setOnDismissListener(d -> callback.onClose());
        dialog.show();
        webView.loadUrl(url);
    }
}
