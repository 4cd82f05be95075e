/*
 * Static tracking entry points called from native code; init calls the native initJNI method.
 */
package com.utils.sdk.appsflyer;

public class appsFlyerTrack {
    public static void init() {
        initJNI();
    }

    public static void trackInstall(){
    }

    public static void setUserId(String userID){
    }

    public static void trackEvent(String eventName, String param1, String param2){
    }

    private native static void initJNI();
    private native static void releaseJNI();
}
