package com.miraro.chatbot.bot;

import com.miraro.chatbot.filecache.LogUtil;
import com.miraro.chatbot.manager.SdkManager;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The bot: the patterns and templates of the story and FAQ AIML that the init downloaded.
 */
public class AimlBot {
    public static volatile boolean loaded = false;

    /** The categories, pattern to template: the story's, then the FAQ's, in file order. */
    private static volatile Map<String, String> categories = new LinkedHashMap<String, String>();

    /**
     * Loads the story AIML files (names holding "_story") of the language's AIML folder, then its
     * FAQ AIML files ("_faq"), whose patterns don't replace the story's; the bot is loaded when
     * they hold at least one category.
     */
    public static synchronized void load(String appId, String language) {
        Map<String, String> read = new LinkedHashMap<String, String>();
        File[] files = new File(SdkManager.getInstance().getAppConfig().getFileDir() + "aiml/" + language).listFiles();
        if (files != null) {
            for (String kind : new String[] {"_story", "_faq"}) {
                for (File file : files) {
                    if (file.getName().contains(kind)) {
                        readCategories(file, read);
                    }
                }
            }
        }
        categories = read;
        loaded = !read.isEmpty();
        LogUtil.log("elvaLog", "AimlBot " + appId + " " + language + ": " + read.size() + " categories");
    }

    /**
     * The template of the category whose pattern the text matches: a pattern without wildcards
     * first, then the first pattern whose * or _ stand for one word or more; null when none does.
     * Case and punctuation don't count.
     */
    public static String answer(String text) {
        String input = text.toUpperCase().replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
        Map<String, String> known = categories;
        if (known.containsKey(input)) {
            return known.get(input);
        }
        for (Map.Entry<String, String> category : known.entrySet()) {
            String pattern = category.getKey();
            if (pattern.contains("*") || pattern.contains("_")) {
                StringBuilder regex = new StringBuilder();
                for (String word : pattern.split("\\s+")) {
                    regex.append(regex.length() == 0 ? "" : " ")
                            .append(word.equals("*") || word.equals("_") ? "\\S+(?: \\S+)*" : Pattern.quote(word));
                }
                if (input.matches(regex.toString())) {
                    return category.getValue();
                }
            }
        }
        return null;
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
                    into.putIfAbsent(pattern.item(0).getTextContent().trim().toUpperCase(),
                            template.item(0).getTextContent().trim());
                }
            }
        } catch (Exception e) {
            LogUtil.log("elvaLog", "AimlBot can't read " + file + ": " + e);
        }
    }
}
