/*
 * Stand-in for the Facebook SDK (a sign-in service; not rebuilt): the callback manager, which
 * hands the activity results of the SDK's screens to the callbacks registered for them.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** True when the result is one of the SDK's. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
