/*
 * Lists stored FAQs as question-and-answer lines, filtered by the optional section and faq id
 * extras of the starting intent. While the screen is resumed, a FaqStore save callback redraws the
 * list on the UI thread, so a sync that finishes in the background appears at once. onPause
 * removes the callback.
 */
package com.miraro.chatbot.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hourgames.wastelandconquests.R;
import com.miraro.chatbot.data.FaqStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored FAQs: all of them, one section's, or one FAQ, each shown as its question and answer.
 */
public class FaqActivity extends Activity {
    public static final String EXTRA_SECTION = "section";
    public static final String EXTRA_FAQ = "faqId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.miraro_faq);
        ((ListView) findViewById(R.id.faqList)).setEmptyView(findViewById(R.id.faqEmpty));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback is registered before the first draw, so a save that completes in between
        // still triggers a redraw.
        FaqStore.setOnSaved(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFaqs();
                    }
                });
            }
        });
        showFaqs();
    }

    @Override
    protected void onPause() {
        FaqStore.setOnSaved(null);
        super.onPause();
    }

    private void showFaqs() {
        List<String[]> faqs = new FaqStore().find(getIntent().getStringExtra(EXTRA_SECTION),
                getIntent().getStringExtra(EXTRA_FAQ));
        List<String> shown = new ArrayList<String>();
        for (String[] faq : faqs) {
            // In each row, index 1 is shown as the question and index 2 as the answer; index 0
            // serves as the section title below.
            shown.add(faq[1] + "\n" + faq[2]);
        }
        // The first row's section title is used only when a section was asked for and at least one
        // FAQ was found; otherwise the general FAQ title is used.
        boolean oneSection = getIntent().hasExtra(EXTRA_SECTION) && !faqs.isEmpty();
        setTitle(oneSection ? faqs.get(0)[0] : getString(R.string.miraro_faq_title));
        ((ListView) findViewById(R.id.faqList)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, shown));
    }
}
