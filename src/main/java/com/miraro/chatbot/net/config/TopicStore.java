package com.miraro.chatbot.net.config;

/**
 * The conversation topic that the init answer names.
 */
public class TopicStore {
    private static volatile String topic = "";

    public static void setTopic(String value) {
        topic = value;
    }
}
