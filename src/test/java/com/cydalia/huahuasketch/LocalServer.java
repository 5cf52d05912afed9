package com.cydalia.huahuasketch;

import app.net.config.ServerConfig;

import java.io.File;
import java.io.IOException;

import retrofit2.Retrofit;

import server.SketchServer;

/**
 * Starts the stand-in server (stubs/server) on a free loopback port and points the app at it: the
 * JVM's HTTP proxy is the server, for every host the app names (OkHttp, HttpURLConnection and
 * Glide follow the proxy properties), and ServerConfig.serverIp is 127.0.0.1.
 */
public final class LocalServer {

    public static SketchServer server;
    static int port;

    public static synchronized SketchServer start() throws IOException {
        if (server == null) {
            // Retrofit 2.9 answers on Android's main thread only where java.vm.name is Dalvik (it
            // picks its platform once); here it would answer on OkHttp's threads.
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                new Retrofit.Builder();
            } finally {
                System.setProperty("java.vm.name", vm);
            }
            server = new SketchServer(new File("stubs/server/content"));
            port = server.start(0);
        }
        // Set on each call: a test class of another Robolectric sandbox may have pointed the
        // JVM's proxy at its own server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // Empty, so that 127.0.0.1 (the config's address) goes through the proxy too.
        System.setProperty("http.nonProxyHosts", "");
        ServerConfig.serverIp = "127.0.0.1";
        // Retrofit hands its answers to the main thread, as on a device, only when it sees the
        // Android VM; it reads this once, at its first use.
        System.setProperty("java.vm.name", "Dalvik");
        return server;
    }
}
