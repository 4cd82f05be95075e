package com.miraro.chatbot.filecache;

/**
 * The game and device description (JSON) that the last init sent.
 */
public class GameInfoStore {
    private static volatile String gameInfo = "";

    public static void setGameInfo(String info) {
        gameInfo = info;
    }
}
