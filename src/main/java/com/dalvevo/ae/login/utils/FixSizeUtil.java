package com.dalvevo.ae.login.utils;

import android.content.Context;

/**
 * View sizes that follow the screen, from the AeConstants.ViewSizeUi5 tables.
 */
public class FixSizeUtil {
    private static final FixSizeUtil INSTANCE = new FixSizeUtil();

    public static FixSizeUtil getInstance() {
        return INSTANCE;
    }

    /**
     * {width, height} in px; index 0 in portrait, 1 in landscape.
     */
    public int[] getSize(Context context, double[] table, int index) {
        AeUiHelper ui = AeUiHelper.getInstance(context);
        int width = (int) (Math.min(ui.getPxWidth(), ui.getPxHeight()) * table[index]);
        return new int[]{width, (int) (width * table[index + 2])};
    }
}
