package com.miraro.chatbot.data;

import android.database.Cursor;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The FAQ list in SQLite.
 */
public class FaqStore {
    /** Told after each save; the shown FAQ screen listens, to show what the init stored after it opened. */
    private static volatile Runnable onSaved;

    public static void setOnSaved(Runnable listener) {
        onSaved = listener;
    }

    public void save(JSONArray faqs) {
        ChatDatabase.get().save("faq", faqs);
        Runnable listener = onSaved;
        if (listener != null) {
            listener.run();
        }
    }

    /**
     * The stored FAQs as {section name, question, answer}, by section and id; only those of the
     * section, or the one FAQ, that is not null.
     */
    public List<String[]> find(String sectionId, String faqId) {
        List<String> where = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        if (sectionId != null) {
            where.add("section_id = ?");
            values.add(sectionId);
        }
        if (faqId != null) {
            where.add("faq_id = ?");
            values.add(faqId);
        }
        String sql = "SELECT section_name, question, answer FROM faq"
                + (where.isEmpty() ? "" : " WHERE " + String.join(" AND ", where)) + " ORDER BY section_id, faq_id";
        List<String[]> faqs = new ArrayList<String[]>();
        try (Cursor cursor = ChatDatabase.get().getReadableDatabase().rawQuery(sql, values.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                faqs.add(new String[] {cursor.getString(0), cursor.getString(1), cursor.getString(2)});
            }
        }
        return faqs;
    }
}
