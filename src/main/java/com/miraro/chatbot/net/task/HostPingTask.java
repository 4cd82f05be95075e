/*
 * Times a TCP connect to one host, capped at three seconds, then sends the host, whether it
 * connected and the elapsed milliseconds, with the app id and device id, to the ping callback URL.
 * setHost must be called before run. The log line and the report are both sent whether or not the
 * connect succeeded.
 */
package com.miraro.chatbot.net.task;

import com.miraro.chatbot.filecache.HttpRequest;
import com.miraro.chatbot.filecache.LogUtil;
import com.miraro.chatbot.manager.SdkManager;
import com.miraro.chatbot.net.config.ServerConfig;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * Times a connection to one host ("name" or "name:port", port 80 when none is given) and reports
 * the result to the server's ping callback URL.
 */
public class HostPingTask implements Runnable {
    private static final int TIMEOUT_MILLIS = 3000;

    private String host;

    public void setHost(String host) {
        this.host = host;
    }

    @Override
    public void run() {
        // The last colon splits the name from the port: "a.example:8443" gives port 8443, and
        // "a.example" gives port 80.
        int colon = host.lastIndexOf(':');
        String name = colon < 0 ? host : host.substring(0, colon);
        int port = colon < 0 ? 80 : Integer.parseInt(host.substring(colon + 1));
        // The clock starts before the InetSocketAddress is built, so name resolution is part of
        // the measured time.
        long start = System.currentTimeMillis();
        boolean reachable;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(name, port), TIMEOUT_MILLIS);
            reachable = true;
        } catch (Exception e) {
            reachable = false;
        }
        // A failed connect is timed too, so the report carries how long the attempt took before it
        // gave up.
        long millis = System.currentTimeMillis() - start;
        LogUtil.getInstance().write("HostPingTask " + host + " reachable " + reachable + " in " + millis + " ms");

        Map<String, String> params = new HashMap<String, String>();
        params.put("host", host);
        params.put("reachable", String.valueOf(reachable));
        params.put("time", String.valueOf(millis));
        params.put("appId", SdkManager.getInstance().getAppConfig().getAppId());
        params.put("deviceid", SdkManager.getInstance().getDeviceInfo().getDeviceId());
        HttpRequest report = new HttpRequest(ServerConfig.getNsdCallbackUrl());
        report.setParams(params);
        report.send();
    }
}
