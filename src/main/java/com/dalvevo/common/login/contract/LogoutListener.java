/*
 * One no-argument callback, afterLogout; it carries no result or error.
 */
package com.dalvevo.common.login.contract;

public interface LogoutListener {
    void afterLogout();
}
