/*
 * Runs one startup pass of the chat SDK: it posts app, device and language data to an init
 * endpoint, retries once on a fallback host, and parses the JSON answer into fields. applyConfig
 * must fill those fields before startInitTasks, which pushes them into the shared static
 * ServerConfig and TopicStore and only then starts the file steps, because the FAQ fallbacks read
 * their URLs back from ServerConfig. FAQ, operations FAQ and AIML files are synced from a CDN into
 * the app file directory and loaded, with server sync threads used when that is not possible. A
 * repeating timer task can re-run init, and when no usable answer arrives a window task thread
 * starts instead.
 */
package com.miraro.chatbot.bootstrap;

import android.content.Context;
import android.text.TextUtils;

import com.miraro.chatbot.bot.AimlBot;
import com.miraro.chatbot.data.ChatData;
import com.miraro.chatbot.data.FaqOpStore;
import com.miraro.chatbot.data.FaqStore;
import com.miraro.chatbot.filecache.CommonUtils;
import com.miraro.chatbot.filecache.FaqAimlSync;
import com.miraro.chatbot.filecache.GameInfoStore;
import com.miraro.chatbot.filecache.HttpRequest;
import com.miraro.chatbot.filecache.LogUtil;
import com.miraro.chatbot.filecache.PrefsStore;
import com.miraro.chatbot.filecache.SdkInfo;
import com.miraro.chatbot.manager.InitSettings;
import com.miraro.chatbot.manager.SdkManager;
import com.miraro.chatbot.model.AppConfig;
import com.miraro.chatbot.net.config.ServerConfig;
import com.miraro.chatbot.net.config.TopicStore;
import com.miraro.chatbot.net.task.ExtraFaqSyncTask;
import com.miraro.chatbot.net.task.FaqOpSyncTask;
import com.miraro.chatbot.net.task.FaqSyncTask;
import com.miraro.chatbot.net.task.HostPingTask;
import com.miraro.chatbot.net.timer.InitRepeatingTask;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.fusesource.mqtt.client.Callback;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Init
 */
public class InitTask implements Runnable {

    private Context context;

    /**
     * Set by requestInit to the fixed primary init endpoint; the fallback request builds its own
     * URL and does not use this field.
     */
    private String initUrl;

    /**
     * This and the following string fields are copied from the init answer by applyConfig; a
     * missing key gives an empty string because optString is used.
     */
    private String svrIp;
    private String faqData;
    private String faqYyData;
    private String faqDataForm;
    private String svrPort;
    private String uploadUrl;
    private String showUrl;
    private String pointUrl;
    /**
     * Timer supplied by the caller for the repeating init; when it is null no repeat is scheduled.
     */
    private Timer timer;
    private String forumUrl;
    private String forumBestUrl;
    private String apiDomain;
    private String vipChatDomain;

    private String cdnUrl;
    private String faqFileName;
    private String operFileName;
    private String storyAimlFileName;
    private String faqAimlFileName;
    /**
     * Local file names derived from the CDN names by FaqAimlSync.buildFileName; the story path is
     * also used to find a story file already on disk.
     */
    private String storyAimlPath;
    private String faqAimlPath;
    /**
     * JSON text built in requestInit and sent as a request parameter; it is written to
     * GameInfoStore only after an init answer parses.
     */
    private String gameInfo;
    private String topic;
    private boolean isReward;

    /**
     * Created once and filled by requestInit, then reused unchanged for the fallback request, so
     * both hosts receive the same parameters.
     */
    private Map<String, String> requestParams;
    /**
     * Repeat interval in seconds from the init answer; zero, which is also what a missing key
     * gives, disables repeating.
     */
    private long initPeriod;

    public InitTask(Context context, Timer timer) {
        this.context = context;
        this.timer = timer;
    }

    @Override
    public void run() {
        try {
            // Both flags are cleared first so that readers see neither init nor the AIML bot as
            // ready while the new configuration is fetched.
            ServerConfig.initFinished = false;
            AimlBot.loaded = false;
            // 获取初始化请求信息
            loadInitConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载初始化url
     */
    private void loadInitConfig() {
        JSONObject initRet;
        String initRetStr;
        try {
            // requestInit must run before any fallback request because it fills requestParams and
            // gameInfo.
            initRetStr = requestInit();

            HttpRequest request = null;

            if (TextUtils.isEmpty(initRetStr)) {
                System.out.println("Elva sendHttpRequest responseStr is null!! Try the fallback host");

                // An empty answer from the primary host triggers one retry: a configured fallback
                // host is turned into an HTTPS init URL on that host, otherwise a fixed global
                // backup URL is used.
                String ip = SdkManager.getInstance().getFallbackHost();
                if (!ip.isEmpty()) {
                    String fallbackUrl = String.format("https://%s/elva/api/init", ip);
                    System.out.println("Elva sendHttpRequest fallbackUrl is:" + fallbackUrl);
                    request = new HttpRequest(fallbackUrl);
                } else {
                    //请求全局的备份init
                    request = new HttpRequest("https://api-service.example/elva/api/init");
                }

                request.setParams(requestParams);
                initRetStr = request.send();
                // If the retry is also empty, the window task starts and nothing is applied, so
                // ServerConfig keeps whatever values it held before.
                if (TextUtils.isEmpty(initRetStr)) {
                    startWindowTask();
                    return;
                }
            }
            initRet = new JSONObject(initRetStr);
            System.out.println("Elva SendRequestNewTask result:" + initRetStr);
            // GameInfoStore is written only once an answer has parsed as JSON, so a failed init
            // leaves it untouched.
            GameInfoStore.setGameInfo(gameInfo);
            // 保存初始化数据
            applyConfig(initRet);
            // A parse error or any exception thrown while applying or starting tasks is caught
            // below and treated like no answer.
            startInitTasks();
        } catch (Exception e) {
            e.printStackTrace();
            // An answer that can't be read or applied falls back as no answer does.
            startWindowTask();
        }
    }

    private String requestInit() {
        if (requestParams == null) {
            // Created lazily so a later run on the same instance overwrites the same keys instead
            // of building a new map.
            requestParams = new HashMap<String, String>();
        }
        initUrl = "https://api-service.example/elva/api/init";
        AppConfig config = SdkManager.getInstance().getAppConfig();
        gameInfo = ServerConfig.buildGameInfo(context).toString();
        requestParams.put("appId", config.getAppId());
        requestParams.put("appKey", config.getAppKey());
        requestParams.put("domain", config.getDomain());
        requestParams.put("deviceid", SdkManager.getInstance().getDeviceInfo().getDeviceId());
        requestParams.put("sdkVersion", SdkInfo.VERSION);
        requestParams.put("gameInfo", gameInfo);
        requestParams.put("lan", ChatData.getInstance().getLanguage());
        HttpRequest request = new HttpRequest(initUrl);
        request.setParams(requestParams);
        return request.send();
    }

    /**
     * 保存初始化数据
     */
    private void applyConfig(JSONObject initRet) {
        svrIp = initRet.optString("svrip");
        faqData = initRet.optString("faqdata");
        faqYyData = initRet.optString("faqYYdata");
        faqDataForm = initRet.optString("faqdataForm");
        svrPort = initRet.optString("svrport");
        uploadUrl = initRet.optString("upload");
        showUrl = initRet.optString("show_url");
        pointUrl = initRet.optString("point");
        forumUrl = initRet.optString("forumUrl");
        forumBestUrl = initRet.optString("forumBestUrl");
        apiDomain = initRet.optString("apiDomain");
        vipChatDomain = initRet.optString("vipChatDomain");

        // Double quotes are stripped from file names, so a value arriving as "faq_v2.json" with
        // quotes becomes faq_v2.json before it is used in CDN URLs and local paths.
        faqFileName = initRet.optString("faqFileName").replace("\"", "");
        operFileName = initRet.optString("OperFileName").replace("\"", "");
        storyAimlFileName = initRet.optString("storyAimlFileName").replace("\"", "");
        faqAimlFileName = initRet.optString("faqAimlFileName").replace("\"", "");
        topic =  initRet.optString("topic");
        isReward = initRet.optBoolean("isReward");

        // true marks the story file and false the FAQ AIML file; both results are used as download
        // targets and cleanup names by the AIML steps.
        storyAimlPath = FaqAimlSync.buildFileName(storyAimlFileName, true);
        faqAimlPath = FaqAimlSync.buildFileName(faqAimlFileName, false);
        cdnUrl = initRet.optString("cdnUrl");
        initPeriod = initRet.optLong("initPeriod");

        // chatLength arrives as text; a non-numeric value throws NumberFormatException, which
        // loadInitConfig catches by starting the window task before any setting is applied.
        if (initRet.has("chatLength")) {
            String chat_length = initRet.optString("chatLength");
            if (!TextUtils.isEmpty(chat_length)) {
                ChatData.setChatLength(Integer.parseInt(chat_length));
            }
        }
        // NSD handling runs last and swallows its own errors, so it cannot abort the rest of the
        // configuration; its host pings run on this thread before any download starts.
        handleNsdConfig(initRet);
    }

    /**
     * 开始初始化数据
     */
    private void startInitTasks() {
        // Server settings go first because the FAQ fallbacks and the extra FAQ sync read their
        // URLs back from ServerConfig.
        applyServerSettings();
        downloadFaqAiml();
        downloadFaqFile();
        downloadOperFile();
        // Both AIML steps call AimlBot.load on success, so the bot can be loaded more than once in
        // one pass.
        loadStoryAiml();

        // 定期执行Init，保持自动更新
        scheduleRepeatingTask();
    }

    /**
     * 应用服务器配置
     */
    private void applyServerSettings() {
        // Defaults fill only missing values; a value given in the answer is kept as it is.
        if (CommonUtils.isEmpty(cdnUrl)) {
            cdnUrl = "https://cdn.support-portal.example/Elva";
        }
        if (CommonUtils.isEmpty(forumUrl)) {
            forumUrl = "https://support-portal.example/forum";
        }
        if (CommonUtils.isEmpty(forumBestUrl)) {
            forumBestUrl = "https://support-portal.example/forum/home/index/bestlist";
        }

        // The primary and secondary hosts get fixed defaults when the answer leaves them empty.
        if (!CommonUtils.isEmpty(apiDomain)) {
            ServerConfig.setPrimaryHost(apiDomain);
        } else {
            ServerConfig.setPrimaryHost("api-service.example");
        }

        if (!CommonUtils.isEmpty(vipChatDomain)) {
            ServerConfig.setSecondaryHost(vipChatDomain);
        } else {
            ServerConfig.setSecondaryHost("support-portal.example");
        }

        TopicStore.setTopic(topic);
        ServerConfig.setFaqPageUrl(showUrl);
        ServerConfig.setForumUrl(forumUrl);
        ServerConfig.setBestListUrl(forumBestUrl);
        ServerConfig.setImHost(svrIp);
        // An init answer without a port leaves the port as it was.
        if (!CommonUtils.isEmpty(svrPort)) {
            // A non-numeric port throws NumberFormatException here; it reaches the catch in
            // loadInitConfig and starts the window task after some settings were already stored.
            ServerConfig.setServerPort(Integer.parseInt(svrPort));
        }
        ServerConfig.setReward(isReward);
        ServerConfig.setUploadUrl(uploadUrl);
        ServerConfig.setFaqUrl(faqData);
        ServerConfig.setFaqOpUrl(faqYyData);
        ServerConfig.setFaqAltUrl(faqDataForm);
        ServerConfig.setPointUrl(pointUrl);

        // The alternate FAQ URL falls back to a fixed endpoint when the answer gave none, so the
        // extra FAQ sync thread starts on every init that gets this far.
        String faqtemp = !CommonUtils.isEmpty(ServerConfig.getFaqAltUrl()) ? ServerConfig.getFaqAltUrl() : "https://api-service.example/elva/api/faqs2";

        if (!CommonUtils.isEmpty(faqtemp)) {
            new Thread(new ExtraFaqSyncTask()).start();
        }
        // The SDK manager is told init data is loaded before any FAQ or AIML file has been
        // downloaded.
        SdkManager.getInstance().onInitLoaded();
    }

    /**
     * 下载faq aiml文件
     */
    private void downloadFaqAiml() {
        // The story path is passed as the name used to clean old AIML files and the FAQ AIML path
        // as the download target; a failed download is ignored and leaves AimlBot.loaded
        // unchanged.
        if (!CommonUtils.isEmpty(cdnUrl) && !CommonUtils.isEmpty(faqAimlFileName)) {
            downloadFaqAimlFile(storyAimlPath, faqAimlFileName, faqAimlPath);
        }
    }

    /**
     * 下载faq file
     */
    private void downloadFaqFile() {
        if (!CommonUtils.isEmpty(cdnUrl) && !CommonUtils.isEmpty(faqFileName)) {
            // Without a file directory there is nowhere to store the CDN file, so the FAQ list is
            // fetched from the server instead.
            String filePath = SdkManager.getInstance().getAppConfig().getFileDir();
            if (CommonUtils.isEmpty(filePath)) {
                startFaqFallback();
            } else {
                // On success old FAQ files are deleted before the new one is parsed; on failure
                // the server fallback runs.
                FaqAimlSync.syncFaq(cdnUrl, faqFileName, new Callback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        FaqAimlSync.deleteOldFaqFiles(faqFileName);
                        loadFaqFile(faqFileName);
                    }

                    @Override
                    public void onFailure(Throwable err) {
                        startFaqFallback();
                    }
                });
            }
        } else {
            startFaqFallback();
        }
    }

    /**
     * 下载faqop file
     */
    private void downloadOperFile() {
        // Same flow as downloadFaqFile for the operations FAQ list, with its own cleanup, loader
        // and fallback.
        if (!CommonUtils.isEmpty(cdnUrl) && !CommonUtils.isEmpty(operFileName)) {
            String filePath = SdkManager.getInstance().getAppConfig().getFileDir();
            if (CommonUtils.isEmpty(filePath)) {
                startFaqOpFallback();
            } else {
                FaqAimlSync.syncFaqOp(cdnUrl, operFileName, new Callback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        FaqAimlSync.deleteOldFaqOpFiles(operFileName);
                        loadFaqOpFile(operFileName);
                    }

                    @Override
                    public void onFailure(Throwable err) {
                        startFaqOpFallback();
                    }
                });
            }
        } else {
            startFaqOpFallback();
        }
    }

    /**
     * 加载story aiml文件
     */
    private void loadStoryAiml() {
        // With no story file name in the answer, a story file already on disk for the current
        // language is used if present.
        if (!CommonUtils.isEmpty(cdnUrl) && !CommonUtils.isEmpty(storyAimlFileName)) {
            downloadStoryAimlFile(storyAimlFileName, storyAimlPath, faqAimlPath);
        } else {
            onStoryLibraryReady();
        }
    }

    private void onStoryLibraryReady() {
        String filePath = SdkManager.getInstance().getAppConfig().getFileDir();
        if (CommonUtils.isEmpty(filePath)) {
            LogUtil.log("elvaLog", "AIBOT 返回。。。。。sw。。。。。。storyAimlFileName。。。" + storyAimlFileName);
            AimlBot.loaded = false;
            return;
        }

        // For a file directory "/files/" and language "en" this gives "/files/aiml/en/" followed
        // by the story path; no separator is added after the directory, so it must end with one.
        String aimlPath = filePath +
                "aiml/" +
                ChatData.getInstance().getLanguage() +
                "/" +
                storyAimlPath;

        if (FaqAimlSync.fileExists(aimlPath)) {
            // Only a file present on disk leads to a load; otherwise the bot stays marked as not
            // loaded.
            AimlBot.load(SdkManager.getInstance().getAppConfig().getAppId(), SdkManager.getInstance().getLocaleInfo().getLanguage());
        } else {
            AimlBot.loaded = false;
            LogUtil.log("elvaLog", "AIBOT 返回。。。。。。send。。。。。storyAimlFileName。。。" + storyAimlFileName);
        }
    }

    /**
     * 启动faq fallback
     */
    private void startFaqFallback() {
        // The server FAQ sync runs on its own thread; the URL falls back to a fixed endpoint when
        // ServerConfig has none.
        String faqtemp = !CommonUtils.isEmpty(ServerConfig.getFaqUrl()) ? ServerConfig.getFaqUrl() : "https://api-service.example/elva/api/faqs";
        if (!CommonUtils.isEmpty(faqtemp)) {
            new Thread(new FaqSyncTask()).start();
        } else {
            LogUtil.log("elvaLog", "FaqDataUrl为空，faq初始化失败");
        }
    }

    /**
     * Operations FAQ counterpart of startFaqFallback, using its own URL and default endpoint.
     */
    private void startFaqOpFallback() {
        String faqOpTemp = !CommonUtils.isEmpty(ServerConfig.getFaqOpUrl()) ? ServerConfig.getFaqOpUrl() : "https://api-service.example/elva/api/faqs1";
        if (!CommonUtils.isEmpty(faqOpTemp)) {
            new Thread(new FaqOpSyncTask()).start();
        } else {
            LogUtil.log("elvaLog", "FaqopDataUrl为空，faqop初始化失败");
        }
    }

    /**
     * 加载faq文件
     */
    private void loadFaqFile(String faqFileName) {
        // An empty name or file directory returns without any fallback, leaving the FAQ data as it
        // was.
        if (CommonUtils.isEmpty(faqFileName)) {
            return;
        }

        String filePath = SdkManager.getInstance().getAppConfig().getFileDir();
        if (CommonUtils.isEmpty(filePath)) {
            return;
        }

        String faqFilePath = filePath +
                "json/faq/" +
                ChatData.getInstance().getLanguage() +
                "/" +
                faqFileName;

        JSONObject faqObject;
        JSONArray faqRet;
        String faqKey;
        try {
            // readFile gives an empty string when the file cannot be read, and parsing an empty
            // string throws JSONException, so a missing file also ends in the fallback.
            faqObject = new JSONObject(readFile(faqFilePath));
            faqKey = faqObject.optString("faqkey");
            LogUtil.getInstance().write("1 SendFaqTask result:,faqKey,," + "currFaqKey," + faqKey);
            faqRet = faqObject.optJSONArray("faqlist");
            // A file without a faqlist array goes to the server fallback; otherwise the list is
            // saved, the loaded flag is set, and the FAQ key and current language are stored.
            if (faqRet != null) {
                SdkManager.getInstance().faqLoaded = true;
                FaqStore faqSync = new FaqStore();
                faqSync.save(faqRet);
                ChatData.getInstance().setFaqKey(faqKey);
                PrefsStore.putString("sqliteFaqLanguage", SdkManager.getInstance().getLocaleInfo().getLanguage());
                LogUtil.getInstance().write("2 SendFaqTask result:,faqKey,," + "currFaqKey," + faqKey);
            } else {
                startFaqFallback();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.log("elvaLog", "解析失败，faqFilePath:" + faqFilePath + "解析出来的内容是：" + readFile(faqFilePath));
            startFaqFallback();
        }
    }

    /**
     * 加载faqop文件
     */
    private void loadFaqOpFile(String faqFileName) {
        // Mirrors loadFaqFile for the operations list, with its own folder, loaded flag and
        // language preference key; no FAQ key is kept.
        if (CommonUtils.isEmpty(faqFileName)) {
            return;
        }

        String filePath = SdkManager.getInstance().getAppConfig().getFileDir();
        if (CommonUtils.isEmpty(filePath)) {
            return;
        }

        String faqFilePath = filePath +
                "json/faqop/" +
                ChatData.getInstance().getLanguage() +
                "/" +
                faqFileName;

        JSONObject faqObject;
        JSONArray faqRet;
        try {
            faqObject = new JSONObject(readFile(faqFilePath));
            faqRet = faqObject.getJSONArray("faqlist");
            if (faqRet != null) {
                SdkManager.getInstance().faqOpLoaded = true;
                FaqOpStore faqOPSync = new FaqOpStore();
                faqOPSync.save(faqRet);
                PrefsStore.putString("sqliteFaqOPLanguage", SdkManager.getInstance().getLocaleInfo().getLanguage());
            } else {
                startFaqOpFallback();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.log("elvaLog", "解析失败，faqOPFilePath:" + faqFilePath + "解析出来的内容是：" + readFile(faqFilePath));
            startFaqOpFallback();
        }

    }

    /**
     * 获取文件内容
     */
    private String readFile(String filePath) {
        // Lines are joined without separators, which JSON tolerates because line breaks there are
        // only whitespace; the platform default charset is used, and on an IOException the text
        // read so far, often empty, is returned.
        StringBuilder buffer = new StringBuilder();
        String str;
        FileInputStream fileInputStream;
        BufferedReader reader;
        try {
            fileInputStream = new FileInputStream(filePath);
            reader = new BufferedReader(new InputStreamReader(fileInputStream));
            while ((str = reader.readLine()) != null) {
                buffer.append(str);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return buffer.toString();
    }

    /**
     * 下载faq aiml文件
     */
    private void downloadFaqAimlFile(final String aimlName, String fileName, final String outputPath) {
        // On success old AIML files are removed and the bot is reloaded for the configured app and
        // current locale language; a failure does nothing.
        FaqAimlSync.syncAiml(cdnUrl, "", fileName, outputPath, new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                FaqAimlSync.deleteOldAimlFiles(aimlName, outputPath);
                AimlBot.load(SdkManager.getInstance().getAppConfig().getAppId(), SdkManager.getInstance().getLocaleInfo().getLanguage());
            }

            @Override
            public void onFailure(Throwable err) {
            }
        });
    }

    /**
     * 下载story aiml文件
     */
    private void downloadStoryAimlFile(final String storyAimlName, final String aimlName, final String outputPath) {
        // Unlike the FAQ AIML download, a failure here marks the bot as not loaded; cleanup on
        // success receives the story path and the FAQ AIML path.
        FaqAimlSync.syncAiml(cdnUrl, storyAimlName, "", aimlName, new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                FaqAimlSync.deleteOldAimlFiles(aimlName, outputPath);
                AimlBot.load(SdkManager.getInstance().getAppConfig().getAppId(), SdkManager.getInstance().getLocaleInfo().getLanguage());
            }

            @Override
            public void onFailure(Throwable throwable) {
                LogUtil.log("elvaLog", "AIBOT 返回。。。。。send。。。。。。throwable。。。" + throwable);
                AimlBot.loaded = false;
            }
        });
    }

    /**
     * 定期执行Init，保持自动更新
     */
    private void scheduleRepeatingTask() {
        // The period is in seconds: 3600 gives a first run after 3,600,000 ms and then one every
        // hour.
        if (initPeriod != 0 && timer != null) {
            InitSettings.setInitPeriod(initPeriod);
            InitRepeatingTask repeatingTask = new InitRepeatingTask(context);
            // Timer.schedule rejects a negative period with IllegalArgumentException, which
            // reaches the catch in loadInitConfig and starts the window task.
            timer.schedule(repeatingTask, initPeriod * 1000, initPeriod * 1000);
        }
    }

    //处理nsd开关配置
    private void handleNsdConfig(final JSONObject json) {
        try {
            // All three keys must be present; the callback URL is stored before the is_open check,
            // so it is set even when NSD is switched off.
            if (!json.has("nsd_config")) return;
            if (!json.has("nsd_host")) return;
            if (!json.has("nsd_result_callbackurl")) return;

            LogUtil.getInstance().write("SendPingTask begin " + " 0.1 ");
            ServerConfig.setNsdCallbackUrl(json.optString("nsd_result_callbackurl"));
            JSONObject nsd_config = json.getJSONObject("nsd_config");
            LogUtil.getInstance().write("SendPingTask begin " + " 0.2 ");
            if (!nsd_config.has("is_open")) return;
            // is_open and is_hit must both be present and true before any host is pinged.
            boolean is_open = nsd_config.optBoolean("is_open");
            if (is_open) {
                if (!nsd_config.has("is_hit")) return;
                boolean is_hit = nsd_config.optBoolean("is_hit");
                if (is_hit) {
                    if (nsd_config.has("app_notify_url")) {
                        LogUtil.getInstance().write("SendPingTask begin " + "  0.2.1. " + " nsd_config has app_notify_url");
                        String nsd_result_callbackurl_game = nsd_config.optString("app_notify_url");
                        LogUtil.getInstance().write("SendPingTask begin " + "  0.2.2. " + " nsd_result_callbackurl_game:" + nsd_result_callbackurl_game);
                        ServerConfig.setAppNotifyUrl(nsd_result_callbackurl_game);
                    }

                    LogUtil.getInstance().write("SendPingTask begin " + " 0.3.1 ");
                    // getJSONObject throws when nsd_host is not an object; the catch below
                    // swallows it and no host is pinged.
                    JSONObject nsd_host = json.getJSONObject("nsd_host");
                    if (!nsd_host.has("host")) return;
                    LogUtil.getInstance().write("SendPingTask begin " + " 0.4 ");
                    JSONArray hostListArray = nsd_host.getJSONArray("host");
                    for (int i = 0; i < hostListArray.length(); i++) {
                        LogUtil.getInstance().write("SendPingTask begin " + " 0.5 ");
                        String hostip = hostListArray.optString(i);
                        LogUtil.getInstance().write("SendPingTask begin " + " 1. hostip:" + hostip);
                        // Each host is pinged by calling run directly, so pings happen one after
                        // another on this thread and delay the file steps that follow.
                        HostPingTask hostTask = new HostPingTask();
                        hostTask.setHost(hostip);
                        hostTask.run();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Started whenever no usable init answer is obtained, on a new named thread so this pass can
     * return at once.
     */
    private void startWindowTask() {
        ElvaInitTask windowTask = new ElvaInitTask(context);
        new Thread(windowTask, "窗口一").start();
    }
}
