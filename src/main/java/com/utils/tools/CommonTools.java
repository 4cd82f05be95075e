package com.utils.tools;

/**
 * Calls into the native game. Each is made on the game's GL thread.
 */
public class CommonTools {
    /** Tells the game how much of the screen the soft keyboard covers. */
    public static native void setKeyboardSize(int width, int height);

    /** A value the game keeps for the app by index; 1 is the store's billing key. */
    public static native String GetValue(int index);

    /** The player pressed back: the game decides what it closes. */
    public static native void callLuaPressBack();

    /** Hands the game the player's new portrait, as PNG bytes. */
    public static native void UploadCustomizedPortrait(byte[] png);
}
