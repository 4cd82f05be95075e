/*
 * Opens one SQLite file, miraro_chatbot.db at version 1, with two tables of the same shape, faq
 * and faq_op, each keyed by faq_id. FaqStore and FaqOpStore reach it through get, write through
 * save, and FaqStore reads through getReadableDatabase.
 */
package com.miraro.chatbot.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miraro.chatbot.manager.SdkManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's SQLite database: the FAQ list (table faq) and the operation FAQ list (table faq_op).
 */
class ChatDatabase extends SQLiteOpenHelper {
    private static ChatDatabase instance;
    private final Context context;

    private ChatDatabase(Context context) {
        super(context, "miraro_chatbot.db", null, 1);
        this.context = context;
    }

    /** The database of the app that the SDK was last set up for. */
    static synchronized ChatDatabase get() {
        // The held context is compared by identity with SdkManager's. After SdkManager.init stores
        // another application context, a new helper replaces the cached one.
        if (instance == null || instance.context != SdkManager.getInstance().getContext()) {
            instance = new ChatDatabase(SdkManager.getInstance().getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[] {"faq", "faq_op"}) {
            // faq_id is the primary key, so a second row with the same id conflicts, and save
            // settles that conflict by replacing the row.
            db.execSQL("CREATE TABLE " + table + " (faq_id TEXT PRIMARY KEY, section_id TEXT,"
                    + " section_name TEXT, question TEXT, answer TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores each FAQ of the list, replacing the one stored under the same id. */
    synchronized void save(String table, JSONArray faqs) {
        SQLiteDatabase db = getWritableDatabase();
        // The whole list goes in one transaction. If anything in the loop throws, endTransaction
        // runs without setTransactionSuccessful and the batch is rolled back.
        db.beginTransaction();
        try {
            for (int i = 0; i < faqs.length(); i++) {
                JSONObject faq = faqs.optJSONObject(i);
                // Entries that are not JSON objects, such as a number or a JSON null, are skipped
                // instead of failing the batch.
                if (faq == null) {
                    continue;
                }
                ContentValues row = new ContentValues();
                // optString gives an empty string for a missing key, so FAQs lacking faqId share
                // one key and the last of them wins.
                row.put("faq_id", faq.optString("faqId"));
                row.put("section_id", faq.optString("sectionId"));
                row.put("section_name", faq.optString("sectionName"));
                row.put("question", faq.optString("question"));
                row.put("answer", faq.optString("answer"));
                db.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
