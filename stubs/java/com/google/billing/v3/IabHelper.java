/*
 * Stand-in for the Play billing helper (billing; not rebuilt), under the names store a calls. It
 * answers from PlayStore on the UI thread. A purchase opens the purchase screen for a result;
 * an answer that is not paidResult is an unpaid purchase, which fails.
 */
package com.google.billing.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

    public interface d {
        void a(com.google.billing.v3.a_2 result);
    }

    public interface e {
        void a(com.google.billing.v3.a_2 result, b inventory);
    }

    public interface c {
        void a(com.google.billing.v3.a_2 result, com.google.billing.v3.c purchase);
    }

    public interface a_2 {
        void a(com.google.billing.v3.c purchase, com.google.billing.v3.a_2 result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Handler ui = new Handler(Looper.getMainLooper());
    private final String key;
    private int flowRequestCode;
    private c flowListener;
    private String flowSku;
    private String flowType;
    private String flowExtra;

    public IabHelper(Context context, String key) {
        this.key = key;
    }

    private static com.google.billing.v3.a_2 ok(String message) {
        return new com.google.billing.v3.a_2(0, message);
    }

    /** Starts the setup. */
    public void a(final d listener) {
        ui.post(() -> listener.a(ok("Setup successful.")));
    }

    /** Queries the purchases not consumed, and the details of those products when asked to. */
    public void a(boolean querySkuDetails, List<String> items, List<String> subs, final e listener)
            throws IabAsyncInProgressException {
        final b inventory = new b();
        inventory.purchases.putAll(PlayStore.owned);
        if (querySkuDetails) {
            List<String> skus = new ArrayList<>(items);
            skus.addAll(subs);
            for (String sku : skus) {
                if (PlayStore.products.containsKey(sku)) {
                    inventory.details.put(sku, PlayStore.products.get(sku));
                }
            }
        }
        ui.post(() -> listener.a(ok("Inventory refresh successful."), inventory));
    }

    /** Queries the purchases not consumed. */
    public void a(e listener) throws IabAsyncInProgressException {
        a(false, new ArrayList<String>(), new ArrayList<String>(), listener);
    }

    /** Buys a product. */
    public void a(Activity activity, String sku, int requestCode, c listener, String extra)
            throws IabAsyncInProgressException {
        launch(activity, sku, ITEM_TYPE_INAPP, requestCode, listener, extra);
    }

    /** Subscribes. */
    public void b(Activity activity, String sku, int requestCode, c listener, String extra)
            throws IabAsyncInProgressException {
        launch(activity, sku, ITEM_TYPE_SUBS, requestCode, listener, extra);
    }

    private synchronized void launch(Activity activity, String sku, String type, int requestCode, c listener,
            String extra) throws IabAsyncInProgressException {
        if (flowListener != null) {
            throw new IabAsyncInProgressException("Can't start a purchase because a purchase is in progress.");
        }
        flowListener = listener;
        flowRequestCode = requestCode;
        flowSku = sku;
        flowType = type;
        flowExtra = extra;
        activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku).putExtra("type", type),
                requestCode);
    }

    /** Consumes a purchase. */
    public void a(final com.google.billing.v3.c purchase, final a_2 listener) throws IabAsyncInProgressException {
        PlayStore.owned.remove(purchase.c());
        ui.post(() -> listener.a(purchase, ok("Successful consume of sku " + purchase.c())));
    }

    /** Handles the purchase screen's result: true when it is the answer to this helper's purchase. */
    public synchronized boolean a(int requestCode, int resultCode, Intent data) {
        if (flowListener == null || requestCode != flowRequestCode) {
            return false;
        }
        c listener = flowListener;
        flowListener = null;
        if (resultCode != Activity.RESULT_OK) {
            listener.a(new com.google.billing.v3.a_2(-1005, "User canceled."), null);
        } else if (data == null || !flowSku.equals(data.getStringExtra("paid.sku"))) {
            listener.a(new com.google.billing.v3.a_2(-1002, "Purchase of " + flowSku + " was not paid."), null);
        } else if (key == null || key.isEmpty()) {
            listener.a(new com.google.billing.v3.a_2(-1003, "Signature verification failed: no billing key."), null);
        } else {
            listener.a(ok("Success"), PlayStore.buy(flowSku, flowType, flowExtra));
        }
        return true;
    }
}
