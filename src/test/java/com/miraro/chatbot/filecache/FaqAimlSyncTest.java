package com.miraro.chatbot.filecache;

import static org.junit.Assert.assertEquals;

import com.miraro.chatbot.manager.SdkManager;
import com.miraro.chatbot.model.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class FaqAimlSyncTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File folderWith(String path, String... names) throws Exception {
        File dir = new File(SdkManager.getInstance().getAppConfig().getFileDir(), path);
        dir.mkdirs();
        for (String name : names) {
            new File(dir, name).createNewFile();
        }
        return dir;
    }

    private static TreeSet<String> names(File dir) {
        return new TreeSet<>(Arrays.asList(dir.list()));
    }

    @Test
    public void buildFileNameMarksStoryAndFaq() {
        assertEquals("bot_story.aiml", FaqAimlSync.buildFileName("bot.aiml", true));
        assertEquals("bot_faq.aiml", FaqAimlSync.buildFileName("bot.aiml", false));
        assertEquals("", FaqAimlSync.buildFileName("", true));
    }

    @Test
    public void deletingOldFilesKeepsTheNewNames() throws Exception {
        SdkManager.getInstance().init(RuntimeEnvironment.getApplication(),
                new AppConfig("app-key", "support.example", "app-1", folder.newFolder("sdk")));
        File faq = folderWith("json/faq/en", "old.json", "new.json");
        new File(faq, "keep").mkdir();
        File faqOp = folderWith("json/faqop/en", "old.json", "new.json");
        File aiml = folderWith("aiml/en", "a_story.aiml", "b_faq.aiml", "notes.txt", "c_story.aiml", "d_faq.aiml");

        FaqAimlSync.deleteOldFaqFiles("new.json");
        FaqAimlSync.deleteOldFaqOpFiles("new.json");
        FaqAimlSync.deleteOldAimlFiles("c_story.aiml", "d_faq.aiml");

        assertEquals(new TreeSet<>(Arrays.asList("keep", "new.json")), names(faq));
        assertEquals(new TreeSet<>(Arrays.asList("new.json")), names(faqOp));
        assertEquals(new TreeSet<>(Arrays.asList("c_story.aiml", "d_faq.aiml", "notes.txt")), names(aiml));
    }
}
