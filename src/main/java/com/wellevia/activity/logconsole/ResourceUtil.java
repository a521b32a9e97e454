package com.wellevia.activity.logconsole;

import android.content.Context;
import android.content.res.Resources;

/**
 * Looks up the log console's resources by name in the app's package. A missing name throws
 * Resources.NotFoundException, which lets ConsoleResources fall back to its defaults.
 */
public class ResourceUtil {
    private static int id(Context context, String name, String type) {
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            throw new Resources.NotFoundException(type + "/" + name);
        }
        return id;
    }

    public static float getDimension(Context context, String name) {
        return context.getResources().getDimension(id(context, name, "dimen"));
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(id(context, name, "color"), null);
    }

    public static String getString(Context context, String name) {
        return context.getResources().getString(id(context, name, "string"));
    }
}
