package com.hourgames.wastelandconquests;

/**
 * The app's switches for its SDKs, in the application's meta-data (see b); off when not given.
 */
public class SdkConfig {
    public static boolean isGoogleEnabled() {
        return "true".equals(AppSettings.getValue("sdk.google"));
    }

    public static boolean isAdjustEnabled() {
        return "true".equals(AppSettings.getValue("sdk.adjust"));
    }

    public static boolean isGooglePlusEnabled() {
        return "true".equals(AppSettings.getValue("sdk.googleplus"));
    }
}
