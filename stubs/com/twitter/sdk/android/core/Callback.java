// Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core; not served here): the answer of
// an authorization or request.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
