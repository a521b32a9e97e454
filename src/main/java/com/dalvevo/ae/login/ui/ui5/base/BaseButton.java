/*
 * A clickable frame with a GradientDrawable background and one child, a centred TextView that
 * fills it; callers set its text and size through getTv.
 */
package com.dalvevo.ae.login.ui.ui5.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A ui5 button: centred text on a filled or outlined background, with round or square corners.
 */
public class BaseButton extends FrameLayout {
    private final TextView tv;

    public BaseButton(Context context, boolean filled, boolean round) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        int color = Color.parseColor("#c75000");
        if (filled) {
            background.setColor(color);
        } else {
            background.setColor(Color.WHITE);
            // The stroke is one dp in pixels, truncated: a density of 2.75 gives 2 px.
            background.setStroke((int) density, Color.GRAY);
        }
        // Round corners are 8 dp, so a density of 3 gives 24 px; otherwise the corners are square.
        background.setCornerRadius(round ? 8 * density : 0);
        setBackground(background);
        setClickable(true);
        tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        // The text colour follows the background: white on the fill, black on the white outlined
        // one.
        tv.setTextColor(filled ? Color.WHITE : Color.BLACK);
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextView getTv() {
        return tv;
    }
}
