package com.miraro.chatbot.net.task;

import com.miraro.chatbot.data.FaqOpStore;
import com.miraro.chatbot.filecache.PrefsStore;
import com.miraro.chatbot.manager.SdkManager;
import com.miraro.chatbot.net.config.ServerConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the operation FAQ list from the API and stores it, when the CDN file can't be used.
 */
public class FaqOpSyncTask implements Runnable {

    @Override
    public void run() {
        JSONObject answer = FaqSyncTask.fetch(ServerConfig.getFaqOpUrl());
        JSONArray faqs = answer == null ? null : answer.optJSONArray("faqlist");
        if (faqs != null) {
            new FaqOpStore().save(faqs);
            SdkManager.getInstance().faqOpLoaded = true;
            PrefsStore.putString("sqliteFaqOPLanguage", SdkManager.getInstance().getLocaleInfo().getLanguage());
        }
    }
}
