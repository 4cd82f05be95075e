package com.miraro.chatbot.net.window;

import com.miraro.chatbot.filecache.LogUtil;

/**
 * Runs beside the secondary init's config request: it notes in the SDK's log that the secondary
 * init has opened.
 */
public class WindowTask implements Runnable {

    @Override
    public void run() {
        LogUtil.getInstance().write("secondary init opened on " + Thread.currentThread().getName());
    }
}
