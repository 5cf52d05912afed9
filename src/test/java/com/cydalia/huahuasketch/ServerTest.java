package com.cydalia.huahuasketch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.net.api.ApiClient;
import app.net.api.FailableCallback;
import app.net.api.ResultCallback;
import app.net.config.ServerConfig;

import com.cydalia.huahuasketch.internet.bean.ResultBean;
import com.cydalia.huahuasketch.internet.bean.log.CaptchaBean;
import com.cydalia.huahuasketch.internet.bean.log.LogBean;
import com.cydalia.huahuasketch.internet.bean.log.VerifyBean;
import com.cydalia.huahuasketch.internet.bean.sketch.SketchBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SketchServer;

/** The stand-in server (stubs/server) through ApiClient, as the app calls it. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    @Test
    public void logsInWithTheSmsCodeSentThroughTheCaptcha() throws Exception {
        SketchServer server = LocalServer.start();
        String phone = "13800000001";

        CaptchaBean captcha = new Answer().get(a -> ApiClient.getCaptcha(a));
        int x = pieceX(captcha);
        ResultBean sent = new Answer().get(a -> ApiClient.sendVerificationCode(phone, "", "", captcha.getToken(), x + 40, a));
        assertNotEquals(66, sent.getReturn_code());

        CaptchaBean again = new Answer().get(a -> ApiClient.getCaptcha(a));
        int right = pieceX(again);
        sent = new Answer().get(a -> ApiClient.sendVerificationCode(phone, "", "", again.getToken(), right, a));
        assertEquals(66, sent.getReturn_code());
        String code = smsCode(server, phone);

        VerifyBean wrong = new Answer().get(a -> ApiClient.getLoginVerify(verify(code.equals("000000") ? "111111" : "000000", phone), a));
        assertNotEquals(66, wrong.getReturn_code());
        VerifyBean verified = new Answer().get(a -> ApiClient.getLoginVerify(verify(code, phone), a));
        assertEquals(66, verified.getReturn_code());
        assertEquals(32, verified.getUid().length());

        Map<String, String> login = new HashMap<>();
        login.put("uid", verified.getUid());
        login.put("token", verified.getToken());
        LogBean logged = new Answer().get(a -> ApiClient.login(login, a));
        assertEquals(66, logged.getReturn_code());
        assertEquals(verified.getUid(), logged.getUid());
        assertEquals(verified.getToken(), logged.getToken());

        // A code whose lifetime (settings' smsCodeSeconds) has run out.
        server.settings.addProperty("smsCodeSeconds", -1);
        CaptchaBean third = new Answer().get(a -> ApiClient.getCaptcha(a));
        int x3 = pieceX(third);
        assertEquals(66, new Answer().<ResultBean>get(a -> ApiClient.sendVerificationCode(phone, "", "", third.getToken(), x3, a)).getReturn_code());
        server.settings.addProperty("smsCodeSeconds", 300);
        String late = smsCode(server, phone);
        assertEquals(3, new Answer().<VerifyBean>get(a -> ApiClient.getLoginVerify(verify(late, phone), a)).getReturn_code());
    }

    @Test
    public void pagesAListByTheCursor() throws Exception {
        LocalServer.start();
        SketchBean first = new Answer().get(a -> ApiClient.getRecentSketches(page(0), a));
        assertEquals(Arrays.asList(106, 105), first.getNumbers());
        int cursor = first.getNumbers().get(first.getNumbers().size() - 1);
        SketchBean second = new Answer().get(a -> ApiClient.getRecentSketches(page(cursor), a));
        assertEquals(Arrays.asList(104, 103), second.getNumbers());
        assertEquals(104, second.getData().get(0).getNumber());
    }

    @Test
    public void storesAndListsAnUpload() throws Exception {
        LocalServer.start();
        byte[] picture = Files.readAllBytes(new File("stubs/server/content/sketch/101/example.png").toPath());
        Map<String, String> keys = new HashMap<>();
        keys.put("keywords", "test");
        ResultBean stored = new Answer().get(a -> ApiClient.uploadTusePicture(keys,
                RequestBody.create(MediaType.parse("multipart/form-data"), picture), a));
        assertEquals(66, stored.getReturn_code());

        JsonObject list = JsonParser.parseString(new String(fetch("http://paint.api.example:51702/list/tuse_picture"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        int last = list.getAsJsonArray("numbers").size();
        assertArrayEquals(picture, fetch("http://paint.api.example:51702/pic/tuse_picture?number=" + last));
    }

    @Test
    public void answersTheConfigFromItsSettings() throws Exception {
        LocalServer.start();
        JsonObject config = JsonParser.parseString(new String(fetch("http://" + ServerConfig.serverIp + ":51702/huahuasketch/"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject settings = JsonParser.parseString(new String(Files.readAllBytes(
                new File("stubs/server/content/settings.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(settings.get("config"), config);
        assertTrue(config.has("openAd") && config.has("privateCheck") && config.has("code"));
    }

    static Map<String, String> verify(String code, String phone) {
        Map<String, String> map = new HashMap<>();
        map.put("token", code);
        map.put("keywords", phone);
        map.put("kind", "2");
        return map;
    }

    static Map<String, String> page(int number) {
        Map<String, String> map = new HashMap<>();
        map.put("number", "" + number);
        map.put("length", "2");
        map.put("value", "1");
        return map;
    }

    /** The code the server's SMS stand-in logged for the phone last. */
    static String smsCode(SketchServer server, String phone) {
        List<String> log = server.logLines;
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith("SMS to " + phone)) return log.get(i).replaceAll(".* ", "");
        }
        throw new AssertionError("no code sent to " + phone);
    }

    /** Where the piece fits: the x at which the background shows the piece, shaded. */
    static int pieceX(CaptchaBean captcha) throws Exception {
        BufferedImage base = ImageIO.read(new ByteArrayInputStream(fetch(captcha.getUrl_base())));
        BufferedImage piece = ImageIO.read(new ByteArrayInputStream(fetch(captcha.getUrl_piece())));
        int top = (base.getHeight() - piece.getHeight()) / 2;
        for (int x = 0; x + piece.getWidth() <= base.getWidth(); x++) {
            boolean fits = true;
            for (int p = 2; p < piece.getWidth() - 2 && fits; p++) {
                for (int y = 30; y <= 70; y += 40) {
                    for (int shift = 0; shift < 24; shift += 8) {
                        int shown = base.getRGB(x + p, top + y) >> shift & 0xff, cut = piece.getRGB(p, y) >> shift & 0xff;
                        fits &= Math.abs(shown - cut / 2) <= 2;
                    }
                }
            }
            if (fits) return x;
        }
        throw new AssertionError("the piece fits nowhere");
    }

    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Waits for ApiClient's callback, running the main looper meanwhile. */
    static class Answer implements ResultCallback, FailableCallback {
        Object body;
        final CountDownLatch done = new CountDownLatch(1);

        interface Call {
            void start(Answer answer);
        }

        @Override
        public <T> void callback(T body) {
            this.body = body;
            done.countDown();
        }

        @Override
        public void failback() {
            done.countDown();
        }

        @SuppressWarnings("unchecked")
        <T> T get(Call call) throws InterruptedException {
            call.start(this);
            for (int i = 0; i < 500 && done.getCount() > 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                done.await(20, TimeUnit.MILLISECONDS);
            }
            assertTrue("no answer", body != null);
            return (T) body;
        }
    }
}
