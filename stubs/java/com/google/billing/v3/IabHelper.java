/*
 * Stand-in for the Play billing helper (billing; not rebuilt). It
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

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Handler ui = new Handler(Looper.getMainLooper());
    private final String key;
    private int flowRequestCode;
    private OnIabPurchaseFinishedListener flowListener;
    private String flowSku;
    private String flowType;
    private String flowExtra;

    public IabHelper(Context context, String key) {
        this.key = key;
    }

    private static IabResult ok(String message) {
        return new IabResult(0, message);
    }

    /** Starts the setup. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Always succeeds on the next UI turn with no billing service bound, unlike the helper,
        // whose setup can fail.
        ui.post(() -> listener.onIabSetupFinished(ok("Setup successful.")));
    }

    /** Queries the purchases not consumed, and the details of those products when asked to. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> items, List<String> subs,
            final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // Built at once from PlayStore, and never refused while another operation runs, where the
        // helper throws IabAsyncInProgressException.
        final Inventory inventory = new Inventory();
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
        ui.post(() -> listener.onQueryInventoryFinished(ok("Inventory refresh successful."), inventory));
    }

    /** Queries the purchases not consumed. */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, new ArrayList<String>(), new ArrayList<String>(), listener);
    }

    /** Buys a product. */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extra)
            throws IabAsyncInProgressException {
        launch(activity, sku, ITEM_TYPE_INAPP, requestCode, listener, extra);
    }

    /** Subscribes. */
    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extra)
            throws IabAsyncInProgressException {
        launch(activity, sku, ITEM_TYPE_SUBS, requestCode, listener, extra);
    }

    private synchronized void launch(Activity activity, String sku, String type, int requestCode,
            OnIabPurchaseFinishedListener listener, String extra) throws IabAsyncInProgressException {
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
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        // Removes the product at once, even a subscription, which the helper refuses to consume.
        PlayStore.owned.remove(purchase.getSku());
        ui.post(() -> listener.onConsumeFinished(purchase, ok("Successful consume of sku " + purchase.getSku())));
    }

    /** Handles the purchase screen's result: true when it is the answer to this helper's purchase. */
    public synchronized boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (flowListener == null || requestCode != flowRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = flowListener;
        flowListener = null;
        if (resultCode != Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(-1005, "User canceled."), null);
        } else if (data == null || !flowSku.equals(data.getStringExtra("paid.sku"))) {
            listener.onIabPurchaseFinished(new IabResult(-1002, "Purchase of " + flowSku + " was not paid."), null);
        } else if (key == null || key.isEmpty()) {
            listener.onIabPurchaseFinished(new IabResult(-1003, "Signature verification failed: no billing key."), null);
        } else {
            // No purchase signature is verified and any non-empty key passes, where the helper
            // checks the signature with the key.
            listener.onIabPurchaseFinished(ok("Success"), PlayStore.buy(flowSku, flowType, flowExtra));
        }
        return true;
    }
}
