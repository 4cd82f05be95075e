/* Native-game stand-in: helpshiftTrack's native methods (see NativeGame). */
package com.hourgames.host;

import com.utils.sdk.helpshift.helpshiftTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = helpshiftTrack.class, isInAndroidSdk = false)
public class ShadowHelpshiftTrack {
    @Implementation
    protected static void initJNI() {
        NativeGame.called("helpshiftTrack.initJNI");
    }

    @Implementation
    protected static void releaseJNI() {
        NativeGame.called("helpshiftTrack.releaseJNI");
    }
}
