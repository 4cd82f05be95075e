/*
 * Sends one form-encoded POST to the URL given at construction and returns the response body as
 * UTF-8 text, turning every failure into an empty string. The caller sets the parameters, then
 * calls send. send encodes the form, opens the connection, writes the body, checks the status and
 * reads the answer.
 */
package com.miraro.chatbot.filecache;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One POST of form parameters to the support server.
 */
public class HttpRequest {
    private final String url;
    private Map<String, String> params;

    public HttpRequest(String url) {
        this.url = url;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /** The answer's body; "" when the server can't be reached or doesn't answer 200. */
    public String send() {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            // With no parameters the body is empty, but the POST is still sent.
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // A null value is sent as "key=", not as the text null.
                    String value = param.getValue() == null ? "" : param.getValue();
                    // Keys and values are percent-encoded in UTF-8, so q = "a b&c" is sent as
                    // q=a+b%26c.
                    form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(value, "UTF-8"));
                }
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The connection gets five seconds to connect and ten per read. A timeout throws,
            // lands in the catch below and yields "".
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // Any status but 200, other 2xx codes included, yields "" without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    body.write(buffer, 0, count);
                }
            }
            // The whole body is buffered before decoding, so a multi-byte character split across
            // two 4096-byte reads still decodes correctly.
            return body.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.log("elvaLog", "request " + url + " failed: " + e);
            return "";
        } finally {
            // This runs on every path, including the early returns and the catch.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
