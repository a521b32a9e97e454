package com.dalvevo.common.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.ae.login.utils.AeUiHelper;
import com.dalvevo.common.login.callback.BehaviorDialogCallback;

/**
 * The behaviour captcha: the server's page (url, with scene, account and platform added) in a
 * WebView. The page hands its answer to the JavaScript object "EfunCaptcha": onSuccess(answer)
 * or onFailed(); closing the dialog counts as failed.
 */
public class BehaviorCaptchaDialog {
    private final Activity activity;
    private final BehaviorDialogCallback callback;
    private final Dialog dialog;
    private final WebView webView;
    private final String url;

    public BehaviorCaptchaDialog(Activity activity, String scene, String url, String account, String platform,
                                 BehaviorDialogCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.url = Uri.parse(url).buildUpon().appendQueryParameter("scene", scene)
                .appendQueryParameter("account", account).appendQueryParameter("platform", platform)
                .build().toString();
        dialog = new Dialog(activity);
        dialog.setCancelable(false);
        webView = webContent(activity, dialog, "ui5_btn_cancel", v -> finish(null));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(), "EfunCaptcha");
    }

    /**
     * Fills dialog as this and the announcement (AnnounceDialog) show a web page: on white, a WebView
     * sized from the shorter screen side over one full-width button with the text of buttonKey.
     * Returns the WebView.
     */
    public static WebView webContent(Activity activity, Dialog dialog, String buttonKey, View.OnClickListener onButton) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        WebView webView = new WebView(activity);
        int width = Math.min(AeUiHelper.getInstance(activity).getPxWidth(), AeUiHelper.getInstance(activity).getPxHeight());
        layout.addView(webView, new LinearLayout.LayoutParams(width * 4 / 5, width * 3 / 5));
        Button button = new Button(activity);
        button.setText(AeHelper.getString(activity, buttonKey));
        button.setOnClickListener(onButton);
        layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(layout);
        return webView;
    }

    public void show() {
        if (AeUiHelper.isActivityAlive(activity)) {
            dialog.show();
            webView.loadUrl(url);
        }
    }

    /**
     * Closes the dialog and reports: answer null is a failure.
     */
    private void finish(String answer) {
        if (!dialog.isShowing()) {
            return;
        }
        dialog.dismiss();
        if (answer == null) {
            callback.onFailed();
        } else {
            callback.onSuccess(answer);
        }
    }

    private class Bridge {
        @JavascriptInterface
        public void onSuccess(final String answer) {
            activity.runOnUiThread(() -> finish(answer));
        }

        @JavascriptInterface
        public void onFailed() {
            activity.runOnUiThread(() -> finish(null));
        }
    }
}
