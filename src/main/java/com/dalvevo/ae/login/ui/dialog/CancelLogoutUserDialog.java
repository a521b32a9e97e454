/*
 * Builds and shows a non-cancelable confirmation dialog entirely in code, with a title, a
 * scrollable message and cancel and confirm buttons, then reports the chosen button to a
 * CancelDialogCallback. The constructor measures the screen and creates the AlertDialog. initView
 * assembles the view tree into containerLl, and show() attaches that tree to the dialog window.
 * Every size goes through getFp, so the layout scales with the shorter screen side. Both buttons
 * close the dialog before invoking the callback, and the context is cast to Activity in show,
 * dismiss and the confirm handler, so it must be an Activity.
 */
package com.dalvevo.ae.login.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvevo.ae.login.ui.callback.CancelDialogCallback;
import com.dalvevo.ae.login.utils.AeHelper;
import com.dalvevo.ae.login.utils.AeUiHelper;
import com.dalvevo.util.ResourceUtil;

public class CancelLogoutUserDialog {

    private Context context;
    private int width = 0;
    private String message;
    private AlertDialog dialog;
    private CancelDialogCallback cancelDialogCallback;

    public CancelLogoutUserDialog(Context context, String message, CancelDialogCallback cancelDialogCallback) {
        // Taking the shorter side keeps every getFp size the same in portrait and landscape; on a
        // 1080x2340 screen width becomes 1080.
        width = Math.min(AeUiHelper.getInstance(context).getPxWidth(), AeUiHelper.getInstance(context).getPxHeight());
        this.context = context;
        this.message = message;
        this.cancelDialogCallback = cancelDialogCallback;
        dialog = new AlertDialog.Builder(context).create();
        // With cancel disabled, back presses and outside taps do nothing, so the dialog closes
        // only through the two buttons.
        dialog.setCancelable(false);
        initView(context);
    }

    /**
     * Root of the content; initView builds it and show() hands it to the dialog window.
     */
    private LinearLayout containerLl;

    private void initView(Context context) {
        containerLl = new LinearLayout(context);
        containerLl.setOrientation(LinearLayout.VERTICAL);

        TextView titleTV = new TextView(context);
        titleTV.setText(AeHelper.getString(context, "ui5_remind"));

        // The title is sized in raw pixels by getFp(25), which is 54 px when width is 1080, inside
        // a row fixed at getFp(30) high.
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getFp(25));
        titleTV.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams titleTVLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getFp(30));
        titleTVLp.gravity = Gravity.CENTER_HORIZONTAL;
        titleTVLp.topMargin = this.getFp(20);
        containerLl.addView(titleTV, titleTVLp);

        ImageView splitLineView0 = new ImageView(context);
        splitLineView0.setImageResource(ResourceUtil.getDrawableIdByName(context, "efun_ui5_divide_line_horizontal"));
        splitLineView0.setScaleType(ImageView.ScaleType.FIT_XY);
        // getFp(0.5f) truncates to 0 when width is below 1000 px, so the line keeps at least 1 px.
        LinearLayout.LayoutParams splitView0Lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, getFp(0.5f)));
        splitView0Lp.topMargin = getFp(18);
        containerLl.addView(splitLineView0, splitView0Lp);

        ScrollView scrollView = new ScrollView(context);
        // The fixed getFp(150) height with fillViewport lets a short message fill the box while a
        // long one scrolls instead of growing the dialog.
        scrollView.setFillViewport(true);
        LinearLayout.LayoutParams scrollViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getFp(150));
        scrollViewLp.topMargin = getFp(5);
        containerLl.addView(scrollView, scrollViewLp);

        TextView messageTV = new TextView(context);
        messageTV.setPadding(this.getFp(20), this.getFp(10), this.getFp(20), this.getFp(10));
        messageTV.setText(message);
        // The one-argument setTextSize reads the scaled value as sp, unlike the title's pixel
        // size.
        messageTV.setTextSize(getFp(7));
        LinearLayout.LayoutParams messageTVLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        messageTVLp.gravity = Gravity.CENTER_HORIZONTAL;
        scrollView.addView(messageTV, messageTVLp);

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
        Button cancelBT = new Button(context);
        cancelBT.setTextColor(Color.BLACK);
        cancelBT.setText(AeHelper.getString(context, "ui5_btn_cancel"));
        cancelBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first and the callback runs afterwards; with a null callback
                // the button only closes the dialog.
                dismiss();
                if (cancelDialogCallback != null) {
                    cancelDialogCallback.onCancel();
                }
            }
        });

        // 确定按钮
        Button confirmBT = new Button(context);
        confirmBT.setTextColor(Color.BLACK);
        confirmBT.setText(AeHelper.getString(context, "ui5_btn_ok"));
        confirmBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This direct dismiss and the dismiss() call below overlap: once the first one
                // closes the dialog, isShowing is false and dismiss() does nothing.
                if (context != null && AeUiHelper.isActivityAlive((Activity) context)) {
                    dialog.dismiss();
                }
                dismiss();
                if (cancelDialogCallback != null) {
                    cancelDialogCallback.onConfirm();
                }
            }
        });

        // The button widths of 160 plus the 30 margin plus 160 add up to the row's 350 design
        // units, so the pair fills the centered row exactly.
        cancelConfirmContainerLL.addView(cancelBT, new LinearLayout.LayoutParams(getFp(160), getFp(60)));

        LinearLayout.LayoutParams confirmBtnLp = new LinearLayout.LayoutParams(getFp(160), getFp(60));
        confirmBtnLp.leftMargin = getFp(30);
        cancelConfirmContainerLL.addView(confirmBT, confirmBtnLp);

        LinearLayout.LayoutParams cancelConfirmContainerLLLp = new LinearLayout.LayoutParams(getFp(350), getFp(60));
        cancelConfirmContainerLLLp.gravity = Gravity.CENTER_HORIZONTAL;
        cancelConfirmContainerLLLp.topMargin = getFp(18);
        containerLl.addView(cancelConfirmContainerLL, cancelConfirmContainerLLLp);

    }

    private int getFp(float value) {
        // Converts a value on a 500-unit-wide design base to pixels and truncates; with width
        // 1080, getFp(420) = (int)(2.16 * 420) = 907.
        return (int) (width / 500.0D * value);
    }

    public void show() {
        // dialog.show() is skipped when AeUiHelper reports the Activity not alive, but the window
        // is still configured below.
        if (AeUiHelper.isActivityAlive((Activity) context)) {
            dialog.show();
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // Clearing these two flags lets the dialog window take focus and work with the input
            // method.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            //设置弹窗对齐方式
            window.setGravity(Gravity.CENTER);
            // The content is set after show() because AlertDialog installs its own layout when
            // first shown, which would replace a view set earlier; 420x360 design units leave room
            // for the roughly 320 units of stacked content.
            window.setContentView(containerLl);
            window.setLayout(getFp(420), getFp(360));
        }
    }

    public void dismiss() {
        // The isShowing check makes repeated calls harmless, and the Activity check stops it once
        // AeUiHelper reports the Activity not alive.
        if (context != null && AeUiHelper.isActivityAlive((Activity) context) && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


}
