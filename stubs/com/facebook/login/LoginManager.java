// Stand-in for the Facebook SDK's LoginManager: signs in at once with the account of the setting
// stub_facebook_user_id (a new access token each time) and answers the registered callback;
// logOut clears the current token.
package com.facebook.login;

import android.app.Activity;

import com.brimemex.stubs.StubAccounts;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookSdk.sdkInitialize(activity);
        String userId;
        try {
            userId = StubAccounts.require(activity, "stub_facebook_user_id");
        } catch (IllegalStateException e) {
            callback.onError(new FacebookException(e.getMessage()));
            return;
        }
        AccessToken token = new AccessToken(StubAccounts.token(), userId);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
