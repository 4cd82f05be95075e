/*
 * Only init does work here: it calls the native initJNI. The other public methods return without
 * effect, and GetHelpShiftNewResponseCount always returns 0.
 */
package com.utils.sdk.helpshift;

import android.os.Handler;
import android.os.Message;

public class helpshiftTrack {

	public static int m_HelpNews = 0;
	private static String TAG = "helpshiftTrack";
	
	/**
	 * new Handler() with no Looper argument binds to the Looper of the thread that first loads
	 * this class.
	 */
	public static Handler failHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    }
	};
	
	public static Handler countHandler = new Handler() {

	};
	
	public static void init() {
		initJNI();
	}
	public static void SetUserInHelpShift(String userLevel) {
	}
	public static void InitHelpShift()
	{
	}
	public static void showHelpShift() {
	}
	public static void showHelpShiftContantUs(String[] meta) {
	}
		public static int GetHelpShiftNewResponseCount() {
		return 0;
	}
	
	private static native void initJNI();
	private static native void releaseJNI();
}
