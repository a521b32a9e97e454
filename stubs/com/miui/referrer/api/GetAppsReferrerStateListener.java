// Stand-in for the callback of Xiaomi's GetApps install-referrer client (served by no registry):
// the two members AppsFlyer implements.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);

    void onGetAppsServiceDisconnected();
}
