/* Native-game stand-in: SoundEngine's native methods (see NativeGame). */
package com.hourgames.host;

import com.utils.video.SoundEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SoundEngine.class, isInAndroidSdk = false)
public class ShadowSoundEngine {
    @Implementation
    protected static void initJNI() {
        NativeGame.called("SoundEngine.initJNI");
    }
}
