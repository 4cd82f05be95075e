/*
 * Runs one FAQ sync against the API. fetch posts the app id, app key and chat language to a URL
 * and parses the answer as JSON. run stores the answer's faqlist array, marks the FAQs loaded,
 * keeps the answer's faqkey and records the language the stored FAQs are in. The other two FAQ
 * sync tasks call fetch with their own URLs.
 */
package com.miraro.chatbot.net.task;

import com.miraro.chatbot.data.ChatData;
import com.miraro.chatbot.data.FaqStore;
import com.miraro.chatbot.filecache.CommonUtils;
import com.miraro.chatbot.filecache.HttpRequest;
import com.miraro.chatbot.filecache.LogUtil;
import com.miraro.chatbot.filecache.PrefsStore;
import com.miraro.chatbot.manager.SdkManager;
import com.miraro.chatbot.net.config.ServerConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the FAQ list from the API and stores it, when the CDN file can't be used.
 */
public class FaqSyncTask implements Runnable {

    @Override
    public void run() {
        JSONObject answer = fetch(ServerConfig.getFaqUrl());
        JSONArray faqs = answer == null ? null : answer.optJSONArray("faqlist");
        // An answer without a faqlist array changes nothing, so the loaded flag, the key and the
        // stored language keep their earlier values.
        if (faqs != null) {
            new FaqStore().save(faqs);
            SdkManager.getInstance().faqLoaded = true;
            ChatData.getInstance().setFaqKey(answer.optString("faqkey"));
            PrefsStore.putString("sqliteFaqLanguage", SdkManager.getInstance().getLocaleInfo().getLanguage());
        }
    }

    /** Asks an API URL for the app's list in its language; null when there is no JSON answer. */
    static JSONObject fetch(String url) {
        // An unset URL makes no request at all.
        if (CommonUtils.isEmpty(url)) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", SdkManager.getInstance().getAppConfig().getAppId());
        params.put("appKey", SdkManager.getInstance().getAppConfig().getAppKey());
        params.put("lan", ChatData.getInstance().getLanguage());
        HttpRequest request = new HttpRequest(url);
        request.setParams(params);
        String answer = request.send();
        try {
            // An empty body gives null, and a body that fails to parse is logged and also gives
            // null.
            return CommonUtils.isEmpty(answer) ? null : new JSONObject(answer);
        } catch (Exception e) {
            LogUtil.log("elvaLog", "no FAQ list from " + url + ": " + e);
            return null;
        }
    }
}
