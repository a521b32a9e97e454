package com.dalvevo.ae.login.ui.ui4.view.base;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.dalvevo.ae.login.ui.callback.WelcomeCallback;

/**
 * Counts down on a text. Without a callback the text is a button (the SMS code's): it shows the
 * seconds left, disabled, and is back as it was at the end; with one, the text shows the bare
 * seconds and the end calls the callback.
 */
public class TimerCount extends CountDownTimer {
    private final TextView tv;
    private final WelcomeCallback callback;
    private final CharSequence text;
    private long curLeftTime;

    public TimerCount(long millisInFuture, long countDownInterval, TextView tv) {
        this(millisInFuture, countDownInterval, tv, null);
    }

    public TimerCount(long millisInFuture, long countDownInterval, TextView tv, WelcomeCallback callback) {
        super(millisInFuture, countDownInterval);
        this.tv = tv;
        this.callback = callback;
        this.text = tv.getText();
        curLeftTime = millisInFuture;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        curLeftTime = millisUntilFinished;
        long seconds = (millisUntilFinished + 999) / 1000;
        if (callback == null) {
            tv.setEnabled(false);
            tv.setText(seconds + "s");
        } else {
            tv.setText(String.valueOf(seconds));
        }
    }

    @Override
    public void onFinish() {
        curLeftTime = 0;
        if (callback == null) {
            tv.setEnabled(true);
            tv.setText(text);
        } else {
            callback.onFinish();
        }
    }

    /**
     * The milliseconds left as of the last tick.
     */
    public long getCurLeftTime() {
        return curLeftTime;
    }
}
