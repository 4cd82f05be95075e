package com.miraro.chatbot.data;

import org.json.JSONArray;

/**
 * The operation FAQ list in SQLite.
 */
public class FaqOpStore {
    public void save(JSONArray faqs) {
        ChatDatabase.get().save("faq_op", faqs);
    }
}
