/*
 * Immutable record of one VK sign-in; the constructor sets all six values once.
 */
package com.dalvevo.third.vk;

/**
 * A VK sign-in: the token data of the VK SDK and the names users.get gives.
 */
public class VkUser {
    private final String userId;
    /**
     * The credentials are not passed on to the bean VkUser by VkProxy, so they stay in this
     * package.
     */
    private final String accessToken;
    private final String secret;
    private final String email;
    private final String firstName;
    private final String lastName;

    /**
     * All parameters are Strings, so arguments in the wrong order compile unnoticed. Keep the
     * order userId, accessToken, secret, email, firstName, lastName.
     */
    public VkUser(String userId, String accessToken, String secret, String email, String firstName, String lastName) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.secret = secret;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getUserId() {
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

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
