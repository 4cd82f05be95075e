package com.miraro.chatbot.bootstrap;

import android.content.Context;
import android.text.TextUtils;

import com.miraro.chatbot.bot.ChatBot;
import com.miraro.chatbot.core.SdkContext;
import com.miraro.chatbot.filecache.FaqAimlSync;
import com.miraro.chatbot.filecache.GameInfoHolder;
import com.miraro.chatbot.filecache.HttpRequest;
import com.miraro.chatbot.filecache.Logger;
import com.miraro.chatbot.filecache.PrefsStore;
import com.miraro.chatbot.filecache.SdkInfo;
import com.miraro.chatbot.filecache.StringUtil;
import com.miraro.chatbot.model.AppConfig;
import com.miraro.chatbot.net.config.ChatTopic;
import com.miraro.chatbot.net.config.ServerConfig;
import com.miraro.chatbot.net.tasks.FaqDownloadTask;
import com.miraro.chatbot.net.tasks.FaqOpDownloadTask;
import com.miraro.chatbot.net.tasks.SecondaryFaqTask;
import com.miraro.chatbot.net.tasks.SendPingTask;
import com.miraro.chatbot.net.window.WindowTask;
import com.miraro.chatbot.store.FaqOpStorage;
import com.miraro.chatbot.store.FaqStorage;
import com.miraro.chatbot.store.SettingsStore;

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

public class ElvaInitTask implements Runnable {
  private Context context;
  private String initUrl;
  private String faqFileName;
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
  private String storyAimlPath;
  private String faqAimlPath;
  private boolean isReward;
  private String gameInfo;

  private Map<String, String> params;

  public ElvaInitTask(Context paramContext) {
    this.context = paramContext;
  }

  @Override
  public void run() {
    try {
      // This is flagged before anything else runs. ChatBot stays not ready until a story AIML
      // package is initialised through loadStoryAiml or downloadAiml.
      ServerConfig.initStarted = true;
      startWindowThread();
      ChatBot.ready = false;
      requestConfig();
    } catch (Exception exception){
      exception.printStackTrace();
    }
  }

  private void requestConfig() {
    try {
      String result = sendInitRequest();
      if (TextUtils.isEmpty(result)){
        System.out.println("Elva sendHttpProxyRequest responseStr is still null!! ");
      }else {
        // Malformed JSON throws here, before GameInfoHolder is set or any config is applied.
        JSONObject jsonObject = new JSONObject(result);
        System.out.println("Elva SendRequestProxyTask result:" + result);

        GameInfoHolder.set(gameInfo);

        applyConfig(jsonObject);
        loadAll();
      }
    } catch (Exception exception){
      System.out.println("Elva sendHttpProxyRequest responseStr is still null!! ");
      exception.printStackTrace();
    }
  }

  private String sendInitRequest() {
    // The map is reused, so a second run on this instance overwrites the same keys rather than
    // starting empty.
    if (params == null) {
      params = new HashMap<String, String>();
    }

    initUrl = "https://proxy.chatsupport.example/elva/api/init";

    AppConfig config = SdkContext.getInstance().getAppConfig();
    gameInfo = ServerConfig.buildGameInfo(context).toString();

    params.put("appId", config.getAppId());
    params.put("appKey", config.getAppKey());
    params.put("domain", config.getDomain());
    params.put("deviceid", SdkContext.getInstance().getDeviceInfo().getDeviceId());
    params.put("sdkVersion", SdkInfo.VERSION);
    params.put("gameInfo", gameInfo);
    params.put("lan", SettingsStore.getInstance().getLanguage());

    HttpRequest request = new HttpRequest(initUrl);
    request.setParams(params);

    return request.send();
  }

  /**
   * Hosts and API URLs are fixed values, and only file names, port, topic, reward flag, CDN and
   * chat length come from the response. optString yields "" for missing keys, so absent names are
   * treated as empty.
   */
  private void applyConfig(final JSONObject jsonObject) {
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
    svrPort = jsonObject.optString("svrport");
    faqFileName = jsonObject.optString("faqFileName").replace("\"","");
    operFileName = jsonObject.optString("OperFileName").replace("\"","");
    storyAimlFileName = jsonObject.optString("storyAimlFileName").replace("\"","");
    faqAimlFileName = jsonObject.optString("faqAimlFileName").replace("\"","");
    topic = jsonObject.optString("topic");
    isReward = jsonObject.optBoolean("isReward");
    storyAimlPath = FaqAimlSync.buildFileName(storyAimlFileName, true);
    faqAimlPath = FaqAimlSync.buildFileName(faqAimlFileName, false);
    cdnUrl = jsonObject.optString("cdnUrl");

    if(jsonObject.has("chatLength")) {
      String chatLength = jsonObject.optString("chatLength");
      if(!TextUtils.isEmpty(chatLength)) {
        // A non-numeric "chatLength" throws out to requestConfig, which then skips applyNsdConfig
        // and the whole of loadAll.
        SettingsStore.setChatLength(Integer.parseInt(chatLength));
      }
    }

    applyNsdConfig(jsonObject);
  }

  /**
   * applySettings must come first, because the download tasks started afterwards read their URLs
   * from ServerConfig. onInitFinished fires inside it, before any FAQ or AIML has loaded.
   */
  private void loadAll() {
    applySettings();
    sendFaqAiml();
    downloadFaqFile();
    downloadOperFile();
    loadStoryAiml();
  }

  private void applySettings() {
    if (StringUtil.isEmpty(cdnUrl))
      cdnUrl = "https://cdn.chatsupport.example/Elva";

    if (StringUtil.isEmpty(forumUrl))
      forumUrl = "https://proxy.chatsupport.example/forum";

    if(StringUtil.isEmpty(bestListUrl))
      bestListUrl = "https://proxy.chatsupport.example/forum/home/index/bestlist";

    if(!StringUtil.isEmpty(primaryHost))
      ServerConfig.setPrimaryHost(primaryHost);
    else ServerConfig.setPrimaryHost("proxy.chatsupport.example");

    if(!StringUtil.isEmpty(secondaryHost))
      ServerConfig.setSecondaryHost(secondaryHost);
    else ServerConfig.setSecondaryHost("proxy.chatsupport.example");

    ChatTopic.setTopic(topic);

    ServerConfig.setFaqPageUrl(mFaqUrl);
    ServerConfig.setForumUrl(forumUrl);
    ServerConfig.setBestListUrl(bestListUrl);
    ServerConfig.setImHost(imHost);

    // An empty or non-numeric "svrport" throws NumberFormatException out to requestConfig. The
    // setters above are already applied by then, but onInitFinished, SecondaryFaqTask and all of
    // loadAll's later downloads are skipped.
    ServerConfig.setServerPort(Integer.parseInt(svrPort));
    ServerConfig.setReward(isReward);

    ServerConfig.setUploadUrl(uploadUrl);

    ServerConfig.setFaqUrl(faqUrl);

    ServerConfig.setFaqOpUrl(faqOpUrl);
    ServerConfig.setFaqAltUrl(faqUrlAlt);
    ServerConfig.setPointUrl(pointUrl);

    // The fallback literal means url is never empty, so SecondaryFaqTask always starts.
    String url = StringUtil.isEmpty(ServerConfig.getFaqAltUrl()) ? "https://proxy.chatsupport.example/elva/api/faqs2" : ServerConfig.getFaqAltUrl();

    if(!StringUtil.isEmpty(url)){
      new Thread(new SecondaryFaqTask()).start();
    }

    SdkContext.getInstance().onInitFinished();
  }

  /**
   * This runs only when both a CDN URL and a faq AIML name exist. The result is not awaited and a
   * failure is ignored.
   */
  private void sendFaqAiml() {
    if (!StringUtil.isEmpty(cdnUrl)) {
      if (!StringUtil.isEmpty(faqAimlFileName)) {
        uploadAiml(storyAimlPath, faqAimlFileName, faqAimlPath);
      }
    }
  }

  /**
   * Every case that cannot sync from the CDN falls back to the API download, including a failed
   * sync.
   */
  private void downloadFaqFile() {
    if (!StringUtil.isEmpty(cdnUrl)) {
      if (!StringUtil.isEmpty(faqFileName)){
        String filepath = SdkContext.getInstance().getAppConfig().getFilePath();

        if (!StringUtil.isEmpty(filepath)){
          FaqAimlSync.syncFaq(cdnUrl, faqFileName, new Callback<Void>() {
            @Override
            public void onSuccess(Void v) {
              // Old FAQ files are removed before the new one is parsed. A parse failure then falls
              // back to the API download rather than to a previous file.
              FaqAimlSync.deleteOldFaqFiles(faqFileName);
              loadFaqJson(faqFileName);
            }

            @Override
            public void onFailure(Throwable throwable) {
              startFaqDownload();
            }
          });
        }else{
          startFaqDownload();
        }
      } else
        startFaqDownload();
    } else
      startFaqDownload();
  }

  private void downloadOperFile() {
    if (!StringUtil.isEmpty(cdnUrl)) {
      if(!StringUtil.isEmpty(operFileName)) {
        String filepath = SdkContext.getInstance().getAppConfig().getFilePath();

        if(!StringUtil.isEmpty(filepath)) {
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
    // Without a CDN URL or a story package name, this reuses a package already on disk, if one
    // exists. filepath is concatenated directly, so it must end with a separator.
    if (StringUtil.isEmpty(cdnUrl) || StringUtil.isEmpty(storyAimlFileName)){
      String filepath = SdkContext.getInstance().getAppConfig().getFilePath();

      if (!StringUtil.isEmpty(filepath)) {
        // fall back to an AIML package already present on disk
        if (FaqAimlSync.fileExists(filepath + "aiml/" + SettingsStore.getInstance().getLanguage() + "/"
            + storyAimlPath)) {
          ChatBot.init(SdkContext.getInstance().getAppConfig().getAppId(),
              SdkContext.getInstance().getLocaleInfo().getLanguage());
        } else {
          ChatBot.ready = false;
          Logger.log("elvaLog", "AIBOT 返回。。。。。。send。。。。。storyAimlFileName。。。" + storyAimlFileName);
        }

      } else {
        Logger.log("elvaLog", "AIBOT 返回。。。。。sw。。。。。。storyAimlFileName。。。" + storyAimlFileName);
        ChatBot.ready = false;
      }
    }else {
      downloadAiml(storyAimlFileName, storyAimlPath, faqAimlPath);
    }
  }

  private void startFaqDownload() {
    // ServerConfig's URL is preferred, and this literal is used only when none has been set.
    String url = StringUtil.isEmpty(ServerConfig.getFaqUrl()) ? "https://proxy.chatsupport.example/elva/api/faqs" : ServerConfig.getFaqUrl();
    if(!StringUtil.isEmpty(url))
      new Thread(new FaqDownloadTask()).start();
    else
      Logger.log("elvaLog", "FaqDataUrl为空，faq初始化失败");
  }

  private void startFaqOpDownload() {
    String url = StringUtil.isEmpty(ServerConfig.getFaqOpUrl()) ? "https://proxy.chatsupport.example/elva/api/faqs1" : ServerConfig.getFaqOpUrl();
    if(!StringUtil.isEmpty(url))
      new Thread(new FaqOpDownloadTask()).start();
    else
      Logger.log("elvaLog", "FaqopDataUrl为空，faqop初始化失败");
  }

  private void loadFaqJson(String faqFileName) {
    if (!StringUtil.isEmpty(faqFileName)) {
      String filepath = SdkContext.getInstance().getAppConfig().getFilePath();

      if (!StringUtil.isEmpty(filepath)){
        String faqFilePath = filepath + "json/faq/" + SettingsStore.getInstance().getLanguage() + "/"
            + faqFileName;

        try {
          JSONObject jsonObject = new JSONObject(readFile(faqFilePath));

          String faqKey = jsonObject.optString("faqkey");
          Logger.getInstance()
              .debug("1 SendFaqTask result:" + "," + "faqKey,"
                  + "," + "currFaqKey," + faqKey);
          JSONArray faqJsonArray = jsonObject.optJSONArray("faqlist");
          if (faqJsonArray != null) {
            // faqLoaded is set before the rows are inserted, so it is already true while insertAll
            // runs.
            SdkContext.getInstance().faqLoaded = true;
            new FaqStorage()
                .insertAll(faqJsonArray);
            SettingsStore.getInstance().setFaqKey(faqKey);
            PrefsStore.putString("sqliteFaqLanguage", SdkContext.getInstance().getLocaleInfo().getLanguage());
            Logger.getInstance()
                .debug("2 SendFaqTask result:"
                    + "," + "faqKey," + "," + "currFaqKey,"
                    + faqKey);
          } else{
            // A file without "faqlist" is treated like a failed sync and the FAQ is fetched from
            // the API instead.
            startFaqDownload();
          }
        } catch ( JSONException e ) {
          e.printStackTrace();
          // The file is read a second time just to log its contents.
          Logger.log("elvaLog", "解析失败，faqFilePath:" + faqFilePath + "解析出来的内容是：" + readFile(faqFilePath));
          startFaqDownload();
        }
      }
    }
  }

  private void loadFaqOpJson(String faqOpFileName) {
    if (!StringUtil.isEmpty(faqOpFileName)) {
      String filepath = SdkContext.getInstance().getAppConfig().getFilePath();

      if (!StringUtil.isEmpty(filepath)){
        String faqOpFilePath = filepath + "json/faqop/"
            + SettingsStore.getInstance().getLanguage() + "/" + faqOpFileName;

        try {
          JSONObject jo = new JSONObject(readFile(faqOpFilePath));
          // getJSONArray throws when "faqlist" is missing, so that case reaches the catch below
          // and re-downloads.
          JSONArray faqOpJsonArray = jo.getJSONArray("faqlist");
          if (faqOpJsonArray != null) {
            SdkContext.getInstance().faqOpLoaded = true;
            new FaqOpStorage().insertAll(faqOpJsonArray);
            PrefsStore.putString("sqliteFaqOPLanguage", SdkContext.getInstance().getLocaleInfo().getLanguage());
          }else{
            startFaqOpDownload();
          }
        } catch ( JSONException e ) {
          e.printStackTrace();
          Logger.log("elvaLog", "解析失败，faqOPFilePath:" + faqOpFilePath + "解析出来的内容是：" + readFile(faqOpFilePath));
          startFaqOpDownload();
        }
      }
    }
  }

  /**
   * Returns "" when the file cannot be read, which makes the JSONObject constructor throw and
   * triggers the API fallback. Lines are joined without separators, which JSON tolerates because
   * its raw line breaks are only whitespace.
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

    } catch (IOException e) {
      e.printStackTrace();
    }
    return sb.toString();
  }

  private void uploadAiml(final String aimlFileName,
                          String zipfileName, final String filepath) {
    // The faq package name goes in the third argument with the second left empty. downloadAiml
    // does the reverse for the story package.
    FaqAimlSync.startAimlDownload(cdnUrl, "", zipfileName, filepath,
        new Callback<Void>() {
          @Override
          public void onSuccess(Void v) {
            FaqAimlSync.deleteOldAimlFiles(aimlFileName, filepath);
          }

          // A failed faq AIML download is ignored, and ChatBot readiness is unaffected.
          @Override
          public void onFailure(final Throwable throwable) {

          }
        });
  }

  private void downloadAiml(String zipFileName, final String aimlFileName, final String filepath) {
    FaqAimlSync.startAimlDownload(cdnUrl, zipFileName, "", aimlFileName,
        new Callback<Void>() {
          @Override
          public void onSuccess(Void v) {
            // ChatBot is initialised only after the story package downloaded and old packages were
            // removed.
            FaqAimlSync.deleteOldAimlFiles(aimlFileName, filepath);

            ChatBot.init(SdkContext.getInstance().getAppConfig().getAppId(),
                SdkContext.getInstance().getLocaleInfo().getLanguage());
          }

          @Override
          public void onFailure(final Throwable throwable) {
            Logger.log("elvaLog", "AIBOT 返回。。。。。send。。。。。。throwable。。。" + throwable);
            // On failure the bot stays not ready, and no on-disk fallback is tried.
            ChatBot.ready = false;
          }
        });
  }

  private void startWindowThread() {
    // The window task runs on its own thread, in parallel with the config request.
    WindowTask winthread = new WindowTask();
    Thread windowThread = new Thread(winthread,"窗口一");
    windowThread.start();
  }

  private void applyNsdConfig(JSONObject result) {
    try {
      // All three keys must be present, and "is_open" and "is_hit" must both be true, before any
      // host is pinged.
      if(result.has("nsd_config")
          && result.has("nsd_host")
          && result.has("nsd_result_callbackurl")){
        Logger.getInstance().debug("SendPingTask begin  0.1 ");

        ServerConfig.setNsdCallbackUrl(result.optString("nsd_result_callbackurl"));

        JSONObject nsd_config = result.getJSONObject("nsd_config");
        Logger.getInstance().debug("SendPingTask begin  0.2 ");

        if(nsd_config.has("is_open")
            && nsd_config.optBoolean("is_open")){

          if(nsd_config.has("is_hit")
              && nsd_config.optBoolean("is_hit")){
            if(nsd_config.has("app_notify_url")){
              Logger.getInstance().debug("SendPingTask begin   0.2.1.  nsd_config has app_notify_url");
              String url = nsd_config.optString("app_notify_url");
              Logger.getInstance().debug("SendPingTask begin   0.2.2.  nsd_result_callbackurl_game:" + url);

              ServerConfig.setAppNotifyUrl(url);
            }

            Logger.getInstance().debug("SendPingTask begin  0.3.1 ");
            JSONObject nsd_host = result.getJSONObject("nsd_host");

            if(nsd_host.has("host")){
              Logger.getInstance().debug("SendPingTask begin  0.4 ");
              JSONArray jo = nsd_host.getJSONArray("host");

              for(int i = 0; i < jo.length(); i++){
                Logger.getInstance().debug("SendPingTask begin  0.5 ");
                String hostip = jo.optString(i);
                Logger.getInstance().debug("SendPingTask begin  1. hostip:" + hostip);
                SendPingTask sendPingTask = new SendPingTask();
                sendPingTask.setHost(hostip);
                // Each ping runs synchronously on this init thread, one host after another, so
                // config and downloads wait until every host has been pinged.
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
