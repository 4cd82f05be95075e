/*
 * Native-game stand-in: NetTools' native methods (see NativeGame). tempKey answers the setting
 * game.tempKey.
 */
package com.hourgames.host;

import com.utils.network.NetTools;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = NetTools.class, isInAndroidSdk = false)
public class ShadowNetTools {
    @Implementation
    protected static void initJNI() {
        NativeGame.called("NetTools.initJNI");
    }

    @Implementation
    protected static void releaseJNI() {
        NativeGame.called("NetTools.releaseJNI");
    }

    @Implementation
    protected static String tempKey() {
        NativeGame.called("NetTools.tempKey");
        // Answers with the system property game.tempKey, or null when it is not set. The key comes
        // from settings here, not from the game.
        return NativeGame.setting("game.tempKey");
    }
}
