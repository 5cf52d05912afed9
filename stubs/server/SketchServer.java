// Stands in for the app's own server (its paint and sketch hosts and the config at <serverIp>:51702/huahuasketch/).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A small working replacement for the app's server. It keeps accounts, tokens, SMS codes, captcha
 * puzzles, orders, suggestions with their replies and uploaded pictures in memory, and serves the
 * sketch lists, collections, colouring templates, banners and their files from a content folder
 * (content/content.json and the files beside it). The config answer is settings.json's "config".
 * Its SMS gateway and payment signing are stand-ins: a code is printed to the log instead of being
 * texted, and an order is created unpaid and stays so. It answers by path whatever host a request
 * names, so the app reaches it as its HTTP proxy. Start: java server.SketchServer [port] [content].
 */
public class SketchServer implements HttpHandler {

    public static final int OK = 66, FAIL = 2, EXPIRED = 3, BOUND = 4;
    /** The slider captcha's background and the square piece cut from it, in pixels. */
    static final int BASE_W = 640, BASE_H = 360, PIECE = 100;

    public final File content;
    public final JsonObject settings, catalogue;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final SecureRandom random = new SecureRandom();
    HttpServer http, https;
    ServerSocket tunnel;

    final Map<String, User> users = new HashMap<>();
    /** Sign-in key (phone, "qq:" openid, "wx:" code) to uid. */
    final Map<String, String> accounts = new HashMap<>();
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    /** Slider puzzle token to the piece's x. */
    final Map<String, Integer> puzzles = new HashMap<>();
    /** Image captcha token to its digits. */
    final Map<String, String> imageCodes = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Suggestion> suggestions = new ArrayList<>();
    public final List<byte[]> uploads = new ArrayList<>();
    public final List<String> logLines = Collections.synchronizedList(new ArrayList<String>());

    static class User {
        String uid, token, cancellation;
        int idnumber;
        Set<String> days = new HashSet<>();
    }

    static class SmsCode {
        String code, bindUid;
        long expires;
    }

    static class Order {
        int id, price;
        String uid, kind, state = "unpaid";
    }

    static class Suggestion {
        String uid, text, spare, reply = "";
        boolean read;
    }

    public SketchServer(File content) throws IOException {
        this.content = content;
        settings = read(new File(content, "settings.json"));
        catalogue = read(new File(content, "content.json"));
    }

    static JsonObject read(File file) throws IOException {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
        }
    }

    public static void main(String[] args) throws IOException {
        SketchServer server = new SketchServer(new File(args.length > 1 ? args[1] : "stubs/server/content"));
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 51702);
        server.log("listening on 127.0.0.1:" + port);
    }

    /** Listens on the loopback address; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() throws IOException {
        http.stop(0);
        if (https != null) {
            https.stop(0);
            tunnel.close();
        }
    }

    /**
     * The same answers for an https address: TLS with the key in keyStore (PKCS12) on a loopback
     * port, reached through a CONNECT tunnel that is the JVM's HTTPS proxy (https.proxyHost,
     * https.proxyPort). The JVM that calls must trust the key's certificate. Returns the tunnel's port.
     */
    public int startTls(File keyStore, char[] password) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore.toPath())) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this);
        server.start();
        https = server;
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    daemon(() -> connect(client));
                } catch (IOException e) {
                    // closed by stop
                }
            }
        });
        return tunnel.getLocalPort();
    }

    static void daemon(Runnable run) {
        Thread thread = new Thread(run);
        thread.setDaemon(true);
        thread.start();
    }

    /** Reads a CONNECT request's head, answers 200 and joins the client to the TLS port both ways. */
    void connect(Socket client) {
        try {
            InputStream in = client.getInputStream();
            // The head ends with an empty line: four CR/LF bytes in a row.
            for (int c, run = 0; run < 4 && (c = in.read()) >= 0; ) run = c == '\r' || c == '\n' ? run + 1 : 0;
            Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
            daemon(() -> pump(in, server, client));
            pump(server.getInputStream(), client, server);
        } catch (IOException e) {
            // the client went away
        }
    }

    /** Copies from in to the socket until either side ends, then closes both. */
    static void pump(InputStream in, Socket to, Socket from) {
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) > 0; ) to.getOutputStream().write(buffer, 0, n);
        } catch (IOException e) {
            // closed by the other direction
        }
        try {
            to.close();
            from.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** Prints a line of the server's log and keeps it in logLines. */
    void log(String message) {
        logLines.add(message);
        System.out.println("[server] " + message);
    }

    long now() {
        return System.currentTimeMillis();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Object answer;
        int status = 200;
        try {
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (this) {
                answer = answer(exchange.getRequestURI().getPath(), q, exchange.getRequestHeaders().getFirst("Host"), body);
            }
        } catch (RuntimeException e) {
            // A missing or malformed parameter.
            answer = null;
            status = 400;
        }
        byte[] out;
        if (answer instanceof byte[]) {
            out = (byte[]) answer;
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        } else if (answer instanceof File && ((File) answer).isFile()) {
            out = Files.readAllBytes(((File) answer).toPath());
            exchange.getResponseHeaders().set("Content-Type", ((File) answer).getName().endsWith(".png") ? "image/png" : "application/octet-stream");
        } else if (answer instanceof JsonElement || answer instanceof Map) {
            out = gson.toJson(answer).getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            out = new byte[0];
            status = status == 200 ? 404 : status;
        }
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    Object answer(String path, Map<String, String> q, String host, byte[] body) throws IOException {
        String base = "http://" + host;
        String kind = path.substring(path.lastIndexOf('/') + 1);
        switch (path) {
            case "/huahuasketch":
            case "/huahuasketch/":
                return settings.get("config");
            // accounts
            case "/func/send/captcha_drag": {
                String token = newToken();
                puzzles.put(token, PIECE + random.nextInt(BASE_W - 2 * PIECE));
                return map("return_code", OK, "token", token, "url_base", base + "/pic/captcha/base?token=" + token,
                        "url_piece", base + "/pic/captcha/piece?token=" + token);
            }
            case "/func/send/captcha": {
                String token = newToken();
                imageCodes.put(token, String.format("%04d", random.nextInt(10000)));
                return map("return_code", OK, "token", token, "url", base + "/pic/captcha/code?token=" + token);
            }
            case "/func/verificationcode/sendmessage_drag":
            case "/func/bindphone/send_drag":
                return result(sendSmsCode(q, path.startsWith("/func/bindphone")));
            case "/func/loginverify":
                return verify(q);
            case "/func/login": {
                User user = user(q);
                if (user == null) return result(FAIL);
                user.days.add(new SimpleDateFormat("yyyy-MM-dd").format(new Date(now())));
                int unread = 0;
                for (Suggestion s : suggestions) {
                    if (s.uid.equals(user.uid) && !s.reply.isEmpty() && !s.read) unread++;
                }
                // Payments are never completed here (orders stay unpaid), so no account is VIP.
                return map("return_code", OK, "uid", user.uid, "token", user.token, "loginDays", user.days.size(),
                        "idnumber", user.idnumber, "vip", 0, "vipExpire", "未知", "reply", unread);
            }
            case "/func/logout": {
                User user = user(q);
                if (user == null) return result(FAIL);
                user.token = null;
                return result(OK);
            }
            case "/func/cancellation": {
                User user = user(q);
                if (user == null) return result(FAIL);
                user.cancellation = new Date(now()) + ": " + q.get("keywords");
                log("account " + user.uid + " asks to be cancelled: " + q.get("keywords"));
                return result(OK);
            }
            // suggestions
            case "/func/suggestion": {
                String text = q.get("keywords");
                if (text == null || text.trim().isEmpty()) return result(FAIL);
                Suggestion s = new Suggestion();
                s.uid = q.containsKey("uid") ? q.get("uid") : "";
                s.text = text;
                s.spare = q.get("spare");
                suggestions.add(s);
                log("suggestion " + suggestions.size() + " from '" + s.uid + "': " + text);
                return result(OK);
            }
            case "/func/suggestion/get": {
                User user = user(q);
                if (user == null) return map("return_code", FAIL, "reply", "");
                String reply = "";
                for (Suggestion s : suggestions) {
                    if (s.uid.equals(user.uid) && !s.reply.isEmpty()) {
                        reply = s.reply;
                        s.read = true;
                    }
                }
                return map("return_code", OK, "reply", reply);
            }
            case "/admin/reply": {
                // The operator's answer to a user's last suggestion: uid and keywords (the reply).
                for (int i = suggestions.size() - 1; i >= 0; i--) {
                    Suggestion s = suggestions.get(i);
                    if (s.uid.equals(q.get("uid")) && q.get("keywords") != null) {
                        s.reply = q.get("keywords");
                        s.read = false;
                        return result(OK);
                    }
                }
                return result(FAIL);
            }
            // orders
            case "/func/alipay/revoke":
            case "/func/wechatpay/revoke":
            case "/func/qqpay/revoke":
                return newOrder(path.split("/")[2], q);
            case "/func/alipay/cancel":
            case "/func/wechatpay/cancel":
            case "/func/qqpay/cancel": {
                User user = user(q);
                for (Order order : orders) {
                    if (user != null && order.uid.equals(user.uid) && order.kind.equals(path.split("/")[2])
                            && order.id == Integer.parseInt(q.get("number")) && order.state.equals("unpaid")) {
                        order.state = "cancelled";
                        log(order.kind + " order " + order.id + " cancelled");
                        return result(OK);
                    }
                }
                return result(FAIL);
            }
            case "/pay/unifiedorder":
                return prepay(new String(body, "UTF-8"));
            case "/func/wechatpay/sign": {
                String params = q.get("keywords");
                if (params == null || params.isEmpty()) return result(FAIL);
                return map("return_code", OK, "orderid", 0, "orderInfo", sign(params));
            }
            // lists
            case "/list/sketch/easy":
            case "/list/sketch/category":
            case "/list/sketch/recommend":
            case "/list/sketch/recent":
            case "/list/sketch/popular":
            case "/list/sketch/collection":
            case "/list/sketch/tuse":
            case "/list/sketch/vip":
                return sketchList(kind, q);
            case "/list/collection/popular":
            case "/list/collection/recent": {
                List<JsonObject> list = sorted(catalogue.getAsJsonArray("collections"), kind.equals("recent") ? "time" : "count");
                List<Object> data = new ArrayList<>();
                for (JsonObject c : list) {
                    data.add(map("id", c.get("id"), "title", c.get("title"), "description", c.get("description")));
                }
                return map("return_code", OK, "data", data, "size", data.size());
            }
            case "/list/sketch/banner": {
                List<Object> data = new ArrayList<>();
                for (JsonElement e : catalogue.getAsJsonArray("banners")) {
                    JsonObject banner = e.getAsJsonObject().deepCopy();
                    banner.addProperty("imagePath", base + "/pic/banner?id=" + banner.remove("id").getAsInt());
                    data.add(banner);
                }
                return map("return_code", OK, "data", data, "bannerRatio", settings.get("bannerRatio"),
                        "time_interval", settings.get("bannerInterval"));
            }
            case "/list/tusegao/recommend": {
                List<JsonObject> list = sorted(catalogue.getAsJsonArray("tusegao"), null);
                Collections.shuffle(list, random);
                List<Object> data = new ArrayList<>();
                for (JsonObject t : list.subList(0, Math.min(list.size(), length(q)))) {
                    data.add(map("number", t.get("number"), "section", t.get("section"), "width", t.get("width"), "height", t.get("height")));
                }
                return map("return_code", OK, "data", data, "size", data.size());
            }
            case "/data/sketch": {
                JsonObject s = sketch(Integer.parseInt(q.get("number")));
                if (s == null) return result(FAIL);
                return map("return_code", OK, "version", s.get("version"), "width", s.get("width"), "height", s.get("height"),
                        "tuse", s.get("tuse"), "colorArray", colours(s));
            }
            // uploads
            case "/func/sketch/tuse_picture":
                if (body.length == 0) return result(FAIL);
                uploads.add(body);
                log("picture " + uploads.size() + " uploaded (" + body.length + " bytes) from " + q.get("keywords"));
                return result(OK);
            // files
            case "/data/sketch/playback":
                return file("sketch", q.get("number"), "ori.txt");
            case "/pic/sketch/sketch":
            case "/pic/sketch/example":
            case "/pic/sketch/section":
                return file("sketch", q.get("number"), kind + ".png");
            case "/pic/sketch/exposure": {
                // A sketch without its own thumbnail shows its line art.
                File exposure = file("sketch", q.get("number"), "exposure.png");
                return exposure.isFile() ? exposure : file("sketch", q.get("number"), "sketch.png");
            }
            case "/pic/sketch/collection":
                return file("collection", null, Integer.parseInt(q.get("kind")) + ".png");
            case "/pic/tusegao/lunkuodata":
            case "/pic/tusegao/shilidata":
            case "/pic/tusegao/fengedata":
                return file("tusegao", q.get("picnum"), kind + ".png");
            case "/pic/banner":
                return file("banner", null, Integer.parseInt(q.get("id")) + ".png");
            case "/pic/captcha/base":
            case "/pic/captcha/piece":
                return puzzles.containsKey(q.get("token")) ? puzzle(q.get("token"), kind.equals("piece")) : null;
            case "/pic/captcha/code":
                return imageCodes.containsKey(q.get("token")) ? digits(imageCodes.get(q.get("token"))) : null;
            default:
                // The agreement and policy pages the app shows as pictures.
                return path.endsWith(".png") ? new File(content, "doc/" + kind) : null;
        }
    }

    /**
     * Sends an SMS code when the slider was moved to the piece's x (within the tolerance settings
     * gives). A puzzle is good for one try. Binding also needs the account's uid and token, and a
     * phone no other account has.
     */
    int sendSmsCode(Map<String, String> q, boolean bind) {
        Integer x = puzzles.remove(q.get("token"));
        String phone = q.get("keywords");
        if (x == null || Math.abs(Integer.parseInt(q.get("value")) - x) > settings.get("captchaTolerance").getAsInt()
                || phone == null || !phone.matches("\\d{11}")) {
            return FAIL;
        }
        SmsCode sms = new SmsCode();
        if (bind) {
            User user = user(q.get("uid"), q.get("spare"));
            if (user == null) return FAIL;
            if (accounts.containsKey(phone) && !accounts.get(phone).equals(user.uid)) return BOUND;
            sms.bindUid = user.uid;
        }
        sms.code = String.format("%06d", random.nextInt(1000000));
        sms.expires = now() + settings.get("smsCodeSeconds").getAsLong() * 1000;
        smsCodes.put(phone, sms);
        log("SMS to " + phone + ": your code is " + sms.code);
        return OK;
    }

    /**
     * kind 2: phone (keywords) and SMS code (token); kind 3: QQ access token (token) and openid
     * (keywords); kind 4: WeChat auth code (token). QQ and WeChat can't be asked here, so their
     * openid or code is taken as the account's key.
     */
    Object verify(Map<String, String> q) {
        String kind = q.get("kind"), token = q.get("token"), key;
        if ("2".equals(kind)) {
            key = q.get("keywords");
            SmsCode sms = smsCodes.get(key);
            if (sms == null) return result(FAIL);
            if (now() > sms.expires) return result(EXPIRED);
            if (!sms.code.equals(token)) return result(FAIL);
            smsCodes.remove(key);
            if (sms.bindUid != null) accounts.put(key, sms.bindUid);
        } else if ("3".equals(kind) || "4".equals(kind)) {
            if (token == null || token.isEmpty()) return result(FAIL);
            key = "3".equals(kind) ? "qq:" + q.get("keywords") : "wx:" + token;
        } else {
            return result(FAIL);
        }
        User user = users.get(accounts.get(key));
        if (user == null) {
            user = new User();
            user.uid = newToken();
            user.idnumber = 10001 + users.size();
            users.put(user.uid, user);
            accounts.put(key, user.uid);
            log("new account " + user.idnumber + " for " + key);
        }
        user.token = newToken();
        return map("return_code", OK, "uid", user.uid, "token", user.token);
    }

    Object newOrder(String kind, Map<String, String> q) {
        User user = user(q);
        JsonElement months = settings.getAsJsonObject("vipMonths").get(q.get("number"));
        if (user == null || months == null) return result(FAIL);
        Order order = new Order();
        order.id = 1001 + orders.size();
        order.uid = user.uid;
        order.kind = kind;
        order.price = Integer.parseInt(q.get("number"));
        orders.add(order);
        String nonce = newToken(), subject = months.getAsInt() + "个月会员";
        String info;
        if (kind.equals("alipay")) {
            info = "app_id=" + settings.get("appId").getAsString() + "&method=alipay.trade.app.pay&out_trade_no=" + order.id
                    + "&subject=" + subject + "&total_amount=" + order.price + ".00";
            info += "&sign=" + sign(info);
        } else if (kind.equals("wechatpay")) {
            String fields = "appid=" + settings.get("appId").getAsString() + "&body=" + subject + "&mch_id=" + settings.get("merchantId").getAsString()
                    + "&nonce_str=" + nonce + "&out_trade_no=" + order.id + "&total_fee=" + order.price * 100 + "&trade_type=APP";
            info = "<xml>";
            for (String field : (fields + "&sign=" + sign(fields)).split("&")) {
                String[] kv = field.split("=", 2);
                info += "<" + kv[0] + ">" + kv[1] + "</" + kv[0] + ">";
            }
            info += "</xml>";
        } else {
            JsonObject qq = new JsonObject();
            qq.addProperty("appId", settings.get("appId").getAsString());
            qq.addProperty("serialNumber", "" + order.id);
            qq.addProperty("tokenId", newToken());
            qq.addProperty("pubAcc", "");
            qq.addProperty("pubAccHint", "");
            qq.addProperty("nonce", nonce);
            qq.addProperty("timeStamp", now() / 1000);
            qq.addProperty("bargainorId", settings.get("merchantId").getAsString());
            qq.addProperty("sig", sign(qq.toString()));
            qq.addProperty("sigType", "HMAC-SHA1");
            info = qq.toString();
        }
        log(kind + " order " + order.id + " for " + user.uid + ": " + order.price + " yuan, unpaid");
        return map("return_code", OK, "orderid", order.id, "orderInfo", info);
    }

    /**
     * WeChat's unified order (POST, XML) for an unpaid WeChat order that newOrder signed: its
     * prepay_id. Nothing is paid through it: the order stays unpaid.
     */
    Object prepay(String xml) throws UnsupportedEncodingException {
        Map<String, String> fields = new TreeMap<>();
        Matcher m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(xml);
        while (m.find()) fields.put(m.group(1), m.group(2));
        String sign = fields.remove("sign"), signed = "";
        for (Map.Entry<String, String> field : fields.entrySet()) signed += (signed.isEmpty() ? "" : "&") + field.getKey() + "=" + field.getValue();
        for (Order order : orders) {
            if (signed.length() > 0 && sign(signed).equals(sign) && order.kind.equals("wechatpay") && order.state.equals("unpaid")
                    && String.valueOf(order.id).equals(fields.get("out_trade_no"))) {
                String prepayId = "wx" + newToken();
                log("wechatpay order " + order.id + " prepay " + prepayId);
                return ("<xml><return_code>SUCCESS</return_code><result_code>SUCCESS</result_code><prepay_id>" + prepayId
                        + "</prepay_id></xml>").getBytes("UTF-8");
            }
        }
        return "<xml><return_code>FAIL</return_code><return_msg>no such order</return_msg></xml>".getBytes("UTF-8");
    }

    /** The stand-in signature: MD5 of the text and the key settings gives, upper-case hex. */
    String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text + "&key=" + settings.get("signKey").getAsString()).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One page of a sketch list: the sketches of the list's kind in its order, after the one whose
     * number the cursor ("number", 0 = from the start) names, at most "length" of them. recommend
     * is a random pick of "length".
     */
    Object sketchList(String kind, Map<String, String> q) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : sorted(catalogue.getAsJsonArray("sketches"), kind.equals("recent") ? "time" : kind.equals("popular") ? "count" : null)) {
            if (kind.equals("easy") && s.get("level").getAsInt() > 1
                    || kind.equals("category") && s.get("category").getAsInt() != Integer.parseInt(q.get("kind"))
                    || kind.equals("collection") && !s.getAsJsonArray("collections").contains(JsonParser.parseString(q.get("kind")))
                    || kind.equals("tuse") && s.get("tuse").getAsInt() == 0
                    || kind.equals("vip") && s.get("vip").getAsInt() == 0) {
                continue;
            }
            list.add(s);
        }
        int start = 0;
        if (kind.equals("recommend")) {
            Collections.shuffle(list, random);
        } else if (q.containsKey("number") && Integer.parseInt(q.get("number")) != 0) {
            start = list.size();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).get("number").getAsInt() == Integer.parseInt(q.get("number"))) start = i + 1;
            }
        }
        List<Object> data = new ArrayList<>();
        List<Integer> numbers = new ArrayList<>();
        for (JsonObject s : list.subList(start, Math.min(list.size(), start + length(q)))) {
            JsonObject item = s.deepCopy();
            item.remove("drawing");
            item.remove("collections");
            item.addProperty("colorArray", colours(s));
            data.add(item);
            numbers.add(s.get("number").getAsInt());
        }
        return map("return_code", OK, "data", data, "numbers", numbers, "size", data.size());
    }

    /** A colouring sketch's colours as the JSON text the app parses, "" for the others. */
    static String colours(JsonObject sketch) {
        JsonArray colours = sketch.getAsJsonArray("colorArray");
        return colours.size() == 0 ? "" : colours.toString();
    }

    static int length(Map<String, String> q) {
        return q.containsKey("length") ? Integer.parseInt(q.get("length")) : 60;
    }

    /** The array's objects, by the given field, highest first; in file order when it is null. */
    static List<JsonObject> sorted(JsonArray array, final String field) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsJsonObject());
        if (field != null) {
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Long.compare(b.get(field).getAsLong(), a.get(field).getAsLong());
                }
            });
        }
        return list;
    }

    JsonObject sketch(int number) {
        for (JsonElement e : catalogue.getAsJsonArray("sketches")) {
            if (e.getAsJsonObject().get("number").getAsInt() == number) return e.getAsJsonObject();
        }
        return null;
    }

    /** A content file; the number is parsed so that a request can't name a path of its own. */
    File file(String folder, String number, String name) {
        return new File(content, folder + "/" + (number == null ? "" : Integer.parseInt(number) + "/") + name);
    }

    User user(Map<String, String> q) {
        return user(q.get("uid"), q.get("token"));
    }

    User user(String uid, String token) {
        User user = users.get(uid);
        return user != null && user.token != null && user.token.equals(token) ? user : null;
    }

    String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** The slider's background with the piece's place shaded, or the piece cut from it. */
    byte[] puzzle(String token, boolean piece) throws IOException {
        int x = puzzles.get(token), y = (BASE_H - PIECE) / 2, seed = token.hashCode();
        BufferedImage image = new BufferedImage(BASE_W, BASE_H, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        for (int i = 0; i < BASE_W; i += 40) {
            g.setColor(new Color(Color.HSBtoRGB((seed + i) % 360 / 360f, 0.4f, 0.9f)));
            g.fillRect(i, 0, 40, BASE_H);
            g.setColor(new Color(Color.HSBtoRGB((seed * 7 + i) % 360 / 360f, 0.6f, 0.7f)));
            g.fillOval(i, (seed + i * 3 & 0xff) % (BASE_H - 40), 40, 40);
        }
        if (piece) {
            image = image.getSubimage(x, y, PIECE, PIECE);
            g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.drawRect(0, 0, PIECE - 1, PIECE - 1);
        } else {
            g.setColor(new Color(0, 0, 0, 128));
            g.fillRect(x, y, PIECE, PIECE);
        }
        return png(image);
    }

    /** The image captcha: its digits drawn as seven-segment figures. */
    static byte[] digits(String text) throws IOException {
        BufferedImage image = new BufferedImage(30 * text.length() + 10, 50, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.DARK_GRAY);
        int[] segments = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        int[][] bars = {{4, 0, 16, 4}, {20, 4, 4, 16}, {20, 24, 4, 16}, {4, 40, 16, 4}, {0, 24, 4, 16}, {0, 4, 4, 16}, {4, 20, 16, 4}};
        for (int i = 0; i < text.length(); i++) {
            for (int s = 0; s < 7; s++) {
                if ((segments[text.charAt(i) - '0'] >> s & 1) == 1) {
                    g.fillRect(8 + 30 * i + bars[s][0], 3 + bars[s][1], bars[s][2], bars[s][3]);
                }
            }
        }
        return png(image);
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static Map<String, Object> result(int code) {
        return map("return_code", code);
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return q;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
