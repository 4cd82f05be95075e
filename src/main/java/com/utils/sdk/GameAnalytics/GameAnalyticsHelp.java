/*
 * Wraps GameAnalytics: initialization turns off info and verbose logging before starting with the
 * activity and keys. Purchases are forwarded with the store fixed to "google_play". Both calls
 * print and swallow any exception.
 */
package com.utils.sdk.GameAnalytics;

import android.app.Activity;

import com.gameanalytics.sdk.GameAnalytics;

public class GameAnalyticsHelp {
	public static void InitGameAnalytics(Activity act) {
		GameAnalytics.setEnabledInfoLog(false);
		GameAnalytics.setEnabledVerboseLog(false);
		try {
			GameAnalytics.initializeWithGameKey(act, "YOUR_GAMEANALYTICS_GAME_KEY", "YOUR_GAMEANALYTICS_SECRET_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void init() {
	}

	public static void addBusinessEventWithCurrency(String currency, int amount, String itemId, String receipt, String signature) {
		try {
			// The cart type and item type go out as empty strings.
			GameAnalytics.addBusinessEventWithCurrency(currency, amount, "", itemId, "", receipt, "google_play", signature);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
