/* Native-game stand-in: AdjustTrack's native methods (see NativeGame). */
package com.hourgames.host;

import com.utils.sdk.Adjust.AdjustTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AdjustTrack.class, isInAndroidSdk = false)
public class ShadowAdjustTrack {
    @Implementation
    protected static void initJNI() {
        NativeGame.called("AdjustTrack.initJNI");
    }

    @Implementation
    protected static void releaseJNI() {
        NativeGame.called("AdjustTrack.releaseJNI");
    }
}
