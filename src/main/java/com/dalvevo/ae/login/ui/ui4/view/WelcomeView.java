/*
 * Builds the welcome-back page: a welcome text, a row of a large countdown number beside an
 * auto-login notice, then login-now and switch-account buttons, with the two texts left for the
 * fragment to fill through getters.
 */
package com.dalvevo.ae.login.ui.ui4.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dalvevo.ae.login.ui.ui4.view.base.PageLayout;

/**
 * Welcome back: who logs in, the seconds until the auto login, login now and switch account.
 */
public class WelcomeView extends PageLayout {
    private final TextView tvWelcome;
    private final TextView tvCountdown;
    private final View btnLogin;
    private final View btnSwitch;

    public WelcomeView(Context context) {
        super(context, "title_welcome");
        tvWelcome = addText("", "ui_text_welcome");
        // Overrides the 15 sp set by addText.
        tvWelcome.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // Made directly rather than through text(), so it gets none of that helper's colour or
        // padding and only the style set here.
        tvCountdown = new TextView(context);
        tvCountdown.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        tvCountdown.setTextColor(color("ui_text_countdown_number"));
        // The right padding of one gap separates the number from the notice beside it.
        tvCountdown.setPadding(0, 0, gap, 0);
        TextView soon = new TextView(context);
        soon.setText(getString("auto_login_soon"));
        soon.setTextColor(color("ui_text_aulogin_soon"));
        // Fill index 1 gives the notice the spare width, so the number stays at its natural size
        // on the left.
        addRow(1, tvCountdown, soon);
        btnLogin = addButton("btn_login_immediately", "ui_btn_efun_login");
        btnSwitch = addButton("btn_switch_account", "ui_btn_switch_account");
    }

    public TextView getTvWelcome() {
        return tvWelcome;
    }

    public TextView getTvCountdown() {
        return tvCountdown;
    }

    public View getBtnLogin() {
        return btnLogin;
    }

    public View getBtnSwitch() {
        return btnSwitch;
    }
}
