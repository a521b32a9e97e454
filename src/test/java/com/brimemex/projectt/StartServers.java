package com.brimemex.projectt;

import android.content.Context;
import android.net.Uri;

import com.brimemex.stubs.AccountServer;
import com.brimemex.stubs.ActivityServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts each server stand-in once, on the port its setting names, for ./start (all of them) and
 * for the tests (the ones they use).
 */
public final class StartServers {
    private static final List<Object> running = new ArrayList<>();
    private static ActivityServer activity;
    private static AccountServer account;

    private StartServers() {
    }

    static int port(String setting) {
        Context app = RuntimeEnvironment.getApplication();
        return Uri.parse(ResUtilities.GetResStringByName(app, setting)).getPort();
    }

    public static synchronized ActivityServer activity() throws IOException {
        if (activity == null) {
            activity = new ActivityServer(port("activity_server_url")).start();
            activity.addActivity("spring", new ActivityServer.Activity("festival", "Spring Festival", "100 Diamonds", "Lantern"));
            activity.addActivity("login7", new ActivityServer.Activity("daily", "Seven-day Login", "Gold x1000"));
            running.add(activity);
        }
        return activity;
    }

    public static synchronized AccountServer account() throws IOException {
        if (account == null) {
            account = new AccountServer(port("account_server_url")).start();
            running.add(account);
        }
        return account;
    }

    public static synchronized List<Object> start() throws IOException {
        activity();
        account();
        return running;
    }

    public static synchronized void stop() {
        if (activity != null) {
            activity.stop();
        }
        if (account != null) {
            account.stop();
        }
    }
}
