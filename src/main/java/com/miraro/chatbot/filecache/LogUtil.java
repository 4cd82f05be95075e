package com.miraro.chatbot.filecache;

import android.util.Log;

/**
 * The SDK's log.
 */
public class LogUtil {
    private static final LogUtil instance = new LogUtil();

    public static LogUtil getInstance() {
        return instance;
    }

    public static void log(String tag, String text) {
        Log.d(tag, text);
    }

    /** A step of the SDK's work, under the tag elvaLog. */
    public void write(String text) {
        Log.i("elvaLog", text);
    }
}
