/*
 * One chat message whose status is the only field that changes after construction. status is
 * volatile, so a reader on another thread, such as SdkManager.getUnreadCount, sees what setStatus
 * wrote.
 */
package com.miraro.chatbot.model;

/**
 * One message of a conversation: its type, its status, its flag and its text.
 */
public class ChatItem {
    public static final int TYPE_PLAYER = 0;
    /**
     * The codes are not consecutive; getUnreadCount counts the items that are TYPE_REPLY with
     * STATUS_UNSEEN.
     */
    public static final int TYPE_REPLY = 4;
    public static final int STATUS_UNSEEN = 0;
    public static final int STATUS_SEEN = 2;

    private final int type;
    private volatile int status;
    private final int flag;
    private final String text;

    public ChatItem(int type, int status, int flag, String text) {
        this.type = type;
        this.status = status;
        this.flag = flag;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getFlag() {
        return flag;
    }
}
