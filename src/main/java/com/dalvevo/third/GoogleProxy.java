/*
 * Signs in to Google through silentSignIn and reports the account's id and display name; logout
 * signs the same kind of client out. Both first check that the OAuth client id resource is set and
 * that the Sign-In class loads. Both then build a fresh client from that id. silentSignIn shows no
 * UI, so it succeeds only when an earlier sign-in can be reused.
 */
package com.dalvevo.third;

import android.content.Context;
import android.text.TextUtils;

import com.dalvevo.third.bean.GoogleUser;
import com.dalvevo.util.LogUtil;
import com.dalvevo.util.ResourceUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Google sign-in through Google Sign-In. There is no e_config flag for Google: it serves when the
 * app has its OAuth client id (default_web_client_id, from the Google services config).
 */
public class GoogleProxy {
    private static final String TAG = GoogleProxy.class.getSimpleName();
    /** Probed by name: the SDK may be missing. */
    private static final String SDK_CLASS = "com.google.android.gms.auth.api.signin.GoogleSignIn";
    private static final String SDK_INVALID_MSG = "Google Sign-In is not available";

    public static boolean isAvailable(Context context) {
        // A null context or an empty client id turns Google off even when the library is present.
        return context != null && !TextUtils.isEmpty(ResourceUtil.getStringByName(context, "default_web_client_id"))
                && SdkProbe.hasClass(SDK_CLASS);
    }

    public static void login(Context context, final GoogleContract.LoginCallback callback) {
        if (!isAvailable(context)) {
            LogUtil.w(TAG, "login: " + SDK_INVALID_MSG);
            callback.onFail(SDK_INVALID_MSG);
            return;
        }
        // The listener runs once the sign-in task completes, either with an account or with an
        // exception.
        client(context).silentSignIn().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                GoogleSignInAccount account = task.getResult();
                callback.onSuccess(new GoogleUser(account.getId(), account.getDisplayName()));
            } else {
                // String.valueOf turns a null exception message into the text "null", so onFail
                // gets a non-null string.
                callback.onFail(String.valueOf(task.getException().getMessage()));
            }
        });
    }

    public static void logout(Context context) {
        // Signs out only when an account is cached, so a logout with no Google session makes no
        // call.
        if (isAvailable(context) && GoogleSignIn.getLastSignedInAccount(context) != null) {
            client(context).signOut();
        }
    }

    private static GoogleSignInClient client(Context context) {
        // DEFAULT_SIGN_IN plus an ID token request for the web client id. The options are rebuilt
        // on every call.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(ResourceUtil.getStringByName(context, "default_web_client_id"))
                .build();
        return GoogleSignIn.getClient(context, options);
    }
}
