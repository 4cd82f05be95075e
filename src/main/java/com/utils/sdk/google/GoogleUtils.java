package com.utils.sdk.google;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.iid.InstanceID;
import com.hourgames.wastelandconquests.AppActivity;
import com.hourgames.wastelandconquests.AppSettings;
import com.utils.tools.DebugLog;

/**
 * The device's Google advertising id and this install's push (GCM) token. Both calls block, so
 * they are made on the game's thread, never on the UI thread.
 */
public class GoogleUtils {
    public static void init() {
        initJNI();
    }

    /** The advertising id; "" when the service can't give one. */
    public static String GetGoogleADID() {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(AppActivity.instance).getId();
        } catch (Exception e) {
            DebugLog.logException("GoogleUtils", e);
            return "";
        }
    }

    /** The push token for the app's sender (meta-data GcmSenderId); null when there is none. */
    public static String GetGcmToken() {
        try {
            return InstanceID.getInstance(AppActivity.instance).getToken(AppSettings.getValue("GcmSenderId"), "GCM");
        } catch (Exception e) {
            DebugLog.logException("GoogleUtils", e);
            return null;
        }
    }

    private static native void initJNI();
}
