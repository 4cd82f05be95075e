/*
 * Drives ModeResolver.resolveMode with its static mode field set first and a list of ChatItems
 * built from type, status and flag. The test checks the string that each combination yields
 * against a fixed table of cases.
 */
package com.miraro.chatbot.filecache;

import static org.junit.Assert.assertEquals;

import com.miraro.chatbot.model.ChatItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class ModeResolverTest {
    /**
     * Writes the static mode before every call, so no case inherits the previous one's value. The
     * items go into a mutable ArrayList rather than the fixed-size view from Arrays.asList.
     */
    private static String resolve(int mode, ChatItem... items) {
        ModeResolver.mode = mode;
        return ModeResolver.resolveMode(new ArrayList<>(Arrays.asList(items)));
    }

    private static ChatItem item(int type, int status, int flag) {
        return new ChatItem(type, status, flag, "");
    }

    @Test
    public void eachRuleInItsOrder() {
        assertEquals("3", resolve(3, item(3, 0, 0), item(3, 0, 0)));
        assertEquals("0", resolve(0, item(3, 0, 0)));
        assertEquals("2", resolve(0, item(1, 0, 0), item(3, 0, 0)));
        assertEquals("1", resolve(0, item(1, 0, 0), item(2, 1, 1)));
        assertEquals("5", resolve(0, item(1, 1, 1), item(0, 0, 0)));
        assertEquals("4", resolve(0, item(0, 1, 1), item(4, 0, 0)));
        assertEquals("6", resolve(0, item(0, 0, 1), item(4, 0, 0)));
        assertEquals("7", resolve(7, item(0, 0, 0), item(4, 0, 0)));
    }
}
