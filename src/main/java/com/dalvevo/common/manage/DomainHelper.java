package com.dalvevo.common.manage;

import android.content.Context;

import com.dalvevo.util.ResourceUtil;

public class DomainHelper {

    /**
     * The base address a key names, ending in "/"; the settings are string resources of that
     * name (e.g. efunPlatformWebPreferredUrl).
     */
    public static String getDomain(Context context, String key) {
        return ResourceUtil.getStringByName(context, key);
    }
}
