package com.cydalia.huahuasketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.cydalia.huahuasketch.activity.CaptchaActivity;
import com.cydalia.huahuasketch.activity.Login;
import com.cydalia.huahuasketch.activity.Set;
import com.cydalia.huahuasketch.view.CaptchaView;
import com.cydalia.huahuasketch.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.net.api.ApiClient;
import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.SketchServer;

/** Login (SMS through the slider captcha, WeChat), log out, account cancellation and feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    SketchServer server;
    App app;

    @Before
    public void loggedOut() throws Exception {
        server = LocalServer.start();
        app = App.getInstance();
        app.ready = true;
        App.initCount = 0;
        App.cachedTitle = "";
        App.cachedSubtitle = "";
    }

    @Test
    public void logsInWithTheSmsCodeOverTls() throws Exception {
        Login login = sendCode("13800000011");
        login.logEtCode.setText(smsCode(server, "13800000011"));
        // The code and the token go encrypted: the login goes through with no plain HTTP proxy.
        ((OkHttpClient) ApiClient.getSketchPortRetrofit().callFactory()).connectionPool().evictAll();
        String plainProxy = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            login.lastBtnClickTime = 0;
            click(login.logModeOne);
            waitFor(login::isFinishing);
        } finally {
            System.setProperty("http.proxyPort", plainProxy);
        }
        assertEquals(2, App.initCount);
        assertEquals(32, App.cachedTitle.length());
        assertEquals(App.cachedTitle, app.preferences.getValue(app, "uid", ""));
        assertEquals(App.cachedSubtitle, app.preferences.getValue(app, "token", ""));
    }

    @Test
    public void refusesAShortPhoneBeforeAnyRequest() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.logEtPhone.setText("1380000");
        click(login.logTvSend);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("手机号应为11位数", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongSlideGivesANewPuzzle() throws Exception {
        CaptchaActivity captcha = captcha("13800000012");
        String first = captcha.token;
        slide(captcha, pieceX(captcha) > 320 ? 20 : 600);
        waitFor(() -> !captcha.token.equals(first) && captcha.captchaview.slideSeekbar.isEnabled());
        assertFalse(captcha.isFinishing());
        assertFalse(server.logLines.toString().contains("SMS to 13800000012"));
    }

    @Test
    public void aWrongCodeKeepsTheUserLoggedOut() throws Exception {
        Login login = sendCode("13800000013");
        String code = smsCode(server, "13800000013");
        login.logEtCode.setText(code.equals("000000") ? "111111" : "000000");
        login.lastBtnClickTime = 0;
        click(login.logModeOne);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("验证失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, App.initCount);
        assertFalse(login.isFinishing());
    }

    @Test
    public void logOutClearsTheLogin() throws Exception {
        logIn("13800000014");
        Set set = Robolectric.buildActivity(Set.class).setup().get();
        click(set.logoutButton);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> App.initCount == 0);
        assertEquals("", App.cachedTitle);
        assertFalse(app.preferences.hasKey(app, "uid"));
        assertFalse(app.preferences.hasKey(app, "token"));
    }

    @Test
    public void cancelsTheAccountWithAReason() throws Exception {
        logIn("13800000015");
        String reason = new String(new char[100]).replace('\0', 'x');
        Set set = Robolectric.buildActivity(Set.class).setup().get();
        set.zhanghaozhuxiao(null);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText(reason);
        click(input.getButton(DialogInterface.BUTTON_POSITIVE));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        String asked = "account " + App.cachedTitle + " asks to be cancelled: " + reason;
        waitFor(() -> server.logLines.contains(asked));
    }

    @Test
    public void storesFeedbackAndShowsTheReply() throws Exception {
        logIn("13800000016");
        Set set = Robolectric.buildActivity(Set.class).setup().get();
        set.suggest(null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("画笔太细");
        click(input.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "发送成功！".equals(ShadowToast.getTextOfLatestToast()));

        LocalServer.fetch("http://paint.api.example/admin/reply?uid=" + App.cachedTitle + "&keywords=thanks");
        ShadowAlertDialog.reset();
        set.suggest(null);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("thanks", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void logsInWithWechatsCodeForItsOwnRequestOnly() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.logCb.setChecked(true);
        login.onWechatLoginClick(null);
        // An answer to some other request: its code is not taken.
        answerFromWechat("wechat-code-0", "another-request");
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(login.isFinishing());
        assertNotEquals(2, App.initCount);

        answerFromWechat("wechat-code-1", login.wechatState);
        waitFor(login::isFinishing);
        assertEquals(2, App.initCount);
        assertEquals(App.cachedTitle, app.preferences.getValue(app, "uid", ""));
    }

    /** WeChat's answer, sent through the opensdk's own channel as WeChat sends it, and its screen. */
    void answerFromWechat(String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = state;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, args);
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
    }

    /** Logs in as Login does: phone, captcha, the code from the server's log, the login button. */
    Login logIn(String phone) throws Exception {
        Login login = sendCode(phone);
        login.logEtCode.setText(smsCode(server, phone));
        login.lastBtnClickTime = 0;
        click(login.logModeOne);
        waitFor(login::isFinishing);
        return login;
    }

    /** Asks for a code: the phone, the agreement ticked, the captcha slid to the piece. */
    Login sendCode(String phone) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.logEtPhone.setText(phone);
        login.logCb.setChecked(true);
        click(login.logTvSend);
        Intent asked = shadowOf(login).peekNextStartedActivityForResult().intent;
        CaptchaActivity captcha = captcha(phone);
        slide(captcha, pieceX(captcha));
        waitFor(captcha::isFinishing);
        assertEquals(101, shadowOf(captcha).getResultCode());
        shadowOf(login).receiveResult(asked, 101, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.logTvSend.isEnabled());
        assertNotEquals("发送验证码", login.logTvSend.getText().toString());
        return login;
    }

    CaptchaActivity captcha(String phone) throws Exception {
        Intent intent = new Intent().putExtra("loginPhone", phone).putExtra("captchaType", 1);
        CaptchaActivity captcha = Robolectric.buildActivity(CaptchaActivity.class, intent).setup().get();
        waitFor(() -> captcha.captchaview.slideSeekbar.isEnabled() && captcha.captchaview.slideLoaded);
        return captcha;
    }

    /** Where the piece fits in the 640 px wide puzzle: the x at which the background shows the piece, shaded. */
    int pieceX(CaptchaActivity captcha) throws Exception {
        String pictures = "http://paint.api.example/pic/captcha/";
        BufferedImage base = ImageIO.read(new ByteArrayInputStream(LocalServer.fetch(pictures + "base?token=" + captcha.token)));
        BufferedImage piece = ImageIO.read(new ByteArrayInputStream(LocalServer.fetch(pictures + "piece?token=" + captcha.token)));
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

    /** The code the server's SMS stand-in logged for the phone last. */
    static String smsCode(SketchServer server, String phone) {
        List<String> log = server.logLines;
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith("SMS to " + phone)) return log.get(i).replaceAll(".* ", "");
        }
        throw new AssertionError("no code sent to " + phone);
    }

    /** Drags the slider from its start to where the piece's left edge is at x of 640, and lets go. */
    void slide(CaptchaActivity captcha, int x) {
        CaptchaView view = captcha.captchaview;
        SeekBar bar = view.slideSeekbar;
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        int width = view.verifyImageView.getWidth(), travel = width - view.slideImageView.getWidth();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(1);
        bar.setProgress(Math.round(x * width / 640f * 100 / travel));
        drag.onStopTrackingTouch(bar);
    }

    /** A tap, and the main looper run (ButterKnife takes a next tap only after that). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
