package com.hourgames.wastelandconquests;

/**
 * The app's switch for its in-app store, in the application's meta-data (see b); off when not given.
 */
public class StoreConfig {
    public static boolean isStoreEnabled() {
        return "true".equals(AppSettings.getValue("sdk.store"));
    }
}
