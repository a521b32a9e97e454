/*
 * Carries the login callback from VkApi to VkActivity as a sticky EventBus event.
 */
package com.dalvevo.third.vk;

class VkLoginBean {
    private VkCallback.LoginCallback loginCallback;

    public VkLoginBean(VkCallback.LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public VkCallback.LoginCallback getLoginCallback() {
        return loginCallback;
    }
}
