/*
 * Callback for GoogleProxy.login: either onSuccess with the account or onFail with a reason.
 */
package com.dalvevo.third;

import com.dalvevo.third.bean.GoogleUser;

public interface GoogleContract {
    interface LoginCallback {
        void onSuccess(GoogleUser user);

        void onFail(String msg);
    }
}
