// Stand-in for the VK SDK: the permissions a login asks for.
package com.vk.api.sdk.auth;

public enum VKScope {
    FRIENDS, WALL, PHOTOS
}
