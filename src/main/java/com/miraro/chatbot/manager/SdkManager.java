package com.miraro.chatbot.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.miraro.chatbot.data.ChatData;
import com.miraro.chatbot.j.ChatbotSupport;
import com.miraro.chatbot.model.AppConfig;
import com.miraro.chatbot.model.ChatItem;
import com.miraro.chatbot.net.config.ServerConfig;

import java.util.Locale;

/**
 * The support SDK's state for the app: its config, the device and locale it runs on, and what the
 * init has loaded.
 */
public class SdkManager {
    private static final SdkManager instance = new SdkManager();

    public volatile boolean faqLoaded = false;
    public volatile boolean faqOpLoaded = false;

    private Context context;
    private AppConfig appConfig;
    private final DeviceInfo deviceInfo = new DeviceInfo();
    private final LocaleInfo localeInfo = new LocaleInfo();
    private volatile ChatbotSupport.OnInitializedListener initListener;

    public static SdkManager getInstance() {
        return instance;
    }

    public void init(Context context, AppConfig appConfig) {
        this.context = context.getApplicationContext();
        this.appConfig = appConfig;
    }

    public Context getContext() {
        return context;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public LocaleInfo getLocaleInfo() {
        return localeInfo;
    }

    /**
     * The host (and port) that answers the init when the primary init URL does not: the setting
     * miraro.fallbackHost, "" when it is not given.
     */
    public String getFallbackHost() {
        return System.getProperty("miraro.fallbackHost", "");
    }

    public void setInitListener(ChatbotSupport.OnInitializedListener listener) {
        initListener = listener;
    }

    /** The init's config has been applied: the waiting listener is told, once, on the UI thread. */
    public void onInitLoaded() {
        ServerConfig.initFinished = true;
        final ChatbotSupport.OnInitializedListener listener = initListener;
        initListener = null;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitialized();
                }
            });
        }
    }

    /** The support replies of the conversation that the player has not seen. */
    public int getUnreadCount() {
        int unread = 0;
        for (ChatItem item : ChatData.getInstance().getConversation()) {
            if (item.getType() == ChatItem.TYPE_REPLY && item.getStatus() == ChatItem.STATUS_UNSEEN) {
                unread++;
            }
        }
        return unread;
    }

    public class DeviceInfo {
        public String getDeviceId() {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        }
    }

    public static class LocaleInfo {
        public String getLanguage() {
            return Locale.getDefault().getLanguage();
        }
    }
}
