package com.miraro.chatbot.filecache;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.miraro.chatbot.core.AppContext;
import com.miraro.chatbot.user.UserSession;
import com.miraro.chatbot.setup.SetupState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.fusesource.mqtt.client.a_2;

public class FaqAimlSync {

    /**
     * The listener is only called when a local FAQ file exists and the current language differs
     * from the one stored under "sqliteFaqLanguage", or once a download finishes. An existing file
     * in an unchanged language gives no callback.
     */
    public static void syncFaq(String url, String filename, a_2<Void> tListener) {
        String rootPath = AppContext.getInstance().getConfig().getRootPath();
        if (!StringUtils.isEmpty(rootPath)) {
            String userId = UserSession.getInstance().getUserId();
            File dir = new File(rootPath + "json/faq/" + userId);
            if (!dir.exists()) {
                dir.mkdirs();
                startFaqDownload(url, filename, tListener);
            } else {
                String faqFilePath = dir + "/" + filename;
                if (fileExists(faqFilePath)) {
                    //语言与上次记录的不一致时回调

                    String currentLanguage = AppContext.getInstance().getUserSettings().getLanguage();
                    // PrefsStore returns "" before init, so any non-empty current language then
                    // counts as changed.
                    String historyLanguage = PrefsStore.getString("sqliteFaqLanguage");

                    if (!StringUtils.equals(currentLanguage, historyLanguage)) {
                        tListener.a((Void) null);
                    }
                } else {
                    startFaqDownload(url, filename, tListener);
                }
            }
        }
    }

    public static void syncFaqOp(String url, String filename, a_2<Void> tListener) {
        String rootPath = AppContext.getInstance().getConfig().getRootPath();
        if (!StringUtils.isEmpty(rootPath)) {
            String userId = UserSession.getInstance().getUserId();
            File dir = new File(rootPath + "json/faqop/" + userId);
            if (!dir.exists()) {
                dir.mkdirs();
                startFaqOpDownload(url, filename, tListener);
            } else {
                String faqOPFilePath = dir + "/" + filename;
                if (fileExists(faqOPFilePath)) {
                    //语言与上次记录的不一致时回调

                    String currentLanguage = AppContext.getInstance().getUserSettings().getLanguage();
                    String historyLanguage = PrefsStore.getString("sqliteFaqOPLanguage");

                    if (!StringUtils.equals(currentLanguage, historyLanguage)) {
                        tListener.a((Void) null);
                    }
                } else {
                    startFaqOpDownload(url, filename, tListener);
                }
            }
        }
    }

    /**
     * A non-empty storyName wins over faqName. If both are empty nothing is downloaded and the
     * listener is never called. An existing file calls the listener right away with no language
     * check.
     */
    public static void syncAiml(String url, String storyName, String faqName, String filename, a_2<Void> tListener) {
        String rootPath = AppContext.getInstance().getConfig().getRootPath();
        if (!StringUtils.isEmpty(rootPath)) {
            String userId = UserSession.getInstance().getUserId();
            File dir = new File(rootPath + "aiml/" + userId);
            if (!dir.exists()) {
                boolean isSuccess = dir.mkdirs();
                LogUtil.i("elvaLog", "创建文件夹路径aiml是否成功=" + isSuccess);
                if (!StringUtils.isEmpty(storyName)) {
                    startAimlDownload(url, storyName, filename, tListener);
                } else if (!StringUtils.isEmpty(faqName)) {
                    startAimlDownload(url, faqName, filename, tListener);
                }
            } else {
                if (!StringUtils.isEmpty(storyName)) {
                    String storyFilePath = dir + "/" + filename;
                    if (fileExists(storyFilePath)) {
                        tListener.a((Void) null);
                    } else {
                        startAimlDownload(url, storyName, filename, tListener);
                    }
                } else if (!StringUtils.isEmpty(faqName)) {
                    String faqFilePath = dir + "/" + filename;
                    if (fileExists(faqFilePath)) {
                        tListener.a((Void) null);
                    } else {
                        startAimlDownload(url, faqName, filename, tListener);
                    }
                }
            }
        } else {
            // Only this sync clears SetupState.ready when no root path is configured.
            SetupState.ready = false;
        }
    }

    /**
     * Builds "<url>/FAQ/<botName>/<filename>"; e.g. url "base", bot "b", file "f.json" gives
     * "base/FAQ/b/f.json". The target folder uses the user id at the time of this call, not when
     * the thread runs.
     */
    public static void startFaqDownload(String url, String filename, a_2<Void> tListener) {
        final String finalUrl = url + "/FAQ/" + AppContext.getInstance().getConfig().getBotName() + "/" + filename;
        String rootPath = AppContext.getInstance().getConfig().getRootPath();
        if (!StringUtils.isEmpty(rootPath)) {
            String userId = UserSession.getInstance().getUserId();
            final File dir = new File(rootPath + "json/faq/" + userId);
            new Thread() {
                @Override
                public void run() {
                    downloadFile(finalUrl, dir, filename, tListener);
                }
            }.start();
        }
    }

    public static void startFaqOpDownload(String url, String filename, a_2<Void> tListener) {
        final String finalUrl = url + "/OPerMode/" + AppContext.getInstance().getConfig().getBotName() + "/" + filename;
        String rootPath = AppContext.getInstance().getConfig().getRootPath();
        if (!StringUtils.isEmpty(rootPath)) {
            String userId = UserSession.getInstance().getUserId();
            final File dir = new File(rootPath + "json/faqop/" + userId);
            new Thread() {
                @Override
                public void run() {
                    downloadFile(finalUrl, dir, filename, tListener);
                }
            }.start();
        }
    }

    /**
     * fileName is the remote name in the URL and filename is the local name it is saved under.
     */
    public static void startAimlDownload(String url, String fileName, String filename, a_2<Void> tListener) {
        final String finalUrl = url + "/AIML/" + AppContext.getInstance().getConfig().getBotName() + "/" + fileName;
        String rootPath = AppContext.getInstance().getConfig().getRootPath();
        if (!StringUtils.isEmpty(rootPath)) {
            String userId = UserSession.getInstance().getUserId();
            final File dir = new File(rootPath + "aiml/" + userId);
            new Thread() {
                @Override
                public void run() {
                    downloadFile(finalUrl, dir, filename, tListener);
                }
            }.start();
        }
    }

    /**
     * Synchronized on the class, so downloads from the separate threads run one at a time and
     * never write files concurrently. The listener gets null both after success and after an
     * exception, so it cannot tell the two apart.
     */
    public static synchronized void downloadFile(String url, File dir, String filename, a_2<Void> tListener) {
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            connection.setRequestMethod("GET");
            // Only the connect step is bounded, at 5000 ms; reads have no timeout set here.
            connection.setConnectTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.i("elvaLog", "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
            }
            int fileLength = connection.getContentLength();

            in = connection.getInputStream();
            out = new FileOutputStream(dir + "/" + filename);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = in.read(data)) != -1) {
                total += count;
                if (fileLength > 0) {
                    // Computed in long so total * 100 cannot overflow int on large files; e.g.
                    // 2048 of 4096 bytes gives 50. getContentLength() is -1 when the length is
                    // unknown, which skips the percentage.
                    int percent = (int) (total * 100 / fileLength);
                    LogUtil.i("elvaLog", percent + "");
                }
                out.write(data, 0, count);
            }
            if (tListener != null) {
                LogUtil.i("elvaLog", "下载完成");
                tListener.a((Void) null);
            }
        } catch (Exception e) {
            LogUtil.i("elvaLog", e.toString());
            if (tListener != null) {
                tListener.a(null);
            }
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Any exception while checking counts as "not present".
     */
    public static boolean fileExists(String filename) {
        boolean isOldFileExist = true;
        try {
            File f = new File(filename);
            if (!f.exists()) {
                isOldFileExist = false;
            }
        } catch (Exception e) {
            isOldFileExist = false;
        }
        return isOldFileExist;
    }

    /**
     * botName must contain a dot, or indexOf returns -1 and substring throws. It splits at the
     * first dot: "bot.aiml" gives "bot_story.aiml" or "bot_faq.aiml", and "a.b.c" gives
     * "a_story.b.c". An empty or null name gives "".
     */
    public static String buildFileName(String botName, boolean isStory) {
        String fileName = "";
        if (!StringUtils.isEmpty(botName)) {
            String prefix = botName.substring(0, botName.indexOf("."));
            String postfix = botName.substring(botName.indexOf("."), botName.length());
            if (isStory) {
                fileName = prefix + "_story" + postfix;
            } else {
                fileName = prefix + "_faq" + postfix;
            }
        }

        return fileName;
    }

    /**
     * Deletes every regular file in the user's FAQ folder except newFaqName. Subfolders are kept.
     * newFaqName must not be null, since equals is called on it.
     */
    public static void deleteOldFaqFiles(String newFaqName) {
        String rootPath = AppContext.getInstance().getConfig().getRootPath();
        if (!StringUtils.isEmpty(rootPath)) {
            String userId = UserSession.getInstance().getUserId();
            File dirFile = new File(rootPath + "json/faq/" + userId);
            File[] files = dirFile.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (!newFaqName.equals(files[i].getName())) {
                        if (files[i] != null && files[i].isFile()) {
                            boolean isSuccess = files[i].delete();
                            if (isSuccess) {
                                LogUtil.i("elvaLog", "deleteOldFaqFile");
                            }
                        }
                    }
                }
            }
        }
    }

    public static void deleteOldFaqOpFiles(String newFaqOpName) {
        String rootPath = AppContext.getInstance().getConfig().getRootPath();
        if (!StringUtils.isEmpty(rootPath)) {
            String userId = UserSession.getInstance().getUserId();
            File dirFile = new File(rootPath + "json/faqop/" + userId);
            File[] files = dirFile.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (!newFaqOpName.equals(files[i].getName())) {
                        if (files[i] != null && files[i].isFile()) {
                            boolean isSuccess = files[i].delete();
                            if (isSuccess) {
                                LogUtil.i("elvaLog", "deleteOldFaqOPFile");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps both new names. "_story" files are only removed when a new story name is given, and
     * "_faq" files only when a new FAQ name is given. Both arguments must be non-null.
     */
    public static void deleteOldAimlFiles(String newStoryName, String newFaqName) {
        String rootPath = AppContext.getInstance().getConfig().getRootPath();
        if (!StringUtils.isEmpty(rootPath)) {
            String userId = UserSession.getInstance().getUserId();
            File dirFile = new File(rootPath + "aiml/" + userId);
            File[] files = dirFile.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    String name = files[i].getName();
                    LogUtil.i("elvaLog_exists", name);
                    if (!newStoryName.equals(name) && !newFaqName.equals(name)) {
                        if (files[i] != null && files[i].isFile()) {
                            String fileName = files[i].getName();
                            boolean isStory = fileName.contains("_story");
                            boolean isFaq = fileName.contains("_faq");
                            //删除旧的story或faq文件
                            if (!StringUtils.isEmpty(newStoryName) && isStory) {
                                boolean isSuccess = files[i].delete();
                                if (isSuccess) {
                                    LogUtil.i("elvaLog", "删除story旧文件成功!");
                                }
                            } else if (!StringUtils.isEmpty(newFaqName) && isFaq) {
                                boolean isSuccess = files[i].delete();
                                if (isSuccess) {
                                    LogUtil.i("elvaLog", "删除faq旧文件成功!");

                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
