/*
 * Builds the page of login choices: it walks LoginConfig's login order and adds one
 * BaseLoginButton per entry, in that order, styled and labelled from the entry's type string. Each
 * recognised type is also stored in its own field, so a fragment can fetch the button for that
 * type. A type that is not configured leaves its field null. The help button always comes last.
 */
package com.dalvevo.ae.login.ui.ui4.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.dalvevo.ae.login.bean.LoginOrderBean;
import com.dalvevo.ae.login.ui.ui4.view.base.PageLayout;
import com.dalvevo.ae.login.ui.ui5.base.BaseLoginButton;
import com.dalvevo.ae.login.utils.LoginConfig;
import com.dalvevo.util.LogUtil;
import com.dalvevo.util.ResourceUtil;

/**
 * The login ways, one button each in the order of the login switches (LoginConfig), and help. The
 * small icons of the login ways are not shown (null).
 */
public class IndexView extends PageLayout {

    /**
     * Each field stays null unless its type is in the login order. If a type appears twice, both
     * buttons are added but the field keeps the later one.
     */
    private BaseLoginButton btnMacLogin, btnPhoneLogin, btnEfunLogin, btnFbLogin, btnVkLogin, btnHmsLogin,
            btnGoogleLogin, btnTwitterLogin, btnHonorLogin;
    private final Button btnProblem;

    public IndexView(Context context) {
        super(context, "title_index");
        // The loop runs in the list's order, so the buttons appear top to bottom in that order.
        for (LoginOrderBean bean : LoginConfig.getInstance().getLoginOrderBeans()) {
            String type = bean.getLogintype();
            BaseLoginButton button = new BaseLoginButton(context);
            // Passes 15 sp converted to pixels for the current display.
            button.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
            button.setTextColor(color("ui_edittext_text_color"));
            button.setLoginButtonColor(color("ui_hint_text_color"));
            // The icon and the label are both looked up from the type string, e.g. type "mac" uses
            // drawable efun_ui4_mac and string login_mac.
            button.getImg().setImageResource(ResourceUtil.getDrawableIdByName(context, "efun_ui4_" + type));
            button.getImg().setContentDescription(getString("login_" + type));
            button.getTv().setText(getString("login_" + type));
            // A tap anywhere on the button is the icon's (IndexFragment listens to getImg()).
            button.setOnClickListener(v -> button.getImg().performClick());
            // Exactly nine type strings are recognised.
            switch (type) {
                case "mac":
                    btnMacLogin = button;
                    break;
                case "phonelogin":
                    btnPhoneLogin = button;
                    break;
                case "efun":
                    btnEfunLogin = button;
                    break;
                case "fb":
                    btnFbLogin = button;
                    break;
                case "vk":
                    btnVkLogin = button;
                    break;
                case "hms":
                    btnHmsLogin = button;
                    break;
                case "google":
                    btnGoogleLogin = button;
                    break;
                case "twitter":
                    btnTwitterLogin = button;
                    break;
                case "honor":
                    btnHonorLogin = button;
                    break;
                // continue skips the add below, so an unknown type is logged and never shown.
                default:
                    LogUtil.e("unknown login type: " + type);
                    continue;
            }
            // add returns the button with the LinearLayout.LayoutParams it created, so the cast
            // holds. At density 2, gap is 16 px, giving a height of 80 px and a top margin of 16
            // px.
            LayoutParams params = (LayoutParams) add(button).getLayoutParams();
            params.height = gap * 5;
            params.topMargin = gap;
        }
        // Added after the loop, so it is placed below every login button.
        btnProblem = addButton("btn_problem", "ui_btn_problem");
    }

    public BaseLoginButton getBtnMacLogin() {
        return btnMacLogin;
    }

    public BaseLoginButton getBtnPhoneLogin() {
        return btnPhoneLogin;
    }

    public BaseLoginButton getBtnEfunLogin() {
        return btnEfunLogin;
    }

    public BaseLoginButton getBtnFbLogin() {
        return btnFbLogin;
    }

    public BaseLoginButton getBtnVkLogin() {
        return btnVkLogin;
    }

    public BaseLoginButton getBtnHmsLogin() {
        return btnHmsLogin;
    }

    public BaseLoginButton getBtnGoogleLogin() {
        return btnGoogleLogin;
    }

    public BaseLoginButton getBtnTwitterLogin() {
        return btnTwitterLogin;
    }

    public BaseLoginButton getBtnHonorLogin() {
        return btnHonorLogin;
    }

    /**
     * These seven getters return null in every case, so callers must handle null.
     */
    public View getBtnFb() {
        return null;
    }

    public View getBtnGoogle() {
        return null;
    }

    public View getBtnTwitter() {
        return null;
    }

    public View getBtnVk() {
        return null;
    }

    public View getBtnEfun() {
        return null;
    }

    public View getBtnMac() {
        return null;
    }

    public View getBtnPhone() {
        return null;
    }

    public View getBtnProblem() {
        return btnProblem;
    }
}
