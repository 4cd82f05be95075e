/*
 * Runs the Google Play Billing v3 flow through IabHelper for GEStoreUtils and keeps all of its
 * state in static fields. Ids registered with SetProductID and SetSubscriptionProductID are
 * queried once setup succeeds. inventoryListener then replaces each found id's placeholder with
 * its price, sends the id and price arrays to native code and sets billingReady, which buy,
 * checkUnfinished and consumOrder require. Purchases from the purchase flow or from
 * checkInventoryListener collect in purchases and are reported to native code as successes.
 * consumOrder then consumes a product or stores a subscription's token in prefs, and both paths
 * log a business event. Native callbacks are queued on the GL thread, and dialogs and some
 * IabHelper calls are posted to the UI thread.
 */
package com.utils.store;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.billing.v3.IabHelper;
import com.google.billing.v3.IabResult;
import com.google.billing.v3.Inventory;
import com.google.billing.v3.Purchase;
import com.google.billing.v3.SkuDetails;
import com.hourgames.wastelandconquests.AppActivity;
import com.utils.sdk.GameAnalytics.GameAnalyticsHelp;
import com.utils.sdk.facebook.FacebookTools;
import com.utils.tools.CommonTools;
import com.utils.tools.PrefsTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Looked up by name through reflection from GEStoreUtils
public class a {
	/**
	 * Starts true and is cleared on the first failed check, so the error dialog is offered at most
	 * once while the class stays loaded. purge does not reset it.
	 */
	static boolean errorDialogPending = true;

	public static boolean isPlayServicesAvailable() {
		final int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
				AppActivity.instance);
		if (status != ConnectionResult.SUCCESS) {
			if (errorDialogPending) {
				errorDialogPending = false;
				// The dialog is built and shown later on the UI thread, while false is returned to
				// the caller at once.
				AppActivity.uiHandler.post(new Runnable() {
					@Override
					public void run() {
						Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(
								AppActivity.instance, status, 0);
						// getErrorDialog can return null, and in that case nothing is shown.
						if (errorDialog != null) {
							errorDialog
									.setOnCancelListener(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dia) {
											dia.dismiss();
										}
									});

							errorDialog.show();
						}
					}
				});
			}
			return false;
		} else {
			return true;
		}
	}

	// =======================Google Play Billing v3
	// =================================
	public static IabHelper iabHelper;
	/**
	 * Stays true until checkInventoryListener finishes a successful query, so every
	 * checkUnfinished call until then queries owned purchases again. After that, calls only
	 * redeliver the cached list, until purge sets it back to true.
	 */
	static boolean inventoryRequested = true;
	/**
	 * Owned purchases waiting for consumOrder. Both the purchase flow and the inventory check
	 * append without checking, so the same product id can appear more than once.
	 */
	static ArrayList<Purchase> purchases = new ArrayList<Purchase>();
	/**
	 * Details for the registered ids found by the last successful query. They are searched for
	 * currency and price when an analytics event is logged.
	 */
	static ArrayList<SkuDetails> skuDetailsList = new ArrayList<SkuDetails>();
	/**
	 * Set only after an inventory query succeeds and cleared by purge. If Play Services is
	 * missing, setup fails or the query fails, it stays false and buy reports failure.
	 */
	public static boolean billingReady = false;

	protected static IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
				@Override
				public void onQueryInventoryFinished(IabResult result,
						Inventory inventory) {
					Log.d("GPStore",
							"Query inventory finished.");
					// When the query failed, the maps and lists keep their old contents and
					// billingReady is not set here.
					if (result.isFailure() == true) {
						Log.e("GPStore",
								"**** aow iab Error: Failed to query inventory: "
										+ result);
						return;
					}
					Log.d("GPStore",
							"Query inventory was successful.");
					// Cleared before refilling so a repeated query does not duplicate entries.
					skuDetailsList.clear();
					// A null inventory still reaches notifyProductData and billingReady below,
					// with every price left at its placeholder.
					if(inventory != null){
					for (HashMap.Entry<String, String> product : productIds
							.entrySet()) {
						String pid = product.getKey();
						if (inventory.hasDetails(pid)) {
							final SkuDetails pd = inventory
									.getSkuDetails(pid);
							// The value becomes the formatted price string that notifyProductData
							// sends as this id's data. setValue only replaces values, so the
							// entrySet iteration is not disturbed.
							product.setValue(pd.getPrice());
							skuDetailsList.add(pd);
						}
					}
					for (HashMap.Entry<String, String> product : subscriptionIds
							.entrySet()) {
						String pid = product.getKey();
						if (inventory.hasDetails(pid)) {
							final SkuDetails pd = inventory
									.getSkuDetails(pid);
							product.setValue(pd.getPrice());
							skuDetailsList.add(pd);
						}
					}
					}
					notifyProductData();
					billingReady = true;
				}
			};

	public static final IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase,
				IabResult result) {
			Log.d("GPStore", "Consumption finished. Purchase: " + purchase + ", result: " + result);
			
			if (result.isSuccess() == true) {
				// removePurchase matches by sku, so the first cached purchase with this product id
				// is dropped.
				removePurchase(purchase.getSku());

				for(SkuDetails pd: skuDetailsList){
					// The first entry whose product id ends with the purchase's is the one reported.
					if(pd.getSku().endsWith(purchase.getSku())){
						// Micros divided by 1000 give thousandths of the unit: 1.99 is 1990000
						// micros and is reported as 1990. The cast applies before the division, so
						// micros above Integer.MAX_VALUE (about 2147 units) wrap first.
						GameAnalyticsHelp.addBusinessEventWithCurrency(pd.getPriceCurrencyCode(),
								(int) pd.getPriceAmountMicros()/1000, purchase.getSku(),  purchase.getOriginalJson(),  purchase.getSignature());
						break;
					}
				}
			}
		}
	};

	static IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
				@Override
				public void onIabPurchaseFinished(IabResult result,
						final Purchase purchase) {
					Log.d("GPStore", "Purchase finished: " + result
							+ ", purchase: " + purchase);

					// On any failure the native side gets userCanceled as false and the message
					// from the IabResult.
					if (result.isFailure() == true) {
						AppActivity.instance.glView.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								GEStoreUtils.transactionFailed(false, result.getMessage());
							}
						});
					} else {
						Log.d("GPStore", "setCurrentPurchase:" + purchase.getSku());
						// The purchase stays in purchases until removed, so consumOrder can find
						// it by its product id.
						purchases.add(purchase);
						AppActivity.instance.glView.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								// The sku goes in the first native parameter, and the original
								// JSON and signature go in the next two.
								GEStoreUtils.transactionSuccess(purchase.getSku(),
										purchase.getOriginalJson(), purchase.getSignature());
							}
						});
					}
				}
			};

	/**
	 * Maps each registered one-time product id to "undefine" until a query supplies its price. The
	 * keys decide what is queried and reported.
	 */
	public static HashMap<String, String> productIds = new HashMap<String, String>();
	/**
	 * Same as productIds for subscriptions. buy treats a non-null value here as the sign to use
	 * the subscription flow.
	 */
	public static HashMap<String, String> subscriptionIds = new HashMap<String, String>();

	public static void setupBilling(List<String> productNames, List<String> subNames) {
		if (!isPlayServicesAvailable()) {
			// Without Play Services no IabHelper is created, and native code still receives every
			// registered id with its placeholder. billingReady stays false.
			notifyProductData();
		} else {
			iabHelper = new IabHelper(AppActivity.instance,
					CommonTools.GetValue(1));

			// If setup fails, the listener only logs: billingReady stays false and no product data
			// is sent.
			iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					Log.d("GPStore", "Setup finished.");
					if (!result.isSuccess()) {
						Log.e("GPStore", "**** aow iab Error: Problem setting up in-app billing: " + result);
						return;
					}
					Log.d("GPStore",
							"Setup successful. Querying inventory.");

					try {
						// true asks for item details as well as purchases, for both the product
						// and subscription lists.
						iabHelper.queryInventoryAsync(true, productNames,
								subNames, inventoryListener);
					} catch (Exception e) {
						// If the query throws, for example because another async operation is
						// running, it is skipped and billingReady stays false.
						Log.e("GPStore", "**** aow iab Error: Error querying inventory. Another async operation in progress.");
					}
				}
			});
		}
	}

	/**
	 * Adds purchases the inventory reports as owned to purchases, then reports a cached purchase
	 * to native code through deliverPurchase(null).
	 */
	static private IabHelper.QueryInventoryFinishedListener checkInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d("GPStore",
					"Query inventory finished.");

			// On failure inventoryRequested stays true, so the next checkUnfinished queries again.
			if (result.isFailure()) {
				Log.d("GPStore", "Failed to query inventory ");
				return;
			}

			Log.d("GPStore",
					"Query inventory was successful.");

			for (String pid : productIds.keySet()) {
				if (inventory.hasPurchase(pid)) {
					Purchase purchase = inventory.getPurchase(pid);
					purchases.add(purchase);
				}
			}
			for (String pid : subscriptionIds.keySet()) {
				if (inventory.hasPurchase(pid)) {
					Purchase purchase = inventory.getPurchase(pid);
					// A subscription is skipped when prefs already hold its token under its
					// product id. That value is written when it is consumed.
					if(!PrefsTools.getPreferences().getString(purchase.getSku(), "").equals(purchase.getToken()))
						purchases.add(purchase);
				}
			}

			inventoryRequested = false;

			deliverPurchase(null);
		}
	};
	
	public static void SetProductID(String pID) {
		// Registering an id twice keeps one entry and resets its value to the placeholder. Ids
		// must be registered before initGPStore, because only the keys present then are queried.
		productIds.put(pID, "undefine");
	}

	public static void SetSubscriptionProductID(String pID) {
		subscriptionIds.put(pID, "undefine");
	}

	
	public static void initGPStore() {
		// These lists snapshot the keys at call time. Ids added later are not queried but still
		// appear in notifyProductData with their placeholder.
		final List<String> productNames = new ArrayList<String>();
		for(String pid : productIds.keySet()){
			productNames.add(pid);
		}
		final List<String> subscriptionNames = new ArrayList<String>();
		for(String pid : subscriptionIds.keySet()){
			subscriptionNames.add(pid);
		}
	
		setupBilling(productNames, subscriptionNames);
	}

	public static void buy(final String productID, String extra) {
		if (billingReady) {
			try {
				// Ids registered as subscriptions go through the subscription flow and all others
				// through the purchase flow, both with request code 10001.
				if(subscriptionIds.get(productID) != null)
					iabHelper.launchSubscriptionPurchaseFlow(AppActivity.instance, productID, 10001,
							purchaseListener, extra);
				else {
					iabHelper.launchPurchaseFlow(AppActivity.instance, productID, 10001,
							purchaseListener, extra);
				}
			} catch (IabHelper.IabAsyncInProgressException ex) {
				// Only the in-progress exception is caught here, and its message is passed to
				// native code.
				ex.printStackTrace();
				AppActivity.instance.glView.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						GEStoreUtils.transactionFailed(false, ex.getMessage());
					}
				});
			}
		} else {

			AppActivity.instance.glView.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// When billing is not ready, failure is reported with an empty message,
					// whether setup failed, is still running or Play Services is missing.
					GEStoreUtils.transactionFailed(false, "");
				}
			});
		}
	}
	
	public static void checkUnfinished() {
		if (billingReady) {
			if (inventoryRequested) {
				// The query is posted to the UI thread. If it throws because another operation is
				// in progress, the exception is printed and inventoryRequested stays true for a
				// later call.
				AppActivity.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							iabHelper.queryInventoryAsync(checkInventoryListener);
						} catch (IabHelper.IabAsyncInProgressException e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				deliverPurchase(null);
			}
		}
	}

	public static void consumOrder(String gpOrderID) {
		// The argument is compared with each cached purchase's sku, not with an order id.
		if (billingReady)
			deliverPurchase(gpOrderID);
	}

	/**
	 * With a null id the first cached purchase is reported as a success. With an id, the first
	 * purchase whose sku equals it is consumed or, on the subscription branch, recorded in prefs.
	 */
	private static void deliverPurchase(final String gpOrderID) {
		if (billingReady == false || purchases == null || purchases.isEmpty())
			return;

		for (final Purchase purchase : purchases) {
			if (gpOrderID == null || gpOrderID.equals(purchase.getSku())) {
				if (gpOrderID == null) {
					AppActivity.instance.glView.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							GEStoreUtils.transactionSuccess(purchase.getSku(),
									purchase.getOriginalJson(), purchase.getSignature());
						}
					});
				} else {
					AppActivity.instance.runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									try {
										if(purchase.getItemType() == "subs"){
											// Storing the token under the sku lets
											// checkInventoryListener skip this subscription on
											// later queries. The purchase is removed from the
											// cache and logged without being consumed.
											PrefsTools.putString(purchase.getSku(), purchase.getToken());
											removePurchase(purchase.getSku());
											for(SkuDetails pd: skuDetailsList){
												if(pd.getSku().endsWith(purchase.getSku())){
													GameAnalyticsHelp.addBusinessEventWithCurrency(pd.getPriceCurrencyCode(),
															(int) pd.getPriceAmountMicros()/1000, purchase.getSku(),  purchase.getOriginalJson(),  purchase.getSignature());
													break;
												}
											}
										}else{
											// Removal and the analytics event wait for
											// consumeListener and happen only if consumption
											// succeeds. Otherwise the purchase stays cached for
											// another consumOrder.
											iabHelper.consumeAsync(
													purchase,
													consumeListener);
										}
									} catch (IabHelper.IabAsyncInProgressException e) {
										e.printStackTrace();
									}
								}
							});
				}
				// The loop stops after the first match, so one call reports or consumes at most
				// one purchase.
				break;
			}
		}
	}

	
	
	/**
	 * Removes only the first purchase whose sku equals the argument and leaves any later
	 * duplicates.
	 */
	private static void removePurchase(String gpOrderID) {
		if (purchases == null || purchases.isEmpty())
			return;
		for (int i = 0; i < purchases.size(); ++i) {
			Purchase p = purchases.get(i);
			if (p.getSku().equals(gpOrderID)) {
				purchases.remove(i);
				break;
			}
		}
	}

	public static void notifyProductData() {
		// Both arrays are sized for all ids, with products in the first slots and subscriptions
		// after them. For example, two products and one subscription fill indices 0 and 1, then 2.
		int productCount = productIds.size()+subscriptionIds.size();
		final String[] productIDs = new String[productCount];
		final String[] productDatas = new String[productCount];
		
		int index = 0;
		for(String pid : productIds.keySet()){
			productIDs[index] = pid;
			productDatas[index] = productIds.get(pid);
			index++;
		}

		for(String pid : subscriptionIds.keySet()){
			productIDs[index] = pid;
			productDatas[index] = subscriptionIds.get(pid);
			index++;
		}
		
		// The arrays are filled on the calling thread and handed to the GL thread, where the
		// native call reads them.
		AppActivity.instance.glView.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				GEStoreUtils.productDataReceived(productIDs,
						productDatas);
			}
		});

	}

	public static boolean onActivityResult(int requestCode, int resultCode,
			Intent data) {
		boolean handle = false;
		// The result goes to FacebookTools only when IabHelper handled it. Otherwise, or when no
		// helper exists, false is returned and Facebook does not see it from here.
		if(iabHelper != null && iabHelper.handleActivityResult(requestCode, resultCode, data)){
			FacebookTools.onActivityResult(requestCode,resultCode,data);
			handle = true;
		}
		return handle;
	}

	/**
	 * Ends the billing session that GEStoreUtils.release closes: the helper, the registered ids
	 * and what was queried are dropped, and billing is no longer ready.
	 */
	public static void purge() {
		// With iabHelper null, onActivityResult returns false until initGPStore sets billing up
		// again.
		iabHelper = null;
		billingReady = false;
		inventoryRequested = true;
		purchases.clear();
		skuDetailsList.clear();
		productIds.clear();
		subscriptionIds.clear();
	}

	// ====================End Google Play Billing v3 ========================================
}
