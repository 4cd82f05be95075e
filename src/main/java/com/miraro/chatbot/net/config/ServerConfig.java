package com.miraro.chatbot.net.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.miraro.chatbot.data.ChatData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The support server's config as the last init gave it.
 */
public class ServerConfig {
    public static volatile boolean initFinished = false;
    public static volatile boolean initStarted = false;

    /** The API URL of the FAQ list. */
    private static volatile String faqUrl = "";
    /** The API URL of the operation FAQ list. */
    private static volatile String faqOpUrl = "";
    /** The API URL of the extra FAQ list. */
    private static volatile String faqAltUrl = "";
    /** The FAQ web page. */
    private static volatile String faqPageUrl = "";
    private static volatile String forumUrl = "";
    /** The forum's best-of list. */
    private static volatile String bestListUrl = "";
    /** The chat (IM) server. */
    private static volatile String imHost = "";
    /** The chat server's port. */
    private static volatile int serverPort;
    /** Whether the support rewards the player. */
    private static volatile boolean reward;
    private static volatile String uploadUrl = "";
    private static volatile String pointUrl = "";
    /** The API host. */
    private static volatile String primaryHost = "";
    /** The VIP chat host. */
    private static volatile String secondaryHost = "";
    /** Where host ping results are reported. */
    private static volatile String nsdCallbackUrl = "";
    /** The game's own ping callback. */
    private static volatile String appNotifyUrl = "";

    public static void setFaqUrl(String value) {
        faqUrl = value;
    }

    public static String getFaqUrl() {
        return faqUrl;
    }

    public static void setFaqOpUrl(String value) {
        faqOpUrl = value;
    }

    public static String getFaqOpUrl() {
        return faqOpUrl;
    }

    public static void setFaqAltUrl(String value) {
        faqAltUrl = value;
    }

    public static String getFaqAltUrl() {
        return faqAltUrl;
    }

    public static void setFaqPageUrl(String value) {
        faqPageUrl = value;
    }

    public static void setForumUrl(String value) {
        forumUrl = value;
    }

    public static void setBestListUrl(String value) {
        bestListUrl = value;
    }

    public static void setImHost(String value) {
        imHost = value;
    }

    public static String getImHost() {
        return imHost;
    }

    public static void setServerPort(int value) {
        serverPort = value;
    }

    public static int getServerPort() {
        return serverPort;
    }

    public static void setReward(boolean value) {
        reward = value;
    }

    public static boolean isReward() {
        return reward;
    }

    public static void setUploadUrl(String value) {
        uploadUrl = value;
    }

    public static String getUploadUrl() {
        return uploadUrl;
    }

    public static void setPointUrl(String value) {
        pointUrl = value;
    }

    public static String getPointUrl() {
        return pointUrl;
    }

    public static void setPrimaryHost(String value) {
        primaryHost = value;
    }

    public static void setSecondaryHost(String value) {
        secondaryHost = value;
    }

    public static void setNsdCallbackUrl(String value) {
        nsdCallbackUrl = value;
    }

    public static String getNsdCallbackUrl() {
        return nsdCallbackUrl;
    }

    public static void setAppNotifyUrl(String value) {
        appNotifyUrl = value;
    }

    /** The game and the device, as the init request describes them. */
    public static JSONObject buildGameInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("packageName", context.getPackageName());
            try {
                PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info.put("appVersion", pkg.versionName);
            } catch (Exception e) {
                info.put("appVersion", "");
            }
            info.put("os", "android");
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("model", Build.MODEL);
            info.put("language", ChatData.getInstance().getLanguage());
        } catch (JSONException e) {
            // put only throws for a null key or a non-finite number
        }
        return info;
    }
}
