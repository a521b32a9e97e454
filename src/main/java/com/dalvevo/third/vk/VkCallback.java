/*
 * Login and share results of the vk package; each failure is reported as text.
 */
package com.dalvevo.third.vk;

public interface VkCallback {
    interface LoginCallback {
        void onSuccess(VkUser user);

        void onFail(String msg);
    }

    interface ShareCallback {
        void onSuccess(String msg);

        void onFail(String msg);
    }
}
