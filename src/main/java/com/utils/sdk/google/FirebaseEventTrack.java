package com.utils.sdk.google;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Firebase Analytics for the game: init opens its session.
 */
public class FirebaseEventTrack {
    private static FirebaseAnalytics analytics;

    public static void init(Activity activity) {
        analytics = FirebaseAnalytics.getInstance(activity);
        analytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, null);
    }
}
