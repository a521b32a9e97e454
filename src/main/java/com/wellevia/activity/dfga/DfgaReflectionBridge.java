/*
 * Default tracker that reaches an event platform class only through reflection. initAppInfo stores
 * the application context. Each uploadEvent call then looks up the class, its getInstance
 * singleton and uploadEventWithoutTaskId afresh, passing that context, the key and the map. When
 * the class cannot be loaded, the event is skipped.
 */
package com.wellevia.activity.dfga;

import android.content.Context;

import com.wellevia.activity.utils.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class DfgaReflectionBridge implements IDfgaInterface {

    private Context appContext;

    /**
     * Tries this class's own loader first, then the thread's context loader, then the system
     * loader. It returns null if none of them finds the class.
     */
    private static Class<?> loadClass(String dexClass) {
        try {
            try {
                return Class.forName(dexClass);
            } catch (ClassNotFoundException ignore) {
                ClassLoader cl = Thread.currentThread().getContextClassLoader();
                if (cl == null) {
                    cl = ClassLoader.getSystemClassLoader();
                }
                if (cl != null) {
                    return Class.forName(dexClass, true, cl);
                }
                return null;
            }
        } catch (Exception e) {
            Logger.e("getClass Exception e = " + e.getMessage());
        }
        return null;

    }

    @Override
    public void initAppInfo(Context context, String taskVersion) {
        Logger.d("initAppInfo taskVersion=" + taskVersion);
        // Stored for uploadEvent. It stays null until this runs, and the platform call then
        // receives null.
        appContext = context.getApplicationContext();
    }

    @Override
    public void uploadEvent(String eventKey, HashMap param) {
        Logger.d("uploadEvent eventKey=" + eventKey);
        try {
            Class clazz = loadClass("com.wellevia.dfga.sdk.DfgaPlatform");
            if (clazz != null) {
                Method getInstance = clazz.getDeclaredMethod("getInstance");
                getInstance.setAccessible(true);
                // getInstance is static, so the receiver passed to invoke is ignored.
                Object platform = getInstance.invoke(clazz);
                // Parameter types must match the declared signature exactly. A mismatch throws
                // NoSuchMethodException, which is caught and logged below.
                Method uploadEventWithoutTaskId = clazz.getDeclaredMethod("uploadEventWithoutTaskId", new Class[]{Context.class, String.class, Map.class});
                uploadEventWithoutTaskId.invoke(platform, new Object[]{appContext, eventKey, param});
                Logger.d("uploadEventWithoutTaskId eventKey=" + eventKey + " hint=" + param);
            }

        } catch (Exception e) {
            Logger.e("uploadEvent Exception e = " + e.getMessage());
        } catch (Error e) {
            Logger.e("uploadEvent Error e = " + e.getMessage());
        }
    }
}
