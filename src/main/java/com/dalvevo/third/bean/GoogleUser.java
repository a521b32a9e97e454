/*
 * Immutable pair of id and name, set once in the constructor.
 */
package com.dalvevo.third.bean;

/**
 * A Google sign-in.
 */
public class GoogleUser {
    private final String id;
    private final String name;

    public GoogleUser(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
