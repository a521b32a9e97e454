package com.dalvevo.third.bean;

/**
 * A VK sign-in as the login screens read it; VkProxy maps the vk package's VkUser to it.
 */
public class VkUser {
    private final String userId;
    private final String email;
    private final String firstName;
    private final String lastName;

    public VkUser(String userId, String email, String firstName, String lastName) {
        this.userId = userId;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getUserId() {
        return userId;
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
