/* Native-game stand-in: CommonSDK's native methods (see NativeGame). */
package com.hourgames.host;

import com.utils.sdk.CommonSDK;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CommonSDK.class, isInAndroidSdk = false)
public class ShadowCommonSDK {
    @Implementation
    protected static void initJNI() {
        NativeGame.called("CommonSDK.initJNI");
    }

    @Implementation
    protected static void releaseJNI() {
        NativeGame.called("CommonSDK.releaseJNI");
    }
}
