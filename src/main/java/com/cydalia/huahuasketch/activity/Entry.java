/*
 * Runs the launch screen: it maps the install channel to a market index, then starts a background
 * thread that loads saved state, fetches a JSON config from the server, and may post message 65 so
 * the main-thread handler loads a splash ad. The thread waits until 2.5 s after startTime; if no
 * ad view was attached by then, it posts message 7 to open MainActivity. Ad callbacks call
 * proceedAfterSplash instead, and the navigated flag in startMainActivity means MainActivity is
 * started at most once, whichever path arrives first. Almost all shared state lives in fields of
 * the App singleton.
 */
package com.cydalia.huahuasketch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.internet.bean.log.LogBean;
import com.umeng.analytics.MobclickAgent;

import app.net.config.ServerConfig;
import app.net.api.ApiClient;
import app.net.api.ResultCallback;
import app.ads.AdManagerHolder;
import app.ads.ToastUtils;
import app.ads.DisplayUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Entry extends AppCompatActivity {
    // Runs the startup work off the main thread so the blocking HTTP call in checkServerConfig can
    // run here; initAppState must come first because checkServerConfig reads newUser and vipLevel,
    // which it sets.
    public class SplashThread extends Thread {
        public void run() {
            initAppState();
            checkServerConfig();
            // 只有修改策略等信息完成后再根据情况显示开屏
            long nowtime = System.currentTimeMillis();
            // 最多等待2.5秒，开屏广告结束时提前退出
            while ((nowtime - startTime) < 2500 && !splashDone) {
                // Polls every 50 ms; if checkServerConfig alone took 3 s, elapsed time already
                // exceeds 2500 and the loop body never runs.
                App.getInstance().sleep(50);
                nowtime = System.currentTimeMillis();
            }
            // When an ad view was attached, navigation is left to the ad callbacks (skip, time
            // over), so the thread stays out of it.
            if (!splashDone && !splashShown) {
                // Sent to the handler because starting an activity and reading view sizes must
                // happen on the main thread.
                Message message = new Message();
                message.what = 7;
                handler.sendMessage(message);
            }
            // Nothing follows this sleep, so it only keeps the thread alive 3 s longer.
            App.getInstance().sleep(3000);
        }
    }

    // Created on the main thread by message 65 and used by loadSplashAd; stays null when no ad is
    // requested.
    public TTAdNative adNative = null;
    public FrameLayout bottomFrame;
    public ImageButton measureView;
    public ImageView maskImage;
    // Static reference set in onCreate to the most recently created instance.
    public static Entry instance;
    public FrameLayout splashContainer;
    // Reference time for the 2.5 s wait in SplashThread, taken in onCreate before the thread
    // starts.
    public long startTime;
    public View splashView;
    // When true, the wait loop ends early and message 7 does nothing.
    public boolean splashDone = false;
    // Set once an ad view is added to the container; it stops SplashThread from posting message 7.
    public boolean splashShown = false;
    // Default ad slot id, replaced in parseIntentExtras by a non-empty "splash_rit" intent extra.
    public String splashCodeId = "YOUR_SPLASH_CODE_ID";  // 开屏广告位ID
    // Read from the "is_express" extra; it selects the slot builder that also passes screen size
    // in dp.
    public boolean isExpress = false; //是否请求模板广告

    // Created during field initialisation on the main thread, so handleMessage runs there; it
    // receives 65 and 7, both sent by SplashThread code.
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 65:
                    try {
                        // The container and adNative must be set before loadSplashAd, which calls
                        // adNative and whose load callback adds the view to this container. Any
                        // failure is swallowed, and the thread's wait then still posts message 7
                        // because splashShown stays false.
                        splashContainer = (FrameLayout) findViewById(R.id.splash_container);
                        adNative = AdManagerHolder.getAdManager().createAdNative(Entry.this);
                        parseIntentExtras();
                        loadSplashAd();
                    } catch (Throwable e) {
                    }
                    break;
                case 7:
                    if (!splashDone) {
                        try {
                            if (measureView != null) {
                                // Copies the measure button's current size into App before
                                // updateScreenSize, the same steps proceedAfterSplash takes.
                                App.getInstance().lastHeight = measureView.getHeight();
                                App.getInstance().lastWidth = measureView.getWidth();
                            }
                        } catch (Throwable e) {
                        }
                        App.getInstance().updateScreenSize(Entry.this);
                        startMainActivity();
                    }
                    break;
                default:
            }
        }
    };//创建一个Handler对象

    // Path to MainActivity used by the ad callbacks; the proceeded flag stops repeats from
    // multiple callbacks, and startMainActivity's navigated flag stops a second launch if message
    // 7 got there first.
    public void proceedAfterSplash() {
        if (!proceeded) {
            try {
                if (measureView != null) {
                    App.getInstance().lastHeight = measureView.getHeight();
                    App.getInstance().lastWidth = measureView.getWidth();
                }
            } catch (Throwable e) {
            }
            App.getInstance().updateScreenSize(Entry.this);
            startMainActivity();
            proceeded = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MainActivity is started with request code 1, so its return falls to finish() and closes
        // the launch screen.
        if (requestCode == 42) {
            startMainActivity();
        } else {
            finish();
        }
    }

    public void bindViews() {
        measureView = findViewById(R.id.backmeasure);
        bottomFrame = findViewById(R.id.bottomFrame);
        // The bottom frame starts hidden; measureView is kept so its size can be recorded before
        // leaving.
        bottomFrame.setVisibility(View.GONE);
        maskImage = findViewById(R.id.imgMask);
    }

    public void background(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        App.getInstance().addActivity(Entry.this);
        instance = Entry.this;
        try {
            // A launcher MAIN intent arriving while this is not the task root means the app's task
            // already exists, so this extra instance closes and the user sees that task.
            if (!isTaskRoot()) {//判断当前activity是不是所在任务栈的根部
                Intent intent = getIntent();
                if (intent != null) {
                    String action = intent.getAction();
                    if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                            && Intent.ACTION_MAIN.equals(action)) {
                        finish();
                        return;
                    }
                }
            }
        } catch (Throwable ex) {
        }
        // Taken after the root-task check and before the thread starts, so the 2.5 s wait counts
        // from here.
        startTime = System.currentTimeMillis();
        bindViews();
        try {
            // Any exception here, such as a null channel value failing on equals, leaves
            // marketIndex at its previous value; channels not listed also leave it unchanged.
            // checkServerConfig later picks the version key by this index.
            String channelName = App.getInstance().getMetaData(Entry.this, "UMENG_CHANNEL");
            App.getInstance().channelName = channelName;
            if (channelName.equals("meizu")) {
                App.getInstance().marketIndex = 0;
            } else if (channelName.equals("vivo")) {
                App.getInstance().marketIndex = 1;
            } else if (channelName.equals("xiaomi")) {
                App.getInstance().marketIndex = 2;
            } else if (channelName.equals("huawei")) {
                App.getInstance().marketIndex = 3;
            } else if (channelName.equals("tencent")) {
                App.getInstance().marketIndex = 5;
            } else if (channelName.equals("baidu")) {
                App.getInstance().marketIndex = 10;
            } else if (channelName.equals("ali")) {
                App.getInstance().marketIndex = 11;
            } else if (channelName.equals("360")) {
                App.getInstance().marketIndex = 12;
            } else if (channelName.equals("sougou")) {
                App.getInstance().marketIndex = 18;
            } else if (channelName.equals("oppo")) {
                App.getInstance().marketIndex = 21;
            } else if (channelName.equals("develop")) {
                App.getInstance().marketIndex = 25;
            } else if (channelName.equals("juliang")) {
                App.getInstance().marketIndex = 26;
            } else if (channelName.equals("kuaidui")) {
                App.getInstance().marketIndex = 27;
            } else if (channelName.equals("bilibili")) {
                App.getInstance().marketIndex = 28;
            } else if (channelName.equals("taptap")) {
                App.getInstance().marketIndex = 35;
            } else if (channelName.equals("momoyu")) {
                App.getInstance().marketIndex = 36;
            }
        } catch (Throwable ignored) {
        }
        // Started last so startTime and marketIndex are already set when the thread reads them.
        SplashThread splashThread = new SplashThread();
        splashThread.start();
    }

    public void onDestroy() {
        // Deletes several cached directories under the css directory before the activity is
        // destroyed.
        App.getInstance().removeActivity(Entry.this);
        App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/avator/"));
        App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/getavator/"));
        App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/getpic/"));
        App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/getpaint/"));
        App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/banner/"));
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The check keeps the shared resume counter from going below zero.
        if (App.resumeCount > 0) {
            App.resumeCount--;
        }
        MobclickAgent.onPause(this);
    }

    public void onResume() {
        super.onResume();
        // Counts resumed activities in App; initAppState on the splash thread resets this counter
        // to 0.
        App.resumeCount++;
        MobclickAgent.onResume(this);
        try {
            App.getInstance().clearGlideCache(Entry.this);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 加载开屏广告
     */
    public final void loadSplashAd() {
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot;
        // Both branches ask for a 1080x1920 image and allow deep links; the template branch also
        // passes the screen size in dp. The 5000 passed to loadSplashAd is the SDK's load timeout
        // in ms, after which onTimeout moves on.
        if (isExpress) {
            //个性化模板广告需要传入期望广告view的宽、高
            float expressWidth = DisplayUtils.getScreenWidthDp(Entry.this);
            float expressHeight = DisplayUtils.getScreenHeightDp(Entry.this);
            adSlot = new AdSlot.Builder()
                    .setCodeId(splashCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setExpressViewAcceptedSize(expressWidth, expressHeight)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(splashCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
        }

        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                String.valueOf(message);
                // Shows the SDK error text as a short toast and then leaves for MainActivity.
                showSplashError(Entry.this, message);
                proceedAfterSplash();
            }

            @Override
            public void onTimeout() {
                proceedAfterSplash();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad returns without navigating; splashShown stays false, so SplashThread's
                // message 7 opens MainActivity.
                if (ad == null) {
                    return;
                }
                MobclickAgent.onEvent(Entry.this, "openad");
                //获取SplashView
                splashView = ad.getSplashView();
                // The view is attached only when the SDK gave one, the container exists and the
                // activity is not finishing; otherwise the app moves on at once.
                if (splashView != null && getSplashContainer(Entry.this) != null && !Entry.this.isFinishing()) {
                    getSplashContainer(Entry.this).removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    getSplashContainer(Entry.this).addView(splashView);
                    // From here on, leaving the screen depends on the skip or time-over callback,
                    // because the thread no longer posts message 7.
                    splashShown = true;
                } else {
                    proceedAfterSplash();
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        proceedAfterSplash();
                    }

                    @Override
                    public void onAdTimeOver() {
                        proceedAfterSplash();
                    }
                });

                // A listener is set only for ads whose interaction type is a download; its
                // callbacks only record in active whether a download became active.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        public boolean active = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!active) {
                                active = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }
        }, 5000);
    }

    // Guard for proceedAfterSplash, set after the first call so later ad callbacks do nothing.
    public boolean proceeded = false;

    /**
     * PS:此函数非主线程调用
     */
    @SuppressWarnings({"StatementWithEmptyBody", "ResultOfMethodCallIgnored"})
    public void checkServerConfig() {
        // Runs on SplashThread. Each connect and read timeout is 5 s, so this call can outlast the
        // 2.5 s wait; then the loop is skipped and message 7 is posted right after message 65,
        // while the ad may still be loading.
        InputStream is = null;
        try {
            URL url = new URL("http://" + ServerConfig.serverIp + ":51702/huahuasketch/");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            //设置允许缓存
            conn.setUseCaches(true);
            //设置此HTTP连接的请求方法
            conn.setRequestMethod("GET");
            //设置通用的请求属性
            conn.setRequestProperty("Content-Type", "application/json");
            conn.addRequestProperty("Connection", "Keep-Alive");
            //连接，上面对urlConn的所有配置必须要在connect之前完成。
            conn.connect();
            //得到服务端的返回码是否连接成功
            if (conn.getResponseCode() == 200) {
                is = conn.getInputStream();
                // The whole response body is read and parsed as one UTF-8 JSON object; a non-200
                // reply skips all parsing and leaves App's fields as initAppState left them.
                byte[] bytesIn = App.getInstance().readAllBytes(is);
                String data = new String(bytesIn, "UTF-8");
                JSONObject obj = new JSONObject(data);
                try {
                    // A missing "host" keeps the previous serverDomain.
                    ServerConfig.serverDomain = obj.getString("host");
                } catch (Throwable e) {
                }
                boolean showAll = false;
                int announcementNumber = 0;
                String announcementText = "";
                // The keys are read in order within one try; the first missing or mistyped key
                // throws and leaves it and every later flag at its previous value, e.g. a missing
                // "openAd" also skips all banner and video ad flags.
                try {
                    announcementText = obj.getString("announcement");
                    showAll = obj.getBoolean("announcement_all");
                    App.getInstance().announcementPerm = obj.getBoolean("announcement_perm");
                    announcementNumber = obj.getInt("announcement_number");
                    App.getInstance().openAd = obj.getBoolean("openAd");
                    App.getInstance().paintBannerAd = obj.getBoolean("paintBannerAd");
                    App.getInstance().resultBannerAd = obj.getBoolean("resultBannerAd");
                    App.getInstance().playbackBannerAd = obj.getBoolean("playbackBannerAd");
                    App.getInstance().videoAd = obj.getBoolean("videoAd");
                    App.getInstance().bannerAd = obj.getBoolean("bannerAd");
                    App.getInstance().tuseBannerAd = obj.getBoolean("tuseBannerAd");
                    App.getInstance().tuseEnterVideoAd = obj.getBoolean("tuseEnterVideoAd");
                    App.getInstance().tuseSubmitVideoAd = obj.getBoolean("tuseSubmitVideoAd");
                    App.getInstance().tuseBizhiBannerAd = obj.getBoolean("tuseBizhiBannerAd");
                    // The "vivoBanPermission" key is read only when marketIndex is 1.
                    if (App.getInstance().marketIndex == 1) {
                        App.getInstance().vivoBanPermission = obj.getBoolean("vivoBanPermission");
                    }
                    App.getInstance().privateCheck = obj.getBoolean("privateCheck");
                    //进入涂色视频广告
                    App.getInstance().enterSketchTuseVideoAd = obj.getBoolean("enterSketchTuseVideoAd");
                } catch (Throwable ignored) {
                }
                // An announcement is queued only when its text is non-empty and the user is not
                // new, unless announcement_all is true.
                if (!announcementText.equals("") && (!App.getInstance().newUser || showAll)) {
                    // 每个公告编号只显示一次，announcement_perm为真时每次都显示
                    File flagFile = new File(App.getCssDirPath() + "/zxgg/" + announcementNumber);
                    if (!flagFile.exists()) {
                        App.getInstance().showAnnouncement = true;
                        App.getInstance().announcementText = announcementText;
                        // The directory created here marks this announcement number as shown for
                        // later launches.
                        flagFile.mkdirs();
                    } else if (App.getInstance().announcementPerm) {
                        App.getInstance().showAnnouncement = true;
                        App.getInstance().announcementText = announcementText;
                    }
                }
                try {
                    // Every version comparison below uses dataVersion; curCode is not read.
                    int curCode = App.getInstance().dataVersion;
                    int mallVcode = obj.getInt("code");
                    String mallDescription = obj.getString("update_description");
                    int updateCode = 0;
                    // Picks the store-specific version key for this market index; any other index
                    // uses "code", so updateCode then equals mallVcode. A missing key throws and
                    // skips all the update flags below.
                    switch (App.getInstance().marketIndex) {
                        case 10:
                            updateCode = obj.getInt("baidu_versioncode");
                            break;
                        case 11:
                            updateCode = obj.getInt("ali_versioncode");
                            break;
                        case 12:
                            updateCode = obj.getInt("360_versioncode");
                            break;
                        case 18:
                            updateCode = obj.getInt("sougou_versioncode");
                            break;
                        case 21:
                            updateCode = obj.getInt("oppo_versioncode");
                            break;
                        case 5:
                            updateCode = obj.getInt("tencent_versioncode");
                            break;
                        case 3:
                            updateCode = obj.getInt("huawei_versioncode");
                            break;
                        case 7:
                            updateCode = obj.getInt("lenovo_versioncode");
                            break;
                        case 2:
                            updateCode = obj.getInt("xiaomi_versioncode");
                            break;
                        case 6:
                            updateCode = obj.getInt("anzhi_versioncode");
                            break;
                        case 1:
                            updateCode = obj.getInt("vivo_versioncode");
                            break;
                        case 0:
                            updateCode = obj.getInt("meizu_versioncode");
                            break;
                        default:
                            updateCode = obj.getInt("code");
                            break;
                    }
                    // Example: dataVersion 10 and a store code of 12 mark a newer store build, and
                    // latestInStore becomes false.
                    if (App.getInstance().dataVersion < updateCode) {
                        App.getInstance().updateDescription = mallDescription;
                        App.getInstance().latestInStore = false;
                    }
                    if (App.getInstance().dataVersion < mallVcode) {
                        App.getInstance().updateDescription = mallDescription;
                        App.getInstance().latestOnServer = false;
                    }
                    // A store code below the installed version sets drawing for indexes 3 and 11
                    // and vivoReview for index 1, e.g. dataVersion 20 with huawei_versioncode 19
                    // sets drawing, which then blocks the splash ad.
                    if (updateCode < App.getInstance().dataVersion && (App.getInstance().marketIndex == 3 || App.getInstance().marketIndex == 11)) {
                        App.getInstance().drawing = true;
                    }
                    if (updateCode < App.getInstance().dataVersion && App.getInstance().marketIndex == 1) {
                        App.getInstance().vivoReview = true;
                    }
                } catch (Throwable ignored) {
                }

                // 满足条件时请求开屏广告
                if (!App.getInstance().vivoReview && !App.getInstance().drawing && App.getInstance().permissionsGranted
                        && App.getInstance().privacyAgreed && App.getInstance().openAd
                        && !App.getInstance().newUser && App.getInstance().vipLevel == 0) {
                    // Message 65 is sent only when neither review flag is set, permissions and
                    // privacy are accepted, the server allows openAd, the user is not new and
                    // vipLevel is 0.
                    Message message = new Message();
                    message.what = 65;
                    handler.sendMessage(message);
                }
            }
            conn.disconnect();
        } catch (Exception e) {
            String err = "getopenjson error:" + e.toString();
        }
    }

    // Static accessors over the fields; the ad callbacks use getSplashContainer and
    // showSplashError.
    public static FrameLayout getSplashContainer(Entry entry) {
        return entry.splashContainer;
    }

    public static FrameLayout setSplashContainer(Entry entry, FrameLayout value) {
        return entry.splashContainer = value;
    }

    public static TTAdNative setAdNative(Entry entry, TTAdNative value) {
        return entry.adNative = value;
    }

    public static void parseIntentOf(Entry entry) {
        entry.parseIntentExtras();
    }

    public static void loadSplashOf(Entry entry) {
        entry.loadSplashAd();
    }

    public static void showSplashError(Entry entry, String message) {
        // Forwards the SDK error text to a short toast.
        entry.showToast(message);
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public final void parseIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String inputRit = intent.getStringExtra("splash_rit");
        if (!TextUtils.isEmpty(inputRit)) {
            splashCodeId = inputRit;
        }
        isExpress = intent.getBooleanExtra("is_express", false);
    }

    // Called from initAppState on SplashThread; it only sends a request when the saved token is
    // longer than 8 characters and the saved uid is exactly 32.
    public final void autoLogin() {
        if (((String) App.getInstance().preferences.getValue(this, "token", "")).length() > 8 && ((String) App.getInstance().preferences.getValue(this, "uid", "")).length() == 32) {
            //验证登录
            Map<String, String> params = new HashMap<>();
            params.put("uid", (String) App.getInstance().preferences.getValue(this, "uid", ""));
            params.put("token", (String) App.getInstance().preferences.getValue(this, "token", ""));
            params.put("imei", App.getInstance().channelName);
            params.put("platform", "" + App.getInstance().marketIndex);
            params.put("code", "" + App.getInstance().dataVersion);
            ApiClient.login(params, new ResultCallback() {
                @Override
                public <T> void callback(T result) {
                    try {
                        LogBean data = (LogBean) result;
                        if (data == null) {
                            return;
                        }
                        // Return code 66 counts as success; the uid, token, id number and VIP
                        // fields from the reply are copied into App and saved back to preferences.
                        if (data.getReturn_code() == 66) {
                            App.getInstance().showToast(Entry.this, "自动登录成功");
                            App.getInstance().initCount = 2;
                            App.getInstance().cachedTitle = data.getUid();
                            App.getInstance().cachedSubtitle = data.getToken();
                            // 每天登录天数
                            App.getInstance().loginDays = data.getLoginDays();
                            App.getInstance().idNumber = data.getIdnumber();
                            App.getInstance().vipLevel = data.getVip();
                            App.getInstance().fallbackName = data.getVipExpire();
                            App.getInstance().feedbackReplyCount = data.getReply();
                            if (data.getReply() > 0) {
                                App.getInstance().showToast(Entry.this, "问题反馈收到回复-请前往设置页查看");
                            }
                            try {
                                // An empty token from the server does not overwrite the saved one.
                                if (App.getInstance().cachedSubtitle.length() > 0) {
                                    App.getInstance().preferences.putValue(Entry.this, "token", App.getInstance().cachedSubtitle);
                                }
                                App.getInstance().preferences.putValue(Entry.this, "idnumber", App.getInstance().idNumber);
                                App.getInstance().preferences.putValue(Entry.this, "uid", App.getInstance().cachedTitle);
                                App.getInstance().preferences.putValue(Entry.this, "huiyuan", App.getInstance().vipLevel);
                                App.getInstance().preferences.putValue(Entry.this, "huiyuanexpire", App.getInstance().fallbackName);
                            } catch (Throwable ignored) {
                            }
                            MobclickAgent.onEvent(Entry.this, "autoLogin");
                        } else {
                            // On failure, the uid, token and id number are removed, so the next
                            // launch fails the 32-character uid check and skips auto login.
                            App.getInstance().showToast(Entry.this, "自动登录失败！");
                            App.getInstance().preferences.removeKey(Entry.this, "uid");
                            App.getInstance().preferences.removeKey(Entry.this, "token");
                            App.getInstance().preferences.removeKey(Entry.this, "idnumber");
                        }
                    } catch (Throwable ignored) {
                    }
                }
            });
        }
    }

    public final void showToast(String message) {
        ToastUtils.showShort(this, message);
    }

    // Runs on SplashThread before checkServerConfig; it resets App's announcement and update
    // flags, loads saved user state, and builds the colour table.
    public void initAppState() {
        App.getInstance().showAnnouncement = false;
        App.getInstance().announcementText = "";
        App.getInstance().latestInStore = true;
        App.getInstance().latestOnServer = true;
        App.getInstance().initCount = 0;
        try {
            File newVersion = new File(App.getCssDirPath() + "/flag/new");
            // A missing or true "newuser" value is stored as false when the file flag/new exists.
            if (!App.getInstance().preferences.hasKey(this, "newuser") || (Boolean) App.getInstance().preferences.getValue(this, "newuser", false))
                if (newVersion.exists())
                    App.getInstance().preferences.putValue(this, "newuser", false);
            // Read with default true and then stored as false, so a fresh install without that
            // file is new on this launch and not on the next.
            App.getInstance().newUser = (Boolean) App.getInstance().preferences.getValue(this, "newuser", true);
            App.getInstance().preferences.putValue(this, "newuser", false);
            App.getInstance().rated = (Boolean) App.getInstance().preferences.getValue(this, "rate", false);
            int localVersion = (Integer) App.getInstance().preferences.getValue(this, "version", App.getInstance().dataVersion);
            int versionCode = App.getInstance().dataVersion;
            // Stores the running dataVersion under "version"; the values read just before are not
            // used afterwards.
            App.getInstance().preferences.putValue(this, "version", App.getInstance().dataVersion);
            App.getInstance().notifyEnabled = (Boolean) App.getInstance().preferences.getValue(this, "notify", true);
            try {
                App.getInstance().uidLocal = (String) App.getInstance().preferences.getValue(this, "uidLocal", "");
                // A missing or wrongly sized id is replaced by a random UUID with its four dashes
                // removed, leaving 32 hex characters.
                if (App.getInstance().uidLocal.length() != 32) {
                    App.getInstance().uidLocal = UUID.randomUUID().toString().replaceAll("-", "");
                    App.getInstance().preferences.putValue(this, "uidLocal", App.getInstance().uidLocal);
                }
            } catch (Throwable ignored) {
            }
            if (!TextUtils.isEmpty((String) App.getInstance().preferences.getValue(this, "uid", ""))) {
                // The saved VIP level is loaded before autoLogin starts, so checkServerConfig's
                // vipLevel == 0 test sees the cached value even before the login reply arrives.
                App.getInstance().vipLevel = (Integer) App.getInstance().preferences.getValue(this, "huiyuan", 0);
                // 启动自动登录
                autoLogin();
            }
        } catch (Throwable ignored) {
        }
        // Resets the counter that onResume and onPause keep.
        App.resumeCount = 0;
        App.getInstance().ready = true;
        Math.random();
        App.getInstance().latestInStore = true;
        App.getInstance().updateDescription = "";
        // 色彩公式
        int iR, iG, iB;
        // Fills nine shades for each of 56 palette rows: j 0 to 4 darken, 5 and 6 lighten, 7 and 8
        // mix toward white.
        for (int i = 0; i < 56; i++) {
            iR = App.getInstance().palette[i][0];
            iG = App.getInstance().palette[i][1];
            iB = App.getInstance().palette[i][2];
            for (int j = 0; j < 9; j++) {
                // Row 34 is a grey ramp: j=4 gives 250*4/8 = 125 in each channel, and j=8 gives
                // 250.
                if (i == 34) {
                    int intReference = (int) (250.0f * j / 8);
                    App.getInstance().colorTable[i][j] = (0xFF << 24) + (intReference << 16) + (intReference << 8) + intReference;
                } else if (i >= 28 && i <= 30) {
                    iR = App.getInstance().colorPresets[i - 28][j][0];
                    iG = App.getInstance().colorPresets[i - 28][j][1];
                    iB = App.getInstance().colorPresets[i - 28][j][2];
                    App.getInstance().colorTable[i][j] = (0xFF << 24) + (iR << 16) + (iG << 8) + (iB << 0);
                } else if (j <= 4) {
                    // 加深
                    int red = (iR * (j + 1)) / 5;
                    int green = (iG * (j + 1)) / 5;
                    int blue = (iB * (j + 1)) / 5;
                    App.getInstance().colorTable[i][j] = (0xFF << 24) + (red << 16) + (green << 8) + (blue << 0);
                } else if (j <= 6) {
                    // 变淡
                    int intScale = iR;
                    if (iG > intScale) {
                        intScale = iG;
                    }
                    if (iB > intScale) {
                        intScale = iB;
                    }
                    float floatScale = 1.0f + (j - 4) * ((255.0f / intScale) - 1.f) * 0.5f;
                    int red = (int) (floatScale * iR);
                    int green = (int) (floatScale * iG);
                    int blue = (int) (floatScale * iB);
                    App.getInstance().colorTable[i][j] = (0xFF << 24) + (red << 16) + (green << 8) + (blue << 0);
                } else if (j <= 8) {
                    // 纯白
                    int intScale = iR;
                    if (iG > intScale) {
                        intScale = iG;
                    }
                    if (iB > intScale) {
                        intScale = iB;
                    }
                    float floatScale = 255.0f / intScale;
                    int red = (int) (floatScale * iR);
                    int green = (int) (floatScale * iG);
                    int blue = (int) (floatScale * iB);
                    red = red + (((255 - red) * (j - 6)) / 3);
                    green = green + (((255 - green) * (j - 6)) / 3);
                    blue = blue + (((255 - blue) * (j - 6)) / 3);
                    App.getInstance().colorTable[i][j] = (0xFF << 24) + (red << 16) + (green << 8) + (blue << 0);
                }
            }
        }
    }

    // Every path to MainActivity ends here, and the navigated flag lets only the first one
    // through; request code 1 is what onActivityResult later receives.
    public void startMainActivity() {
        if (navigated) return;
        navigated = true;
        Intent gotoNewActivity = new Intent(this, MainActivity.class);
        startActivityForResult(gotoNewActivity, 1);
    }

    public boolean navigated = false;
}
