/*
 * Stand-in for the native game (a host, not rebuilt here). The Shadow* classes beside this file
 * take the project's native methods; every call into the game is kept here in order and printed
 * with its arguments. Values the game would answer with come from settings (system properties).
 */
package com.hourgames.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NativeGame {
    /** The calls into the game, in order, as "Class.method(arg, ...)". */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static void called(String name, Object... args) {
        List<String> shown = new ArrayList<>();
        for (Object arg : args) {
            shown.add(arg instanceof String ? "\"" + arg + "\""
                    : arg instanceof Object[] ? Arrays.toString((Object[]) arg) : String.valueOf(arg));
        }
        String call = name + "(" + String.join(", ", shown) + ")";
        calls.add(call);
        System.out.println("[game] " + call);
    }

    /** A setting the game answers with; null when it is not given. */
    public static String setting(String name) {
        return System.getProperty(name);
    }
}
