package com.dalvevo.ae.login.bean;

/**
 * One login way of the server's login switches: mac, phonelogin, efun, fb, google, vk, hms, ...
 */
public class LoginOrderBean {
    private String logintype;

    public String getLogintype() {
        return logintype;
    }
}
