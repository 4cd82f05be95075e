package com.utils.store;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.billing.v3.IabHelper;
import com.google.billing.v3.b;
import com.google.billing.v3.c;
import com.google.billing.v3.e;
import com.hourgames.wastelandconquests.AppActivity;
import com.utils.sdk.GameAnalytics.GameAnalyticsHelp;
import com.utils.sdk.facebook.FacebookTools;
import com.utils.tools.CommonTools;
import com.utils.tools.PrefsTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// Looked up by name through reflection from GEStoreUtils
public class a extends Object {
	/**
	 * Cleared on the first failed check, so the error dialog is offered at most once per process.
	 */
	static boolean errorDialogPending = true;

	public static boolean isPlayServicesAvailable() {
		final int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
				AppActivity.instance);
		if (status != ConnectionResult.SUCCESS) {
			if (errorDialogPending) {
				errorDialogPending = false;
				AppActivity.uiHandler.post(new Runnable() {
					@Override
					public void run() {
						Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(
								AppActivity.instance, status, 0);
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
	 * Stays true until checkInventoryListener succeeds once. After that, checkUnfinished
	 * redelivers from the cached purchases list instead of querying again.
	 */
	static boolean inventoryRequested = true;
	static ArrayList<c> purchases = new ArrayList<c>();
	static ArrayList<e> skuDetailsList = new ArrayList<e>();
	public static boolean billingReady = false;

	protected static IabHelper.e inventoryListener = new IabHelper.e() {
				@Override
				public void a(com.google.billing.v3.a_2 result,
						b inventory) {
					Log.d("GPStore",
							"Query inventory finished.");
					// When result.c() is true, the maps and lists keep their old contents and
					// billingReady is not set here.
					if (result.c() == true) {
						Log.e("GPStore",
								"**** aow iab Error: Failed to query inventory: "
										+ result);
						return;
					}
					Log.d("GPStore",
							"Query inventory was successful.");
					// The list is rebuilt on every query. Ids missing from the inventory keep
					// their previous map value, such as "undefine".
					skuDetailsList.clear();
					if(inventory != null){
					for (HashMap.Entry<String, String> product : productIds
							.entrySet()) {
						String pid = product.getKey();
						if (inventory.d(pid)) {
							final e pd = inventory
									.a(pid);
							product.setValue(pd.b());
							skuDetailsList.add(pd);
						}
					}
					for (HashMap.Entry<String, String> product : subscriptionIds
							.entrySet()) {
						String pid = product.getKey();
						if (inventory.d(pid)) {
							final e pd = inventory
									.a(pid);
							product.setValue(pd.b());
							skuDetailsList.add(pd);
						}
					}
					}
					// The game receives product data before billingReady turns true.
					notifyProductData();
					billingReady = true;
				}
			};

	public static final IabHelper.a_2 consumeListener = new IabHelper.a_2() {
		@Override
		public void a(c purchase,
				com.google.billing.v3.a_2 result) {
			Log.d("GPStore", "Consumption finished. Purchase: " + purchase + ", result: " + result);
			
			if (result.b() == true) {
				removePurchase(purchase.c());

				for(e pd: skuDetailsList){
					// The first entry whose pd.a() ends with purchase.c() is the one reported.
					if(pd.a().endsWith(purchase.c())){
						// The cast binds before the division, so 4990000 becomes 4990.
						GameAnalyticsHelp.addBusinessEventWithCurrency(pd.d(),
								(int) pd.c()/1000, purchase.c(),  purchase.e(),  purchase.f());
						break;
					}
				}
			}
		}
	};

	static IabHelper.c purchaseListener = new IabHelper.c() {
				@Override
				public void a(com.google.billing.v3.a_2 result,
						final c purchase) {
					Log.d("GPStore", "Purchase finished: " + result
							+ ", purchase: " + purchase);

					// Failures are always reported with userCanceled false.
					if (result.c() == true) {
						AppActivity.instance.glView.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								GEStoreUtils.transactionFailed(false, result.a());
							}
						});
					} else {
						Log.d("GPStore", "setCurrentPurchase:" + purchase.c());
						// The purchase stays in purchases until removed, so consumOrder can find
						// it by purchase.c().
						purchases.add(purchase);
						AppActivity.instance.glView.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								GEStoreUtils.transactionSuccess(purchase.c(),
										purchase.e(), purchase.f());
							}
						});
					}
				}
			};

	public static HashMap<String, String> productIds = new HashMap<String, String>();
	public static HashMap<String, String> subscriptionIds = new HashMap<String, String>();

	/**
	 * Without Play Services the game still gets product data, holding "undefine" values, but
	 * billingReady never becomes true.
	 */
	public static void setupBilling(List<String> productNames, List<String> subNames) {
		if (!isPlayServicesAvailable()) {
			notifyProductData();
		} else {
			iabHelper = new IabHelper(AppActivity.instance,
					CommonTools.GetValue(1));

			// These locals shadow the static maps with the same names.
			final List<String> productIds = productNames;
			final List<String> subscriptionIds = subNames;

			iabHelper.a(new IabHelper.d() {
				@Override
				public void a(com.google.billing.v3.a_2 result) {
					Log.d("GPStore", "Setup finished.");
					Thread.currentThread().getId();
					if (!result.b()) {
						Log.e("GPStore", "**** aow iab Error: Problem setting up in-app billing: " + result);
						return;
					}
					Log.d("GPStore",
							"Setup successful. Querying inventory.");

					try {
						iabHelper.a(true, productIds,
								subscriptionIds, inventoryListener);
					} catch (Exception e) {
						// The failure is only logged, so billingReady stays false.
						Log.e("GPStore", "**** aow iab Error: Error querying inventory. Another async operation in progress.");
					}
				}
			});
		}
	}

	static private IabHelper.e checkInventoryListener = new IabHelper.e() {
		@Override
		public void a(com.google.billing.v3.a_2 result,
				b inventory) {
			Log.d("GPStore",
					"Query inventory finished.");

			if (result.c()) {
				Log.d("GPStore", "Failed to query inventory ");
				return;
			}

			Log.d("GPStore",
					"Query inventory was successful.");

			for (String pid : productIds.keySet()) {
				if (inventory.c(pid)) {
					c purchase = inventory.b(pid);
					purchases.add(purchase);
				}
			}
			for (String pid : subscriptionIds.keySet()) {
				if (inventory.c(pid)) {
					c purchase = inventory.b(pid);
					// A subscription is skipped when prefs already hold purchase.b() under
					// purchase.c(). That value is written when it is consumed.
					if(!PrefsTools.getPreferences().getString(purchase.c(), "").equals(purchase.b()))
						purchases.add(purchase);
				}
			}

			inventoryRequested = false;

			// Passing null posts only the first pending purchase. With three pending, three calls
			// are needed.
			deliverPurchase(null);
		}
	};
	
	public static void SetProductID(String pID) {
		// Placeholder until an inventory query replaces it. Registering an id again resets it.
		productIds.put(pID, "undefine");
	}

	public static void SetSubscriptionProductID(String pID) {
		subscriptionIds.put(pID, "undefine");
	}

	
	public static void initGPStore() {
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
				// Ids registered as subscriptions go through iabHelper.b and all others through
				// iabHelper.a, both with request code 10001.
				if(subscriptionIds.get(productID) != null)
					iabHelper.b(AppActivity.instance, productID, 10001,
							purchaseListener, extra);
				else {
					iabHelper.a(AppActivity.instance, productID, 10001,
							purchaseListener, extra);
				}
			} catch (IabHelper.IabAsyncInProgressException ex) {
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
					// Not ready yet, so the failure carries an empty message.
					GEStoreUtils.transactionFailed(false, "");
				}
			});
		}
	}
	
	public static void checkUnfinished() {
		if (billingReady) {
			if (inventoryRequested) {
				// The inventory query is started on the UI thread.
				AppActivity.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							iabHelper.a(checkInventoryListener);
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
		if (billingReady)
			deliverPurchase(gpOrderID);
	}

	private static void deliverPurchase(final String gpOrderID) {
		if (billingReady == false || purchases == null || purchases.isEmpty())
			return;

		for (final c purchase : purchases) {
			// A null id matches the first purchase. The loop stops after the first match either
			// way.
			if (gpOrderID == null || gpOrderID.equals(purchase.c())) {
				if (gpOrderID == null) {
					AppActivity.instance.glView.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							GEStoreUtils.transactionSuccess(purchase.c(),
									purchase.e(), purchase.f());
						}
					});
				} else {
					AppActivity.instance.runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									try {
										if(purchase.a() == "subs"){
											// Subscriptions are recorded and dropped locally
											// without calling iabHelper. The recorded value makes
											// checkInventoryListener skip them later.
											PrefsTools.putString(purchase.c(), purchase.b());
											removePurchase(purchase.c());
											for(e pd: skuDetailsList){
												if(pd.a().endsWith(purchase.c())){
													GameAnalyticsHelp.addBusinessEventWithCurrency(pd.d(),
															(int) pd.c()/1000, purchase.c(),  purchase.e(),  purchase.f());
													break;
												}
											}
										}else{
											// Other purchases are removed only once
											// consumeListener reports success.
											iabHelper.a(
													purchase,
													consumeListener);
										}
									} catch (IabHelper.IabAsyncInProgressException e) {
										e.printStackTrace();
									}
								}
							});
				}
				break;
			}
		}
	}

	
	
	/**
	 * Removes only the first entry with a matching id.
	 */
	private static void removePurchase(String gpOrderID) {
		if (purchases == null || purchases.isEmpty())
			return;
		for (int i = 0; i < purchases.size(); ++i) {
			c p = purchases.get(i);
			if (p.c().equals(gpOrderID)) {
				purchases.remove(i);
				break;
			}
		}
	}

	public static void notifyProductData() {
		// Arrays hold productIds entries first, then subscriptions. An id present in both maps
		// appears twice.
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
		// FacebookTools sees the result only when iabHelper has accepted it.
		if(iabHelper != null && iabHelper.a(requestCode, resultCode, data)){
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
