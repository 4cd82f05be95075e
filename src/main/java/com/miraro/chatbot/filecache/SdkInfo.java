package com.miraro.chatbot.filecache;

public class SdkInfo {
    /** The SDK version sent with each init. */
    public static final String VERSION = "2.0.0";
}
