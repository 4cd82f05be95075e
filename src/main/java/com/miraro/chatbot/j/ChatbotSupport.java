package com.miraro.chatbot.j;

import android.app.Activity;
import android.content.Intent;

import com.miraro.chatbot.bootstrap.InitTask;
import com.miraro.chatbot.data.ChatData;
import com.miraro.chatbot.filecache.PrefsStore;
import com.miraro.chatbot.manager.SdkManager;
import com.miraro.chatbot.model.AppConfig;
import com.miraro.chatbot.ui.ConversationActivity;
import com.miraro.chatbot.ui.FaqActivity;

import java.io.File;
import java.util.Timer;

/**
 * The support SDK's facade for the app: set up and init, then the FAQ and conversation screens.
 */
public class ChatbotSupport {

    /** Told once, on the UI thread, when the SDK's first init has loaded its config. */
    public interface OnInitializedListener {
        void onInitialized();
    }

    /** Runs the periodic re-init of the latest setup. */
    private static Timer timer;
    private static Thread initThread;

    /** Keeps the listener that the next finished init tells. */
    public static void setOnInitializedListener(OnInitializedListener listener) {
        SdkManager.getInstance().setInitListener(listener);
    }

    /**
     * Sets the SDK up for the app's support account and starts its init on a thread of its own,
     * unless an init is still running.
     */
    public static synchronized void init(Activity activity, String appKey, String domain, String appId) {
        if (initThread != null && initThread.isAlive()) {
            return;
        }
        SdkManager.getInstance().init(activity,
                new AppConfig(appKey, domain, appId, new File(activity.getFilesDir(), "miraro")));
        PrefsStore.init(activity);
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer("miraro-init", true);
        initThread = new Thread(new InitTask(activity.getApplicationContext(), timer), "miraro-init");
        initThread.start();
    }

    /** Keeps the player's name for the conversation. */
    public static void setUserName(String name) {
        ChatData.getInstance().setPlayerName(name);
    }

    /** Opens the conversation of that player on that game server. */
    public static void showConversation(String playerId, String serverId) {
        ChatData.getInstance().setPlayer(playerId, serverId);
        show(new Intent().setClass(SdkManager.getInstance().getContext(), ConversationActivity.class));
    }

    /** Shows all FAQs. */
    public static void showFaqs() {
        show(new Intent().setClass(SdkManager.getInstance().getContext(), FaqActivity.class));
    }

    /** Shows the FAQs of one section. */
    public static void showFaqSection(String sectionId) {
        show(new Intent().setClass(SdkManager.getInstance().getContext(), FaqActivity.class)
                .putExtra(FaqActivity.EXTRA_SECTION, sectionId));
    }

    /** Shows one FAQ. */
    public static void showSingleFaq(String faqId) {
        show(new Intent().setClass(SdkManager.getInstance().getContext(), FaqActivity.class)
                .putExtra(FaqActivity.EXTRA_FAQ, faqId));
    }

    private static void show(Intent screen) {
        SdkManager.getInstance().getContext().startActivity(screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
