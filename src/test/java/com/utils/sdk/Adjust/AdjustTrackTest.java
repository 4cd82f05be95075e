/*
 * Calls AdjustTrack's static bridge methods on the GL thread and inspects what Adjust recorded:
 * its config, the tracked events and the push token. launch clears the tracked list so each test
 * sees only its own events. The second test depends on call order, because parameters apply only
 * to the event opened by the latest NewtrackEvent and only until that event is sent.
 */
package com.utils.sdk.Adjust;

import static com.hourgames.host.GameHost.onGLThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.hourgames.host.GameHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdjustTrackTest {
    @Before
    public void launch() {
        GameHost.start();
        Adjust.tracked.clear();
    }

    /**
     * Returns the most recently tracked event; it throws if nothing was tracked.
     */
    private AdjustEvent last() {
        return Adjust.tracked.get(Adjust.tracked.size() - 1);
    }

    @Test
    public void gatewayChoosesTheEnvironmentAndStartSendsTwoEvents() throws Exception {
        // With no GameGateway setting the environment is production, and init tracks two events in
        // a fixed order.
        onGLThread(() -> AdjustTrack.initAdjust());
        assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, Adjust.config.environment);
        assertEquals("m5rmo8", Adjust.tracked.get(0).eventToken);
        assertEquals("cv0q57", Adjust.tracked.get(1).eventToken);
        // Setting the gateway to cn_android makes the next init choose the sandbox environment.
        GameHost.configure("GameGateway", "cn_android");
        onGLThread(() -> AdjustTrack.initAdjust());
        assertEquals(AdjustConfig.ENVIRONMENT_SANDBOX, Adjust.config.environment);
        onGLThread(() -> AdjustTrack.SetAdjustToken("push-2"));
        assertEquals("push-2", Adjust.pushToken);
    }

    @Test
    public void eventsCarryRevenueAndTheParametersOfTheOpenEventOnly() throws Exception {
        onGLThread(() -> AdjustTrack.trackEvent("buy", "4.99"));
        // 4.99 is expected to pass through a float, so the revenue equals (double) 4.99f, not
        // exactly 4.99.
        assertEquals((double) 4.99f, last().revenue, 0);
        assertEquals("USD", last().currency);
        onGLThread(() -> AdjustTrack.trackEvent("free", "0"));
        // A revenue of "0" leaves revenue unset rather than zero.
        assertNull(last().revenue);

        // Added before any event is open, so the assertions below show it does not reach the level
        // event.
        onGLThread(() -> AdjustTrack.AddCallbackParameter("lost", "1"));
        onGLThread(() -> AdjustTrack.NewtrackEvent("level"));
        onGLThread(() -> AdjustTrack.AddCallbackParameter("lv", "9"));
        onGLThread(() -> AdjustTrack.AddPartnerParameter("src", "raid"));
        onGLThread(() -> AdjustTrack.SendTrackEvent());
        assertEquals(Map.of("lv", "9"), last().callbackParameters);
        assertEquals(Map.of("src", "raid"), last().partnerParameters);
        // Added after the level event was sent, and expected to be dropped rather than carried
        // over to the quest event.
        onGLThread(() -> AdjustTrack.AddPartnerParameter("late", "1"));
        onGLThread(() -> AdjustTrack.NewtrackEvent("quest"));
        onGLThread(() -> AdjustTrack.SendTrackEvent());
        assertEquals(Collections.emptyMap(), last().partnerParameters);
        assertEquals(Collections.emptyMap(), last().callbackParameters);
    }
}
