/*
 * Forwards store calls from the game to the billing class a, loading it by name and invoking its
 * static methods through reflection, and declares the native callbacks that report results back.
 * Each forwarding method except release does nothing when StoreConfig reports the store disabled.
 * Any reflection or invocation failure is printed and swallowed. The expected order is
 * SetProductID or SetSubscriptionProductID for each id, then initStore, then buy, checkUnfinished
 * and consumOrder. release purges the billing state and then calls releaseJNI on the GL thread.
 */
package com.utils.store;

import android.content.Intent;

import com.hourgames.wastelandconquests.AppActivity;
import com.hourgames.wastelandconquests.StoreConfig;

import java.lang.reflect.Method;

public class GEStoreUtils {
	public static void init() {
		initJNI();
	}
	
	public static void SetProductID(String productID) {
		if (StoreConfig.isStoreEnabled() == true) {
			try {
			// The class is looked up by name on every call, and getMethod needs the exact
			// parameter types, so a signature change in a shows up as a printed exception at run
			// time rather than a compile error.
			Class<?> gpStoreManager = Class.forName("com.utils.store.a");
					Method method = gpStoreManager.getMethod(
							"SetProductID",
							new Class<?>[] { String.class });
					method.invoke(null, new Object[] { productID });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public static void SetSubscriptionProductID(String productID) {
		if (StoreConfig.isStoreEnabled() == true) {
			try {
			Class<?> gpStoreManager = Class.forName("com.utils.store.a");
					Method method = gpStoreManager.getMethod(
							"SetSubscriptionProductID",
							new Class<?>[] { String.class });
					method.invoke(null, new Object[] { productID });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void initStore() {
		if (StoreConfig.isStoreEnabled() == true) {
			try {
			Class<?> gpStoreManager = Class.forName("com.utils.store.a");
					Method method = gpStoreManager.getMethod(
							"initGPStore",
							new Class<?>[] {  });
					method.invoke(null, new Object[] {  });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void buy(String productID, String extra) {
		if (StoreConfig.isStoreEnabled() == true) {
			try {
			Class<?> gpStoreManager = Class.forName("com.utils.store.a");
					Method method = gpStoreManager.getMethod("buy",
							new Class<?>[] { String.class, String.class });
					method.invoke(null, new Object[] { productID, extra });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void checkUnfinished() {
		if (StoreConfig.isStoreEnabled() == true) {
			try {
				Class<?> gpStoreManager = Class.forName("com.utils.store.a");
				Method method = gpStoreManager.getMethod("checkUnfinished",
						new Class<?>[] {});
				method.invoke(null, new Object[] {});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void consumOrder(String gpOrderID) {
		if (StoreConfig.isStoreEnabled() == true) {
			try {
				Class<?> gpStoreManager = Class.forName("com.utils.store.a");
				Method method = gpStoreManager.getMethod(
						"consumOrder",
						new Class<?>[] { String.class });
				method.invoke(null, new Object[] { gpOrderID });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike the other methods, release runs purge even when the store is disabled. It then queues
	 * releaseJNI on the GL thread, the same thread a uses to deliver the native callbacks.
	 */
	public static void release() {
		try {
			Class<?> gpStoreManager = Class.forName("com.utils.store.a");
			Method method = gpStoreManager.getMethod("purge",
					new Class<?>[] {});
			method.invoke(null, new Object[] {});
		} catch (Exception e) {
			e.printStackTrace();
		}

		AppActivity.instance.glView.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				GEStoreUtils.releaseJNI();
			}
		});
	}
	
	/**
	 * Returns the Boolean from a.onActivityResult, unboxed. If the store is disabled or the
	 * reflective call throws, it returns false, so the caller treats the result as not handled.
	 */
	public static boolean onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (StoreConfig.isStoreEnabled() == true) {
			try {
				Class<?> gpStoreManager = Class.forName("com.utils.store.a");
				Method method = gpStoreManager.getMethod(
						"onActivityResult",
						new Class<?>[] { int.class, int.class, Class.forName("android.content.Intent") });
				Boolean finish = (Boolean) method.invoke(null, new Object[] {
						requestCode, resultCode,data });
				return finish;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private static native void initJNI();
	private static native void releaseJNI();

	// native methods
	public static native void transactionSuccess(String gpOrderID,
			String productID, String extraInfo);

	/**
	 * a calls this on the GL thread and always passes false for userCanceled. errorMsg is empty
	 * when billing was not ready and otherwise comes from the billing result or exception.
	 */
	public static native void transactionFailed(boolean userCanceled,
			String errorMsg);

	/**
	 * The arrays are parallel: productData[i] belongs to productID[i] and holds either the queried
	 * price string or the placeholder set at registration.
	 */
	public static native void productDataReceived(String[] productID,
			String[] productData);
}
