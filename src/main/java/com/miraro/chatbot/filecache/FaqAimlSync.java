/*
 * Keeps per-language FAQ, operation-mode FAQ and AIML files in the app's file folder and fetches
 * missing ones over HTTP. The sync methods build a folder from the configured root path and the
 * current language, then either download the file or report through the Callback. The start
 * methods rebuild that folder, build the remote URL and hand downloadFile to a new thread.
 * downloadFile streams the response to disk and calls onSuccess or onFailure on that thread.
 * buildFileName makes the _story and _faq names that deleteOldAimlFiles later matches, and the
 * delete methods clear other files from the same folders. Methods that read the root path do
 * nothing when it is empty, except that syncAiml then clears AimlBot.loaded.
 */
package com.miraro.chatbot.filecache;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.miraro.chatbot.bot.AimlBot;
import com.miraro.chatbot.data.ChatData;
import com.miraro.chatbot.manager.SdkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.fusesource.mqtt.client.Callback;

public class FaqAimlSync {

    /**
     * Downloads when the folder or file is missing. When the file is present, onSuccess runs only
     * if the current language differs from the one stored under sqliteFaqLanguage; otherwise no
     * callback is made at all, so a caller can't wait on one in that case. The root path is joined
     * to "json/faq/" with no separator added.
     */
    public static void syncFaq(String url, String filename, Callback<Void> tListener) {
        String rootPath = SdkManager.getInstance().getAppConfig().getFileDir();
        if (!CommonUtils.isEmpty(rootPath)) {
            String language = ChatData.getInstance().getLanguage();
            File dir = new File(rootPath + "json/faq/" + language);
            if (!dir.exists()) {
                // The result of mkdirs is ignored. A folder that can't be made shows up later as a
                // failed FileOutputStream in downloadFile, which then calls onFailure.
                dir.mkdirs();
                startFaqDownload(url, filename, tListener);
            } else {
                String faqFilePath = dir + "/" + filename;
                if (fileExists(faqFilePath)) {
                    //语言与上次记录的不一致时回调

                    String currentLanguage = ChatData.getInstance().getLanguage();
                    // PrefsStore.getString gives "" when the key was never stored or PrefsStore
                    // was not initialized.
                    String historyLanguage = PrefsStore.getString("sqliteFaqLanguage");

                    if (!CommonUtils.equals(currentLanguage, historyLanguage)) {
                        tListener.onSuccess(null);
                    }
                } else {
                    startFaqDownload(url, filename, tListener);
                }
            }
        }
    }

    /**
     * Same steps as syncFaq, but under "json/faqop/", with the language kept under
     * sqliteFaqOPLanguage and downloads going through startFaqOpDownload.
     */
    public static void syncFaqOp(String url, String filename, Callback<Void> tListener) {
        String rootPath = SdkManager.getInstance().getAppConfig().getFileDir();
        if (!CommonUtils.isEmpty(rootPath)) {
            String language = ChatData.getInstance().getLanguage();
            File dir = new File(rootPath + "json/faqop/" + language);
            if (!dir.exists()) {
                dir.mkdirs();
                startFaqOpDownload(url, filename, tListener);
            } else {
                String faqOPFilePath = dir + "/" + filename;
                if (fileExists(faqOPFilePath)) {
                    //语言与上次记录的不一致时回调

                    String currentLanguage = ChatData.getInstance().getLanguage();
                    String historyLanguage = PrefsStore.getString("sqliteFaqOPLanguage");

                    if (!CommonUtils.equals(currentLanguage, historyLanguage)) {
                        tListener.onSuccess(null);
                    }
                } else {
                    startFaqOpDownload(url, filename, tListener);
                }
            }
        }
    }

    /**
     * storyName wins over faqName, but both only pick the remote name; the local check and the
     * saved file use filename in either case. Unlike the FAQ syncs, an existing file gives
     * onSuccess at once with no language check. With both names empty, no download starts and no
     * callback is made.
     */
    public static void syncAiml(String url, String storyName, String faqName, String filename, Callback<Void> tListener) {
        String rootPath = SdkManager.getInstance().getAppConfig().getFileDir();
        if (!CommonUtils.isEmpty(rootPath)) {
            String language = ChatData.getInstance().getLanguage();
            File dir = new File(rootPath + "aiml/" + language);
            if (!dir.exists()) {
                boolean isSuccess = dir.mkdirs();
                LogUtil.log("elvaLog", "创建文件夹路径aiml是否成功=" + isSuccess);
                if (!CommonUtils.isEmpty(storyName)) {
                    startAimlDownload(url, storyName, filename, tListener);
                } else if (!CommonUtils.isEmpty(faqName)) {
                    startAimlDownload(url, faqName, filename, tListener);
                }
            } else {
                if (!CommonUtils.isEmpty(storyName)) {
                    String storyFilePath = dir + "/" + filename;
                    if (fileExists(storyFilePath)) {
                        tListener.onSuccess(null);
                    } else {
                        startAimlDownload(url, storyName, filename, tListener);
                    }
                } else if (!CommonUtils.isEmpty(faqName)) {
                    String faqFilePath = dir + "/" + filename;
                    if (fileExists(faqFilePath)) {
                        tListener.onSuccess(null);
                    } else {
                        startAimlDownload(url, faqName, filename, tListener);
                    }
                }
            }
        } else {
            // Only this sync clears AimlBot.loaded when no root path is configured.
            AimlBot.loaded = false;
        }
    }

    /**
     * Builds "<url>/FAQ/<botName>/<filename>"; e.g. url "base", bot "b", file "f.json" gives
     * "base/FAQ/b/f.json". The target folder uses the language at the time of this call, not when
     * the thread runs.
     */
    public static void startFaqDownload(String url, String filename, Callback<Void> tListener) {
        final String finalUrl = url + "/FAQ/" + SdkManager.getInstance().getAppConfig().getBotName() + "/" + filename;
        String rootPath = SdkManager.getInstance().getAppConfig().getFileDir();
        if (!CommonUtils.isEmpty(rootPath)) {
            String language = ChatData.getInstance().getLanguage();
            final File dir = new File(rootPath + "json/faq/" + language);
            // Each call starts its own thread, so the listener runs off the caller's thread. The
            // class lock on downloadFile makes several such threads run one after another.
            new Thread() {
                @Override
                public void run() {
                    downloadFile(finalUrl, dir, filename, tListener);
                }
            }.start();
        }
    }

    /**
     * Like startFaqDownload, but fetches "<url>/OPerMode/<botName>/<filename>" into the json/faqop
     * folder. With an empty root path no thread starts and the listener is never called.
     */
    public static void startFaqOpDownload(String url, String filename, Callback<Void> tListener) {
        final String finalUrl = url + "/OPerMode/" + SdkManager.getInstance().getAppConfig().getBotName() + "/" + filename;
        String rootPath = SdkManager.getInstance().getAppConfig().getFileDir();
        if (!CommonUtils.isEmpty(rootPath)) {
            String language = ChatData.getInstance().getLanguage();
            final File dir = new File(rootPath + "json/faqop/" + language);
            new Thread() {
                @Override
                public void run() {
                    downloadFile(finalUrl, dir, filename, tListener);
                }
            }.start();
        }
    }

    /**
     * remoteName is the name in the URL and filename is the local name it is saved under.
     */
    public static void startAimlDownload(String url, String remoteName, String filename, Callback<Void> tListener) {
        final String finalUrl = url + "/AIML/" + SdkManager.getInstance().getAppConfig().getBotName() + "/" + remoteName;
        String rootPath = SdkManager.getInstance().getAppConfig().getFileDir();
        if (!CommonUtils.isEmpty(rootPath)) {
            String language = ChatData.getInstance().getLanguage();
            final File dir = new File(rootPath + "aiml/" + language);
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
     * never write files concurrently. The listener's onSuccess follows a finished download and its
     * onFailure an exception, a status other than OK or a body shorter than its length; a failed
     * download leaves no partial file.
     */
    public static synchronized void downloadFile(String url, File dir, String filename, Callback<Void> tListener) {
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection connection = null;

        try {
            // instrument returns the connection wrapped for Firebase Performance Monitoring, cast
            // back to HttpURLConnection. A URL that doesn't give an HTTP connection makes the cast
            // throw, which lands in the catch and calls onFailure.
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            connection.setRequestMethod("GET");
            // Connecting is bounded at 5000 ms and each read at 10000 ms, so a server that stops
            // sending can't hold the class lock for good.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.log("elvaLog", "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
                throw new IOException("Server returned HTTP " + connection.getResponseCode());
            }
            // getContentLength returns -1 when the server sends no length; then neither the
            // progress log nor the length check below runs.
            int fileLength = connection.getContentLength();

            in = connection.getInputStream();
            // FileOutputStream replaces any file of that name, so a new download overwrites the
            // old copy.
            out = new FileOutputStream(dir + "/" + filename);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = in.read(data)) != -1) {
                total += count;
                if (fileLength > 0) {
                    // total is a long, so total * 100 can't overflow int range. For example, a
                    // length of 8192 after the first 4096-byte read logs 50.
                    int percent = (int) (total * 100 / fileLength);
                    LogUtil.log("elvaLog", percent + "");
                }
                out.write(data, 0, count);
            }
            if (fileLength > 0 && total != fileLength) {
                throw new IOException("Download ended after " + total + " of " + fileLength + " bytes");
            }
            if (tListener != null) {
                LogUtil.log("elvaLog", "下载完成");
                // If onSuccess throws, the catch below still runs: it deletes the finished file
                // and calls onFailure as well.
                tListener.onSuccess(null);
            }
        } catch (Exception e) {
            LogUtil.log("elvaLog", e.toString());
            // out is set only once the file was opened. A failure before that point, such as a bad
            // status or a connect error, deletes nothing.
            if (out != null) {
                new File(dir + "/" + filename).delete();
            }
            if (tListener != null) {
                tListener.onFailure(e);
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
     * Reports true unless the path is absent or building the File throws, as a null path does.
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
     * Splits botName at its first dot and puts _story or _faq before the rest. For example,
     * "bot.aiml" gives "bot_story.aiml" or "bot_faq.aiml", and "a.b.c" gives "a_story.b.c". A name
     * with no dot makes substring(0, -1) throw, and a name that CommonUtils.isEmpty accepts gives
     * "".
     */
    public static String buildFileName(String botName, boolean isStory) {
        String fileName = "";
        if (!CommonUtils.isEmpty(botName)) {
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
     * Deletes every regular file in the language's FAQ folder except newFaqName. Subfolders are kept.
     * newFaqName must not be null, since equals is called on it.
     */
    public static void deleteOldFaqFiles(String newFaqName) {
        String rootPath = SdkManager.getInstance().getAppConfig().getFileDir();
        if (!CommonUtils.isEmpty(rootPath)) {
            String language = ChatData.getInstance().getLanguage();
            File dirFile = new File(rootPath + "json/faq/" + language);
            // listFiles returns null when the folder is missing or is not a directory; the check
            // below then leaves nothing to do.
            File[] files = dirFile.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (!newFaqName.equals(files[i].getName())) {
                        if (files[i] != null && files[i].isFile()) {
                            boolean isSuccess = files[i].delete();
                            if (isSuccess) {
                                LogUtil.log("elvaLog", "deleteOldFaqFile");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as deleteOldFaqFiles, but for the json/faqop folder; newFaqOpName must not be null.
     */
    public static void deleteOldFaqOpFiles(String newFaqOpName) {
        String rootPath = SdkManager.getInstance().getAppConfig().getFileDir();
        if (!CommonUtils.isEmpty(rootPath)) {
            String language = ChatData.getInstance().getLanguage();
            File dirFile = new File(rootPath + "json/faqop/" + language);
            File[] files = dirFile.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (!newFaqOpName.equals(files[i].getName())) {
                        if (files[i] != null && files[i].isFile()) {
                            boolean isSuccess = files[i].delete();
                            if (isSuccess) {
                                LogUtil.log("elvaLog", "deleteOldFaqOPFile");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the files named newStoryName or newFaqName. It deletes other plain files whose names
     * contain "_story" when newStoryName is non-empty, or else contain "_faq" when newFaqName is
     * non-empty; all other files stay. Both names must be non-null. For example, with newStoryName
     * "bot_story.aiml", "old_story.aiml" is deleted but "notes.txt" is kept.
     */
    public static void deleteOldAimlFiles(String newStoryName, String newFaqName) {
        String rootPath = SdkManager.getInstance().getAppConfig().getFileDir();
        if (!CommonUtils.isEmpty(rootPath)) {
            String language = ChatData.getInstance().getLanguage();
            File dirFile = new File(rootPath + "aiml/" + language);
            File[] files = dirFile.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    String name = files[i].getName();
                    LogUtil.log("elvaLog_exists", name);
                    if (!newStoryName.equals(name) && !newFaqName.equals(name)) {
                        if (files[i] != null && files[i].isFile()) {
                            String fileName = files[i].getName();
                            boolean isStory = fileName.contains("_story");
                            // Because of the else-if, a name holding both markers is checked as a
                            // story first. With newStoryName empty, it can still be deleted as an
                            // old faq file.
                            boolean isFaq = fileName.contains("_faq");
                            //删除旧的story或faq文件
                            if (!CommonUtils.isEmpty(newStoryName) && isStory) {
                                boolean isSuccess = files[i].delete();
                                if (isSuccess) {
                                    LogUtil.log("elvaLog", "删除story旧文件成功!");
                                }
                            } else if (!CommonUtils.isEmpty(newFaqName) && isFaq) {
                                boolean isSuccess = files[i].delete();
                                if (isSuccess) {
                                    LogUtil.log("elvaLog", "删除faq旧文件成功!");

                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
