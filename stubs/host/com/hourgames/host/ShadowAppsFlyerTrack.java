/* Native-game stand-in: appsFlyerTrack's native methods (see NativeGame). */
package com.hourgames.host;

import com.utils.sdk.appsflyer.appsFlyerTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = appsFlyerTrack.class, isInAndroidSdk = false)
public class ShadowAppsFlyerTrack {
    @Implementation
    protected static void initJNI() {
        NativeGame.called("appsFlyerTrack.initJNI");
    }

    @Implementation
    protected static void releaseJNI() {
        NativeGame.called("appsFlyerTrack.releaseJNI");
    }
}
