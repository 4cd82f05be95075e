/* Native-game stand-in: AIHelpTrack's native methods (see NativeGame). */
package com.hourgames.host;

import com.utils.sdk.aihelp.AIHelpTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AIHelpTrack.class, isInAndroidSdk = false)
public class ShadowAIHelpTrack {
    @Implementation
    protected static void initJNI() {
        NativeGame.called("AIHelpTrack.initJNI");
    }

    @Implementation
    protected static void releaseJNI() {
        NativeGame.called("AIHelpTrack.releaseJNI");
    }
}
