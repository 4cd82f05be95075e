/*
 * Starts the game activity through GameHost before each test and checks the CommonSDK bridge.
 * Startup must initialise every bridge and the analytics libraries, and the device helpers must
 * start the expected intents and native calls. Activity results must be routed by request code,
 * and GameAnalyticsHelp must fill in the store when it logs a purchase. Calls into the game run
 * through onGLThread, and GameHost.settle runs before NativeGame.calls is inspected for work
 * posted later.
 */
package com.utils.sdk;

import static com.hourgames.host.GameHost.onGLThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.facebook.login.widget.LoginButton;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.hourgames.host.GameHost;
import com.hourgames.host.NativeGame;
import com.hourgames.wastelandconquests.AppActivity;
import com.utils.sdk.GameAnalytics.GameAnalyticsHelp;
import com.utils.sdk.facebook.FacebookTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CommonSDKTest {
    private AppActivity activity;

    @Before
    public void launch() {
        activity = GameHost.start();
    }

    @Test
    public void startRunsEveryBridgeInit() {
        // Each bridge name must appear with an initJNI call in the native log that start produced.
        for (String bridge : Arrays.asList("CommonSDK", "FacebookTools", "GooglePlusTrack", "GoogleUtils", "AdjustTrack",
                "helpshiftTrack", "AIHelpTrack")) {
            assertTrue(bridge, NativeGame.calls.contains(bridge + ".initJNI()"));
        }
        assertEquals("YOUR_GAMEANALYTICS_GAME_KEY", GameAnalytics.gameKey);
        assertTrue(FirebaseAnalytics.logged.contains("app_open {}"));
        // The callback manager is read by reflection rather than through an accessor, and it must
        // have been created during start.
        assertNotNull(ReflectionHelpers.getStaticField(FacebookTools.class, "m_fbCallbackManager"));
    }

    @Test
    public void deviceCalls() throws Exception {
        onGLThread(() -> CommonSDK.CallPhone("5551234"));
        // The dial intent is started on the application, so it is read from the application's
        // shadow rather than the activity's.
        Intent dial = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());

        NativeGame.calls.clear();
        onGLThread(() -> CommonSDK.Call_Exit());
        GameHost.settle();
        // Exit is expected to hand the back press to the game, through one native call made after
        // settling.
        assertEquals(Arrays.asList("CommonTools.callLuaPressBack()"), NativeGame.calls);

        // With sdk.google off, both IDs are empty; the push token is cleared first, so any earlier
        // value cannot be returned.
        GameHost.configure("sdk.google", "false");
        CommonSDK.m_PushToken = "";
        assertEquals("", onGLThread(() -> CommonSDK.GetGoogleADID()));
        assertEquals("", onGLThread(() -> CommonSDK.GetPushToken()));
        GameHost.configure("sdk.google", "true");
        String adid = onGLThread(() -> CommonSDK.GetGoogleADID());
        assertFalse(adid.isEmpty());
        // A second call returns the same advertising ID as the first.
        assertEquals(adid, onGLThread(() -> CommonSDK.GetGoogleADID()));
        assertFalse(onGLThread(() -> CommonSDK.GetPushToken()).isEmpty());

        onGLThread(() -> CommonSDK.SetAdjustToken("push-1"));
        assertEquals("push-1", Adjust.pushToken);
        onGLThread(() -> CommonSDK.GP_GetAccountPermissionCallback(true));
        // Calling the permission callback with true starts Google sign-in as an activity for
        // result.
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void activityResultsGoToTheBridgeThatAskedForThem() throws Exception {
        // The Facebook login request code is claimed, returning true, even when the result is
        // cancelled and carries no data.
        assertTrue(CommonSDK.onActivityResult(LoginButton.LOGIN_REQUEST, Activity.RESULT_CANCELED, null));
        NativeGame.calls.clear();
        // Request code 9001 carries the Google sign-in result, and the account reaches the game as
        // id, email and name, in that order.
        assertTrue(CommonSDK.onActivityResult(9001, Activity.RESULT_OK, GoogleSignIn.accountResult("g-7", "rex@example.org", "Rex")));
        GameHost.settle();
        assertEquals(Arrays.asList("GooglePlusTrack.OnGetGoogleUserID(\"g-7\", \"rex@example.org\", \"Rex\")"), NativeGame.calls);
        // A request code that no bridge claims returns false.
        assertFalse(CommonSDK.onActivityResult(1234, Activity.RESULT_OK, null));
    }

    @Test
    public void businessEventReachesGameAnalyticsWithTheStoreFixed() {
        GameAnalyticsHelp.addBusinessEventWithCurrency("USD", 499, "gems_500", "receipt-1", "sig-1");
        // The fields are joined with |, and google_play appears in the store slot although no
        // argument supplies it.
        assertEquals("USD|499||gems_500||receipt-1|google_play|sig-1",
                GameAnalytics.businessEvents.get(GameAnalytics.businessEvents.size() - 1));
    }
}
