// Stand-in for Google Sign-In: the entry point; it keeps the account signed in to this app.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    static GoogleSignInAccount lastSignedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }
}
