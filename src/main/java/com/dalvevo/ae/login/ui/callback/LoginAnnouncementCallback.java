package com.dalvevo.ae.login.ui.callback;

/**
 * onFinish: the player closed the announcement; onAllowLogin: login opened again while it showed.
 */
public interface LoginAnnouncementCallback {
    void onFinish();

    void onAllowLogin();
}
