/*
 * Runs the SDK's startup sequence: it posts app, device and language parameters to an init
 * endpoint, reads the JSON reply into fields, and pushes hosts, URLs, port and flags into
 * ServerConfig before calling onInitLoaded. It then fetches the FAQ and operation FAQ files
 * through FaqAimlSync and saves their "faqlist" arrays into FaqStore and FaqOpStore. When a name,
 * the file directory, the download or the parse is unusable, it starts FaqSyncTask or
 * FaqOpSyncTask instead. AIML packages are downloaded or found on disk before AimlBot.load is
 * called. The fields are shared state: applyConfig writes them, and loadAll's steps and the
 * asynchronous callbacks read them, so applyConfig has to finish before loadAll.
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
import com.miraro.chatbot.manager.SdkManager;
import com.miraro.chatbot.model.AppConfig;
import com.miraro.chatbot.net.config.ServerConfig;
import com.miraro.chatbot.net.config.TopicStore;
import com.miraro.chatbot.net.task.ExtraFaqSyncTask;
import com.miraro.chatbot.net.task.FaqOpSyncTask;
import com.miraro.chatbot.net.task.FaqSyncTask;
import com.miraro.chatbot.net.task.HostPingTask;
import com.miraro.chatbot.net.window.WindowTask;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.fusesource.mqtt.client.Callback;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one init run's configuration. Nothing resets the fields between runs, and params is reused
 * with its keys overwritten.
 */
public class ElvaInitTask implements Runnable {
  private Context context;
  private String initUrl;
  private String faqFileName;
  /**
   * File names read from the init reply with their double quotes stripped. An empty value sends
   * that step to its fallback.
   */
  private String operFileName;
  private String storyAimlFileName;
  private String faqAimlFileName;
  private String cdnUrl;
  private String svrPort;
  private String forumUrl;
  private String topic;
  private String imHost;
  private String mFaqUrl;
  private String bestListUrl;
  private String primaryHost;
  private String secondaryHost;
  private String uploadUrl;
  private String faqUrl;
  private String faqOpUrl;
  private String faqUrlAlt;
  private String pointUrl;
  /**
   * Derived by FaqAimlSync.buildFileName, with true for the story package and false for the faq
   * package.
   */
  private String storyAimlPath;
  private String faqAimlPath;
  private boolean isReward;
  private String gameInfo;

  /**
   * Created lazily and kept, so a second request overwrites the same seven keys instead of adding
   * new ones.
   */
  private Map<String, String> params;

  public ElvaInitTask(Context context) {
    this.context = context;
  }

  @Override
  public void run() {
    try {
      // This is flagged before anything else runs. AimlBot stays not loaded until an AIML
      // package is initialised through loadStoryAiml, downloadAiml or uploadAiml.
      ServerConfig.initStarted = true;
      // The window thread runs alongside the init request; it does not wait for the reply.
      startWindowThread();
      AimlBot.loaded = false;
      requestConfig();
    } catch (Exception exception){
      exception.printStackTrace();
    }
  }

  private void requestConfig() {
    try {
      // A null or empty reply only logs. ServerConfig keeps its earlier values and onInitLoaded is
      // never called.
      String result = sendInitRequest();
      if (TextUtils.isEmpty(result)){
        System.out.println("Elva sendHttpProxyRequest responseStr is still null!! ");
      }else {
        // Malformed JSON throws here, before GameInfoStore is set or any config is applied.
        JSONObject jsonObject = new JSONObject(result);
        System.out.println("Elva SendRequestProxyTask result:" + result);

        // Uses the same gameInfo string that sendInitRequest put into the request parameters.
        GameInfoStore.setGameInfo(gameInfo);

        applyConfig(jsonObject);
        loadAll();
      }
    } catch (Exception exception){
      System.out.println("Elva sendHttpProxyRequest responseStr is still null!! ");
      exception.printStackTrace();
    }
  }

  private String sendInitRequest() {
    if (params == null) {
      params = new HashMap<String, String>();
    }

    initUrl = "https://proxy.chatsupport.example/elva/api/init";

    AppConfig config = SdkManager.getInstance().getAppConfig();
    // Kept in a field so requestConfig can store exactly the string that was sent.
    gameInfo = ServerConfig.buildGameInfo(context).toString();

    params.put("appId", config.getAppId());
    params.put("appKey", config.getAppKey());
    params.put("domain", config.getDomain());
    params.put("deviceid", SdkManager.getInstance().getDeviceInfo().getDeviceId());
    params.put("sdkVersion", SdkInfo.VERSION);
    params.put("gameInfo", gameInfo);
    params.put("lan", ChatData.getInstance().getLanguage());

    HttpRequest request = new HttpRequest(initUrl);
    request.setParams(params);

    // The raw response body is returned unparsed; requestConfig treats an empty string as failure.
    return request.send();
  }

  private void applyConfig(final JSONObject jsonObject) {
    // Hosts and service URLs are fixed literals here; only the fields below come from the reply.
    imHost = "app1.im.gamestudio.example";
    faqUrl = "https://proxy.chatsupport.example/elva/api/faqs";
    faqOpUrl = "https://proxy.chatsupport.example/elva/api/faqs1";
    faqUrlAlt = "https://proxy.chatsupport.example/elva/api/faqs2";
    uploadUrl ="https://proxy.chatsupport.example/FileService/api/upload";
    mFaqUrl = "https://proxy.chatsupport.example/elva/mFAQ/show.aspx";
    pointUrl="https://proxy.chatsupport.example/elva/api/point";
    forumUrl = "https://proxy.chatsupport.example/forum";
    bestListUrl = "https://proxy.chatsupport.example/forum/home/index/bestlist";
    primaryHost = "proxy.chatsupport.example";
    secondaryHost = "proxy.chatsupport.example";
    // optString returns "" for a missing key, so absent entries become empty fields that later
    // isEmpty checks treat as unset.
    svrPort = jsonObject.optString("svrport");
    // Embedded quotes are removed, e.g. "\"faq_v3.json\"" becomes faq_v3.json, before the name is
    // used in file paths.
    faqFileName = jsonObject.optString("faqFileName").replace("\"","");
    operFileName = jsonObject.optString("OperFileName").replace("\"","");
    storyAimlFileName = jsonObject.optString("storyAimlFileName").replace("\"","");
    faqAimlFileName = jsonObject.optString("faqAimlFileName").replace("\"","");
    topic = jsonObject.optString("topic");
    // Absent or non-boolean values give false.
    isReward = jsonObject.optBoolean("isReward");
    storyAimlPath = FaqAimlSync.buildFileName(storyAimlFileName, true);
    faqAimlPath = FaqAimlSync.buildFileName(faqAimlFileName, false);
    cdnUrl = jsonObject.optString("cdnUrl");

    // The value must be integer text: "50" sets a length of 50, while "abc" throws and skips
    // applyNsdConfig and loadAll.
    if(jsonObject.has("chatLength")) {
      String chatLength = jsonObject.optString("chatLength");
      if(!TextUtils.isEmpty(chatLength)) {
        ChatData.setChatLength(Integer.parseInt(chatLength));
      }
    }

    // Catches its own exceptions, so a bad nsd section never blocks loadAll. Its host pings run
    // synchronously before loadAll starts.
    applyNsdConfig(jsonObject);
  }

  /**
   * applySettings must come first, because the download tasks started afterwards read their URLs
   * from ServerConfig. onInitLoaded fires inside it, before any FAQ or AIML has loaded.
   */
  private void loadAll() {
    applySettings();
    sendFaqAiml();
    downloadFaqFile();
    downloadOperFile();
    loadStoryAiml();
  }

  private void applySettings() {
    // Because loadAll runs this first, the CDN checks in later steps see this default rather than
    // an empty reply value.
    if (CommonUtils.isEmpty(cdnUrl))
      cdnUrl = "https://cdn.chatsupport.example/Elva";

    if (CommonUtils.isEmpty(forumUrl))
      forumUrl = "https://proxy.chatsupport.example/forum";

    if(CommonUtils.isEmpty(bestListUrl))
      bestListUrl = "https://proxy.chatsupport.example/forum/home/index/bestlist";

    // The host has a fallback literal, so ServerConfig always gets a host here even when the field
    // is empty.
    if(!CommonUtils.isEmpty(primaryHost))
      ServerConfig.setPrimaryHost(primaryHost);
    else ServerConfig.setPrimaryHost("proxy.chatsupport.example");

    if(!CommonUtils.isEmpty(secondaryHost))
      ServerConfig.setSecondaryHost(secondaryHost);
    else ServerConfig.setSecondaryHost("proxy.chatsupport.example");

    // Receives "" when the reply has no topic key.
    TopicStore.setTopic(topic);

    ServerConfig.setFaqPageUrl(mFaqUrl);
    ServerConfig.setForumUrl(forumUrl);
    ServerConfig.setBestListUrl(bestListUrl);
    ServerConfig.setImHost(imHost);

    // An empty "svrport" leaves the port as it was. A non-numeric one throws
    // NumberFormatException out to requestConfig. The setters above are already applied by then,
    // but onInitLoaded, ExtraFaqSyncTask and all of loadAll's later downloads are skipped.
    if (!CommonUtils.isEmpty(svrPort))
      ServerConfig.setServerPort(Integer.parseInt(svrPort));
    ServerConfig.setReward(isReward);

    ServerConfig.setUploadUrl(uploadUrl);

    ServerConfig.setFaqUrl(faqUrl);

    ServerConfig.setFaqOpUrl(faqOpUrl);
    ServerConfig.setFaqAltUrl(faqUrlAlt);
    ServerConfig.setPointUrl(pointUrl);

    // The fallback literal means url is never empty, so ExtraFaqSyncTask always starts.
    String url = CommonUtils.isEmpty(ServerConfig.getFaqAltUrl()) ? "https://proxy.chatsupport.example/elva/api/faqs2" : ServerConfig.getFaqAltUrl();

    if(!CommonUtils.isEmpty(url)){
      new Thread(new ExtraFaqSyncTask()).start();
    }

    // Listeners are notified before any FAQ or AIML download starts, so they cannot rely on
    // faqLoaded, faqOpLoaded or AimlBot.loaded yet.
    SdkManager.getInstance().onInitLoaded();
  }

  private void sendFaqAiml() {
    if (!CommonUtils.isEmpty(cdnUrl)) {
      if (!CommonUtils.isEmpty(faqAimlFileName)) {
        // Passes storyAimlPath as the name given to deleteOldAimlFiles, the faq AIML zip name, and
        // faqAimlPath as the target. Only faqAimlFileName is checked, not storyAimlFileName.
        uploadAiml(storyAimlPath, faqAimlFileName, faqAimlPath);
      }
    }
  }

  private void downloadFaqFile() {
    if (!CommonUtils.isEmpty(cdnUrl)) {
      if (!CommonUtils.isEmpty(faqFileName)){
        String filepath = SdkManager.getInstance().getAppConfig().getFileDir();

        if (!CommonUtils.isEmpty(filepath)){
          // The callbacks fire when syncFaq completes, possibly on another thread, and read the
          // faqFileName field at that time.
          FaqAimlSync.syncFaq(cdnUrl, faqFileName, new Callback<Void>() {
            @Override
            public void onSuccess(Void v) {
              FaqAimlSync.deleteOldFaqFiles(faqFileName);
              // Older FAQ files are deleted before the new one is parsed, so a parse failure
              // leaves only the new file and falls back to the server sync.
              loadFaqJson(faqFileName);
            }

            @Override
            public void onFailure(Throwable throwable) {
              startFaqDownload();
            }
          });
        }else{
          // Each missing precondition (CDN URL, file name or file directory) falls through to the
          // server-side FAQ sync.
          startFaqDownload();
        }
      } else
        startFaqDownload();
    } else
      startFaqDownload();
  }

  private void downloadOperFile() {
    if (!CommonUtils.isEmpty(cdnUrl)) {
      if(!CommonUtils.isEmpty(operFileName)) {
        String filepath = SdkManager.getInstance().getAppConfig().getFileDir();

        if(!CommonUtils.isEmpty(filepath)) {
          // Same flow as downloadFaqFile, but it uses the faqop directory, the op delete and load
          // calls, and FaqOpSyncTask.
          FaqAimlSync.syncFaqOp(cdnUrl, operFileName, new Callback<Void>() {
            @Override
            public void onSuccess(Void v) {
              FaqAimlSync.deleteOldFaqOpFiles(operFileName);
              loadFaqOpJson(operFileName);
            }

            @Override
            public void onFailure(Throwable throwable) {
              startFaqOpDownload();
            }
          });
        }else {
          startFaqOpDownload();
        }
      } else
        startFaqOpDownload();
    } else
      startFaqOpDownload();
  }

  private void loadStoryAiml() {
    // Once applySettings has defaulted cdnUrl, this branch is taken only when storyAimlFileName is
    // empty.
    if (CommonUtils.isEmpty(cdnUrl) || CommonUtils.isEmpty(storyAimlFileName)){
      String filepath = SdkManager.getInstance().getAppConfig().getFileDir();

      if (!CommonUtils.isEmpty(filepath)) {
        // fall back to an AIML package already present on disk
        if (FaqAimlSync.fileExists(filepath + "aiml/" + ChatData.getInstance().getLanguage() + "/"
            + storyAimlPath)) {
          AimlBot.load(SdkManager.getInstance().getAppConfig().getAppId(),
              SdkManager.getInstance().getLocaleInfo().getLanguage());
        } else {
          AimlBot.loaded = false;
          LogUtil.log("elvaLog", "AIBOT 返回。。。。。。send。。。。。storyAimlFileName。。。" + storyAimlFileName);
        }

      } else {
        LogUtil.log("elvaLog", "AIBOT 返回。。。。。sw。。。。。。storyAimlFileName。。。" + storyAimlFileName);
        AimlBot.loaded = false;
      }
    }else {
      downloadAiml(storyAimlFileName, storyAimlPath, faqAimlPath);
    }
  }

  private void startFaqDownload() {
    // The fallback literal keeps url non-empty, so FaqSyncTask always starts from this method.
    String url = CommonUtils.isEmpty(ServerConfig.getFaqUrl()) ? "https://proxy.chatsupport.example/elva/api/faqs" : ServerConfig.getFaqUrl();
    if(!CommonUtils.isEmpty(url))
      new Thread(new FaqSyncTask()).start();
    else
      LogUtil.log("elvaLog", "FaqDataUrl为空，faq初始化失败");
  }

  private void startFaqOpDownload() {
    String url = CommonUtils.isEmpty(ServerConfig.getFaqOpUrl()) ? "https://proxy.chatsupport.example/elva/api/faqs1" : ServerConfig.getFaqOpUrl();
    if(!CommonUtils.isEmpty(url))
      new Thread(new FaqOpSyncTask()).start();
    else
      LogUtil.log("elvaLog", "FaqopDataUrl为空，faqop初始化失败");
  }

  private void loadFaqJson(String faqFileName) {
    if (!CommonUtils.isEmpty(faqFileName)) {
      String filepath = SdkManager.getInstance().getAppConfig().getFileDir();

      if (!CommonUtils.isEmpty(filepath)){
        // Example path: "/files/" + "json/faq/" + "en" + "/" + "faq.json" gives
        // "/files/json/faq/en/faq.json"; the language is read from ChatData at call time.
        String faqFilePath = filepath + "json/faq/" + ChatData.getInstance().getLanguage() + "/"
            + faqFileName;

        try {
          // readFile returns "" when the file cannot be read, which throws JSONException here and
          // triggers the fallback download.
          JSONObject jsonObject = new JSONObject(readFile(faqFilePath));

          String faqKey = jsonObject.optString("faqkey");
          LogUtil.getInstance()
              .write("1 SendFaqTask result:" + "," + "faqKey,"
                  + "," + "currFaqKey," + faqKey);
          JSONArray faqJsonArray = jsonObject.optJSONArray("faqlist");
          if (faqJsonArray != null) {
            // The flag is set before the store save runs.
            SdkManager.getInstance().faqLoaded = true;
            new FaqStore()
                .save(faqJsonArray);
            ChatData.getInstance().setFaqKey(faqKey);
            // Records the locale language, which is read from LocaleInfo rather than from the
            // ChatData language used in the path.
            PrefsStore.putString("sqliteFaqLanguage", SdkManager.getInstance().getLocaleInfo().getLanguage());
            LogUtil.getInstance()
                .write("2 SendFaqTask result:"
                    + "," + "faqKey," + "," + "currFaqKey,"
                    + faqKey);
          } else{
            startFaqDownload();
          }
        } catch ( JSONException e ) {
          e.printStackTrace();
          // Reads the file a second time to put its content into the log.
          LogUtil.log("elvaLog", "解析失败，faqFilePath:" + faqFilePath + "解析出来的内容是：" + readFile(faqFilePath));
          startFaqDownload();
        }
      }
    }
  }

  private void loadFaqOpJson(String faqOpFileName) {
    if (!CommonUtils.isEmpty(faqOpFileName)) {
      String filepath = SdkManager.getInstance().getAppConfig().getFileDir();

      if (!CommonUtils.isEmpty(filepath)){
        String faqOpFilePath = filepath + "json/faqop/"
            + ChatData.getInstance().getLanguage() + "/" + faqOpFileName;

        try {
          JSONObject jo = new JSONObject(readFile(faqOpFilePath));
          // getJSONArray throws JSONException when "faqlist" is missing or not an array, so those
          // cases reach the catch and its fallback.
          JSONArray faqOpJsonArray = jo.getJSONArray("faqlist");
          if (faqOpJsonArray != null) {
            SdkManager.getInstance().faqOpLoaded = true;
            new FaqOpStore().save(faqOpJsonArray);
            PrefsStore.putString("sqliteFaqOPLanguage", SdkManager.getInstance().getLocaleInfo().getLanguage());
          }else{
            startFaqOpDownload();
          }
        } catch ( JSONException e ) {
          e.printStackTrace();
          LogUtil.log("elvaLog", "解析失败，faqOPFilePath:" + faqOpFilePath + "解析出来的内容是：" + readFile(faqOpFilePath));
          startFaqOpDownload();
        }
      }
    }
  }

  /**
   * Lines are joined without separators, so "a\nb" becomes "ab". A read error returns whatever was
   * read before it, often "". The reader uses the platform default charset.
   */
  private String readFile(String filename) {
    FileInputStream fis= null;
    StringBuilder sb = new StringBuilder("");
    try {
      fis = new FileInputStream(filename);
      BufferedReader bufferedReader = null;
      bufferedReader = new BufferedReader(new InputStreamReader(fis));
      String line = "";
      while((line = bufferedReader.readLine())!=null){
        sb.append(line);
      }
      bufferedReader.close();

    } catch (IOException e) {
      e.printStackTrace();
    }
    return sb.toString();
  }

  private void uploadAiml(final String aimlFileName,
                          String zipfileName, final String filepath) {
    // The empty second argument is the story zip slot and zipfileName the faq zip slot, the
    // reverse of downloadAiml.
    FaqAimlSync.syncAiml(cdnUrl, "", zipfileName, filepath,
        new Callback<Void>() {
          @Override
          public void onSuccess(Void v) {
            FaqAimlSync.deleteOldAimlFiles(aimlFileName, filepath);
            AimlBot.load(SdkManager.getInstance().getAppConfig().getAppId(),
                SdkManager.getInstance().getLocaleInfo().getLanguage());
          }

          // A failed faq AIML download is ignored, and AimlBot's loaded state is unaffected.
          @Override
          public void onFailure(final Throwable throwable) {

          }
        });
  }

  private void downloadAiml(String zipFileName, final String aimlFileName, final String filepath) {
    // The story zip goes in the first slot and the faq slot is "". Here aimlFileName, not
    // filepath, is the target passed to syncAiml.
    FaqAimlSync.syncAiml(cdnUrl, zipFileName, "", aimlFileName,
        new Callback<Void>() {
          @Override
          public void onSuccess(Void v) {
            // AimlBot is loaded only after the story package downloaded and old packages were
            // removed.
            FaqAimlSync.deleteOldAimlFiles(aimlFileName, filepath);

            AimlBot.load(SdkManager.getInstance().getAppConfig().getAppId(),
                SdkManager.getInstance().getLocaleInfo().getLanguage());
          }

          @Override
          public void onFailure(final Throwable throwable) {
            LogUtil.log("elvaLog", "AIBOT 返回。。。。。send。。。。。。throwable。。。" + throwable);
            // Marks the bot unloaded even if it had been loaded earlier in this run.
            AimlBot.loaded = false;
          }
        });
  }

  private void startWindowThread() {
    WindowTask windowTask = new WindowTask();
    // A named thread, started without being joined or kept.
    Thread windowThread = new Thread(windowTask,"窗口一");
    windowThread.start();
  }

  private void applyNsdConfig(JSONObject result) {
    try {
      // All three keys must be present. The callback URL is stored even when is_open or is_hit
      // turns out false.
      if(result.has("nsd_config")
          && result.has("nsd_host")
          && result.has("nsd_result_callbackurl")){
        LogUtil.getInstance().write("SendPingTask begin  0.1 ");

        ServerConfig.setNsdCallbackUrl(result.optString("nsd_result_callbackurl"));

        JSONObject nsd_config = result.getJSONObject("nsd_config");
        LogUtil.getInstance().write("SendPingTask begin  0.2 ");

        // A missing is_open or is_hit counts as false and skips the app notify URL and the pings.
        if(nsd_config.has("is_open")
            && nsd_config.optBoolean("is_open")){

          if(nsd_config.has("is_hit")
              && nsd_config.optBoolean("is_hit")){
            if(nsd_config.has("app_notify_url")){
              LogUtil.getInstance().write("SendPingTask begin   0.2.1.  nsd_config has app_notify_url");
              String url = nsd_config.optString("app_notify_url");
              LogUtil.getInstance().write("SendPingTask begin   0.2.2.  nsd_result_callbackurl_game:" + url);

              ServerConfig.setAppNotifyUrl(url);
            }

            LogUtil.getInstance().write("SendPingTask begin  0.3.1 ");
            // Throws if nsd_host is not an object. The catch below then skips every ping but keeps
            // the URLs already set.
            JSONObject nsd_host = result.getJSONObject("nsd_host");

            if(nsd_host.has("host")){
              LogUtil.getInstance().write("SendPingTask begin  0.4 ");
              JSONArray jo = nsd_host.getJSONArray("host");

              for(int i = 0; i < jo.length(); i++){
                LogUtil.getInstance().write("SendPingTask begin  0.5 ");
                String hostip = jo.optString(i);
                LogUtil.getInstance().write("SendPingTask begin  1. hostip:" + hostip);
                HostPingTask sendPingTask = new HostPingTask();
                sendPingTask.setHost(hostip);
                // run is called directly, so hosts are pinged one after another in array order on
                // this thread before requestConfig reaches loadAll.
                sendPingTask.run();
              }
            }
          }
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
