/*
 * Stand-in for the Facebook SDK (a sign-in service; not rebuilt): the callback manager, which
 * hands the activity results of the SDK's screens to the callbacks registered for them.
 */
package com.facebook;

import android.content.Intent;

public interface e {
    /** True when the result is one of the SDK's. */
    boolean a(int requestCode, int resultCode, Intent data);

    class a_2 {
        public static e a() {
            return new CallbackManagerImpl();
        }
    }
}
