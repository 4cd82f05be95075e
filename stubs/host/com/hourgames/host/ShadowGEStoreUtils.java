/* Native-game stand-in: GEStoreUtils' native methods (see NativeGame). */
package com.hourgames.host;

import com.utils.store.GEStoreUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GEStoreUtils.class, isInAndroidSdk = false)
public class ShadowGEStoreUtils {
    @Implementation
    protected static void initJNI() {
        NativeGame.called("GEStoreUtils.initJNI");
    }

    @Implementation
    protected static void releaseJNI() {
        NativeGame.called("GEStoreUtils.releaseJNI");
    }

    /**
     * Only records the order ID, product ID and extra info through NativeGame; in this stub no
     * purchase result is handed on to native code.
     */
    @Implementation
    protected static void transactionSuccess(String gpOrderID, String productID, String extraInfo) {
        NativeGame.called("GEStoreUtils.transactionSuccess", gpOrderID, productID, extraInfo);
    }

    @Implementation
    protected static void transactionFailed(boolean userCanceled, String errorMsg) {
        NativeGame.called("GEStoreUtils.transactionFailed", userCanceled, errorMsg);
    }

    /**
     * Records both arrays as their Arrays.toString text. They are only logged, so nothing checks
     * that they have the same length.
     */
    @Implementation
    protected static void productDataReceived(String[] productID, String[] productData) {
        NativeGame.called("GEStoreUtils.productDataReceived", productID, productData);
    }
}
