/*
 * Builds the login-method chooser. initView stacks a header frame holding a centered logo and a
 * help icon in its upper-right corner, then a thin divider, then a vertical column of login
 * buttons whose order and membership come from LoginConfig's order list. Each recognised login
 * type string creates one BaseLoginButton, colored, iconed and labelled from resources looked up
 * by name, and stores it in a field whose getter lets other code attach behavior. The mac button
 * is also shown or hidden based on the first-login type kept in preferences and the stored device
 * binding. All sizes come from the inherited screen values, mTextSize and index, so those must be
 * ready before initView runs.
 */
package com.dalvevo.ae.login.ui.ui5.ae.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevo.ae.login.bean.LoginOrderBean;
import com.dalvevo.ae.login.bean.MacBindInfo;
import com.dalvevo.ae.login.manager.SharedManager;
import com.dalvevo.ae.login.ui.ui5.base.BaseLinearLayout;
import com.dalvevo.ae.login.ui.ui5.base.BaseLoginButton;
import com.dalvevo.ae.login.ui.ui5.base.ZoomImageView;
import com.dalvevo.ae.login.utils.AeConstants;
import com.dalvevo.ae.login.utils.FixSizeUtil;
import com.dalvevo.ae.login.utils.LoginConfig;
import com.dalvevo.util.LogUtil;
import com.dalvevo.util.ResourceUtil;
import com.dalvevo.util.SPUtil;

import java.util.ArrayList;

/**
 * 登录方式选择界面
 */
public class IndexView extends BaseLinearLayout {

    /**
     * Help icon in the header; it is null until initView has run.
     */
    private ZoomImageView btnHelp;
    /**
     * Vertical column that receives every login button, in configured order.
     */
    private LinearLayout thirdLoginLayout;
    private ViewGroup.LayoutParams thirdLoginLayoutParam;
    /**
     * One field per known login type, assigned only when that type appears in the configured
     * order, so an unconfigured type leaves its field null. If a type is listed twice, the field
     * keeps the later button while both buttons stay in the layout.
     */
    private BaseLoginButton btnMacLogin, btnPhoneLogin, btnEfunLogin,
            btnVkLogin, btnFbLogin, btnHmsLogin, btnGoogleLogin;


    public IndexView(Context context) {
        super(context);
    }


    /**
     * Adds children to the inherited container in a fixed order: header frame, divider, then the
     * button column from initMainLoginView.
     */
    @Override
    public void initView() {

        //logo宽/高
        int[] logo_Sizes = FixSizeUtil.getInstance().getSize(mContext, AeConstants.ViewSizeUi5.LOGO_INDEX, index);
        // FixSizeUtil returns the logo size as width at position 0 and height at position 1.
        int logo_width = logo_Sizes[0];
        int logo_height = logo_Sizes[1];
        //问号大小
        int questionSize = FixSizeUtil.getInstance().getSize(mContext, AeConstants.ViewSizeUi5.QUESTION_PIC, index)[0];

        FrameLayout logo_layout = new FrameLayout(mContext);
        // The frame is 1.3 times the logo height, leaving room for the logo's top margin; a 100 px
        // logo gives a 130 px frame.
        FrameLayout.LayoutParams layoutParamLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (logo_height * 1.3));
        container.addView(logo_layout, layoutParamLayout);

        //logo
        int logoId = ResourceUtil.getDrawableIdByName(mContext, "efun_ui5_logo");
        ImageView logoImage = new ImageView(mContext);
        logoImage.setContentDescription("logo");
        logoImage.setImageResource(logoId);
        FrameLayout.LayoutParams layoutParamImage = new FrameLayout.LayoutParams(logo_width, logo_height);
        layoutParamImage.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParamImage.topMargin = (int) (mTextSize * 0.8);
        logo_layout.addView(logoImage, layoutParamImage);

        //帮助logo
        int helpIconId = ResourceUtil.getDrawableIdByName(mContext, "efun_ui5_question_mark");
        btnHelp = new ZoomImageView(mContext);
        btnHelp.setContentDescription("help");
        btnHelp.setImageResource(helpIconId);
        FrameLayout.LayoutParams layoutParamImageHelp = new FrameLayout.LayoutParams(questionSize, questionSize);
        layoutParamImageHelp.topMargin = (int) (mTextSize);
        layoutParamImageHelp.rightMargin = (int) (mTextSize);
        // RIGHT gravity plus equal top and right margins of mTextSize pins the help icon to the
        // frame's upper-right corner, in the same frame that holds the logo.
        layoutParamImageHelp.gravity = Gravity.RIGHT;
        logo_layout.addView(btnHelp, layoutParamImageHelp);

        // An otherwise empty TextView serves only as a colored strip for the divider line.
        TextView divideView = new TextView(mContext);
        divideView.setBackgroundColor(getResources().getColor(ResourceUtil.getColorIdByName(mContext, "ui5_login_divider_line_bg")));
        // Portrait spans the full screen width; landscape scales the screen height by the entry at
        // index.
        int width = isPortrait ? mScreenWidth : (int) (mScreenHeight * AeConstants.ViewSizeUi5.DIVIDE_LINE_HORIZONTAL[index]);
        // Landscape reads the entry at index+2, so DIVIDE_LINE_HORIZONTAL needs at least index+3
        // entries. For example, in portrait with a 1080 px screen and a factor of 0.8, height
        // becomes 864.
        int height = isPortrait ? (int) (width * AeConstants.ViewSizeUi5.DIVIDE_LINE_HORIZONTAL[index]) : (int) (width * AeConstants.ViewSizeUi5.DIVIDE_LINE_HORIZONTAL[index+2]);
        LinearLayout.LayoutParams layoutParamDivideLine = new LinearLayout.LayoutParams(height,2);
        layoutParamDivideLine.topMargin = (int) (mTextSize * 0.5);
        layoutParamDivideLine.rightMargin = (int) (mTextSize);
        layoutParamDivideLine.leftMargin = (int) (mTextSize);
        container.addView(divideView, layoutParamDivideLine);

        // Runs last so the buttons sit below the divider.
        initMainLoginView(container);
    }

    /**
     * Builds the button column and fills it by walking LoginConfig's order list once, adding one
     * button per recognised type.
     */
    private void initMainLoginView(ViewGroup container) {
        thirdLoginLayout = new LinearLayout(mContext);
        thirdLoginLayout.setOrientation(LinearLayout.VERTICAL);
        thirdLoginLayout.setGravity(Gravity.CENTER);
        thirdLoginLayout.setPadding((int) (mTextSize * 1.5), (int) (mTextSize * 0.5), (int) (mTextSize * 1.5), (int) (mTextSize * 0.5));
        // Fills the remaining space, and center gravity keeps a short list of buttons centered in
        // it.
        thirdLoginLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((LinearLayout.LayoutParams) thirdLoginLayoutParam).gravity = Gravity.CENTER;
        //添加登录整体容器
        container.addView(thirdLoginLayout, thirdLoginLayoutParam);
        int[] loginSize = FixSizeUtil.getInstance().getSize(mContext, AeConstants.ViewSizeUi5.BUTTON_EFUN_LOGIN, index);
        // Each button fills the column width and takes its height from the first value returned
        // for the efun button size key.
        LinearLayout.LayoutParams layoutParamInner = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, loginSize[0]);
        // This single params object is handed to every button, so a topMargin set on it later by
        // loginIntervalSize applies to each button sharing it, not just the mac one.
        layoutParamInner.bottomMargin = (int) (mTextSize * 0.6);
        //按配置的顺序添加登录按钮
        ArrayList<LoginOrderBean> loginOrderBeans = LoginConfig.getInstance().getLoginOrderBeans();
        // Counts every configured entry, including unrecognised ones, and this count drives the
        // spacing in loginIntervalSize.
        int size = loginOrderBeans.size();
        for (int i = 0; i < size; i++) {
            // Switching on a String matches case-sensitively, and a null login type throws
            // NullPointerException instead of reaching default.
            switch (loginOrderBeans.get(i).getLogintype()) {
                // The mac case is the only one that adds a visibility check after the button is
                // added.
                case "mac":
                    btnMacLogin = new BaseLoginButton(mContext);
                    btnMacLogin.setTextSize(mTextSize);

                    int colorMac = getResources().getColor(ResourceUtil.getColorIdByName(mContext, "ui5_login_text_mac"));
                    btnMacLogin.setTextColor(colorMac);
                    int colorBgMac = getResources().getColor(ResourceUtil.getColorIdByName(mContext, "ui5_login_btn_mac_bg"));
                    btnMacLogin.setLoginButtonColor(colorBgMac);

                    btnMacLogin.getImg().setImageResource(ResourceUtil.getDrawableIdByName(mContext, "efun_ui5_mac"));
                    btnMacLogin.getTv().setText(getString("ui5_mac_login"));
                    thirdLoginLayout.addView(btnMacLogin, layoutParamInner);
                    // Runs after addView, so a hidden mac button stays a child but, being GONE,
                    // takes no space in the column.
                    HideMacLoginSwitch(btnMacLogin, layoutParamInner, size);
                    break;
                // The remaining cases differ only in their color, drawable and string resource
                // names.
                case "phonelogin":
                    btnPhoneLogin = new BaseLoginButton(mContext);
                    btnPhoneLogin.setTextSize(mTextSize);

                    int colorPhone = getResources().getColor(ResourceUtil.getColorIdByName(mContext, "ui5_login_text_phone"));
                    btnPhoneLogin.setTextColor(colorPhone);
                    int colorBgPhone = getResources().getColor(ResourceUtil.getColorIdByName(mContext, "ui5_login_btn_phone_bg"));
                    btnPhoneLogin.setLoginButtonColor(colorBgPhone);

                    btnPhoneLogin.getImg().setImageResource(ResourceUtil.getDrawableIdByName(mContext, "efun_ui5_phone"));
                    btnPhoneLogin.getTv().setText(getString("ui5_phone_login"));
                    thirdLoginLayout.addView(btnPhoneLogin, layoutParamInner);
                    break;
                case "efun":
                    btnEfunLogin = new BaseLoginButton(mContext);
                    btnEfunLogin.setTextSize(mTextSize);

                    int colorEfun = getResources().getColor(ResourceUtil.getColorIdByName(mContext, "ui5_login_text_efun"));
                    btnEfunLogin.setTextColor(colorEfun);
                    int colorBgEfun = getResources().getColor(ResourceUtil.getColorIdByName(mContext, "ui5_login_btn_efun_bg"));
                    btnEfunLogin.setLoginButtonColor(colorBgEfun);

                    btnEfunLogin.getImg().setImageResource(ResourceUtil.getDrawableIdByName(mContext, "efun_ui5_member"));
                    btnEfunLogin.getTv().setText(getString("ui5_efun_login"));
                    thirdLoginLayout.addView(btnEfunLogin, layoutParamInner);
                    break;
                case "vk":
                    btnVkLogin = new BaseLoginButton(mContext);
                    btnVkLogin.setTextSize(mTextSize);

                    int colorVk = getResources().getColor(ResourceUtil.getColorIdByName(mContext, "ui5_login_text_vk"));
                    btnVkLogin.setTextColor(colorVk);
                    int colorBgVk = getResources().getColor(ResourceUtil.getColorIdByName(mContext, "ui5_login_btn_vk_bg"));
                    btnVkLogin.setLoginButtonColor(colorBgVk);

                    btnVkLogin.getImg().setImageResource(ResourceUtil.getDrawableIdByName(mContext, "efun_ui5_vk"));
                    btnVkLogin.getTv().setText(getString("ui5_vk_login"));
                    thirdLoginLayout.addView(btnVkLogin, layoutParamInner);
                    break;

                case "fb":
                    btnFbLogin = new BaseLoginButton(mContext);
                    btnFbLogin.setTextSize(mTextSize);

                    int colorFb = getResources().getColor(ResourceUtil.getColorIdByName(mContext, "ui5_login_text_fb"));
                    btnFbLogin.setTextColor(colorFb);
                    int colorBgFb = getResources().getColor(ResourceUtil.getColorIdByName(mContext, "ui5_login_btn_fb_bg"));
                    btnFbLogin.setLoginButtonColor(colorBgFb);

                    btnFbLogin.getImg().setImageResource(ResourceUtil.getDrawableIdByName(mContext, "efun_ui5_facebook"));
                    btnFbLogin.getTv().setText(getString("ui5_facebook_login"));
                    thirdLoginLayout.addView(btnFbLogin, layoutParamInner);
                    break;
                case "google":
                    btnGoogleLogin = new BaseLoginButton(mContext);
                    btnGoogleLogin.setTextSize(mTextSize);

                    int colorGoogle = getResources().getColor(ResourceUtil.getColorIdByName(mContext, "ui5_login_text_google"));
                    btnGoogleLogin.setTextColor(colorGoogle);
                    int colorBgGoogle = getResources().getColor(ResourceUtil.getColorIdByName(mContext, "ui5_login_btn_google_bg"));
                    btnGoogleLogin.setLoginButtonColor(colorBgGoogle);

                    btnGoogleLogin.getImg().setImageResource(ResourceUtil.getDrawableIdByName(mContext, "efun_ui5_google"));
                    btnGoogleLogin.getTv().setText(getString("ui5_google"));
                    thirdLoginLayout.addView(btnGoogleLogin, layoutParamInner);
                    break;
                case "hms":
                    btnHmsLogin = new BaseLoginButton(mContext);
                    btnHmsLogin.setTextSize(mTextSize);

                    int colorHms = getResources().getColor(ResourceUtil.getColorIdByName(mContext, "ui5_login_text_hms"));
                    btnHmsLogin.setTextColor(colorHms);
                    int colorBgHms = getResources().getColor(ResourceUtil.getColorIdByName(mContext, "ui5_login_btn_hms_bg"));
                    btnHmsLogin.setLoginButtonColor(colorBgHms);

                    btnHmsLogin.getImg().setImageResource(ResourceUtil.getDrawableIdByName(mContext, "efun_ui5_hms"));
                    btnHmsLogin.getTv().setText(getString("ui5_hms_login"));
                    thirdLoginLayout.addView(btnHmsLogin, layoutParamInner);
                    break;
                // An unknown type is logged and skipped, so it produces no button but still counts
                // toward size.
                default:
                    LogUtil.e("无法识别的第三方方式：" + loginOrderBeans.get(i).getLogintype());
                    break;
            }
        }
    }

    /**
     * 根据第一次登陆方式 显示MAC登陆按钮
     */
    private void HideMacLoginSwitch(View view, LinearLayout.LayoutParams layoutParamInner, int size) {
        // Reads the stored first login type from the "Efun.db" preference file.
        String firstLoginType = SPUtil.getString(mContext, "Efun.db", "first_login_type");
        // An empty or missing value means no earlier login, so the mac button stays visible.
        if (!TextUtils.isEmpty(firstLoginType)) {
            // 第一次登陆方式为mac
            if ("mac".equals(firstLoginType)) {
                // 判断设备是否已绑定
                MacBindInfo macBindInfo = SharedManager.getInstance().getMacBindInfo();
                // A null binding record counts as unbound, which keeps the button visible.
                if (macBindInfo != null && macBindInfo.isHasBound()) {
                    // The device is already bound, so the mac button is hidden and the spacing of
                    // the others is adjusted.
                    view.setVisibility(View.GONE);
                    loginIntervalSize(layoutParamInner, size);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            } else {
                // 第一次登陆方式不是mac
                view.setVisibility(View.GONE);
                loginIntervalSize(layoutParamInner, size);
            }
        } else {
            // 第一次使用
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 调整登陆方式按钮的上间距
     */
    private void loginIntervalSize(LinearLayout.LayoutParams layoutParamInner, int size) {
        // Only counts from 1 to 5 change the margin; other counts leave topMargin as it was. With
        // 5 entries and mTextSize 40, the margin is (1 - 0.5) * 40 = 20 px, so longer lists get
        // tighter spacing.
        if (size > 0 && size <= 5) {
            layoutParamInner.topMargin = (int) ((1 - size * 0.1) * mTextSize);
        }
    }


    /**
     * Each button getter returns null when its type was not in the configured order or before
     * initView has run.
     */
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

    public BaseLoginButton getBtnGoogleLogin() {
        return btnGoogleLogin;
    }

    public BaseLoginButton getBtnVkLogin() {
        return btnVkLogin;
    }

    public BaseLoginButton getBtnHmsLogin() {
        return btnHmsLogin;
    }

    /**
     * Returns the header help icon so callers can attach its click handling.
     */
    public ZoomImageView getBtnHelp() {
        return btnHelp;
    }


}
