/*
 * Stand-in for Firebase Analytics (an analytics service; Firebase is not served). It sends
 * nothing; it keeps the events it was given, as "name {params}".
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalytics {
    public static final List<String> logged = new CopyOnWriteArrayList<>();
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static class Event {
        public static final String APP_OPEN = "app_open";
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        logged.add(name + " " + (params == null ? "{}" : params.keySet()));
    }
}
