/*
 * Draws a 200×70 captcha bitmap of four random characters and keeps their text in a shared
 * singleton. A check must therefore compare against getCode from the same createBitmap call the
 * player saw, since each new bitmap replaces the code. Before the first bitmap, the code is empty.
 */
package com.dalvevo.ae.login.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.security.SecureRandom;

/**
 * The local image captcha of the v5-2 flow: each createBitmap draws a new random code, which
 * getCode then returns.
 */
public class VerifyCode {
    private static final VerifyCode INSTANCE = new VerifyCode();
    private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private final SecureRandom random = new SecureRandom();
    private String code = "";

    public static VerifyCode getInstance() {
        return INSTANCE;
    }

    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = sb.toString();
        Bitmap bitmap = Bitmap.createBitmap(200, 70, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(235, 235, 235));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(44);
        paint.setFakeBoldText(true);
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(Color.rgb(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            // Characters start 44 px apart, at x 20, 64, 108 and 152, each with a baseline
            // jittered to between 45 and 54.
            canvas.drawText(String.valueOf(code.charAt(i)), 20 + i * 44, 50 + random.nextInt(10) - 5, paint);
        }
        paint.setStrokeWidth(2);
        // Three grey lines cross the full width at random heights to clutter the text.
        for (int i = 0; i < 3; i++) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(0, random.nextInt(70), 200, random.nextInt(70), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }
}
