/* Native-game stand-in: GooglePlusTrack's native methods (see NativeGame). */
package com.hourgames.host;

import com.utils.sdk.googleplus.GooglePlusTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GooglePlusTrack.class, isInAndroidSdk = false)
public class ShadowGooglePlusTrack {
    @Implementation
    protected static void initJNI() {
        NativeGame.called("GooglePlusTrack.initJNI");
    }

    @Implementation
    protected static void OnGetGoogleUserID(String id, String email, String name) {
        NativeGame.called("GooglePlusTrack.OnGetGoogleUserID", id, email, name);
    }
}
