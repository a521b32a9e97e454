/*
 * Lazily creates one process-wide group ID, a random UUID with its dashes removed, using
 * double-checked locking on a volatile field.
 */
package com.brimemex.android.common.utils;

import java.util.UUID;

public class UnifyUtil {

    public static String getGroupID() {
        if (mGroupID == null) {
            synchronized (UnifyUtil.class) {
                if (mGroupID == null) {
                    mGroupID = UUID.randomUUID().toString().replace("-", "");
                }
            }
        }
        return mGroupID;
    }

    private static volatile String mGroupID;
}
