// Stand-in for Google Sign-In's client: signs in at once with the Google account of the settings
// stub_google_user_id and stub_google_user_name; signOut forgets it.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.brimemex.stubs.StubAccounts;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        try {
            GoogleSignIn.lastSignedIn = new GoogleSignInAccount(StubAccounts.require(context, "stub_google_user_id"),
                    StubAccounts.get(context, "stub_google_user_name"));
            return Tasks.forResult(GoogleSignIn.lastSignedIn);
        } catch (IllegalStateException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastSignedIn = null;
        return Tasks.forResult(null);
    }
}
