package com.miraro.chatbot.data;

import org.json.JSONArray;

/**
 * The FAQ list in SQLite.
 */
public class FaqStore {
    public void save(JSONArray faqs) {
        ChatDatabase.get().save("faq", faqs);
    }
}
