/* Native-game stand-in: FacebookTools's native methods (see NativeGame). */
package com.hourgames.host;

import com.utils.sdk.facebook.FacebookTools;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = FacebookTools.class, isInAndroidSdk = false)
public class ShadowFacebookTools {
    @Implementation
    protected static void initJNI() {
        NativeGame.called("FacebookTools.initJNI");
    }

    @Implementation
    protected static void releaseJNI() {
        NativeGame.called("FacebookTools.releaseJNI");
    }

    @Implementation
    protected static void OnShareFacebookSucc() {
        NativeGame.called("FacebookTools.OnShareFacebookSucc");
    }

    @Implementation
    protected static void OnGetFacebookUserID(String id, String email, String username) {
        NativeGame.called("FacebookTools.OnGetFacebookUserID", id, email, username);
    }
}
