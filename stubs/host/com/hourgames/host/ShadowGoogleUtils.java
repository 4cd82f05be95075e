/* Native-game stand-in: GoogleUtils's native methods (see NativeGame). */
package com.hourgames.host;

import com.utils.sdk.google.GoogleUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GoogleUtils.class, isInAndroidSdk = false)
public class ShadowGoogleUtils {
    @Implementation
    protected static void initJNI() {
        NativeGame.called("GoogleUtils.initJNI");
    }
}
