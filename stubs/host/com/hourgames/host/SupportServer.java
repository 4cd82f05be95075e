/*
 * Stand-in for the support SDK's server (it can't be had here): a small HTTPS server on this
 * machine's loopback address that serves the files of a data folder (stubs/support-server): the
 * init answer, the API's FAQ lists and the CDN's FAQ, FAQ-op and AIML files. A path is answered
 * by the file of that path, or of that path with ".json"; in text it serves, {host}, {hostname}
 * and {port} become this server's own address, so the URLs of the init answer point at it. It
 * keeps the host ping reports posted to /elva/api/nsd. Its certificate is made for 127.0.0.1 once
 * a run (the JDK's keytool), and the device trusts it as it trusts the real server's. TLS is
 * Conscrypt's on both sides, as on Android.
 */
package com.hourgames.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SupportServer {
    public static final File DEFAULT_DATA = new File("stubs/support-server");
    private static final String REPORT_PATH = "/elva/api/nsd";

    /** The paths asked for, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The ping reports received, as their decoded form bodies. */
    public final List<String> reports = new CopyOnWriteArrayList<>();

    private final File data;
    private final HttpsServer server;
    /** The server's key and certificate, and the device's trust in it: made once a run. */
    private static SSLContext serverTls;
    private static SSLContext deviceTls;

    public SupportServer(File data) throws Exception {
        this.data = data.getCanonicalFile();
        makeCertificate();
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverTls));
        server.createContext("/", this::answer);
        server.start();
    }

    private static synchronized void makeCertificate() throws Exception {
        if (serverTls != null) {
            return;
        }
        char[] password = "support-server".toCharArray();
        File store = File.createTempFile("support-server", ".p12");
        store.delete();
        store.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "support", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", new String(password)).redirectErrorStream(true).start();
        String said = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool: " + said);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory key = KeyManagerFactory.getInstance("PKIX", "Conscrypt");
        key.init(keys, password);
        serverTls = SSLContext.getInstance("TLS", "Conscrypt");
        serverTls.init(key.getKeyManagers(), null, null);
        TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "Conscrypt");
        trust.init(keys);
        deviceTls = SSLContext.getInstance("TLS", "Conscrypt");
        deviceTls.init(null, trust.getTrustManagers(), null);
    }

    public String hostname() {
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String host() {
        return hostname() + ":" + port();
    }

    /** Points the SDK's fallback host setting at this server, whose certificate the device trusts. */
    public SupportServer use() {
        HttpsURLConnection.setDefaultSSLSocketFactory(deviceTls.getSocketFactory());
        System.setProperty("miraro.fallbackHost", host());
        return this;
    }

    /**
     * Stops the server, waiting up to a second for the exchanges in progress. With no wait, a
     * connection that arrives while it stops can be left unanswered, and the SDK's downloads
     * would wait on it until their read timeout.
     */
    public void stop() {
        server.stop(1);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                StandardCharsets.UTF_8);
        requests.add(path);
        System.out.println("[support-server] " + exchange.getRequestMethod() + " " + path);
        byte[] reply = null;
        if (path.equals(REPORT_PATH)) {
            reports.add(body);
            System.out.println("[support-server] ping report: " + body);
            reply = "{\"flag\":true}".getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(data, path).getCanonicalFile();
            if (!file.isFile()) {
                file = new File(data, path + ".json").getCanonicalFile();
            }
            if (file.isFile() && file.getPath().startsWith(data.getPath())) {
                reply = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                        .replace("{host}", host()).replace("{hostname}", hostname())
                        .replace("{port}", String.valueOf(port())).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
        if (reply != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        }
        exchange.close();
    }
}
