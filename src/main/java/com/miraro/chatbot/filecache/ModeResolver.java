/*
 * Picks a mode string for a list of chat items from the shared static mode and the items' type,
 * status and flag values. resolveMode returns the stored mode unchanged when it is 3 or when the
 * list has at most one item. Otherwise it ranks the private scans: types 1 to 3 first, then status
 * 1, then flag 1. It reads mode but never writes it.
 */
package com.miraro.chatbot.filecache;

import com.miraro.chatbot.model.ChatItem;

import java.util.ArrayList;

public class ModeResolver {
    /**
     * Public and static, so one value is shared by all callers. It starts at 0 and resolveMode
     * only reads it.
     */
    public static int mode = 0;

    public static String resolveMode(ArrayList<ChatItem> mTempItems) {
        String modeValue = String.valueOf(mode);
        if (modeValue != null && modeValue.equals("3")) {
            return modeValue;
        }
        if (mTempItems == null || mTempItems.size() <= 1) {
            return modeValue;
        }
        // For example, types [1, 3] give "2", [1, 2] give "1", and type 1 items alone give "5".
        // With no type 1 to 3, any status 1 gives "4", else any flag 1 gives "6", else the stored
        // mode.
        if (hasBasicType(mTempItems)) {
            if (hasType3(mTempItems)) {
                modeValue = "2";
            } else if (hasType2(mTempItems)) {
                modeValue = "1";
            } else {
                modeValue = "5";
            }
        } else if (hasStatusOne(mTempItems)) {
            modeValue = "4";
        } else if (hasFlagOne(mTempItems)) {
            modeValue = "6";
        }
        return modeValue;
    }

    /**
     * This scan and the ones below stop at the first match and return false for an empty list.
     * Each item must be non-null, since its getters are called.
     */
    private static boolean hasBasicType(ArrayList<ChatItem> mTempItems) {
        boolean hasBasicType = false;
        for (int i = 0, len = mTempItems.size(); i < len; i++) {
            ChatItem chatItem = mTempItems.get(i);
            if (1 == chatItem.getType()
                    || 2 == chatItem.getType()
                    || 3 == chatItem.getType()) {
                hasBasicType = true;
                break;
            }
        }
        return hasBasicType;
    }

    private static boolean hasType3(ArrayList<ChatItem> mTempItems) {
        boolean hasType3 = false;
        for (int i = 0, len = mTempItems.size(); i < len; i++) {
            ChatItem chatItem = mTempItems.get(i);
            if (3 == chatItem.getType()) {
                hasType3 = true;
                break;
            }
        }
        return hasType3;
    }

    private static boolean hasType2(ArrayList<ChatItem> mTempItems) {
        boolean hasType2 = false;
        for (int i = 0, len = mTempItems.size(); i < len; i++) {
            ChatItem chatItem = mTempItems.get(i);
            if (2 == chatItem.getType()) {
                hasType2 = true;
                break;
            }
        }
        return hasType2;
    }

    private static boolean hasStatusOne(ArrayList<ChatItem> mTempItems) {
        boolean hasStatusOne = false;
        for (int i = 0, len = mTempItems.size(); i < len; i++) {

            ChatItem chatItem = mTempItems.get(i);
            if (1 == chatItem.getStatus()) {
                hasStatusOne = true;
                break;
            }
        }
        return hasStatusOne;
    }

    private static boolean hasFlagOne(ArrayList<ChatItem> mTempItems) {
        boolean hasFlagOne = false;
        for (int i = 0, len = mTempItems.size(); i < len; i++) {
            ChatItem chatItem = mTempItems.get(i);
            if (1 == chatItem.getFlag()) {
                hasFlagOne = true;
                break;
            }
        }
        return hasFlagOne;
    }
}
