/* Native-game stand-in: MovieEngine's native methods (see NativeGame). */
package com.hourgames.host;

import com.utils.video.MovieEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = MovieEngine.class, isInAndroidSdk = false)
public class ShadowMovieEngine {
    @Implementation
    protected static void initJNI() {
        NativeGame.called("MovieEngine.initJNI");
    }

    @Implementation
    protected static void releaseJNI() {
        NativeGame.called("MovieEngine.releaseJNI");
    }
}
