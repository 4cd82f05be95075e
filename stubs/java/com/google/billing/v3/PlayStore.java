/*
 * Stand-in for Google Play's billing service (billing; not rebuilt): the store's catalogue and the
 * purchases not yet consumed. Products come from calls of a test or the start host; none are
 * built in. A purchase is paid only when the purchase screen answers with paidResult, or a test
 * adds one with addPaidPurchase: only a test's own call does either.
 */
package com.google.billing.v3;

import android.content.Intent;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PlayStore {
    static final Map<String, SkuDetails> products = new ConcurrentHashMap<>();
    static final Map<String, Purchase> owned = new ConcurrentHashMap<>();

    /** A product of the store, with its price text, its price in micros and its currency. */
    public static void addProduct(String sku, String price, long micros, String currency) {
        products.put(sku, new SkuDetails(sku, price, micros, currency));
    }

    /** A paid purchase that the app has not consumed yet. */
    public static void addPaidPurchase(String sku, boolean subscription, String extra) {
        buy(sku, subscription ? IabHelper.ITEM_TYPE_SUBS : IabHelper.ITEM_TYPE_INAPP, extra);
    }

    /** The purchase screen's answer when the player has paid for sku. */
    public static Intent paidResult(String sku) {
        return new Intent().putExtra("paid.sku", sku);
    }

    public static void clear() {
        products.clear();
        owned.clear();
    }

    static Purchase buy(String sku, String itemType, String extra) {
        String token = UUID.randomUUID().toString();
        String receipt = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\",\"developerPayload\":\""
                + extra + "\"}";
        String signature;
        try {
            signature = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(receipt.getBytes("UTF-8")),
                    Base64.NO_WRAP);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        Purchase purchase = new Purchase(itemType, sku, token, receipt, signature);
        owned.put(sku, purchase);
        return purchase;
    }
}
