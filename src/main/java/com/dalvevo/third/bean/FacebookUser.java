package com.dalvevo.third.bean;

/**
 * A Facebook sign-in: the app-scoped id, name, access token, and the business token and ids
 * (comma-joined) by which the account server links accounts.
 */
public class FacebookUser {
    private final String id;
    private final String name;
    private final String token;
    private final String businessToken;
    private final String businessIds;

    public FacebookUser(String id, String name, String token, String businessToken, String businessIds) {
        this.id = id;
        this.name = name;
        this.token = token;
        this.businessToken = businessToken;
        this.businessIds = businessIds;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public String getBusinessToken() {
        return businessToken;
    }

    public String getBusinessIds() {
        return businessIds;
    }
}
