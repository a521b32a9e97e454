/*
 * Looks up app resources by name at run time in the given Context's own package and returns 0 or
 * "" rather than throwing when the name is null or not found. GetResStringByName resolves the id
 * through the private string-type lookup, then reads the text, and logs an error when the id is 0.
 * The public id lookups each search one resource type (layout or id), except the icon lookup,
 * which tries mipmap first and falls back to drawable.
 */
package com.brimemex.projectt;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

public final class ResUtilities {
    private static final String TAG = "ResUtilities";

    // 获取资源ID
    private static int GetResStringIdByName(Context act, String identify) {
        // A null name returns 0 at once; a name that getIdentifier cannot match also comes back as
        // 0.
        if (identify == null) {
            return 0;
        }

        try {
            Resources res = act.getResources();
            if (res != null) {
                return res.getIdentifier(identify, "string", act.getPackageName());
            }
        } catch (Resources.NotFoundException expt) {
        }
        // Also reached when getResources returns null or a NotFoundException is swallowed by the
        // catch above.
        return 0;
    }

    // 获取资源字符串
    public static String GetResStringByName(Context act, String identify) {
        if (identify == null) {
            return "";
        }

        try {
            Resources res = act.getResources();
            if (res != null) {
                int resId = GetResStringIdByName(act, identify);
                // An id of 0 means no string resource has this name, so the error is logged and ""
                // is returned; PlatformHelper's config getters therefore see "" for an unset key.
                if (resId != 0) {
                    return res.getString(resId);
                } else {
                    Log.e(TAG, "GetResStringByName Error:" + identify);
                }
            }
        } catch (Resources.NotFoundException expt) {
        }
        return "";
    }

    public static int GetResLayoutIdByName(Context act, String identify) {
        if (identify == null) {
            return 0;
        }

        try {
            Resources res = act.getResources();
            if (res != null) {
                return res.getIdentifier(identify, "layout", act.getPackageName());
            }
        } catch (Resources.NotFoundException expt) {
        }
        return 0;
    }

    public static int findResourcesIdInContextByName(Context act, String identify) {
        if (identify == null) {
            return 0;
        }

        try {
            Resources res = act.getResources();
            if (res != null) {
                return res.getIdentifier(identify, "id", act.getPackageName());
            }
        } catch (Resources.NotFoundException e) {
        }
        return 0;
    }
    // 先查mipmap，找不到再查drawable
    public static int findIconIdInContextByName(Context act, String identify) {
        if (identify == null) {
            return 0;
        }

        try {
            Resources res = act.getResources();
            if (res != null) {
                // The drawable lookup runs only when no mipmap has this name, so when both exist
                // the mipmap id wins.
                int resId = res.getIdentifier(identify, "mipmap", act.getPackageName());
                if (resId == 0) {
                    resId = res.getIdentifier(identify, "drawable", act.getPackageName());
                }
                return resId;
            }
        } catch (Resources.NotFoundException e) {
        }
        return 0;
    }
}
