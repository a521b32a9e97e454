/*
 * Shows a non-cancelable captcha dialog built in code, asks the user to type the characters from
 * an image, and reports the result through one of two callback types. The constructor taking a
 * VerifyCodeDialogCallback serves the guest UI type "v5-2". There the image is drawn locally by
 * VerifyCode and the answer is checked on the device. The constructor taking a purpose and a
 * CaptchaDialogCallback fetches the image through ImageVerifyCodePresenter and hands the typed
 * input back unchecked. show() lays out the window and then loads an image, the refresh area
 * reloads it, and dismissing detaches the presenter. The context is cast to Activity, so it must
 * be one.
 */
package com.dalvevo.ae.login.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalvevo.ae.login.ui.callback.CaptchaDialogCallback;
import com.dalvevo.ae.login.ui.callback.VerifyCodeDialogCallback;
import com.dalvevo.ae.login.ui.ui5.base.BaseButton;
import com.dalvevo.ae.login.ui.ui5.base.BaseEditText;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.ae.login.utils.AeUiHelper;
import com.dalvevo.ae.login.utils.VerifyCode;
import com.dalvevo.common.login.contract.ImageVerifyCodeContract;
import com.dalvevo.common.login.presenter.ImageVerifyCodePresenter;
import com.dalvevo.util.ResourceUtil;

import java.io.ByteArrayOutputStream;

public class CaptchaAlertDialog implements ImageVerifyCodeContract.View {

    private Context context;
    private VerifyCodeDialogCallback codeDialogCallback;
    private int width = 0;
    private ImageView captchaImg; // 图形验证码
    private RelativeLayout refreshRl;
    private LinearLayout containerLl;
    /**
     * It is attached in each constructor and detached by the dialog's dismiss listener.
     */
    private final ImageVerifyCodePresenter imageVerifyCodePresenter = new ImageVerifyCodePresenter();
    /**
     * Fixed at construction from the login UI type; together with a non-null codeDialogCallback it
     * selects the local captcha path throughout the class.
     */
    private final boolean isGuestLoginFlow;
    private final AlertDialog dialog;
    /**
     * Set only by the second constructor and passed to the presenter when a server captcha is
     * requested.
     */
    private String verifyPurpose;
    private CaptchaDialogCallback captchaDialogCallback;

    public CaptchaAlertDialog(Context context, VerifyCodeDialogCallback codeDialogCallback) {
        width = Math.min(AeUiHelper.getInstance(context).getPxWidth(), AeUiHelper.getInstance(context).getPxHeight());
        this.context = context;
        this.codeDialogCallback = codeDialogCallback;
        imageVerifyCodePresenter.attachView(this);
        isGuestLoginFlow = "v5-2".equals(AeHelper.getLoginUiType(context));
        // Cancel is disabled, so back presses and outside taps cannot close the dialog; the
        // dismiss listener runs on every close, including closes made through dismiss().
        dialog = new AlertDialog.Builder(context).setCancelable(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        imageVerifyCodePresenter.detachView();
                    }
                }).create();
        initView(context);
        // refreshRl is created inside initView, so this listener can only be set after that call,
        // or the field would still be null.
        refreshRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifyCode();
            }
        });
    }

    /**
     * Server-captcha variant: codeDialogCallback stays null here, so the local path is never taken
     * and only captchaDialogCallback receives results.
     */
    public CaptchaAlertDialog(Context context, String verifyPurpose, CaptchaDialogCallback captchaDialogCallback) {
        width = Math.min(AeUiHelper.getInstance(context).getPxWidth(), AeUiHelper.getInstance(context).getPxHeight());
        this.context = context;
        this.verifyPurpose = verifyPurpose;
        this.captchaDialogCallback = captchaDialogCallback;
        imageVerifyCodePresenter.attachView(this);
        isGuestLoginFlow = "v5-2".equals(AeHelper.getLoginUiType(context));
        dialog = new AlertDialog.Builder(context).setCancelable(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        imageVerifyCodePresenter.detachView();
                    }
                }).create();
        initView(context);
        refreshRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerifyCode();
            }
        });
    }

    private void getVerifyCode() {
        // Both conditions are required; the first constructor on a non-guest UI type falls through
        // to the server fetch.
        if (isGuestLoginFlow && codeDialogCallback != null) {
            // v5.2 获取本地验证码
            Bitmap bitmap = VerifyCode.getInstance().createBitmap();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The bitmap is JPEG-encoded at quality 100 into a byte array so it reaches captchaImg
            // through the same Glide byte loading that loadCaptcha uses.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bytes = baos.toByteArray();
            Glide.with(context).load(bytes).into(captchaImg);
        } else {
            // 获取服务端验证码
            imageVerifyCodePresenter.getCaptcha(verifyPurpose);
        }
    }

    private void initView(Context context) {
        containerLl = new LinearLayout(context);
        containerLl.setOrientation(LinearLayout.VERTICAL);
        // 提示
        TextView titleTV = new TextView(context);
        titleTV.setText(AeHelper.getString(context, "ui5_toast_empty_verCode"));
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getFp(25));
        titleTV.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams titleTVLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getFp(30));
        titleTVLp.gravity = Gravity.CENTER_HORIZONTAL;
        titleTVLp.topMargin = this.getFp(20);
        containerLl.addView(titleTV, titleTVLp);

        // 分割线
        ImageView splitLineView0 = new ImageView(context);
        splitLineView0.setImageResource(ResourceUtil.getDrawableIdByName(context, "efun_ui5_divide_line_horizontal"));
        splitLineView0.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams splitView0Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, getFp(0.5f)));
        splitView0Lp.topMargin = getFp(18);
        containerLl.addView(splitLineView0, splitView0Lp);

        // 图形验证码
        LinearLayout captchaLL = new LinearLayout(context);
        captchaLL.setOrientation(LinearLayout.HORIZONTAL);

        // imageview
        captchaImg = new ImageView(context);
        // The image (210) and the refresh area (125) fill the 335-unit row exactly, which matches
        // the width of the 335-unit input box below.
        LinearLayout.LayoutParams captchaImgLp = new LinearLayout.LayoutParams(getFp(210), getFp(55));
        captchaLL.addView(captchaImg, captchaImgLp);

        // refresh
        refreshRl = new RelativeLayout(context);
        ImageView refreshIv = new ImageView(context);
        refreshIv.setImageResource(ResourceUtil.getDrawableIdByName(context, "efun_ui5_refresh_efun"));
        RelativeLayout.LayoutParams refreshIvLp = new RelativeLayout.LayoutParams(getFp(30), getFp(30));
        refreshIvLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        refreshRl.addView(refreshIv, refreshIvLp);

        LinearLayout.LayoutParams refreshRlLp = new LinearLayout.LayoutParams(getFp(125), getFp(55));
        captchaLL.addView(refreshRl, refreshRlLp);

        LinearLayout.LayoutParams captchaLLLp = new LinearLayout.LayoutParams(getFp(335), getFp(55));
        captchaLLLp.gravity = Gravity.CENTER_HORIZONTAL;
        captchaLLLp.topMargin = getFp(18);
        containerLl.addView(captchaLL, captchaLLLp);

        BaseEditText captchaEt = new BaseEditText(context);
        captchaEt.setBackgroundColor(Color.parseColor("#e6e6e6"));
        LinearLayout.LayoutParams captchaEtLp = new LinearLayout.LayoutParams((getFp(335)), getFp(55));
        captchaEtLp.gravity = Gravity.CENTER_HORIZONTAL;
        captchaEtLp.topMargin = getFp(15);
        containerLl.addView(captchaEt, captchaEtLp);

        // 分割线
        ImageView splitLineView1 = new ImageView(context);
        splitLineView1.setScaleType(ImageView.ScaleType.FIT_XY);
        splitLineView1.setImageResource(ResourceUtil.getDrawableIdByName(context, "efun_ui5_divide_line_horizontal"));
        LinearLayout.LayoutParams splitView1Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getFp(0.5f));
        splitView1Lp.topMargin = getFp(18);
        containerLl.addView(splitLineView1, splitView1Lp);

        // 取消与确定 要点击的区域
        LinearLayout cancelConfirmContainerLL = new LinearLayout(context);
        cancelConfirmContainerLL.setOrientation(LinearLayout.HORIZONTAL);

        // 取消按钮
        BaseButton cancelBt = new BaseButton(context, false,true);
        cancelBt.getTv().setTextColor(Color.GRAY);
        cancelBt.getTv().setText(AeHelper.getString(context, "ui5_btn_cancel"));
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At most one callback fires, because each constructor leaves the other callback
                // null; the first constructor on a non-guest UI type fires none.
                dismiss();
                if (isGuestLoginFlow && codeDialogCallback != null) {
                    codeDialogCallback.onFail();
                }
                if (captchaDialogCallback != null) {
                    captchaDialogCallback.onCancel();
                }
            }
        });

        cancelConfirmContainerLL.addView(cancelBt, new LinearLayout.LayoutParams(getFp(160), getFp(55)));

        // 确定按钮
        BaseButton confirmBt = new BaseButton(context, false,true);
        confirmBt.getTv().setTextColor(Color.BLACK);
        confirmBt.getTv().setText(AeHelper.getString(context, "ui5_btn_ok"));
        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a toast and leaves the dialog open; any non-empty input
                // closes the dialog whatever the outcome.
                final String inputVerifyCode = captchaEt.getEditText().getText().toString();
                if (TextUtils.isEmpty(inputVerifyCode)) {
                    Toast.makeText(context, AeHelper.getString(context, "ui5_hint_enter_vercode"),
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (isGuestLoginFlow && codeDialogCallback != null) {
                // v5.2
                        String verifyCode = VerifyCode.getInstance().getCode().toLowerCase();
                        if (inputVerifyCode.toLowerCase().equals(verifyCode)) {
                            if (codeDialogCallback != null) {
                                codeDialogCallback.onSuccess();
                            }
                        } else {
                            if (codeDialogCallback != null) {
                                codeDialogCallback.onFail();
                            }
                        }
                    } else {
                        // The server path does no checking here; the typed text is handed over as
                        // is for the caller to verify.
                        if (captchaDialogCallback != null) {
                            captchaDialogCallback.onSuccess(inputVerifyCode);
                        }
                    }

                    dismiss();
                }
            }
        });

        LinearLayout.LayoutParams confirmBtnLp = new LinearLayout.LayoutParams(getFp(160), getFp(55));
        confirmBtnLp.leftMargin = getFp(30);
        cancelConfirmContainerLL.addView(confirmBt, confirmBtnLp);

        // The buttons of 160 plus 30 margin plus 160 fill this 350-unit row.
        LinearLayout.LayoutParams cancelConfirmContainerLLLp = new LinearLayout.LayoutParams(getFp(350), getFp(55));
        cancelConfirmContainerLLLp.gravity = Gravity.CENTER_HORIZONTAL;
        cancelConfirmContainerLLLp.topMargin = getFp(18);
        containerLl.addView(cancelConfirmContainerLL, cancelConfirmContainerLLLp);
    }

    private int getFp(float value) {
        // Scales design units from a 500-unit base by the shorter screen side and truncates; with
        // width 720, getFp(55) = (int)(1.44 * 55) = 79.
        return (int) (width / 500.0D * value);
    }

    public void show() {
        // When the Activity is reported not alive the dialog is not shown, yet the window setup
        // and image load below still run.
        if (AeUiHelper.isActivityAlive((Activity) context)) {
            dialog.show();
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // When an AlertDialog's content has no text field, it sets FLAG_ALT_FOCUSABLE_IM.
            // Clearing that flag is what lets the keyboard reach captchaEt once this view is
            // swapped in, and SOFT_INPUT_STATE_VISIBLE asks for the keyboard to show.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            //设置弹窗对齐方式
            window.setGravity(Gravity.CENTER);
            // The content is set after show() because AlertDialog installs its own layout when
            // first shown and would replace this view; 420x360 units leave room for about 303
            // units of stacked content.
            window.setContentView(containerLl);
            window.setLayout(getFp(420), getFp(360));
        }
        // Runs on every show, so each display starts with a freshly loaded image.
        getVerifyCode();
    }

    public void dismiss() {
        // The keyboard is hidden before the dialog closes, while its window token is still valid.
        AeHelper.hideSoftKeyboard(context, dialog.getWindow().getDecorView().getWindowToken());
        if (context != null && AeUiHelper.isActivityAlive((Activity) context)) {
            dialog.dismiss();
        }
    }

    @Override
    public void loadCaptcha(byte[] bytes) {
        Glide.with(context).load(bytes).into(captchaImg);
    }

    @Override
    public Context context() {
        return context;
    }

    /**
     * Presenter messages, loading states and behavior URLs are ignored by this dialog, and
     * hideLoading reports false.
     */
    @Override
    public void toast(CharSequence msg) {

    }

    @Override
    public boolean hideLoading() {
        return false;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showBehavior(String url) {

    }
}
