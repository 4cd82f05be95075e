package com.miraro.chatbot.model;

import java.io.File;

/**
 * The app's support account and where the SDK keeps its files.
 */
public class AppConfig {
    private final String appKey;
    private final String domain;
    private final String appId;
    private final String fileDir;

    public AppConfig(String appKey, String domain, String appId, File fileDir) {
        this.appKey = appKey;
        this.domain = domain;
        this.appId = appId;
        this.fileDir = fileDir.getPath() + File.separator;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getDomain() {
        return domain;
    }

    /** The SDK's folder; it ends with a separator. */
    public String getFileDir() {
        return fileDir;
    }

    /** The support site's bot: the first label of the domain ("support" for support.example). */
    public String getBotName() {
        int dot = domain.indexOf('.');
        return dot < 0 ? domain : domain.substring(0, dot);
    }
}
