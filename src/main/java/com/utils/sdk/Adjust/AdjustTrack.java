/*
 * Sends attribution events to the Adjust SDK. initAdjust picks the production environment only
 * when the "GameGateway" setting equals "en_android" (sandbox otherwise), starts the SDK and
 * tracks two fixed events. trackEvent sends one event at once, while NewtrackEvent,
 * AddCallbackParameter, AddPartnerParameter and SendTrackEvent build one event across calls in the
 * shared m_curEvent. Parameters added before NewtrackEvent or after SendTrackEvent are dropped.
 */
package com.utils.sdk.Adjust;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.hourgames.GameApplication;
import com.hourgames.wastelandconquests.AppSettings;

public class AdjustTrack {
	

	/**
	 * Holds at most one staged event; calling NewtrackEvent again discards an unsent one.
	 */
	private static AdjustEvent m_curEvent = null;

	public static void init() {
		initJNI();
		
	}
	
	public static void initAdjust(){
		String evname = AppSettings.getValue("GameGateway");

		String m_environment = AdjustConfig.ENVIRONMENT_SANDBOX;
		if ("en_android".equals(evname)) {
			m_environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
		}

		String yourAppToken = "YOUR_ADJUST_APP_TOKEN";

		AdjustConfig config = new AdjustConfig(GameApplication.instance, yourAppToken, m_environment);
		config.setLogLevel(LogLevel.ERROR);
		Adjust.onCreate(config);


		AdjustEvent adjustEvent = new AdjustEvent("m5rmo8");
		Adjust.trackEvent(adjustEvent);

		AdjustEvent adjustEventTest = new AdjustEvent("cv0q57");
		Adjust.trackEvent(adjustEventTest);
	}
	
	public static void trackEvent(String strkey, String strMoney) {
		// Throws on null or non-numeric text; "4.99" attaches 4.99 USD, while "0" or a negative
		// amount sends the event with no revenue.
		float money = Float.valueOf(strMoney);
		AdjustEvent adjustEvent = new AdjustEvent(strkey);

		if(money > 0){
			adjustEvent.setRevenue(money, "USD");
		}
		
		Adjust.trackEvent(adjustEvent);
		
	}

	public static void SetAdjustToken(String sToken){
		Adjust.setPushToken(sToken, GameApplication.instance.getApplicationContext());
	}

	public static void NewtrackEvent(String strId){
		m_curEvent = new AdjustEvent(strId);
	}

	public static void AddCallbackParameter(String strKey, String strVal){
		if(m_curEvent != null){
			m_curEvent.addCallbackParameter(strKey, strVal);
		}
	}

	public static void AddPartnerParameter(String strKey, String strVal){
		if(m_curEvent != null){
			m_curEvent.addPartnerParameter(strKey, strVal);
		}
	}

	public static void SendTrackEvent(){
		if(m_curEvent != null){
			Adjust.trackEvent(m_curEvent);
		}
		// Cleared even when nothing was staged, so a second SendTrackEvent sends nothing.
		m_curEvent = null;
	}
	

	private native static void initJNI();

	private native static void releaseJNI();

	
	
}
