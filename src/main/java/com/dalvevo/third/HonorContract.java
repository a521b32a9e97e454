/*
 * HonorProxy's logins report here: a HonorUser or a failure message.
 */
package com.dalvevo.third;

import com.dalvevo.third.bean.HonorUser;

public interface HonorContract {
    interface LoginCallback {
        void onSuccess(HonorUser user);

        void onFailure(String msg);
    }
}
