// Stand-in for the Facebook SDK's Graph API: /me of the signed-in account answers the fields asked
// for (id, name, token_for_business, ids_for_business: this app's id of the user) from the settings
// stub_facebook_user_name and stub_facebook_business_token; a token no longer current gets none.
package com.facebook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.brimemex.stubs.StubAccounts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds /me locally from the app's string resources instead of calling the Graph API, and checks
 * the token only against the current one, giving a null object otherwise.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = token == AccessToken.getCurrentAccessToken() ? me() : null;
            callback.onCompleted(me, new GraphResponse());
        });
    }

    private JSONObject me() {
        Context context = FacebookSdk.getApplicationContext();
        try {
            JSONObject all = new JSONObject()
                    .put("id", token.getUserId())
                    .put("name", StubAccounts.get(context, "stub_facebook_user_name"))
                    .put("token_for_business", StubAccounts.get(context, "stub_facebook_business_token"))
                    .put("ids_for_business", new JSONObject().put("data",
                            new JSONArray().put(new JSONObject().put("id", token.getUserId()))));
            JSONObject me = new JSONObject();
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                me.putOpt(field, all.opt(field));
            }
            return me;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
