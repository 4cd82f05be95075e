package com.miraro.chatbot.bot;

import com.miraro.chatbot.filecache.LogUtil;
import com.miraro.chatbot.manager.SdkManager;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The story bot: the patterns and templates of the story AIML that the init downloaded.
 */
public class AimlBot {
    public static volatile boolean loaded = false;

    /** The story's categories, pattern to template, in file order. */
    private static volatile Map<String, String> categories = new LinkedHashMap<String, String>();

    /**
     * Loads the story AIML files (names holding "_story") of the language's AIML folder; the bot is
     * loaded when they hold at least one category.
     */
    public static synchronized void load(String appId, String language) {
        Map<String, String> read = new LinkedHashMap<String, String>();
        File[] files = new File(SdkManager.getInstance().getAppConfig().getFileDir() + "aiml/" + language).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().contains("_story")) {
                    readCategories(file, read);
                }
            }
        }
        categories = read;
        loaded = !read.isEmpty();
        LogUtil.log("elvaLog", "AimlBot " + appId + " " + language + ": " + read.size() + " categories");
    }

    private static void readCategories(File file, Map<String, String> into) {
        try {
            NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                    .getElementsByTagName("category");
            for (int i = 0; i < list.getLength(); i++) {
                Element category = (Element) list.item(i);
                NodeList pattern = category.getElementsByTagName("pattern");
                NodeList template = category.getElementsByTagName("template");
                if (pattern.getLength() > 0 && template.getLength() > 0) {
                    into.put(pattern.item(0).getTextContent().trim().toUpperCase(),
                            template.item(0).getTextContent().trim());
                }
            }
        } catch (Exception e) {
            LogUtil.log("elvaLog", "AimlBot can't read " + file + ": " + e);
        }
    }
}
