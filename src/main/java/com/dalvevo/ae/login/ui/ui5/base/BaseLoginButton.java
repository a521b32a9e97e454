/*
 * Builds a horizontal login button in code: an icon beside its label, over a rounded background
 * that darkens while pressed. The label's pixel size drives the rest. setTextSize also sets the
 * icon's padding, and setLoginButtonColor reads the current text size for the corner radius. So
 * setTextSize should come first, or the corners follow the TextView's default size.
 */
package com.dalvevo.ae.login.ui.ui5.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A login way's button: its icon and its name on a rounded background; the whole button takes the
 * click.
 */
public class BaseLoginButton extends LinearLayout {
    private final ImageView img;
    private final TextView tv;

    public BaseLoginButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        img = new ImageView(context);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Width 0 with weights 1 and 3 splits the row's width 1:3 between the icon and the label.
        addView(img, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        tv = new TextView(context);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
    }

    /**
     * In px; the icon's padding follows it.
     */
    public void setTextSize(float size) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        // For example, 30 px text gives 12 px of padding on each side of the icon.
        int pad = (int) (size * 0.4);
        img.setPadding(pad, pad, pad, pad);
    }

    public void setTextColor(int color) {
        tv.setTextColor(color);
    }

    /**
     * The background colour; a darker one while pressed.
     */
    public void setLoginButtonColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.75f;
        StateListDrawable states = new StateListDrawable();
        // The pressed entry must come before the empty catch-all state, since a StateListDrawable
        // uses the first state that matches.
        states.addState(new int[]{android.R.attr.state_pressed}, rounded(Color.HSVToColor(hsv)));
        states.addState(new int[0], rounded(color));
        setBackground(states);
    }

    private GradientDrawable rounded(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(tv.getTextSize() / 2);
        return drawable;
    }

    public ImageView getImg() {
        return img;
    }

    public TextView getTv() {
        return tv;
    }
}
