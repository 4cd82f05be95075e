/* Native-game stand-in: CommonTools' calls into the game (see NativeGame). */
package com.hourgames.host;

import com.utils.tools.CommonTools;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = CommonTools.class, isInAndroidSdk = false)
public class ShadowCommonTools {
    @Implementation
    protected static void setKeyboardSize(int width, int height) {
        NativeGame.called("CommonTools.setKeyboardSize", width, height);
    }
}
