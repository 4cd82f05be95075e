/*
 * Runs the AIHelpTrack bridge against a local SupportServer serving the default FAQ data, then
 * checks which screen is on top and what it shows. Each test resets the init flag by reflection
 * and empties the shared conversation, so init and unread counts start over. tearDown stops the
 * server and clears the miraro.fallbackHost property. The tests expect requests made before init
 * to be shown once init has run, and only the latest one. waitFor is used wherever a result
 * arrives asynchronously: init, FAQ loading and bot replies.
 */
package com.utils.sdk.aihelp;

import static com.hourgames.host.GameHost.onGLThread;
import static com.hourgames.host.GameHost.screen;
import static com.hourgames.host.GameHost.top;
import static com.hourgames.host.GameHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hourgames.host.GameHost;
import com.hourgames.host.SupportServer;
import com.hourgames.wastelandconquests.AppActivity;
import com.miraro.chatbot.bot.AimlBot;
import com.miraro.chatbot.data.ChatData;
import com.miraro.chatbot.ui.ConversationActivity;
import com.miraro.chatbot.ui.FaqActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AIHelpTrackTest {
    private SupportServer server;

    @Before
    public void setUp() throws Exception {
        GameHost.start();
        // m_isInit is static, so without this reset an earlier test's init would carry over into
        // this one.
        ReflectionHelpers.setStaticField(AIHelpTrack.class, "m_isInit", false);
        ChatData.getInstance().getConversation().clear();
        server = new SupportServer(SupportServer.DEFAULT_DATA).use();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("miraro.fallbackHost");
    }

    private void showAllFaqs() throws Exception {
        onGLThread(() -> AIHelpTrack.showFAQs());
        // Waiting for a known FAQ title shows that the list has loaded, not only that the activity
        // has opened.
        waitFor(() -> top() instanceof FaqActivity && screen().contains("My purchase did not arrive"));
    }

    @Test
    public void faqsAskedBeforeInitAreShownOnceTheInitHasRun() throws Exception {
        assertFalse(onGLThread(() -> AIHelpTrack.IsInited()));
        showAllFaqs();
        assertTrue(onGLThread(() -> AIHelpTrack.IsInited()));
        // FAQ entries are shown as the question, then " / ", then the answer.
        assertTrue(screen().contains("How do I bind my account? / Open Settings, then Account, and choose Bind."));
    }

    @Test
    public void sectionAndSingleFaqShowOnlyThose() throws Exception {
        showAllFaqs();
        GameHost.back();
        // The account section must show its own FAQ and none from other sections.
        onGLThread(() -> AIHelpTrack.showFAQSection("account"));
        waitFor(() -> top() instanceof FaqActivity);
        assertTrue(screen().contains("I lost my progress"));
        assertFalse(screen().contains("My purchase did not arrive"));
        GameHost.back();

        // 201 is the id of the purchase FAQ in the default data, so only that entry is shown.
        onGLThread(() -> AIHelpTrack.showSingleFAQ("201"));
        waitFor(() -> top() instanceof FaqActivity);
        assertTrue(screen().contains("My purchase did not arrive"));
        assertFalse(screen().contains("I lost my progress"));
        GameHost.back();

        // An unknown id still opens the FAQ screen, showing a not-found message.
        onGLThread(() -> AIHelpTrack.showSingleFAQ("999"));
        waitFor(() -> top() instanceof FaqActivity);
        assertTrue(screen().contains("No FAQ found"));
    }

    private void converse(String message) throws Exception {
        onGLThread(() -> AIHelpTrack.showConversation("Rex", "1001", "s7"));
        // The bot has loaded both AIML files: the story's and the FAQ's.
        waitFor(() -> top() instanceof ConversationActivity && AimlBot.loaded && AimlBot.answer("Hello") != null
                && "Open Settings, then Account, and choose Bind.".equals(AimlBot.answer("How do I bind my account")));
        // The message is typed, then sent by tapping sendButton.
        GameHost.type(message);
        GameHost.tap("sendButton");
    }

    @Test
    public void conversationMessagesAreAnsweredFromTheStoryAndFaqAiml() throws Exception {
        converse("Hello!");
        // The conversation title is built from the user name passed to showConversation.
        assertEquals("Support: Rex", top().getTitle().toString());
        waitFor(() -> screen().contains("Support: Hello, commander! How can the support team help you?"));
        // The user's messages are prefixed with "Me:" and the bot's replies with "Support:".
        assertTrue(screen().contains("Me: Hello!"));
        GameHost.type("How do I bind my account?");
        GameHost.tap("sendButton");
        waitFor(() -> screen().contains("Support: Open Settings, then Account, and choose Bind."));
    }

    @Test
    public void notificationIsEmptyBeforeInitThenCountsUnseenReplies() throws Exception {
        // Before init, the notification is an empty string rather than "0".
        assertEquals("", onGLThread(() -> AIHelpTrack.getNotificationMessage()));
        assertFalse(onGLThread(() -> AIHelpTrack.IsInited()));
        waitFor(() -> AIHelpTrack.IsInited());
        // Finishing init opens no screen, so the game activity stays on top.
        assertSame(AppActivity.instance, top());
        assertEquals("0", onGLThread(() -> AIHelpTrack.getNotificationMessage()));

        converse("where is my stuff?");
        GameHost.back();
        // The two entries are the user's message and the bot's reply. Leaving before the reply
        // arrives leaves it unseen, giving "1", and reopening the conversation brings the count
        // back to "0".
        waitFor(() -> ChatData.getInstance().getConversation().size() == 2);
        assertEquals("1", onGLThread(() -> AIHelpTrack.getNotificationMessage()));
        onGLThread(() -> AIHelpTrack.showConversation("Rex", "1001", "s7"));
        waitFor(() -> top() instanceof ConversationActivity);
        assertEquals("0", onGLThread(() -> AIHelpTrack.getNotificationMessage()));
    }

    @Test
    public void onlyTheLatestRequestBeforeInitIsShown() throws Exception {
        // Both requests come before init, and only the conversation is expected to open. After it
        // is closed, the game activity is on top again, so no FAQ screen was stacked beneath it.
        onGLThread(() -> AIHelpTrack.showFAQs());
        onGLThread(() -> AIHelpTrack.showConversation("Rex", "1001", "s7"));
        waitFor(() -> top() instanceof ConversationActivity);
        GameHost.settle();
        GameHost.showStarted();
        GameHost.back();
        assertSame(AppActivity.instance, top());
    }
}
