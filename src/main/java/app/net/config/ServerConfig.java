/*
 * Holds a fixed IP address and a domain name in public, reassignable static strings.
 */
package app.net.config;

public class ServerConfig {

    public static String serverIp = "203.0.113.10";

    public static String serverDomain = "app-server.example";

}
