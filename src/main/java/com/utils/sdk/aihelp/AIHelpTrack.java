/*
 * Opens ChatbotSupport help screens and defers each request until the SDK reports it is ready.
 * Each public show method stores its arguments and an action code in static fields, then calls
 * DoAction. DoAction performs the action, or calls InitSDK if the SDK is not ready yet. The
 * onInitialized listener sets m_isInit and runs DoAction again, so the latest stored request runs
 * once ready, and earlier unserved requests are overwritten. getNotificationMessage gives the
 * unread count as text once initialized.
 */
package com.utils.sdk.aihelp;

import com.hourgames.wastelandconquests.AppActivity;
import com.miraro.chatbot.j.ChatbotSupport;

public class AIHelpTrack {
    private static int ACTION_CONVERSATION = 1;
    private static int ACTION_FAQ_ALL = 2;
    private static int ACTION_FAQ_SECTION = 3;
    private static int ACTION_FAQ_SINGLE = 4;
    private static int ACTION_GET_MSG = 5;

    private static boolean m_isInit = false;
    /**
     * -1 matches no branch in DoAction, so a replay after initialization with no request shows
     * nothing.
     */
    private static int m_action = -1;
    private static String m_playerName;
    private static String m_playerID;
    private static String m_serverID;

    private static String m_faq_sec;
    private static String m_faq_id;



    public static void init() {
        initJNI();
    }

    public static void InitSDK(){

        ChatbotSupport.setOnInitializedListener(new ChatbotSupport.OnInitializedListener() {
            @Override
            public void onInitialized() {
                m_isInit = true;
                DoAction();
            }
        });

        ChatbotSupport.init(AppActivity.instance, "YOUR_AIHELP_APP_KEY", "support.example", "YOUR_AIHELP_APP_ID");
    }


    public static void showFAQs() {
        m_action = ACTION_FAQ_ALL;
        DoAction();
    }

   public static void  showFAQSection(String sec){
       m_faq_sec = sec;
       m_action = ACTION_FAQ_SECTION;
       DoAction();
    }

    public static void  showSingleFAQ(String id){
        m_faq_id = id;
        m_action = ACTION_FAQ_SINGLE;
        DoAction();
    }

   public static void showConversation(String name, String id, String server){
       m_playerName = name;
       m_playerID = id;
       m_serverID =server;
       m_action = ACTION_CONVERSATION;
       DoAction();
    }

    public static boolean IsInited(){
      return m_isInit;
    }

    private  static void DoAction(){
        if(!m_isInit){
            // Each call made before initialization finishes registers the listener and calls init
            // again.
            InitSDK();
        }else {

            if(m_action == ACTION_CONVERSATION){
                ChatbotSupport.setUserName(m_playerName);
                ChatbotSupport.showConversation(m_playerID, m_serverID);
            }else if(m_action == ACTION_FAQ_ALL){
                ChatbotSupport.showFaqs();
            }else if(m_action == ACTION_FAQ_SECTION){
                ChatbotSupport.showFaqSection(m_faq_sec);
            }else if(m_action == ACTION_FAQ_SINGLE){
                ChatbotSupport.showSingleFaq(m_faq_id);
            }else if(m_action == ACTION_GET_MSG){
            }
        }
    }

    public static String getNotificationMessage(){
        // Replaces any pending screen request, so the replay after initialization opens nothing.
        m_action = ACTION_GET_MSG;
        String msg = "";
        if(m_isInit){
            msg = String.valueOf(com.miraro.chatbot.manager.SdkManager.getInstance().getUnreadCount());
        }else{
            InitSDK();
        }

        // Empty until the SDK is initialized; a later call returns the count, e.g. "3".
        return msg;

    }

    private native static void initJNI();

    private native static void releaseJNI();
}
