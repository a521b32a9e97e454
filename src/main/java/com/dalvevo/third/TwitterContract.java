/*
 * TwitterProxy.login reports here: a TwitterUser, or a failure message via onFail.
 */
package com.dalvevo.third;

import com.dalvevo.third.bean.TwitterUser;

public interface TwitterContract {
    interface LoginCallback {
        void onSuccess(TwitterUser user);

        void onFail(String msg);
    }
}
