/*
 * Stand-in for the Facebook SDK's app events (analytics; not rebuilt). It sends nothing; it keeps
 * each event it was given as "name value {key=value:Type, ...}".
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.List;
import java.util.StringJoiner;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    public static final List<String> logged = new CopyOnWriteArrayList<>();

    /**
     * Ignores the context, where the SDK's logger is tied to it.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String name, double valueToSum, Bundle params) {
        keep(name + " " + valueToSum + " " + show(params));
    }

    public void logEvent(String name, double valueToSum) {
        logEvent(name, valueToSum, null);
    }

    public void logEvent(String name, Bundle params) {
        keep(name + " - " + show(params));
    }

    /**
     * Kept as one line, where the SDK logs a purchase event with the currency as a parameter.
     */
    public void logPurchase(BigDecimal amount, java.util.Currency currency) {
        keep("purchase " + amount + " " + currency.getCurrencyCode());
    }

    private static void keep(String event) {
        logged.add(event);
        System.out.println("[facebook] event " + event);
    }

    private static String show(Bundle params) {
        StringJoiner shown = new StringJoiner(", ", "{", "}");
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                Object value = params.get(key);
                shown.add(key + "=" + value + ":" + value.getClass().getSimpleName());
            }
        }
        return shown.toString();
    }
}
