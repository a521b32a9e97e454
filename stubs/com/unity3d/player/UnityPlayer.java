// Stand-in for Unity's player view (unity-classes.jar, served by no registry; the engine is the
// host's part). A FrameLayout with one plain game surface that takes the calls the shell makes;
// UnitySendMessage records each message, where a host (./start, tests) reads it.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";
    /** Each message as {gameObject, method, param}, in the order sent. */
    public static final List<String[]> sentMessages = new ArrayList<>();

    private boolean running;

    public UnityPlayer(Context context) {
        super(context);
        TextView surface = new TextView(context);
        int id = context.getResources().getIdentifier("unitySurfaceView", "id", context.getPackageName());
        if (id != 0) {
            surface.setId(id);
        }
        int desc = context.getResources().getIdentifier("game_view_content_description", "string", context.getPackageName());
        surface.setText(desc != 0 ? context.getString(desc) : "Unity");
        surface.setContentDescription(surface.getText());
        surface.setTextColor(Color.WHITE);
        surface.setBackgroundColor(Color.rgb(30, 60, 110));
        surface.setFocusable(true);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static void UnitySendMessage(String gameObject, String method, String param) {
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + param + ")");
        synchronized (sentMessages) {
            sentMessages.add(new String[]{gameObject, method, param});
        }
    }

    public void resume() {
        running = true;
    }

    public void pause() {
        running = false;
    }

    public void destroy() {
        running = false;
    }

    public void lowMemory() {
        Log.i(TAG, "lowMemory");
    }

    public void configurationChanged(Configuration configuration) {
        Log.i(TAG, "configurationChanged " + configuration.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    public boolean injectEvent(InputEvent event) {
        return running;
    }
}
