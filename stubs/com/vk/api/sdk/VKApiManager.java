// Stand-in for the VK SDK's API manager: answers users.get (the signed-in user, names from the
// settings stub_vk_first_name and stub_vk_last_name) as api.vk.com would; other methods fail.
package com.vk.api.sdk;

import android.content.Context;

import com.brimemex.stubs.StubAccounts;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.exceptions.VKApiException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VKApiManager {
    private final Context context;
    private final VKAccessToken token;

    VKApiManager(Context context, VKAccessToken token) {
        this.context = context;
        this.token = token;
    }

    public <T> T execute(VKMethodCall call, VKApiResponseParser<T> parser) throws VKApiException {
        if (token == null) {
            throw new VKApiException("User authorization failed: no access_token passed.");
        }
        if (!"users.get".equals(call.getMethod())) {
            throw new VKApiException("Unknown method passed: " + call.getMethod());
        }
        try {
            JSONObject user = new JSONObject().put("id", token.getUserId())
                    .put("first_name", StubAccounts.get(context, "stub_vk_first_name"))
                    .put("last_name", StubAccounts.get(context, "stub_vk_last_name"));
            // Always the signed-in user: real users.get answers the users its params name.
            return parser.parse(new JSONObject().put("response", new JSONArray().put(user)).toString());
        } catch (JSONException e) {
            throw new VKApiException(e.getMessage());
        }
    }
}
