/*
 * Exercises FaqAimlSync's download, file naming and cleanup helpers, using a temporary folder and
 * one-shot loopback HTTP servers. serve opens a server on a free port and returns its URL.
 * download runs FaqAimlSync.downloadFile against that URL on its own thread and reports the first
 * callback it receives. The download test chains four serve and download pairs in order against
 * the same directory. The cleanup test has to initialise SdkManager first, because folderWith
 * places its directories under the configured file directory.
 */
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

import org.fusesource.mqtt.client.Callback;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FaqAimlSyncTest {
    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so files left
     * by one test cannot affect another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Resolves path under the file directory of SdkManager's AppConfig, so init must have run
     * before this is called. The results of mkdirs and createNewFile are ignored, so existing
     * folders and files are reused as they are.
     */
    private File folderWith(String path, String... names) throws Exception {
        File dir = new File(SdkManager.getInstance().getAppConfig().getFileDir(), path);
        dir.mkdirs();
        for (String name : names) {
            new File(dir, name).createNewFile();
        }
        return dir;
    }

    /**
     * A sorted set makes the comparisons ignore the order in which File.list returns names.
     */
    private static TreeSet<String> names(File dir) {
        return new TreeSet<>(Arrays.asList(dir.list()));
    }

    /**
     * A server on this machine that answers one connection with the given response and closes it,
     * or, given null, keeps it open and silent for 30 s.
     */
    private static String serve(String response) throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 1 on the loopback address
        // serves the single local client.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread answer = new Thread(() -> {
            // Both sockets are resources of this try, so the server stops listening after the
            // first client, and the connection closes once the response is written or the wait
            // ends.
            try (ServerSocket listening = server; Socket client = listening.accept()) {
                // A single read of up to 4096 bytes takes in the request before replying; its
                // content is not checked.
                client.getInputStream().read(new byte[4096]);
                if (response == null) {
                    // With null, no bytes are ever sent, so the client can only end by its own
                    // timeout; the 15 s join in download bounds how long the test waits.
                    Thread.sleep(30_000);
                } else {
                    client.getOutputStream().write(response.getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                // the client gave up
            }
        });
        // A daemon thread, so one still sleeping cannot keep the JVM alive after the tests finish.
        answer.setDaemon(true);
        answer.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/faq.json";
    }

    /** What the listener of a download into dir is told within 15 s. */
    private static String download(String url, File dir) throws Exception {
        // A thread-safe list, because the callbacks may run on a thread other than the one that
        // reads told.
        List<String> told = new CopyOnWriteArrayList<>();
        Thread downloading = new Thread(() -> FaqAimlSync.downloadFile(url, dir, "faq.json", new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                told.add("success");
            }

            @Override
            public void onFailure(Throwable error) {
                told.add("failure");
            }
        }));
        downloading.setDaemon(true);
        downloading.start();
        // join with a timeout returns after 15 s even if the download hangs. In that case
        // "nothing" is returned, which no assertion accepts as either outcome.
        downloading.join(15_000);
        return told.isEmpty() ? "nothing" : told.get(0);
    }

    @Test
    public void aDownloadThatIsNotWholeAndOkFailsAndLeavesNoFile() throws Exception {
        File dir = folder.newFolder("faq");
        // A 302 is expected to fail rather than be followed, even though it carries a complete
        // two-byte body.
        assertEquals("failure", download(serve("HTTP/1.1 302 Found\r\nLocation: https://127.0.0.1:1/faq.json\r\n"
                + "Content-Length: 2\r\n\r\n{}"), dir));
        // The header promises 100 bytes but only 11 arrive before the close, so the truncated body
        // must fail, and the next check shows that no partial file was left behind.
        assertEquals("failure", download(serve("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"faqlist\":"), dir));
        assertEquals(0, dir.list().length);
        // The silent server: failure must be reported within the 15 s window, so downloadFile has
        // to give up on its own before then.
        assertEquals("failure", download(serve(null), dir));
        // Only a complete 200 with a matching length succeeds, and faq.json then holds exactly the
        // two body bytes.
        assertEquals("success", download(serve("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\n{}"), dir));
        assertEquals("{}", new String(Files.readAllBytes(new File(dir, "faq.json").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void buildFileNameMarksStoryAndFaq() {
        // true inserts _story before the extension, false inserts _faq, and an empty name stays
        // empty.
        assertEquals("bot_story.aiml", FaqAimlSync.buildFileName("bot.aiml", true));
        assertEquals("bot_faq.aiml", FaqAimlSync.buildFileName("bot.aiml", false));
        assertEquals("", FaqAimlSync.buildFileName("", true));
    }

    @Test
    public void deletingOldFilesKeepsTheNewNames() throws Exception {
        // Must come before folderWith, which resolves its paths through the SdkManager config set
        // here.
        SdkManager.getInstance().init(RuntimeEnvironment.getApplication(),
                new AppConfig("app-key", "support.example", "app-1", folder.newFolder("sdk")));
        File faq = folderWith("json/faq/en", "old.json", "new.json");
        // A subdirectory inside the FAQ folder, which is expected to survive the cleanup.
        new File(faq, "keep").mkdir();
        File faqOp = folderWith("json/faqop/en", "old.json", "new.json");
        File aiml = folderWith("aiml/en", "a_story.aiml", "b_faq.aiml", "notes.txt", "c_story.aiml", "d_faq.aiml");

        FaqAimlSync.deleteOldFaqFiles("new.json");
        FaqAimlSync.deleteOldFaqOpFiles("new.json");
        // The two AIML names to keep are passed; notes.txt has neither suffix and is expected to
        // remain, while a_story.aiml and b_faq.aiml are removed.
        FaqAimlSync.deleteOldAimlFiles("c_story.aiml", "d_faq.aiml");

        assertEquals(new TreeSet<>(Arrays.asList("keep", "new.json")), names(faq));
        assertEquals(new TreeSet<>(Arrays.asList("new.json")), names(faqOp));
        assertEquals(new TreeSet<>(Arrays.asList("c_story.aiml", "d_faq.aiml", "notes.txt")), names(aiml));
    }
}
