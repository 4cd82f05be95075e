/*
 * Runs InitTask under Robolectric against a local SupportServer that serves a per-test copy of its
 * data folder, so a test can edit the init answer or the CDN files first. Each test then checks
 * what the init leaves behind: URLs and flags in ServerConfig, the FAQ key and languages in
 * ChatData and PrefsStore, downloaded files under the SDK folder, rows in the SQLite FAQ tables,
 * and the server's request log and ping reports. Background work started by the init is waited for
 * with await, which polls for up to 15 seconds.
 */
package com.miraro.chatbot.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hourgames.host.GameHost;
import com.hourgames.host.SupportServer;
import com.hourgames.wastelandconquests.AppActivity;
import com.miraro.chatbot.bot.AimlBot;
import com.miraro.chatbot.data.ChatData;
import com.miraro.chatbot.filecache.PrefsStore;
import com.miraro.chatbot.manager.InitSettings;
import com.miraro.chatbot.manager.SdkManager;
import com.miraro.chatbot.model.AppConfig;
import com.miraro.chatbot.net.config.ServerConfig;
import com.miraro.chatbot.net.timer.InitRepeatingTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class InitTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppActivity activity;
    private SupportServer server;
    private File data;
    private File sdkDir;

    /** Copies the stand-in server's data, so that a test can change it, and sets the SDK up. */
    public static File setUpSdk(AppActivity activity, TemporaryFolder folder) throws Exception {
        File data = folder.newFolder("data");
        Path from = SupportServer.DEFAULT_DATA.toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Relativizing against the source root and resolving under data mirrors the folder
                // tree. Files.walk lists each directory before its contents, so createDirectories
                // runs before any file is copied into it.
                Path to = data.toPath().resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to);
                }
            }
        }
        SdkManager.getInstance().init(activity,
                new AppConfig("app-key", "support.example", "app-1", folder.newFolder("sdk")));
        SdkManager.getInstance().faqLoaded = false;
        SdkManager.getInstance().faqOpLoaded = false;
        ChatData.getInstance().setFaqKey("");
        ServerConfig.initStarted = false;
        return data;
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        // It polls every 50 ms until the condition holds or 15 seconds pass. The final assert then
        // fails the test if the condition is still false.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        activity = GameHost.start();
        data = setUpSdk(activity, folder);
        sdkDir = new File(SdkManager.getInstance().getAppConfig().getFileDir());
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        // The property is cleared after every test, so a value set during one cannot reach the
        // next.
        System.clearProperty("miraro.fallbackHost");
    }

    private void runInit(Timer timer) throws Exception {
        // The server starts on the first init only, so a second runInit in the same test reuses it
        // along with its request and report logs.
        if (server == null) {
            server = new SupportServer(data).use();
        }
        new InitTask(activity, timer).run();
    }

    private void changeInit(String from, String to) throws Exception {
        Path init = data.toPath().resolve("elva/api/init.json");
        // This is a plain text replace on the init answer, so the from text must match the file
        // exactly or nothing changes.
        Files.write(init, new String(Files.readAllBytes(init), StandardCharsets.UTF_8).replace(from, to)
                .getBytes(StandardCharsets.UTF_8));
    }

    private int rows(String table, String faqId) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("miraro_chatbot.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table + " WHERE faq_id = ?", new String[] {faqId})) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    private long initRequests() {
        // Counts hits on the init path, which shows whether the init ran again.
        return server.requests.stream().filter("/elva/api/init"::equals).count();
    }

    @Test
    public void initFromTheFallbackHostLoadsConfigFaqsAndTheStoryBot() throws Exception {
        runInit(null);
        // The FAQ key, the op-FAQ language and the bot flag are set by background work, so the
        // test waits for all three before checking anything else.
        await(() -> "faq-20261201".equals(ChatData.getInstance().getFaqKey())
                && "en".equals(PrefsStore.getString("sqliteFaqOPLanguage")) && AimlBot.loaded);
        String api = "https://" + server.host() + "/elva/api/";
        assertEquals(api + "faqs", ServerConfig.getFaqUrl());
        assertEquals(api + "faqs1", ServerConfig.getFaqOpUrl());
        assertEquals(api + "faqs2", ServerConfig.getFaqAltUrl());
        assertEquals(api + "point", ServerConfig.getPointUrl());
        assertEquals("https://" + server.host() + "/FileService/api/upload", ServerConfig.getUploadUrl());
        assertEquals(server.hostname(), ServerConfig.getImHost());
        assertEquals(server.port(), ServerConfig.getServerPort());
        assertTrue(ServerConfig.isReward());
        assertTrue(ServerConfig.initFinished);

        assertTrue(new File(sdkDir, "json/faq/en/faq_20261201.json").isFile());
        assertTrue(new File(sdkDir, "json/faqop/en/faqop_20261201.json").isFile());
        assertTrue(new File(sdkDir, "aiml/en/story_story.aiml").isFile());
        assertTrue(SdkManager.getInstance().faqLoaded && SdkManager.getInstance().faqOpLoaded);
        assertEquals("en", PrefsStore.getString("sqliteFaqLanguage"));
        assertEquals(1, rows("faq", "101"));
        assertEquals(1, rows("faq_op", "op-1"));
    }

    @Test
    public void missingCdnFileOrOneWithoutAListFallsBackToTheApi() throws Exception {
        // With the main FAQ file deleted and the op file holding only an empty "list", both syncs
        // must take their data from the API paths.
        Files.delete(data.toPath().resolve("cdn/Elva/FAQ/support/faq_20261201.json"));
        Files.write(data.toPath().resolve("cdn/Elva/OPerMode/support/faqop_20261201.json"), "{\"list\": []}".getBytes());
        runInit(null);
        await(() -> "api-faq-1".equals(ChatData.getInstance().getFaqKey())
                && "en".equals(PrefsStore.getString("sqliteFaqOPLanguage")));
        assertTrue(server.requests.contains("/elva/api/faqs"));
        assertTrue(server.requests.contains("/elva/api/faqs1"));
        assertEquals(1, rows("faq", "api-101"));
        assertEquals(1, rows("faq_op", "api-op-1"));
        // No row from the CDN op file is present, so the op table was filled from the API alone.
        assertEquals(0, rows("faq_op", "op-1"));
    }

    @Test
    public void initPeriodRunsTheInitAgainWithoutSchedulingAnother() throws Exception {
        changeInit("\"initPeriod\": 3600", "\"initPeriod\": 1");
        List<TimerTask> scheduled = new CopyOnWriteArrayList<>();
        // Overriding schedule records each task the init schedules and still runs it on the real
        // timer.
        Timer timer = new Timer(true) {
            @Override
            public void schedule(TimerTask task, long delay, long period) {
                scheduled.add(task);
                super.schedule(task, delay, period);
            }
        };
        runInit(timer);
        // With a one-second period, three init requests mean the repeating task ran at least
        // twice. Only one task is scheduled because InitRepeatingTask runs the init without a
        // timer.
        await(() -> initRequests() >= 3);
        timer.cancel();
        assertEquals(1, scheduled.size());
        assertTrue(scheduled.get(0) instanceof InitRepeatingTask);
        assertEquals(1, InitSettings.getInitPeriod());
    }

    @Test
    public void initAnswerWithoutAPortStillLoadsTheFaqs() throws Exception {
        // This removes the whole svrport entry, including its comma, so the JSON stays valid.
        changeInit("\"svrport\": \"{port}\",", "");
        runInit(null);
        await(() -> "faq-20261201".equals(ChatData.getInstance().getFaqKey()));
        assertTrue(ServerConfig.initFinished);
    }

    @Test
    public void noAnswerFromEitherInitStartsTheSecondaryInit() throws Exception {
        server = new SupportServer(data).use();
        // Stopping the server right after starting it leaves the init with nothing to connect to.
        server.stop();
        new InitTask(activity, null).run();
        await(() -> ServerConfig.initStarted);
        assertFalse(ServerConfig.initFinished);
    }

    @Test
    public void eachNsdHostIsPingedAndReported() throws Exception {
        runInit(null);
        // The report is checked right after run returns, with no await.
        assertEquals(1, server.reports.size());
        assertTrue(server.reports.get(0).contains("host=" + server.host()));
        assertTrue(server.reports.get(0).contains("reachable=true"));
    }

    @Test
    public void nonNumericChatLengthOrPortStopsTheInitBeforeItsConfigIsUsed() throws Exception {
        changeInit("\"chatLength\": \"500\"", "\"chatLength\": \"long\"");
        runInit(null);
        assertFalse(ServerConfig.initFinished);
        // A bad chat length stops the init before any ping, so no report is sent.
        assertTrue(server.reports.isEmpty());

        changeInit("\"chatLength\": \"long\"", "\"chatLength\": \"500\"");
        changeInit("\"svrport\": \"{port}\"", "\"svrport\": \"none\"");
        runInit(null);
        assertFalse(ServerConfig.initFinished);
        // A bad port stops the init only after the ping has reported. The short sleep gives any
        // CDN download time to show up before the test asserts that none was requested.
        assertEquals(1, server.reports.size());
        Thread.sleep(300);
        assertTrue(server.requests.stream().noneMatch(path -> path.startsWith("/cdn/")));
    }
}
