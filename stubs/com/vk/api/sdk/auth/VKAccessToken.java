// Stand-in for the VK SDK: the token of the signed-in VK user.
package com.vk.api.sdk.auth;

public class VKAccessToken {
    private final int userId;
    private final String accessToken;
    private final String secret;
    private final String email;

    public VKAccessToken(int userId, String accessToken, String secret, String email) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.secret = secret;
        this.email = email;
    }

    public int getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getSecret() {
        return secret;
    }

    public String getEmail() {
        return email;
    }
}
