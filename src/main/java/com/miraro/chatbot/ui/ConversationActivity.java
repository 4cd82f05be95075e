/*
 * Shows the stored conversation and lets the player add to it. Each send appends the player's
 * message to ChatData's conversation and to the list, then asks AimlBot on a new thread. When the
 * bot gives an answer, it is appended on the UI thread. The resumed flag is set in onResume and
 * cleared in onPause, and it decides whether a reply arrives seen or unseen. onResume also marks
 * every stored item seen.
 */
package com.miraro.chatbot.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.hourgames.wastelandconquests.R;
import com.miraro.chatbot.bot.AimlBot;
import com.miraro.chatbot.data.ChatData;
import com.miraro.chatbot.model.ChatItem;

/**
 * The player's conversation with support: each message the player sends, at most the init's chat
 * length long, is answered by the story bot. A reply counts as seen once it is shown on the resumed screen.
 */
public class ConversationActivity extends Activity {
    private ArrayAdapter<String> messages;
    private boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.miraro_conversation);
        setTitle(getString(R.string.miraro_conversation_title, ChatData.getInstance().getPlayerName()));
        messages = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.messageList)).setAdapter(messages);
        for (ChatItem item : ChatData.getInstance().getConversation()) {
            messages.add(show(item));
        }
        // A chat length of zero or less sets no limit; with 500, the field accepts at most 500
        // characters.
        if (ChatData.getChatLength() > 0) {
            ((EditText) findViewById(R.id.messageInput)).setFilters(
                    new InputFilter[] {new InputFilter.LengthFilter(ChatData.getChatLength())});
        }
        findViewById(R.id.sendButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Everything already in the conversation becomes seen once the screen is in front again,
        // including replies that arrived while it was paused.
        for (ChatItem item : ChatData.getInstance().getConversation()) {
            item.setStatus(ChatItem.STATUS_SEEN);
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    private String show(ChatItem item) {
        int who = item.getType() == ChatItem.TYPE_PLAYER ? R.string.miraro_me : R.string.miraro_support;
        return getString(who) + ": " + item.getText();
    }

    private void send() {
        EditText input = (EditText) findViewById(R.id.messageInput);
        // Text that is only whitespace trims to empty, so a blank send does nothing and the field
        // keeps what was typed.
        final String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        input.setText("");
        ChatItem asked = new ChatItem(ChatItem.TYPE_PLAYER, ChatItem.STATUS_SEEN, 0, text);
        ChatData.getInstance().getConversation().add(asked);
        messages.add(show(asked));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The bot is asked off the UI thread. When it has not loaded or gives null, no
                // reply is added and the player's message stays unanswered.
                final String answer = AimlBot.loaded ? AimlBot.answer(text) : null;
                if (answer != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reply(answer);
                        }
                    });
                }
            }
        }, "miraro-bot").start();
    }

    private void reply(String answer) {
        // resumed is read here on the UI thread, the same thread on which onResume and onPause set
        // it. A reply that lands while the screen is paused stays unseen until the next onResume.
        ChatItem reply = new ChatItem(ChatItem.TYPE_REPLY, resumed ? ChatItem.STATUS_SEEN : ChatItem.STATUS_UNSEEN,
                0, answer);
        ChatData.getInstance().getConversation().add(reply);
        messages.add(show(reply));
    }
}
