/*
 * Wraps Resources.getIdentifier for the app's own package and builds typed lookups on it: the id
 * helpers return what it finds, the value helpers read through that id.
 */
package com.dalvevo.util;

import android.content.Context;

/**
 * Looks up the app's resources by name. A missing name gives id 0, false or "".
 */
public class ResourceUtil {

    public static int getIdByName(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static boolean getBoolByName(Context context, String name) {
        int id = getIdByName(context, name, "bool");
        // The short-circuit keeps getBoolean from being called with id 0.
        return id != 0 && context.getResources().getBoolean(id);
    }

    public static String getStringByName(Context context, String name) {
        int id = getIdByName(context, name, "string");
        return id == 0 ? "" : context.getString(id);
    }

    public static int getDrawableIdByName(Context context, String name) {
        return getIdByName(context, name, "drawable");
    }

    public static int getColorIdByName(Context context, String name) {
        return getIdByName(context, name, "color");
    }

    public static int getColorByName(Context context, String name) {
        // Passes a null theme, so the color is read without theme attributes.
        return context.getResources().getColor(getColorIdByName(context, name), null);
    }
}
