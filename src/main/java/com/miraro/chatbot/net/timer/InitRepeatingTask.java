package com.miraro.chatbot.net.timer;

import android.content.Context;

import com.miraro.chatbot.bootstrap.InitTask;

import java.util.TimerTask;

/**
 * Runs the init again each period. The init it runs has no timer, so it schedules nothing more.
 */
public class InitRepeatingTask extends TimerTask {
    private final Context context;

    public InitRepeatingTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        new InitTask(context, null).run();
    }
}
