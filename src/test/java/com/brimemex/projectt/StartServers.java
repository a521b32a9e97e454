/*
 * Lazily starts the activity, debug-log and account servers and keeps each in a static field, so
 * every caller shares one instance per server. The activity and account ports come from string
 * resources parsed as URLs, and the debug-log port comes from the manifest meta-data. Every
 * accessor is synchronized on the class, so two first calls at once cannot start a server twice.
 * start() calls all three accessors in turn and returns the shared running list, and stop() stops
 * whichever servers have been created.
 */
package com.brimemex.projectt;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.brimemex.android.library.debugsdk.api.ApiClient;
import com.brimemex.stubs.AccountServer;
import com.brimemex.stubs.ActivityServer;
import com.brimemex.stubs.LogServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts each server stand-in once, on the port its setting names, for ./start (all of them) and
 * for the tests (the ones they use).
 */
public final class StartServers {
    /**
     * Every server started so far, in start order; start() returns this same list, so a caller
     * holding it also sees servers added later.
     */
    private static final List<Object> running = new ArrayList<>();
    private static ActivityServer activity;
    private static LogServer debugLog;
    private static AccountServer account;

    private StartServers() {
    }

    /**
     * Looks up a string resource by name and returns the port of the URL it holds; a URL with no
     * explicit port makes Uri.getPort() return -1.
     */
    static int port(String setting) {
        Context app = RuntimeEnvironment.getApplication();
        return Uri.parse(ResUtilities.GetResStringByName(app, setting)).getPort();
    }

    public static synchronized ActivityServer activity() throws IOException {
        if (activity == null) {
            // The constructor and start() are chained, and start() returns the server itself, so
            // the field is set only after the server is up.
            activity = new ActivityServer(port("activity_server_url")).start();
            // Seeds two activities under the keys spring and login7, so their entries exist as
            // soon as the server is returned.
            activity.addActivity("spring", new ActivityServer.Activity("festival", "Spring Festival", "100 Diamonds", "Lantern"));
            activity.addActivity("login7", new ActivityServer.Activity("daily", "Seven-day Login", "Gold x1000"));
            running.add(activity);
        }
        return activity;
    }

    /** The debug log server, on the port of the manifest's debug_host, knowing the manifest's app. */
    public static synchronized LogServer debugLog() throws IOException {
        if (debugLog == null) {
            Context app = RuntimeEnvironment.getApplication();
            Bundle meta;
            try {
                // GET_META_DATA is needed here; without it ApplicationInfo.metaData is left null.
                meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            } catch (PackageManager.NameNotFoundException e) {
                // Wrapped so that callers handle only IOException, as with the other accessors.
                throw new IOException(e);
            }
            debugLog = new LogServer(Uri.parse(meta.getString(ApiClient.META_HOST)).getPort()).start();
            // Registers the app with the ID_ and KEY_ prefixes removed; replace removes every
            // occurrence, not only a leading one.
            debugLog.addApp(meta.getString("debug_appId").replace("ID_", ""), meta.getString("debug_appKey").replace("KEY_", ""));
            running.add(debugLog);
        }
        return debugLog;
    }

    public static synchronized AccountServer account() throws IOException {
        if (account == null) {
            account = new AccountServer(port("account_server_url")).start();
            running.add(account);
        }
        return account;
    }

    /**
     * Servers that are already up are reused, so calling this again returns the same list without
     * restarting anything.
     */
    public static synchronized List<Object> start() throws IOException {
        activity();
        debugLog();
        account();
        return running;
    }

    /**
     * Servers that were never created are skipped.
     */
    public static synchronized void stop() {
        if (activity != null) {
            activity.stop();
        }
        if (debugLog != null) {
            debugLog.stop();
        }
        if (account != null) {
            account.stop();
        }
    }
}
