package com.hourgames;

import android.app.Application;

/**
 * The game's application; instance is the running one.
 */
public class GameApplication extends Application {
    public static GameApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
