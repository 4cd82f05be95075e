package com.miraro.chatbot.data;

import com.miraro.chatbot.manager.SdkManager;

/**
 * The chat's settings: its language, the key of the stored FAQ list and the longest message.
 */
public class ChatData {
    private static final ChatData instance = new ChatData();
    private static int chatLength = 0;

    private volatile String faqKey = "";

    public static ChatData getInstance() {
        return instance;
    }

    /** The language the support content is in: the device's. */
    public String getLanguage() {
        return SdkManager.getInstance().getLocaleInfo().getLanguage();
    }

    public void setFaqKey(String faqKey) {
        this.faqKey = faqKey;
    }

    public String getFaqKey() {
        return faqKey;
    }

    public static void setChatLength(int length) {
        chatLength = length;
    }

    public static int getChatLength() {
        return chatLength;
    }
}
