/*
 * Wraps one private SharedPreferences file for string and long values. init must run with a
 * non-null Activity first. Until then, each put does nothing and each get returns "" or 0, the
 * same defaults as for a missing key.
 */
package com.miraro.chatbot.filecache;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PrefsStore {
    private static SharedPreferences prefs;

    public static void init(Activity context){
        if(context!=null){
            prefs = context.getSharedPreferences("com_ab_shared_preferences", Context.MODE_PRIVATE);
        }
    }

    public static void putString(String key, String value) {
        if(prefs!=null) {
            Editor editor = prefs.edit();
            editor.putString(key, value);
            // commit writes synchronously, and its success result is dropped.
            editor.commit();
        }
    }

    public static String getString(String key) {
        String result = "";
        if(prefs!=null) {
            result = prefs.getString(key, "");
        }
        return result;
    }

    /**
     * value is unboxed for Editor.putLong, so passing null throws NullPointerException.
     */
    public static void putLong(String key, Long value) {
        if(prefs!=null) {
            Editor editor = prefs.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    public static long getLong(String key) {
        long result = 0;
        if(prefs!=null) {
            result = prefs.getLong(key, 0);
        }
        return result;
    }

}
