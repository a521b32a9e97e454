/*
 * Drives a subclass's periodic upload. startLoop creates a daemon Timer whose task calls
 * uploadBatch, and any answer other than Continue ends the loop through stopLoop.
 */
package com.brimemex.android.library.debugsdk.loop;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs uploadBatch on a timer thread every interval until it answers Stop or stopLoop is called.
 */
public abstract class LoopTask {
    protected boolean running;
    private Timer timer;

    /**
     * The first batch waits one full interval; with Timer.schedule, each later run is timed from
     * the actual start of the previous one.
     */
    protected void startLoop(int intervalMs) {
        running = true;
        timer = new Timer("dlog-loop-" + getInterval(), true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (uploadBatch() != LoopCallback.Result.Continue) {
                    stopLoop();
                }
            }
        }, intervalMs, intervalMs);
    }

    protected void stopLoop() {
        running = false;
        timer.cancel();
    }

    protected abstract LoopCallback.Result uploadBatch();

    protected abstract int getInterval();
}
