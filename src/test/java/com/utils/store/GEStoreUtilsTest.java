package com.utils.store;

import static com.hourgames.host.GameHost.onGLThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.billing.v3.PlayStore;
import com.hourgames.host.GameHost;
import com.hourgames.host.NativeGame;
import com.utils.tools.PrefsTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GEStoreUtilsTest {
    @Before
    public void launch() {
        GameHost.start();
        PlayStore.clear();
        PlayStore.addProduct("gems_500", "$4.99", 4990000, "USD");
        PlayStore.addProduct("vip_month", "$9.99", 9990000, "USD");
        GoogleApiAvailability.status = ConnectionResult.SUCCESS;
        // Set before each test and cleared in release, so a test never sees a value left by
        // another.
        System.setProperty("game.value.1", "billing-key-1");
    }

    @After
    public void release() {
        GEStoreUtils.release();
        System.clearProperty("game.value.1");
    }

    /**
     * gems_1000 is registered but absent from the catalogue, which is what gives the "undefine"
     * price below.
     */
    private void openStore() throws Exception {
        onGLThread(() -> GEStoreUtils.SetProductID("gems_500"));
        onGLThread(() -> GEStoreUtils.SetProductID("gems_1000"));
        onGLThread(() -> GEStoreUtils.SetSubscriptionProductID("vip_month"));
        onGLThread(() -> GEStoreUtils.initStore());
        // waitFor polls the condition for up to 15 s while idling the UI thread, so billing setup
        // that finishes asynchronously is done before settle flushes the game calls.
        GameHost.waitFor(() -> a.billingReady);
        GameHost.settle();
    }

    /**
     * This is a prefix match on "GEStoreUtils." plus the name, so it also counts calls to any
     * longer name that starts the same way.
     */
    private List<String> calls(String name) {
        return NativeGame.calls.stream().filter(call -> call.startsWith("GEStoreUtils." + name))
                .collect(Collectors.toList());
    }

    private void buy(String sku, boolean paid) throws Exception {
        onGLThread(() -> GEStoreUtils.buy(sku, "order"));
        // Null data stands for a purchase the store returns without payment.
        GameHost.answerRequest(Activity.RESULT_OK, paid ? PlayStore.paidResult(sku) : null);
        GameHost.settle();
    }

    @Test
    public void productDataReachesTheGameThenBillingIsReady() throws Exception {
        openStore();
        // Ids come back in registration order with their prices; the unknown gems_1000 gets
        // "undefine" in place of a price.
        assertEquals(Arrays.asList("GEStoreUtils.productDataReceived([gems_500, gems_1000, vip_month], [$4.99, undefine, $9.99])"),
                calls("productDataReceived"));
    }

    @Test
    public void onlyAPaidPurchaseSucceeds() throws Exception {
        // Buying before initStore fails with an empty message rather than opening a purchase.
        onGLThread(() -> GEStoreUtils.buy("gems_500", "early"));
        GameHost.settle();
        openStore();
        buy("gems_500", false);
        buy("gems_500", true);
        // Of three attempts only the paid one succeeds, and its success carries a JSON receipt,
        // hence the "{" check.
        assertEquals(Arrays.asList("GEStoreUtils.transactionFailed(false, \"\")",
                "GEStoreUtils.transactionFailed(false, \"Purchase of gems_500 was not paid.\")"), calls("transactionFailed"));
        assertEquals(1, calls("transactionSuccess").size());
        assertTrue(calls("transactionSuccess").get(0).startsWith("GEStoreUtils.transactionSuccess(\"gems_500\", \"{"));
    }

    @Test
    public void consumingReportsTheSaleAndASubscriptionIsRecordedInstead() throws Exception {
        openStore();
        buy("gems_500", true);
        onGLThread(() -> GEStoreUtils.consumOrder("gems_500"));
        GameHost.settle();
        assertTrue(a.purchases.isEmpty());
        // The sale is the last business event. 4990000 micros appear as 4990, that is divided by
        // 1000, followed by the sku and a JSON receipt.
        String sale = GameAnalytics.businessEvents.get(GameAnalytics.businessEvents.size() - 1);
        assertTrue(sale, sale.startsWith("USD|4990||gems_500||{"));

        buy("vip_month", true);
        // The token is read before consuming, because consuming empties the held purchases.
        String token = a.purchases.get(0).getToken();
        onGLThread(() -> GEStoreUtils.consumOrder("vip_month"));
        GameHost.settle();
        assertTrue(a.purchases.isEmpty());
        // Consuming a subscription stores its token in preferences under the sku instead of
        // leaving a purchase behind.
        assertEquals(token, PrefsTools.getPreferences().getString("vip_month", ""));
    }

    @Test
    public void unfinishedPurchasesAreDeliveredOneByOneAndARecordedSubscriptionIsSkipped() throws Exception {
        // An unconsumed paid gems_500 purchase is already on the store before the app starts.
        PlayStore.addPaidPurchase("gems_500", false, "old");
        openStore();
        buy("vip_month", true);
        onGLThread(() -> GEStoreUtils.consumOrder("vip_month"));
        GameHost.settle();
        NativeGame.calls.clear();

        // The first check delivers only gems_500, one success at a time; vip_month, whose token is
        // recorded, is not delivered.
        onGLThread(() -> GEStoreUtils.checkUnfinished());
        GameHost.settle();
        assertFalse(a.inventoryRequested);
        assertEquals(1, a.purchases.size());
        assertEquals(1, calls("transactionSuccess").size());
        assertTrue(calls("transactionSuccess").get(0).contains("\"gems_500\""));
        // gems_500 was never consumed, so the next check delivers it again.
        onGLThread(() -> GEStoreUtils.checkUnfinished());
        GameHost.settle();
        assertEquals(2, calls("transactionSuccess").size());
    }

    @Test
    public void withoutPlayServicesProductsAreUndefinedAndTheDialogIsOfferedOnce() throws Exception {
        GoogleApiAvailability.status = ConnectionResult.SERVICE_MISSING;
        // The static errorDialogPending flag is set through reflection before initStore runs.
        ReflectionHelpers.setStaticField(a.class, "errorDialogPending", true);
        onGLThread(() -> GEStoreUtils.SetProductID("gems_500"));
        onGLThread(() -> GEStoreUtils.initStore());
        // Called twice, initStore reports undefined prices each time but shows the dialog only
        // once, and billing never becomes ready.
        onGLThread(() -> GEStoreUtils.initStore());
        GameHost.settle();
        assertEquals(Arrays.asList("GEStoreUtils.productDataReceived([gems_500], [undefine])",
                "GEStoreUtils.productDataReceived([gems_500], [undefine])"), calls("productDataReceived"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(a.billingReady);
    }

    @Test
    public void onlyTheHelpersOwnResultIsHandled() throws Exception {
        openStore();
        onGLThread(() -> GEStoreUtils.buy("gems_500", "order"));
        // Called directly, not on the GL thread: an unknown request code returns false, and 10001
        // with a paid result returns true.
        assertFalse(GEStoreUtils.onActivityResult(4242, Activity.RESULT_OK, null));
        assertTrue(GEStoreUtils.onActivityResult(10001, Activity.RESULT_OK, PlayStore.paidResult("gems_500")));
    }
}
