/*
 * VkProxy.login reports here: the bean VkUser, or a failure message via onFail.
 */
package com.dalvevo.third;

import com.dalvevo.third.bean.VkUser;

public interface VkContract {
    interface LoginCallback {
        void onSuccess(VkUser user);

        void onFail(String msg);
    }
}
