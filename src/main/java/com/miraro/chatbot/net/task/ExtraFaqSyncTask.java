package com.miraro.chatbot.net.task;

import com.miraro.chatbot.data.FaqStore;
import com.miraro.chatbot.net.config.ServerConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the extra FAQ list from the API and adds it to the stored FAQs.
 */
public class ExtraFaqSyncTask implements Runnable {

    @Override
    public void run() {
        JSONObject answer = FaqSyncTask.fetch(ServerConfig.getFaqAltUrl());
        JSONArray faqs = answer == null ? null : answer.optJSONArray("faqlist");
        if (faqs != null) {
            new FaqStore().save(faqs);
        }
    }
}
