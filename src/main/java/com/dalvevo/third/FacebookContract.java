/*
 * Callback for FacebookProxy.login: either onSuccess with the profile or onFail with a reason.
 */
package com.dalvevo.third;

import com.dalvevo.third.bean.FacebookUser;

public interface FacebookContract {
    interface LoginCallback {
        void onSuccess(FacebookUser user);

        void onFail(String msg);
    }
}
