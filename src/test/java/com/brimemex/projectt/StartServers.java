package com.brimemex.projectt;

import android.content.Context;
import android.net.Uri;

import com.brimemex.stubs.ActivityServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Starts the server stand-ins once, on the ports their settings name, for ./start and the tests. */
public final class StartServers {
    public static ActivityServer activity;
    private static List<Object> running;

    private StartServers() {
    }

    static int port(String setting) {
        Context app = RuntimeEnvironment.getApplication();
        return Uri.parse(ResUtilities.GetResStringByName(app, setting)).getPort();
    }

    public static synchronized List<Object> start() throws IOException {
        if (running == null) {
            running = new ArrayList<>();
            activity = new ActivityServer(port("activity_server_url")).start();
            activity.addActivity("spring", new ActivityServer.Activity("festival", "Spring Festival", "100 Diamonds", "Lantern"));
            activity.addActivity("login7", new ActivityServer.Activity("daily", "Seven-day Login", "Gold x1000"));
            running.add(activity);
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            activity.stop();
            running = null;
        }
    }
}
