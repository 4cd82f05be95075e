package com.hourgames;

import android.app.Application;

/**
 * The game's application; a is the running one.
 */
public class GameApplication extends Application {
    public static GameApplication a;

    @Override
    public void onCreate() {
        super.onCreate();
        a = this;
    }
}
