// Stand-in for Twitter Kit's TwitterAuthClient: authorizes at once the account of the setting
// stub_twitter_user_id; requestEmail answers the setting stub_twitter_email.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;

import com.brimemex.stubs.StubAccounts;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private Context context;

    /**
     * Answers at once; the real client awaits its forwarded onActivityResult.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        context = activity.getApplicationContext();
        try {
            long userId = Long.parseLong(StubAccounts.require(activity, "stub_twitter_user_id"));
            callback.success(new Result<>(new TwitterSession(userId)));
        } catch (IllegalStateException e) {
            callback.failure(new TwitterException(e.getMessage()));
        }
    }

    public void requestEmail(TwitterSession session, Callback<String> callback) {
        // Session ignored; the real client asks Twitter's API for its email.
        String email = context == null ? "" : StubAccounts.get(context, "stub_twitter_email");
        if (email.isEmpty()) {
            callback.failure(new TwitterException("The user may not have an email address"));
        } else {
            callback.success(new Result<>(email));
        }
    }
}
