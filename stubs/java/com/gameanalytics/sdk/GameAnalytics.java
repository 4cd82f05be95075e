/*
 * Stand-in for the GameAnalytics SDK (analytics; not served). It sends nothing; it keeps and prints
 * the key it was started with and each business event, its fields joined by "|".
 */
package com.gameanalytics.sdk;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameAnalytics {
    public static volatile String gameKey;
    public static final List<String> businessEvents = new CopyOnWriteArrayList<>();

    public static void setEnabledInfoLog(boolean enabled) {
    }

    public static void setEnabledVerboseLog(boolean enabled) {
    }

    public static void initializeWithGameKey(Activity activity, String key, String secret) {
        gameKey = key;
        System.out.println("[gameanalytics] started with game key " + key);
    }

    public static void addBusinessEventWithCurrency(String currency, int amount, String itemType, String itemId,
            String cartType, String receipt, String store, String signature) {
        String event = String.join("|", currency, String.valueOf(amount), itemType, itemId, cartType, receipt, store,
                signature);
        businessEvents.add(event);
        System.out.println("[gameanalytics] business event " + event);
    }
}
