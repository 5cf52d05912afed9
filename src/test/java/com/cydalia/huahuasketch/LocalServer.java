package com.cydalia.huahuasketch;

import app.net.config.ServerConfig;

import java.io.File;
import java.io.IOException;

import server.SketchServer;

/**
 * Starts the stand-in server (stubs/server) on a free loopback port and points the app at it: the
 * JVM's HTTP proxy is the server, for every host the app names (OkHttp, HttpURLConnection and
 * Glide follow the proxy properties), and ServerConfig.serverIp is 127.0.0.1.
 */
public final class LocalServer {

    public static SketchServer server;

    public static synchronized SketchServer start() throws IOException {
        if (server == null) {
            server = new SketchServer(new File("stubs/server/content"));
            int port = server.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
            // Empty, so that 127.0.0.1 (the config's address) goes through the proxy too.
            System.setProperty("http.nonProxyHosts", "");
        }
        ServerConfig.serverIp = "127.0.0.1";
        // Retrofit hands its answers to the main thread, as on a device, only when it sees the
        // Android VM; it reads this once, at its first use.
        System.setProperty("java.vm.name", "Dalvik");
        return server;
    }
}
