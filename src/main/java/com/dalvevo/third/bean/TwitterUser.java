/*
 * Immutable pair built by TwitterProxy: the user id as text and the email the account returned.
 */
package com.dalvevo.third.bean;

/**
 * A Twitter sign-in.
 */
public class TwitterUser {
    private final String userId;
    private final String email;

    public TwitterUser(String userId, String email) {
        this.userId = userId;
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }
}
