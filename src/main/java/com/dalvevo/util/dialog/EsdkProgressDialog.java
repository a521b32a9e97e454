/*
 * Builds the dialog's whole layout in code in the constructor, so setText can be called as soon as
 * it is created; the text sits to the right of the spinner.
 */
package com.dalvevo.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a line of text, which does not close on back or an outside tap.
 */
public class EsdkProgressDialog extends Dialog {
    /**
     * The only view kept after construction; setText writes to it.
     */
    private final TextView textView;

    public EsdkProgressDialog(Context context) {
        super(context);
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // 16 dp in pixels, for example 32 px at density 2.0; used for the outer padding and the
        // gap before the text.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setPadding(pad, 0, 0, 0);
        layout.addView(textView);
        setContentView(layout);
        if (getWindow() != null) {
            // A transparent window background leaves only the white layout visible, without the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
