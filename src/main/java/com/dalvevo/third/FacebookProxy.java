/*
 * Runs a Facebook login and then a Graph "me" request, and hands the combined result to one
 * callback. login checks availability, registers a result callback on the shared LoginManager, and
 * starts a read-permission login over the Activity. On success, requestMe asks for the name and
 * business fields and builds a FacebookUser from them and the access token. Every failure path
 * ends in onFail with a text message, including cancel, an SDK error, a failed profile request and
 * an absent SDK.
 */
package com.dalvevo.third;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dalvevo.third.bean.FacebookUser;
import com.dalvevo.util.LogUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;

/**
 * Facebook sign-in through the Facebook SDK (flag e_config_facebook_available). After the login,
 * the Graph API gives the name and the business token and ids.
 */
public class FacebookProxy {
    private static final String TAG = FacebookProxy.class.getSimpleName();
    /** Probed by name: the SDK may be missing. */
    private static final String SDK_CLASS = "com.facebook.login.LoginManager";
    private static final String SDK_INVALID_MSG = "Facebook SDK is not available";

    public static boolean isAvailable(Context context) {
        return SdkProbe.isAvailable(context, "e_config_facebook_available", SDK_CLASS);
    }

    /**
     * context is the screen's Activity, which the login runs over.
     */
    public static void login(Context context, final FacebookContract.LoginCallback callback) {
        // Returning early keeps the Facebook classes from being used when the probe says the SDK
        // is missing or switched off.
        if (!isAvailable(context)) {
            LogUtil.w(TAG, "login: " + SDK_INVALID_MSG);
            callback.onFail(SDK_INVALID_MSG);
            return;
        }
        LoginManager manager = LoginManager.getInstance();
        // A new CallbackManager is created on each call and is not kept anywhere in this class.
        manager.registerCallback(CallbackManager.Factory.create(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                requestMe(result.getAccessToken(), callback);
            }

            @Override
            public void onCancel() {
                callback.onFail("Facebook login canceled");
            }

            @Override
            public void onError(FacebookException error) {
                callback.onFail(error.getMessage());
            }
        });
        // The cast needs context to be an Activity. Only the public_profile read permission is
        // requested.
        manager.logInWithReadPermissions((Activity) context, Collections.singletonList("public_profile"));
    }

    private static void requestMe(final AccessToken token, final FacebookContract.LoginCallback callback) {
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject me, GraphResponse response) {
                // A null profile means the Graph call gave no object. The response's error detail
                // is not passed on.
                if (me == null) {
                    callback.onFail("Facebook profile request failed");
                    return;
                }
                StringBuilder ids = new StringBuilder();
                JSONObject business = me.optJSONObject("ids_for_business");
                JSONArray apps = business == null ? null : business.optJSONArray("data");
                // The loop condition also covers a missing ids_for_business or data array, which
                // leaves ids empty. For example, data [{id:"11"},{id:"22"}] gives "11,22", with no
                // comma before the first id.
                for (int i = 0; apps != null && i < apps.length(); i++) {
                    ids.append(i == 0 ? "" : ",").append(apps.optJSONObject(i).optString("id"));
                }
                // The user id and token come from the access token, and the name and business
                // token from the Graph answer. optString makes any absent field "".
                callback.onSuccess(new FacebookUser(token.getUserId(), me.optString("name"), token.getToken(),
                        me.optString("token_for_business"), ids.toString()));
            }
        });
        Bundle parameters = new Bundle();
        // Only these fields are requested, and they are the ones the callback reads.
        parameters.putString("fields", "id,name,token_for_business,ids_for_business");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public static void logout(Context context) {
        // Logs out only when the SDK is usable and a current token exists. Without a Facebook
        // session, the call does nothing.
        if (isAvailable(context) && AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }
}
