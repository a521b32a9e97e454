/*
 * Keeps login state shared across the process in one instance created when the class loads, so
 * getInstance never returns null. The fields are plain and unsynchronized, and they hold false,
 * null or 0 until a setter runs. DataManager's finalCallback, failCallback and cancelCallback read
 * the listener from here. PageContainer's back-out of the bind flow reads the
 * MacBindAccountCallback.
 */
package com.dalvevo.ae.login.manager;

import com.dalvevo.ae.login.bean.MacBindInfo;
import com.dalvevo.common.login.contract.LoginListener;
import com.dalvevo.common.login.contract.MacBindAccountCallback;

/**
 * What the login flows share while the app runs: the host's listener and callback, the
 * customer-service flag, the guest bind state and the agreement choice (0 none, 1 accepted,
 * 2 refused).
 */
public class SharedManager {
    private static final SharedManager INSTANCE = new SharedManager();

    private boolean cs;
    /**
     * While this is null, DataManager's finalCallback logs a warning and drops the result, and
     * failCallback and cancelCallback do nothing.
     */
    private LoginListener loginListener;
    private MacBindAccountCallback macBindAccountCallback;
    private MacBindInfo macBindInfo;
    /**
     * Holds 0 until setUserAgreement is called.
     */
    private int userAgreement;

    private SharedManager() {
    }

    public static SharedManager getInstance() {
        return INSTANCE;
    }

    public boolean isCs() {
        return cs;
    }

    public void setCs(boolean cs) {
        this.cs = cs;
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public MacBindAccountCallback getMacBindAccountCallback() {
        return macBindAccountCallback;
    }

    public void setMacBindAccountCallback(MacBindAccountCallback macBindAccountCallback) {
        this.macBindAccountCallback = macBindAccountCallback;
    }

    public MacBindInfo getMacBindInfo() {
        return macBindInfo;
    }

    public void setMacBindInfo(MacBindInfo macBindInfo) {
        this.macBindInfo = macBindInfo;
    }

    public int getUserAgreement() {
        return userAgreement;
    }

    public void setUserAgreement(int userAgreement) {
        this.userAgreement = userAgreement;
    }
}
