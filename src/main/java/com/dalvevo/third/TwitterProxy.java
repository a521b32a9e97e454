/*
 * Runs Twitter Kit authorization over the caller's Activity, then requests the authorized
 * account's email, and reports a TwitterUser of id and email. The steps are nested: the email
 * request starts only when authorization succeeds. A failure at either stage goes to onFail with
 * the exception's message. Availability is checked first, so Twitter Kit classes are touched only
 * when the flag is on and the SDK is present.
 */
package com.dalvevo.third;

import android.app.Activity;
import android.content.Context;

import com.dalvevo.third.bean.TwitterUser;
import com.dalvevo.util.LogUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * Twitter sign-in through Twitter Kit, then the account's email (flag e_config_twitter_available).
 */
public class TwitterProxy {
    private static final String TAG = TwitterProxy.class.getSimpleName();
    /** Probed by name: the SDK may be missing. */
    private static final String SDK_CLASS = "com.twitter.sdk.android.core.identity.TwitterAuthClient";
    private static final String SDK_INVALID_MSG = "Twitter SDK is not available";

    /**
     * context is the screen's Activity, which the authorization runs over.
     */
    public static void login(Context context, final TwitterContract.LoginCallback callback) {
        // A null context, unset flag or absent SDK ends here with onFail(SDK_INVALID_MSG).
        if (!SdkProbe.isAvailable(context, "e_config_twitter_available", SDK_CLASS)) {
            LogUtil.w(TAG, "login: " + SDK_INVALID_MSG);
            callback.onFail(SDK_INVALID_MSG);
            return;
        }
        // The same client is captured by the callback, so requestEmail runs with the session this
        // client's authorize produced.
        final TwitterAuthClient client = new TwitterAuthClient();
        // The cast throws ClassCastException if context is not an Activity.
        client.authorize((Activity) context, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> session) {
                client.requestEmail(session.data, new Callback<String>() {
                    @Override
                    public void success(Result<String> email) {
                        // getUserId is numeric, so String.valueOf turns it into text; the email
                        // goes on as the SDK returned it.
                        callback.onSuccess(new TwitterUser(String.valueOf(session.data.getUserId()), email.data));
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        // An email failure ends the login even though authorization succeeded; no
                        // TwitterUser is built.
                        callback.onFail(exception.getMessage());
                    }
                });
            }

            @Override
            public void failure(TwitterException exception) {
                callback.onFail(exception.getMessage());
            }
        });
    }
}
