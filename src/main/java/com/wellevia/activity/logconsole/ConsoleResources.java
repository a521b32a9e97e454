/*
 * Singleton that supplies colors, dimensions and strings for the log console. It reads them
 * through ResourceUtil and falls back to a built-in table of defaults when a lookup throws. Only
 * loadDisplayMetrics fills that table, and it also records the screen size, so it should be called
 * before other lookups. Until then a failed lookup yields white, zero or an empty string, and the
 * screen getters return 0.
 */
package com.wellevia.activity.logconsole;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.wellevia.activity.logconsole.log.ConsoleLogger;

import java.util.concurrent.ConcurrentHashMap;

public class ConsoleResources {

    /**
     * Pixel size of the default display, set by loadDisplayMetrics; 0 before that.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Keys are resource names. Values are color hex strings, sizes ending in dp or sp, or plain
     * text.
     */
    private ConcurrentHashMap<String,String > defaults = new ConcurrentHashMap<>();

    private static class InstanceHolder {
        private static final ConsoleResources INSTANCE = new ConsoleResources();
    }

    private ConsoleResources() {

    }

    public static ConsoleResources getInstance() {
        return ConsoleResources.InstanceHolder.INSTANCE;
    }

    /**
     * Divides by scaledDensity and rounds half up: 36 px at scaledDensity 2.0 gives 18.5,
     * truncated to 18.
     */
    private int pxToSp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * Running this again puts the same values, leaving the table unchanged.
     */
    private void initDefaults() {
        defaults.put("log_console_black", "#000000");
        defaults.put("log_console_gray", "#dddddd");
        defaults.put("log_console_gray_dark", "#bbbbbb");
        defaults.put("log_console_gray_deep", "#999999");
        defaults.put("log_console_gray_light", "#eeeeee");
        defaults.put("log_console_green", "#0b8700");
        defaults.put("log_console_level_all", "#000000");
        defaults.put("log_console_level_debug", "#0070BB");
        defaults.put("log_console_level_error", "#FF0006");
        defaults.put("log_console_level_info", "#48BB31");
        defaults.put("log_console_level_warn", "#BBBB23");
        defaults.put("log_console_tab_select", "#1E90FF");
        defaults.put("log_console_white", "#ffffff");

        defaults.put("log_console_module_width", "60dp");
        defaults.put("log_console_height_tab", "40dp");
        defaults.put("log_console_text_size_log", "18sp");
        defaults.put("log_console_text_size_btn", "16sp");
        defaults.put("log_console_height_tab_second", "32dp");
        defaults.put("log_console_text_size_tab", "14sp");
        defaults.put("log_console_divider", "1dp");
        defaults.put("log_console_divider_v_margin", "5dp");
        defaults.put("log_console_indicator_height", "1dp");

        defaults.put("console_width", "80dp");
        defaults.put("console_height", "40dp");
        defaults.put("console_padding_h", "8dp");
        defaults.put("console_padding_v", "4dp");
        defaults.put("console_margin_left", "12dp");
        defaults.put("console_radius", "8dp");

        defaults.put("console_name", "WPACTLog_wellevia");
        defaults.put("console_clear", "Clear");
        defaults.put("console_hide", "Hide");
        defaults.put("console_tab_all", "All");
        defaults.put("console_tab_debug", "Debug");
        defaults.put("console_tab_info", "Info");
        defaults.put("console_tab_warn", "Warn");
        defaults.put("console_tab_error", "Error");
    }

    // When the resource is missing, falls back to the built-in "dp"/"sp" defaults.
    public float getDimension(Context context, String key, boolean keepOriginal) {
        float size = 0;
        try {
            // With keepOriginal the value is returned as ResourceUtil gives it; otherwise it is
            // converted from pixels to sp.
            if (keepOriginal) {
                size = ResourceUtil.getDimension(context, key);
            } else {
                size = pxToSp(context, ResourceUtil.getDimension(context, key));
            }
        } catch (Exception e) {
            if (defaults.containsKey(key)) {
                String str = defaults.get(key);
                // dp defaults are scaled to pixels, so 60dp at density 2.0 becomes 120. sp
                // defaults come back as the bare number, so 18sp gives 18, with no scaling. The dp
                // check runs first. A key with no default, or a value with neither suffix, leaves
                // size at 0.
                if (str.contains("dp")) {
                    str = str.replace("dp", "");
                    return dpToPx(context, Integer.valueOf(str));
                } else if (str.contains("sp")) {
                    str = str.replace("sp", "");
                    return Integer.valueOf(str);
                }
            }
        }
        return size;
    }

    /**
     * Multiplies by density and rounds half up for positive values: 12dp at density 2.625 is 31.5,
     * plus 0.5 gives 32.
     */
    public int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public int getColor(Context context, String key) {
        // Returned when the lookup fails and no default exists.
        int color = Color.WHITE;
        try {
            color = ResourceUtil.getColor(context, key);
        } catch (Exception e) {
            if (defaults.containsKey(key)) {
                // Defaults are #RRGGBB strings, which Color.parseColor turns into ARGB ints with
                // full alpha.
                return Color.parseColor(defaults.get(key));
            }
        }
        return color;
    }

    public void loadDisplayMetrics(Context context) {
        initDefaults();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
        ConsoleLogger.info("LogConsole display : " + screenWidth + "x" + screenHeight);
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Uses keepOriginal true and truncates the float toward zero.
     */
    public int getDimensionInt(Context context, String key) {
        return (int) getDimension(context, key, true);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public String getString(Context context, String key) {
        String str = "";
        try {
            str = ResourceUtil.getString(context, key);
        } catch (Exception e) {
            // On failure the default is returned, or an empty string when no default exists, and
            // the error is logged either way.
            if (defaults.containsKey(key)) {
                str = defaults.get(key);
            }
            ConsoleLogger.error("string = " + str + ", e: " + e.toString());
        }
        return str;
    }

}
