/*
 * Scales to 90% while pressed and paints its content description, centred and white, over the
 * image. With no description, only the image is drawn.
 */
package com.dalvevo.ae.login.ui.ui5.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * An icon button: it shrinks a little while pressed and writes its description (its word) over
 * the icon.
 */
public class ZoomImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ZoomImageView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setScaleX(pressed ? 0.9f : 1f);
        setScaleY(pressed ? 0.9f : 1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word != null) {
            // Text size is the smaller of 45% of the height and 1.6 × width per character, e.g.
            // min(45, 32) = 32 for a 100×100 view and five characters. max(1, …) keeps an empty
            // word from dividing by zero.
            paint.setTextSize(Math.min(getHeight() * 0.45f, getWidth() * 1.6f / Math.max(1, word.length())));
            canvas.drawText(word.toString(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
