/*
 * Builds the page for upgrading a guest or third-party account to a phone account in
 * BaseLinearLayout's scrolling column. From top to bottom it holds a title, an empty description,
 * a numeric code field with its get-code button inset at the right, a masked password field, an
 * agreement row of a check image and link text, the filled register button, and a problem link.
 * The page only lays these out; clicks, the countdown and changes to the agreement tick are left
 * to whoever gets the views through the getters.
 */
package com.dalvevo.ae.login.ui.ui5.ae.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevo.ae.login.manager.SharedManager;
import com.dalvevo.ae.login.ui.ui5.base.BaseEditText;
import com.dalvevo.ae.login.ui.ui5.base.BaseLinearLayout;
import com.dalvevo.util.ResourceUtil;

/**
 * 游客、三方账号升级为手机账号：说明、验证码及获取按钮、密码、同意协议、注册、遇到问题
 */
public class PhoneUpgradeView extends BaseLinearLayout {
    /**
     * These fields have no initializers because initView runs inside the super constructor, before
     * this class's initializers, so any initializer would overwrite what it set.
     */
    private TextView tvDesc, btnVercode, tvAgreement;
    private EditText etVercode, etPassword;
    private ImageView ivAgree;
    private View btnRegister, btnProblem;

    public PhoneUpgradeView(Context context, int sign, String uid) {
        super(context);
    }

    @Override
    public void initView() {
        addText(getString("ui5_phone_upgrade_title"), "ui5_text").setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize * 1.4f);
        tvDesc = addText("", "ui5_hint_text");
        BaseEditText vercode = addEdit("ui5_hint_vercode", false);
        etVercode = vercode.getEditText();
        etVercode.setInputType(InputType.TYPE_CLASS_NUMBER);
        // 获取验证码按钮在输入框右侧，倒计时中不可点（灰色）
        btnVercode = new TextView(mContext);
        btnVercode.setText(getString("ui5_btn_get_vercode"));
        btnVercode.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        btnVercode.setTextColor(color("ui5_btn_text"));
        btnVercode.setGravity(Gravity.CENTER);
        btnVercode.setPadding((int) mTextSize, 0, (int) mTextSize, 0);
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first set that matches, and the empty set matches every
        // state, so the disabled entry must come first. Swapped, the button would never turn grey.
        states.addState(new int[]{-android.R.attr.state_enabled}, rounded("ui5_hint_text"));
        states.addState(new int[0], rounded("ui5_btn_vercode"));
        btnVercode.setBackground(states);
        // The button is added to the field's own frame rather than the column, so it lies over the
        // right end of the EditText at full height.
        vercode.addView(btnVercode, new BaseEditText.LayoutParams(BaseEditText.LayoutParams.WRAP_CONTENT,
                BaseEditText.LayoutParams.MATCH_PARENT, Gravity.END));
        etPassword = addEdit("ui5_hint_password", true).getEditText();
        // 勾选后才能注册；在协议页同意后返回即为勾选
        LinearLayout agreeRow = new LinearLayout(mContext);
        agreeRow.setGravity(Gravity.CENTER_VERTICAL);
        ivAgree = new ImageView(mContext);
        ivAgree.setImageResource(ResourceUtil.getDrawableIdByName(mContext, "efun_ui4_check"));
        ivAgree.setContentDescription(getString("ui5_agree"));
        // Starts ticked only when the stored agreement value is 1, and the selected state is what
        // marks it ticked.
        ivAgree.setSelected(SharedManager.getInstance().getUserAgreement() == 1);
        // A square of 1.6 text sizes: with mTextSize at 32 px, each side is 51 px (51.2
        // truncated).
        agreeRow.addView(ivAgree, new LayoutParams((int) (mTextSize * 1.6), (int) (mTextSize * 1.6)));
        tvAgreement = new TextView(mContext);
        tvAgreement.setText(getString("ui5_user_agreement"));
        tvAgreement.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        tvAgreement.setTextColor(color("ui5_link_text"));
        tvAgreement.setPadding((int) (mTextSize / 2), 0, 0, 0);
        agreeRow.addView(tvAgreement);
        container.addView(agreeRow, rowParams(LayoutParams.WRAP_CONTENT));
        btnRegister = addButton("ui5_btn_bind_phone", true);
        btnProblem = addText(getString("ui5_btn_problem"), "ui5_link_text");
        btnProblem.setPadding(0, (int) (mTextSize / 2), 0, (int) (mTextSize / 2));
    }

    private GradientDrawable rounded(String colorName) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color(colorName));
        // A third of the text size, the same corner radius as the input frames, so the button
        // matches the field it sits in.
        drawable.setCornerRadius(mTextSize / 3);
        return drawable;
    }

    public TextView getTvDesc() {
        return tvDesc;
    }

    public EditText getEtVercode() {
        return etVercode;
    }

    public EditText getEtPassword() {
        return etPassword;
    }

    public TextView getBtnVercode() {
        return btnVercode;
    }

    public View getBtnRegister() {
        return btnRegister;
    }

    public View getBtnProblem() {
        return btnProblem;
    }

    public ImageView getIvAgree() {
        return ivAgree;
    }

    public View getTvAgreement() {
        return tvAgreement;
    }
}
