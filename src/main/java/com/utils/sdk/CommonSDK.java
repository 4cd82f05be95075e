/*
 * Static glue between the game activity and its third-party SDK helpers. init() starts the native
 * bridge and then each helper in turn, lifecycle and activity-result calls are passed on to the
 * helpers that handle them, and the getters and setters check SdkConfig flags before reaching an
 * SDK. The push token is cached in a shared static field.
 */
package com.utils.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.hourgames.wastelandconquests.AppActivity;
import com.hourgames.wastelandconquests.SdkConfig;
import com.utils.sdk.Adjust.AdjustTrack;
import com.utils.sdk.GameAnalytics.GameAnalyticsHelp;
import com.utils.sdk.aihelp.AIHelpTrack;
import com.utils.sdk.facebook.FacebookTools;
import com.utils.sdk.google.FirebaseEventTrack;
import com.utils.sdk.google.GoogleUtils;
import com.utils.sdk.googleplus.GooglePlusTrack;
import com.utils.sdk.helpshift.helpshiftTrack;
import com.utils.tools.CommonTools;

public class CommonSDK {
    /**
     * Starts empty and is overwritten only while Google is enabled; otherwise GetPushToken returns
     * whatever was last stored.
     */
    public static String m_PushToken = "";
    public static void init()
    {
        // Helpers are started in this fixed order after initJNI; Firebase and GameAnalytics are
        // given AppActivity.instance.
        initJNI();

        FacebookTools.init();
        GooglePlusTrack.init();
        GoogleUtils.init();

        AdjustTrack.init();
        helpshiftTrack.init();

        //GoogleFirebaseEventTrack
        FirebaseEventTrack.init(AppActivity.instance);

        //GameAnalyticsHelp
        GameAnalyticsHelp.InitGameAnalytics(AppActivity.instance);
        
        AIHelpTrack.init();
    }

    public static void onCreate(Bundle savedInstanceState) {
        FacebookTools.onCreate();
    }

    public static void onPause()
    {
    }    

    public static void onResume()
    {
        FacebookTools.onResume();
    }

    public static void onDestroy()
    {
    }

    public static void onStart()
    {
    }

    public static void onRestart()
    {
    }

    public static void onStop()
    {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data){
        // Facebook is asked first and GooglePlus second; the first that returns true stops the
        // chain, and false means neither handled the result.
        if(FacebookTools.onActivityResult(requestCode, resultCode, data)){
            return true;
        }
        if(GooglePlusTrack.onActivityResult(requestCode, resultCode, data)){
            return true;
        }
        return false;
    }

    public static void onConfigurationChanged(Configuration newConfig) {
    }

    public static String GetGoogleADID()
    {
        // Returns "" instead of calling Google when Google is disabled in SdkConfig.
        return SdkConfig.isGoogleEnabled() ? GoogleUtils.GetGoogleADID() : "";
    }

    public static String GetPushToken()
    {
        if (SdkConfig.isGoogleEnabled())
        {    	
        	CommonSDK.m_PushToken = GoogleUtils.GetGcmToken();
	        
	        // A null token from GoogleUtils is replaced by "" before it is cached.
	        if (CommonSDK.m_PushToken==null)
	        {
	        	CommonSDK.m_PushToken = "";
	        }
        }

        return m_PushToken;
    }

    public static void SetAdjustToken(String token)
    {
        if (SdkConfig.isAdjustEnabled())
        {    	
        	AdjustTrack.SetAdjustToken(token);
        }
    }

    public static void GP_GetAccountPermissionCallback(boolean flag)
    {
        if (SdkConfig.isGooglePlusEnabled())
        {    
        	GooglePlusTrack.GetAccountPermissionCallback(flag);
        }
    }

    public static void CallPhone(final String _number)
    {
        // The DIAL action opens the dialer with the number filled in rather than placing the call;
        // NEW_TASK lets it start as a separate task.
        Intent dialIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + _number));
        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppActivity.instance.startActivity(dialIntent);
    }

    public static void Call_Exit()
    {
        // The back press is handed to Lua on the GL thread, so Call_Exit returns before the script
        // runs.
        AppActivity.instance.glView.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                    	CommonTools.callLuaPressBack();
                    }
                });    	
    }

    public static void AliPay(String orderInfo)
    {
    }

    public static void WechatPay(final String partId, final String prepayId,
                                 final String nonceStr,final String packageValue,
                                 final String timeStamp,final String paySign)
    {
    }

    private static native void initJNI();
    private static native void releaseJNI();
}
