/* Native-game stand-in: CommonTools' calls into the game (see NativeGame). */
package com.hourgames.host;

import com.utils.tools.CommonTools;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

@Implements(value = CommonTools.class, isInAndroidSdk = false)
public class ShadowCommonTools {
    @Implementation
    protected static void setKeyboardSize(int width, int height) {
        NativeGame.called("CommonTools.setKeyboardSize", width, height);
    }

    /** Answers the setting game.value.INDEX (1: the store's billing key); null when it is not given. */
    @Implementation
    protected static String GetValue(int index) {
        NativeGame.called("CommonTools.GetValue", index);
        return NativeGame.setting("game.value." + index);
    }

    @Implementation
    protected static void callLuaPressBack() {
        NativeGame.called("CommonTools.callLuaPressBack");
    }

    /** Notes the byte count and the picture size that the PNG header gives. */
    @Implementation
    protected static void UploadCustomizedPortrait(byte[] png) {
        ByteBuffer header = ByteBuffer.wrap(png);
        boolean isPng = png.length > 24 && header.getLong(0) == 0x89504E470D0A1A0AL;
        NativeGame.called("CommonTools.UploadCustomizedPortrait", "byte[" + png.length + "] "
                + (isPng ? "PNG " + header.getInt(16) + "x" + header.getInt(20) : "not PNG"));
    }
}
