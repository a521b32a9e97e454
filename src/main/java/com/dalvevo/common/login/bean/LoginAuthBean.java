package com.dalvevo.common.login.bean;

/**
 * What the host hands to AeEntrance.loginAuth once its server has checked the login: the user id,
 * the access token (the login's sessionToken), and the sign and timestamp of that check.
 */
public class LoginAuthBean {
    private String userId;
    private String accessToken;
    private String sign;
    private String timestamp;

    public LoginAuthBean(String userId, String accessToken, String sign, String timestamp) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.sign = sign;
        this.timestamp = timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
