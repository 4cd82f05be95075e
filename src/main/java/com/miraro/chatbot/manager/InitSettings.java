package com.miraro.chatbot.manager;

/**
 * Settings the init answer gives the SDK.
 */
public class InitSettings {
    /** Seconds between two runs of the init; 0 when the init runs once. */
    private static long initPeriod = 0;

    public static void setInitPeriod(long seconds) {
        initPeriod = seconds;
    }

    public static long getInitPeriod() {
        return initPeriod;
    }
}
