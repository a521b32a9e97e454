package com.dalvevo.ae.login.ui.ui4.view.base;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevo.util.ResourceUtil;

/**
 * A login way's button: its icon and name. The icon (getImg) takes the click; a tap anywhere on
 * the button is the icon's.
 */
public class LoginButton extends LinearLayout {
    private final ImageView img;

    public LoginButton(Context context, String icon, CharSequence text) {
        super(context);
        int gap = (int) (8 * getResources().getDisplayMetrics().density);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(gap, gap / 2, gap, gap / 2);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(gap / 2f);
        background.setStroke(Math.max(1, gap / 8), color(context, "ui_hint_text_color"));
        setBackground(background);
        img = new ImageView(context);
        img.setImageResource(ResourceUtil.getDrawableIdByName(context, icon));
        img.setContentDescription(text);
        addView(img, new LayoutParams(gap * 4, gap * 4));
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(color(context, "ui_edittext_text_color"));
        tv.setPadding(gap * 2, 0, 0, 0);
        addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setOnClickListener(v -> img.performClick());
    }

    private static int color(Context context, String name) {
        return context.getResources().getColor(ResourceUtil.getColorIdByName(context, name), null);
    }

    public ImageView getImg() {
        return img;
    }
}
