/*
 * Holds the support chat's shared state in one instance: the key of the stored FAQ list, the
 * player's name, id and server, and the conversation. The language is not stored but read from
 * SdkManager's locale on each call, and the longest message length is a static beside the
 * instance.
 */
package com.miraro.chatbot.data;

import com.miraro.chatbot.manager.SdkManager;
import com.miraro.chatbot.model.ChatItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat's settings (its language, the key of the stored FAQ list, the longest message), the
 * player and the conversation.
 */
public class ChatData {
    private static final ChatData instance = new ChatData();
    /**
     * Static and not volatile, unlike the instance fields; it stays 0 until setChatLength is
     * called.
     */
    private static int chatLength = 0;

    /**
     * These start empty rather than null, so a getter called before any setter returns "".
     */
    private volatile String faqKey = "";
    private volatile String playerName = "";
    private volatile String playerId = "";
    private volatile String serverId = "";
    /**
     * A copy-on-write list lets SdkManager.getUnreadCount walk it while another thread adds a
     * message. getConversation hands out this live list, not a copy.
     */
    private final List<ChatItem> conversation = new CopyOnWriteArrayList<ChatItem>();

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

    public void setPlayerName(String name) {
        playerName = name;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayer(String id, String server) {
        playerId = id;
        serverId = server;
    }

    public List<ChatItem> getConversation() {
        return conversation;
    }

    public static void setChatLength(int length) {
        chatLength = length;
    }

    public static int getChatLength() {
        return chatLength;
    }
}
