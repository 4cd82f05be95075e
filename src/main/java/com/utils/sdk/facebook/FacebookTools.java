/*
 * Connects the game to the Facebook SDK for login, link sharing, opening a page and logging app
 * events. FacebookInit creates one CallbackManager and registers both the hidden LoginButton
 * callback and the ShareDialog callback on it, so activity results must be passed to
 * onActivityResult. loginFacebook and shareFacebook first set fb_state and ensure a session,
 * clicking the button when no token exists. FacebookLoginCallback then reports the user to native
 * code on the GL thread or opens the share dialog. The event methods need init to have created
 * logger, and FBEventDefine sends the shared m_bundle that SetEventParam fills.
 */
package com.utils.sdk.facebook;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.hourgames.wastelandconquests.AppActivity;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.regex.Pattern;

public class FacebookTools {
    protected static final boolean DEBUG = true;
    protected static final String TAG = FacebookTools.class.getName();
    private static LoginButton m_fbLoginButton;
    private static ShareDialog shareDialog;
    /**
     * Shared by the login and share callbacks; null until FacebookInit runs, so onActivityResult
     * before that throws NullPointerException.
     */
    private static CallbackManager m_fbCallbackManager;
    private static AppEventsLogger logger;
    /**
     * Created by FacebookInit; SetEventParam adds to it and FBEventDefine clears it, so params
     * staged by a direct SetEventParam call go out with the next FBEventDefine.
     */
    private static Bundle m_bundle = null;
    /**
     * The share arguments are kept here because the dialog may only open after a login round trip.
     */
    private static String mShareLink = "";
    private static String mShareDescription = "";
    private static String userID = "";
    private static String email = "";
    private static String name = "";
    private static boolean m_isShareDown = false;



    public static void onCreate() {
        FacebookInit();
    }

    public static void onResume(){
    }

    public static void FacebookInit() {
        m_fbCallbackManager = CallbackManager.Factory.create();
        // The button drives login only through performClick, asking for public_profile and email.
        m_fbLoginButton = new LoginButton(AppActivity.instance);

        m_fbLoginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        shareDialog = new ShareDialog(AppActivity.instance);
        shareDialog.registerCallback(m_fbCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // Success is reported to native code from a Runnable handed to
                // the GL thread (AppActivity.instance.glView), not called directly.
                AppActivity.instance.glView.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        OnShareFacebookSucc();
                    }
                });
            }

            @Override
            public void onCancel() {
                // A cancelled share only shows a toast; native code gets no callback.
                Toast.makeText(AppActivity.instance, "Cancel", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(AppActivity.instance, error.toString(), Toast.LENGTH_LONG).show();
            }
        });

        m_fbLoginButton.registerCallback(m_fbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Login cancel does nothing, so fb_state keeps the pending action until the next
                // request sets it.
                FacebookLoginCallback();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(AppActivity.instance, error.toString(), Toast.LENGTH_LONG).show();
            }
        });

        m_bundle = new Bundle();

    }

    public void FacebookLoginOut() {

    }

    public static void FacebookShare(String link, String description) {

        // When the dialog can't show link content, nothing happens and no callback fires.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(link)).setQuote(description).build();
            shareDialog.show(content);
        }
    }

    public static boolean onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Returns whether the result belonged to a Facebook login or share request.
        return m_fbCallbackManager.onActivityResult(requestCode, resultCode, data);
    }


    public FacebookTools() {
        // Creating an instance does the same setup as the static init.
        init();
    }

    public static void init() {
        initJNI();
        // Every event method uses this logger, so events before init throw NullPointerException.
        logger = AppEventsLogger.newLogger(AppActivity.instance.getApplicationContext());
    }

    public static void FacebookLoginCallback() {
        if (isLogin()) {
            // When not logged in, userID and name keep their earlier values, starting as empty
            // strings.
            userID = AccessToken.getCurrentAccessToken().getUserId();
            Profile profile = Profile.getCurrentProfile();
            if (profile != null) {
                // The profile can still be null right after login, which leaves name unchanged.
                name = profile.getName();
            }

        }
        // fb_state is not reset after dispatch, so a later login callback repeats the last
        // requested action.
        switch (fb_state) {
            case FB_STATE_LOGIN:
                AppActivity.instance.glView.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        OnGetFacebookUserID(userID, email, name);
                    }
                });
                break;
            case FB_STATE_SHARE:
                // Sharing runs only after a session exists, either right away or from the login
                // success callback.
                FacebookShare(mShareLink, mShareDescription);
                break;
            default:
                break;
        }
    }

    /**
     * releaseJNI runs from a Runnable handed to the GL thread, not called directly.
     */
    public static void purge() {
        AppActivity.instance.glView.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                releaseJNI();
            }
        });
    }

    public enum FB_STATE {
        FB_STATE_INIT, FB_STATE_LOGIN, FB_STATE_SHARE
    }

    //全局变量
    private static FB_STATE fb_state = FB_STATE.FB_STATE_INIT;
    protected static boolean inviteFriends = false;
    protected static boolean share = false;

    //非jni函数
    private static boolean isLogin() {
        // Logged in means a current token exists and its token text is non-empty.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return (accessToken != null) && !accessToken.getToken().isEmpty();
    }

    private static void loginFB() {
        if (isLogin()) {
            FacebookLoginCallback();
        } else {
            // No token yet, so the login flow starts and its success callback continues the
            // pending action.
            m_fbLoginButton.performClick();
        }
    }

    public static void getFacebookInfo() {
    }

    private void inviteFB() {
    }

    public static void inviteFriends(String friendId, String message) {
    }

    private static void shareFB() {
        if (isLogin()) {
            FacebookLoginCallback();
        } else {
            m_fbLoginButton.performClick();
        }
    }

    private static void shareToFriend(String friendId, String message, String imgPath, String link, String description) {

    }

    private static void invite(final String message, String data) {

    }

    public static void loginFacebook(boolean inviteFriends, boolean share) {
        FacebookTools.inviteFriends = inviteFriends;
        FacebookTools.share = share;
        fb_state = FB_STATE.FB_STATE_LOGIN;
        loginFB();
    }


    public static void shareFacebook(String link, String message, String imgPath, String link2, String description) {
        mShareLink = link;
        // Only link and description reach the share dialog.
        mShareDescription = description;
        fb_state = FB_STATE.FB_STATE_SHARE;
        FacebookTools.shareFB();
    }

    public static void FBopenSessionRemoteToken(boolean useFacebookNative, String token, String configPermission) {
    }

    public static boolean HasAvailableFacebookAccount() {
        return isLogin();
    }

    public static void FBcloseSession() {
        // After this, isLogin returns false until the next login.
        AccessToken.setCurrentAccessToken(null);
        AccessToken.expireCurrentAccessToken();
    }

    private void getFriendsFB() {

    }


    public static void getFriends() {

    }

    public static void OpenFacebookUrl(String strPageUrl, String strPageID) {
        if (null == AppActivity.instance) {
            return;
        }
        // The body runs exactly once.
        do {
            PackageManager pm = AppActivity.instance.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo("com.facebook.katana", 0);
                // Newer app versions open the page URL in a faceweb modal; older ones open it by
                // page id, and without the app the browser opens the URL.
                if (pi.versionCode >= 3002850) {
                    AppActivity.instance.startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("fb://facewebmodal/f?href=" + strPageUrl)));
                } else {
                    AppActivity.instance.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("fb://page/" + strPageID)));
                }
            } catch (PackageManager.NameNotFoundException e) {
                AppActivity.instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strPageUrl)));
            }
        } while (false);
    }

    public static void FBEventPurchasePeopleSum(float iValue, String strContent) {
        Bundle params = new Bundle();
        params.putString("fb_content_id", strContent);
        // Logs the amount as the value to sum, tagged with strContent as content id.
        logger.logEvent("fb_mobile_purchase", iValue, params);
    }

    public static void FBEventLevelUp(int iLv) {
        // The level itself is the value to sum.
        logger.logEvent("fb_mobile_level_achieved", iLv);
    }

    public static void FBEventPurchaseMoneySum(float iValue, String strContent, String strFrom) {
        Bundle params = new Bundle();
        // strFrom becomes the content id and strContent the currency code.
        params.putString("fb_content_id", strFrom);
        params.putString("fb_currency", strContent);
        logger.logEvent("fb_mobile_spent_credits", iValue, params);
    }

    public static void FBEventDefine(String strName, boolean bUseValue, float valueToSum, String strParam1, String strParam2) {
        SetEventParam(strParam1, strParam2);
        if (bUseValue) {
            logger.logEvent(strName, valueToSum, m_bundle);
        } else {
            logger.logEvent(strName, m_bundle);
        }
        // Cleared after logging so these params do not carry into the next event.
        m_bundle.clear();
    }

    public static void FBEventPurchase(float iValue) {
        // The float's own decimal form, so 0.99f is 0.99, not its widened 0.9900000095367432.
        logger.logPurchase(new BigDecimal(Float.toString(iValue)), Currency.getInstance("USD"));
    }

    public static void SetEventParam(String strKey, String strValue) {
        // Skips empty keys or values; a null key or value throws NullPointerException further
        // down, from the pattern matcher.
        if ("".equals(strKey) || "".equals(strValue)) {
            return;
        }

        // "42" is stored as int 42, "3.5" as double 3.5, and "-1", "1e5" or "3." as strings, since
        // the patterns accept only unsigned digits.
        if (isInteger(strValue)) {
            try {
                m_bundle.putInt(strKey, Integer.valueOf(strValue));
                return;
            } catch (NumberFormatException e) {
                // Digit strings beyond int range, such as "3000000000", stay strings.
            }
        }

        if (isNumber(strValue)){
            m_bundle.putDouble(strKey, Double.valueOf(strValue));
            return;
        }
        m_bundle.putString(strKey, strValue);
    }

    public static boolean isInteger(String value) {
        // Compiles the pattern on each call and requires at least one digit with no sign.
        return Pattern.compile("[0-9]+").matcher(value).matches();
    }

    public static boolean isNumber(String value){
        // Needs digits on both sides of a single dot.
        return Pattern.compile("[0-9]+\\.[0-9]+").matcher(value).matches();
    }

    /**
     * Implemented in native code; these run on the GL thread through runOnGLThread.
     */
    public static native void OnShareFacebookSucc();
    public static native void OnGetFacebookUserID(String id, String email, String username);
    private static native void initJNI();
    private static native void releaseJNI();

}
