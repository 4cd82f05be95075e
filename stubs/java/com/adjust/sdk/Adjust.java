/*
 * Stand-in for the Adjust SDK (attribution; not served). It sends nothing; it keeps the config
 * it was started with, the events it was sent and the push token.
 */
package com.adjust.sdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {
    public static volatile AdjustConfig config;
    public static final List<AdjustEvent> tracked = new CopyOnWriteArrayList<>();
    public static volatile String pushToken;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        System.out.println("[adjust] started in " + adjustConfig.environment + " with app token " + adjustConfig.appToken);
    }

    public static void trackEvent(AdjustEvent event) {
        tracked.add(event);
        System.out.println("[adjust] event " + event.eventToken + " revenue " + event.revenue + " " + event.currency
                + " callback " + event.callbackParameters + " partner " + event.partnerParameters);
    }

    public static void setPushToken(String token, Context context) {
        pushToken = token;
        System.out.println("[adjust] push token " + token);
    }
}
