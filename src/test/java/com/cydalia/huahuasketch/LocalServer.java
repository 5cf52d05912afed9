package com.cydalia.huahuasketch;

import app.net.config.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import server.SketchServer;

/**
 * Starts the stand-in server (stubs/server) on a free loopback port and points the app at it: the
 * JVM's HTTP proxy is the server, for every host the app names (OkHttp, HttpURLConnection and
 * Glide follow the proxy properties), and ServerConfig.serverIp is 127.0.0.1. Its https side (the
 * account and pay server, WeChat's unified order) is the JVM's HTTPS proxy, with a key made here
 * that the JVM trusts.
 */
public final class LocalServer {

    public static SketchServer server;
    static int port, tlsPort;

    public static synchronized SketchServer start() throws IOException {
        if (server == null) {
            server = new SketchServer(new File("stubs/server/content"));
            port = server.start(0);
            File keys = new File("target/server-tls.p12");
            keys.delete();
            try {
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "server",
                        "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=sketch.api.example",
                        "-ext", "SAN=dns:sketch.api.example,dns:api.mch.weixin.qq.com", "-storetype", "PKCS12",
                        "-keystore", keys.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                tlsPort = server.startTls(keys, "changeit".toCharArray());
            } catch (Exception e) {
                throw new IOException(e);
            }
            System.setProperty("javax.net.ssl.trustStore", keys.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        // Set on each call: a test class of another Robolectric sandbox may have pointed the
        // JVM's proxy at its own server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tlsPort));
        // Empty, so that 127.0.0.1 (the config's address) goes through the proxy too.
        System.setProperty("http.nonProxyHosts", "");
        ServerConfig.serverIp = "127.0.0.1";
        // Retrofit 2.9 hands its answers to the main thread, as on a device, only when it sees the
        // Android VM (java.vm.name Dalvik); it reads this once, at its first use.
        System.setProperty("java.vm.name", "Dalvik");
        return server;
    }

    /** A GET through the proxy, as the app's plain downloads make it. */
    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
