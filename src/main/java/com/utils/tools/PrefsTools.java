/*
 * Reads and writes the private game_prefs preferences of the running AppActivity. putString uses
 * commit, so it blocks until the value is written.
 */
package com.utils.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.hourgames.wastelandconquests.AppActivity;

/**
 * The game's own preferences on the device.
 */
public class PrefsTools {
    public static SharedPreferences getPreferences() {
        return AppActivity.instance.getSharedPreferences("game_prefs", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }
}
