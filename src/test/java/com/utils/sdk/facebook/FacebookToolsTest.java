/*
 * Drives the Facebook bridge under Robolectric the way the native game does. Each call goes
 * through GameHost.onGLThread, the person's answer to the sign-in or share screen comes through
 * GameHost.answerRequest, and GameHost.settle lets the resulting callbacks reach NativeGame.calls.
 * AppEventsLogger.logged records each logged event as one string, and the event test compares that
 * list whole. launch closes any session and empties the log, so every test starts signed out with
 * nothing logged.
 */
package com.utils.sdk.facebook;

import static com.hourgames.host.GameHost.onGLThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.hourgames.host.GameHost;
import com.hourgames.host.NativeGame;
import com.hourgames.wastelandconquests.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FacebookToolsTest {
    private AppActivity activity;

    @Before
    public void launch() throws Exception {
        activity = GameHost.start();
        // Closing the session first means a sign-in left by an earlier test cannot make login
        // answer without a request.
        onGLThread(() -> FacebookTools.FBcloseSession());
        AppEventsLogger.logged.clear();
    }

    /**
     * Signs in as user 1001 named Rex: the login call opens a request that answerRequest answers,
     * and settle is needed before NativeGame.calls shows the callback.
     */
    private void signIn() throws Exception {
        onGLThread(() -> FacebookTools.loginFacebook(false, false));
        GameHost.answerRequest(Activity.RESULT_OK, LoginResult.signInResult("1001", "Rex", "token-1"));
        GameHost.settle();
    }

    @Test
    public void loginSendsTheSignedInUserToTheGame() throws Exception {
        NativeGame.calls.clear();
        onGLThread(() -> FacebookTools.loginFacebook(false, false));
        // A cancelled sign-in must reach the game as no call at all.
        GameHost.answerRequest(Activity.RESULT_CANCELED, null);
        GameHost.settle();
        assertEquals(Collections.emptyList(), NativeGame.calls);

        signIn();
        assertEquals(Arrays.asList("FacebookTools.OnGetFacebookUserID(\"1001\", \"\", \"Rex\")"), NativeGame.calls);
        NativeGame.calls.clear();
        // With the session open no answerRequest follows, yet the same user is reported, so login
        // answers from the open session.
        onGLThread(() -> FacebookTools.loginFacebook(false, false));
        GameHost.settle();
        assertEquals(Arrays.asList("FacebookTools.OnGetFacebookUserID(\"1001\", \"\", \"Rex\")"), NativeGame.calls);
    }

    @Test
    public void shareHoldsTheLinkAndText() throws Exception {
        signIn();
        // Clears the intents started during sign-in so that getNextStartedActivity returns the
        // share intent.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        NativeGame.calls.clear();
        onGLThread(() -> FacebookTools.shareFacebook("https://example.org/w", "msg", "img.png", "link2", "Join us"));
        Intent share = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The first argument becomes the link extra and the last becomes the quote; the message,
        // image and second link are not checked here.
        assertEquals("https://example.org/w", share.getStringExtra("link"));
        assertEquals("Join us", share.getStringExtra("quote"));
        GameHost.answerRequest(Activity.RESULT_OK, null);
        GameHost.settle();
        assertEquals(Arrays.asList("FacebookTools.OnShareFacebookSucc()"), NativeGame.calls);
    }

    @Test
    public void eventParametersAreTypedAndOnlyForTheirEvent() throws Exception {
        // Expected results: with the flag true the float is the value (2.0, 1.0), and with false
        // it shows as "-". "42" is logged as Integer and "3.5" as Double, while "-1" and the
        // 11-digit "12345678901", past Integer.MAX_VALUE, stay String. An empty parameter name
        // leaves no parameter.
        onGLThread(() -> FacebookTools.FBEventDefine("e1", true, 2f, "level", "42"));
        onGLThread(() -> FacebookTools.FBEventDefine("e2", false, 0f, "ratio", "3.5"));
        onGLThread(() -> FacebookTools.FBEventDefine("e3", true, 1f, "delta", "-1"));
        onGLThread(() -> FacebookTools.FBEventDefine("e4", false, 0f, "", "x"));
        onGLThread(() -> FacebookTools.FBEventDefine("e5", false, 0f, "player", "12345678901"));
        onGLThread(() -> FacebookTools.FBEventPurchase(0.99f));
        onGLThread(() -> FacebookTools.FBEventLevelUp(7));
        // Purchase 0.99 logs "purchase 0.99 USD", and level 7 logs 7.0 with no parameters. The
        // money sum logs currency and content id as String parameters of fb_mobile_spent_credits,
        // while the people sum logs only the content id under fb_mobile_purchase.
        onGLThread(() -> FacebookTools.FBEventPurchaseMoneySum(5f, "USD", "shop"));
        onGLThread(() -> FacebookTools.FBEventPurchasePeopleSum(1f, "pack"));
        assertEquals(Arrays.asList("e1 2.0 {level=42:Integer}", "e2 - {ratio=3.5:Double}", "e3 1.0 {delta=-1:String}",
                "e4 - {}", "e5 - {player=12345678901:String}", "purchase 0.99 USD", "fb_mobile_level_achieved 7.0 {}",
                "fb_mobile_spent_credits 5.0 {fb_content_id=shop:String, fb_currency=USD:String}",
                "fb_mobile_purchase 1.0 {fb_content_id=pack:String}"), AppEventsLogger.logged);
    }

    /**
     * Reads the data URI of the intent that OpenFacebookUrl starts for the page URL and page id
     * 12345.
     */
    private String openedUrl() throws Exception {
        onGLThread(() -> FacebookTools.OpenFacebookUrl("https://facebook.com/wasteland", "12345"));
        return shadowOf(activity.getApplication()).getNextStartedActivity().getDataString();
    }

    @Test
    public void pageOpensInTheFacebookAppByItsVersionAndSignOutEndsTheSession() throws Exception {
        // Without the Facebook app installed, the page opens as its plain URL.
        assertEquals("https://facebook.com/wasteland", openedUrl());
        PackageInfo app = new PackageInfo();
        app.packageName = "com.facebook.katana";
        app.versionCode = 3002850;
        shadowOf(activity.getPackageManager()).installPackage(app);
        // At version code 3002850 the URL is wrapped in a facewebmodal link. One lower, at
        // 3002849, the page id is used instead, so 3002850 is the first version that takes the
        // wrapped form.
        assertEquals("fb://facewebmodal/f?href=https://facebook.com/wasteland", openedUrl());
        app.versionCode = 3002849;
        // Installing the same package again replaces the version code the package manager reports.
        shadowOf(activity.getPackageManager()).installPackage(app);
        assertEquals("fb://page/12345", openedUrl());

        signIn();
        // onGLThread returns the callable's value, so the account check is read on the GL thread.
        assertTrue(onGLThread(() -> FacebookTools.HasAvailableFacebookAccount()));
        onGLThread(() -> FacebookTools.FBcloseSession());
        assertFalse(onGLThread(() -> FacebookTools.HasAvailableFacebookAccount()));
    }
}
