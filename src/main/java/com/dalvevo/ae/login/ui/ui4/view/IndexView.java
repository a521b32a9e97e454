package com.dalvevo.ae.login.ui.ui4.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dalvevo.ae.login.bean.LoginOrderBean;
import com.dalvevo.ae.login.ui.ui4.view.base.LoginButton;
import com.dalvevo.ae.login.ui.ui4.view.base.PageLayout;
import com.dalvevo.ae.login.utils.LoginConfig;
import com.dalvevo.util.LogUtil;

/**
 * The login ways, one button each in the order of the login switches (LoginConfig), and help. The
 * small icons of the login ways are not shown (null).
 */
public class IndexView extends PageLayout {

    private LoginButton btnMacLogin, btnPhoneLogin, btnEfunLogin, btnFbLogin, btnVkLogin, btnHmsLogin,
            btnGoogleLogin, btnTwitterLogin, btnHonorLogin;
    private final Button btnProblem;

    public IndexView(Context context) {
        super(context, "title_index");
        for (LoginOrderBean bean : LoginConfig.getInstance().getLoginOrderBeans()) {
            String type = bean.getLogintype();
            LoginButton button = new LoginButton(context, "efun_ui4_" + type, getString("login_" + type));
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
                default:
                    LogUtil.e("unknown login type: " + type);
                    continue;
            }
            ((LayoutParams) add(button).getLayoutParams()).topMargin = gap;
        }
        btnProblem = addButton("btn_problem", "ui_btn_problem");
    }

    public LoginButton getBtnMacLogin() {
        return btnMacLogin;
    }

    public LoginButton getBtnPhoneLogin() {
        return btnPhoneLogin;
    }

    public LoginButton getBtnEfunLogin() {
        return btnEfunLogin;
    }

    public LoginButton getBtnFbLogin() {
        return btnFbLogin;
    }

    public LoginButton getBtnVkLogin() {
        return btnVkLogin;
    }

    public LoginButton getBtnHmsLogin() {
        return btnHmsLogin;
    }

    public LoginButton getBtnGoogleLogin() {
        return btnGoogleLogin;
    }

    public LoginButton getBtnTwitterLogin() {
        return btnTwitterLogin;
    }

    public LoginButton getBtnHonorLogin() {
        return btnHonorLogin;
    }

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
