/*
 * Builds a non-cancelable AlertDialog from the announcement's title and content. show acts only
 * while the activity is alive, and for a positive leftTime it also schedules allowLogin on the
 * main looper. The OK button removes that pending timer before calling onFinish, and the timer
 * acts only while the dialog is still showing.
 */
package com.dalvevo.ae.login.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvevo.ae.login.ui.callback.LoginAnnouncementCallback;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.ae.login.utils.AeUiHelper;
import com.dalvevo.common.login.bean.AnnouncementBean;

/**
 * Shows the login announcement. OK closes it (onFinish); when login opens again while it shows
 * (after the announcement's leftTime), it closes by itself (onAllowLogin).
 */
public class LoginAnnouncementDialog {
    private final Context context;
    private final AlertDialog dialog;
    private final LoginAnnouncementCallback callback;
    private final long leftTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The isShowing check stops onAllowLogin from firing after OK has already closed the dialog.
     */
    private final Runnable allowLogin = new Runnable() {
        @Override
        public void run() {
            if (dialog.isShowing()) {
                dialog.dismiss();
                callback.onAllowLogin();
            }
        }
    };

    public LoginAnnouncementDialog(Context context, AnnouncementBean bean, LoginAnnouncementCallback callback) {
        this.context = context;
        this.callback = callback;
        AnnouncementBean.Data data = bean.getData();
        // leftTime is in seconds; show multiplies it by 1000, so 30 becomes a 30000 ms delay.
        leftTime = data.getLeftTime();
        dialog = new AlertDialog.Builder(context)
                .setTitle(data.getTitle())
                .setMessage(data.getContent())
                .setCancelable(false)
                .setPositiveButton(AeHelper.getString(context, "ui5_btn_ok"), (d, which) -> {
                    handler.removeCallbacks(allowLogin);
                    callback.onFinish();
                })
                .create();
    }

    public void show() {
        // The context is cast to Activity here, so the constructor must be given an Activity.
        if (AeUiHelper.isActivityAlive((Activity) context)) {
            dialog.show();
            // A zero or negative leftTime sets no timer, and only OK can close the dialog.
            if (leftTime > 0) {
                handler.postDelayed(allowLogin, leftTime * 1000);
            }
        }
    }
}
