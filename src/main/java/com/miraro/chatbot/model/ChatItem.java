package com.miraro.chatbot.model;

/**
 * One message of a conversation: its type, its delivery status and its flag.
 */
public class ChatItem {
    private final int type;
    private final int status;
    private final int flag;

    public ChatItem(int type, int status, int flag) {
        this.type = type;
        this.status = status;
        this.flag = flag;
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
