/*
 * Wraps VkApi for the login screens and converts the vk package's VkUser into the bean VkUser.
 * isAvailable gates both login and logout: VkManager must allow VK, and the VK SDK class must
 * load.
 */
package com.dalvevo.third;

import android.app.Activity;
import android.content.Context;

import com.dalvevo.third.bean.VkUser;
import com.dalvevo.third.vk.VkApi;
import com.dalvevo.third.vk.VkCallback;
import com.dalvevo.third.vk.VkManager;
import com.dalvevo.util.LogUtil;

/**
 * VK sign-in through VkApi (VkManager's config and the VK SDK).
 */
public class VkProxy {
    private static final String TAG = VkProxy.class.getSimpleName();
    /** Probed by name: the SDK may be missing. */
    private static final String SDK_CLASS = "com.vk.api.sdk.VK";
    private static final String SDK_INVALID_MSG = "VK SDK is not available";

    public static boolean isAvailable(Context context) {
        // VkManager.isAvailable is checked first, so the class probe and its warning log run only
        // when VK is enabled.
        return VkManager.isAvailable(context) && SdkProbe.hasClass(SDK_CLASS);
    }

    /**
     * context is the screen's Activity, which starts VkActivity.
     */
    public static void login(Context context, final VkContract.LoginCallback callback) {
        // Fails with SDK_INVALID_MSG without calling VkApi.
        if (!isAvailable(context)) {
            LogUtil.w(TAG, "login: " + SDK_INVALID_MSG);
            callback.onFail(SDK_INVALID_MSG);
            return;
        }
        VkApi.login((Activity) context, new VkCallback.LoginCallback() {
            @Override
            public void onSuccess(com.dalvevo.third.vk.VkUser user) {
                // Only the id, email and names cross over; the access token and secret stay in the
                // vk package's VkUser.
                callback.onSuccess(new VkUser(user.getUserId(), user.getEmail(), user.getFirstName(),
                        user.getLastName()));
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }
        });
    }

    public static void logout(Context context) {
        if (isAvailable(context)) {
            VkApi.logout();
        }
    }
}
