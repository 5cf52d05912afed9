package com.cydalia.huahuasketch;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.model.Stroke;
import app.sketch.PreferenceHelper;
import app.sketch.ui.ActivityTracker;
import app.ads.AdManagerHolder;
import app.ads.BitmapEffects;
import app.ads.CrashHandler;
import app.ads.FloodFill;

import com.cydalia.huahuasketch.activity.Entry;
import com.cydalia.huahuasketch.activity.Login;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.UMShareAPI;
import com.bumptech.glide.Glide;
import com.zyao89.view.zloading.Z_TYPE;
import com.zyao89.view.zloading.ZLoadingDialog;

import android.util.Log;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelThresholdFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageThresholdEdgeDetectionFilter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.apache.http.NameValuePair;
import org.xmlpull.v1.XmlPullParser;

@SuppressLint("ResourceType")
public class App extends Application {
    /**
     * Set in onCreate. Every static helper here reaches the app through this field, so none may
     * run before onCreate.
     */
    public static App instance;

    public static int dataVersion = 2;
    public static String appVersionName = "1.0.1";

    public boolean bootFlag = false;

    public PreferenceHelper preferences;
    public boolean paused;

    // Set by Entry once its start-up state is in place; ensureReady checks it.
    public boolean ready = false;

    public String deviceBrand = Build.BRAND;

    public String deviceModel = Build.MODEL;

    public int compatVersion = 0;

    public boolean screenChecked = false;

    /**
     * Initial values that hold until updateScreenSize first runs.
     */
    public int screenWidth = 1080, screenHeight = 1917;

    /**
     * The screen size last measured elsewhere. updateScreenSize keeps these values while the
     * current width still matches.
     */
    public int lastWidth = 0, lastHeight = 0;

    public boolean guideShown = false;

    // Set by Entry while the Huawei or Ali store offers an older version (this one is in review).
    public boolean drawing = false;

    public boolean editing = false;

    public static int launchCounter = 0;

    public String channelName = "";

    public String appName = "花花简笔画";

    // Set false by Entry when the store's version code (latestInStore), or the server's
    // (latestOnServer), is newer.
    public static boolean latestInStore = true;

    public static boolean latestOnServer = true;

    /**
     * Selects the app-store package in rateApp and openMarket. Indexes 20 and 22 and up fall
     * through to the last default package, and 8 uses an explicit component instead of a package.
     */
    public static int marketIndex = 21;

    public List<Activity> activities = new ArrayList<>();

    public Activity currentActivity;

    public boolean permissionsGranted = false;

    public boolean umengReady = false;
    public boolean privacyAgreed = false;

    /**
     * The shake-correction level 0, 6, 9 or 12 (preference "xiuzhengSet").
     */
    public int jitterCorrectionLevel = 0;
    // The other paint settings: preferences "rotate", "vibrate", "autoNextStep" and
    // "exampleSpeed" (0 slow, 1 medium, 2 fast).
    public boolean rotateEnabled = true, vibrateEnabled = true, autoNextStep = true;
    public int exampleSpeed = 2;

    /**
     * Login state: 2 once logged in.
     */
    public static int initCount = 0;
    /**
     * The login's vip (preference "huiyuan"), or the months bought in VipCharge. 0 is not VIP.
     */
    public int vipLevel = 0;
    public int loginDays = 0, idNumber = 0;
    public static int loginReason = 0;
    public boolean quickLoginEnabled = false, quickLoginReady = false;

    // Read by Entry from preferences: "newuser" (first launch), "notify" and "uidLocal" (a
    // random 32-hex id).
    public boolean newUser = false;
    public boolean notifyEnabled = true;
    public String uidLocal = "";
    /**
     * Activities resumed and not yet paused.
     */
    public static int resumeCount = 0;

    // Server switches, set by Entry from the config JSON.
    public boolean openAd, paintBannerAd, resultBannerAd, playbackBannerAd, videoAd, bannerAd, tuseBannerAd;
    public boolean tuseEnterVideoAd, tuseSubmitVideoAd, tuseBizhiBannerAd, enterSketchTuseVideoAd;
    public boolean vivoBanPermission, privateCheck, announcementPerm;
    /**
     * The vivo store still offers an older version than this one (set by Entry).
     */
    public boolean vivoReview = false;

    public boolean forcePrivacyDialog = false;
    public boolean skipUpdateDialog = false;
    public boolean promotePaintApp = false, promoteTuseApp = false;
    public boolean adminMode = false;
    public static int homeShowCount = 0;

    public boolean showHints = true;
    public boolean showGrid = true;
    public boolean autoSave = true;
    public int typeCode = 2;
    public boolean loaded = false;
    public boolean synced = false;
    public boolean uploading = false;
    public boolean downloading = false;
    public boolean playing = false;
    public boolean recording = false;
    public boolean exporting = false;
    public boolean importing = false;
    public boolean sharing = false;
    public boolean saving = false;
    public boolean loading = false;
    public boolean showTips = true;
    public boolean showGuide = true;
    public boolean showRateDialog = true;
    public boolean reviewed = false;
    public boolean rated = false;
    public boolean shared = false;
    public boolean subscribed = false;
    public String statusText = "";
    public int selectedIndex = -1;

    public int tapCount = 0;

    public String fallbackName = "未知";
    public int brushIndex = 0;
    public int feedbackReplyCount = 0;
    public Toast toast = null;
    public Toast lastCenteredToast = null;
    public static int lastSavedIndex = -1;
    // The server's announcement to show, and the update text.
    public static boolean showAnnouncement = false;
    public static String announcementText = "";
    public static String updateDescription = "";
    public static String cachedTitle = "";
    public static String cachedSubtitle = "";
    public static int cachedIndex;
    /**
     * An RGB triple per entry, each channel in 0..255. Several adjacent entries repeat the same
     * triple.
     */
    public int[][] palette = new int[][]{{255, 192, 203}, {244, 164, 96}, {200, 0, 0}, {0, 200, 0}, {0, 0, 200}, {200, 200, 0}, {200, 0, 200}, {0, 200, 200}, {170, 137, 190}, {61, 145, 64}, {57, 197, 187}, {222, 176, 225}, {145, 190, 240}, {138, 43, 226}, {230, 230, 250}, {188, 143, 143}, {210, 105, 30}, {94, 38, 18}, {227, 207, 87}, {255, 215, 0}, {237, 145, 33}, {252, 230, 201}, {250, 240, 230}, {240, 255, 240}, {112, 128, 105}, {41, 36, 33}, {218, 165, 105}, {221, 160, 221}, {200, 137, 137}, {200, 137, 137}, {200, 137, 137}, {200, 137, 137}, {200, 137, 137}, {240, 128, 114}, {128, 128, 128}, {10, 153, 200}, {174, 200, 212}, {189, 240, 201}, {102, 204, 255}, {249, 143, 155}, {255, 199, 80}, {255, 127, 80}, {135, 38, 87}, {178, 34, 34}, {255, 99, 71}, {106, 90, 205}, {65, 105, 225}, {8, 46, 84}, {51, 161, 201}, {0, 201, 87}, {85, 107, 47}, {34, 139, 34}, {189, 252, 201}, {0, 255, 127}, {176, 224, 230}, {218, 112, 214}};

    /**
     * Three preset groups of nine RGB triples each.
     */
    public int[][][] colorPresets = new int[][][]{{{83, 38, 19}, {138, 72, 38}, {248, 174, 135}, {252, 202, 169}, {255, 218, 199}, {253, 220, 185}, {255, 230, 215}, {255, 238, 222}, {253, 246, 240}}, {{13, 13, 15}, {38, 28, 63}, {91, 156, 210}, {130, 103, 76}, {248, 130, 144}, {155, 34, 17}, {220, 109, 30}, {239, 217, 106}, {240, 239, 247}}, {{64, 83, 116}, {105, 71, 44}, {175, 104, 208}, {109, 145, 197}, {237, 235, 132}, {210, 90, 91}, {221, 164, 87}, {98, 162, 146}, {152, 215, 172}}};

    /**
     * 56 rows of 9 ints, zeroed at construction.
     */
    public int[][] colorTable = new int[56][9];

    static {
        // The compiled pattern is discarded, so this block has no lasting effect.
        Pattern.compile("((http|https):\\/\\/)?([a-zA-Z0-9-]+\\.){1,5}(com|cn|net|org|hk|tw)((\\/(\\w|-)+(\\.([a-zA-Z]+))?)+)?(\\/)?(\\??([\\.%:a-zA-Z0-9_-]+=[#\\.%:a-zA-Z0-9_-]+(&)?)+)?");
    }

    /**
     * Returns the file as UTF-8 text, with CRLF appended after every line, including the last.
     * Returns "" if the file is missing or cannot be opened. A read error partway keeps the lines
     * read so far.
     */
    public static String readFileToString(String fileName) {
        File file = new File(fileName);
        String fileContent = "";
        if (file.exists()) {
            BufferedReader bufferedReader;
            try {
                InputStreamReader read = new InputStreamReader(new FileInputStream(file), "UTF8");
                bufferedReader = new BufferedReader(read);
            } catch (IOException e) {
                return fileContent;
            }
            try {
                String lineTxt = null;
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    fileContent += lineTxt + "\r\n";
                }
            } catch (IOException e) {
            }
            try {
                bufferedReader.close();
            } catch (IOException e) {
            }
        }
        return fileContent;
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Returns a directory path ending in "/". It prefers the external "css" files dir and falls
     * back to internal files, then to "/". Callers that append "/" + name produce a double slash,
     * which File tolerates.
     */
    public static String getCssDirPath() {
        String filePathDir = "/";
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            if (App.getInstance().getFilesDir() != null) {
                filePathDir = App.getInstance().getFilesDir().toString() + "/";
            }
        } else {

            if (App.getInstance().getExternalFilesDir("css") != null) {
                filePathDir = App.getInstance().getExternalFilesDir("css").toString() + "/";
            } else if (App.getInstance().getFilesDir() != null) {
                filePathDir = App.getInstance().getFilesDir().toString() + "/";
            }
        }
        return filePathDir;
    }

    /**
     * When external storage is mounted, this returns the storage root with no trailing slash. The
     * internal fallback does end in "/". Callers always add "/" themselves.
     */
    public static String getStoragePath() {
        String filePathDir = "/";
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            if (App.getInstance().getFilesDir() != null) {
                filePathDir = App.getInstance().getFilesDir().toString() + "/";
            }
        } else {

            if (Environment.getExternalStorageDirectory() != null) {
                filePathDir = Environment.getExternalStorageDirectory().toString();
            } else if (App.getInstance().getFilesDir() != null) {
                filePathDir = App.getInstance().getFilesDir().toString() + "/";
            }
        }
        return filePathDir;
    }

    /**
     * Drains the stream in 1 KB chunks and closes it. The whole payload is held in memory.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        inStream.close();
        return outSteam.toByteArray();
    }

    /**
     * Restarts the process at Entry if startup has not marked the app ready.
     */
    public static void ensureReady() {
        if (!App.getInstance().ready) {
            App.getInstance().restartToEntry();
        }
    }

    /**
     * Plain GET with a 5 s connect timeout and no read timeout. Non-2xx responses throw from
     * getInputStream.
     */
    public static byte[] fetchBytes(String urlStr) throws Exception {
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(5000);
        InputStream inputStream = conn.getInputStream();
        byte[] getData = readStream(inputStream);
        return getData;
    }

    public long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Scales to exactly width x height, without keeping the aspect ratio. For example, a 200x100
     * source with a 100x100 target scales by 0.5 and 1.0.
     */
    public Bitmap scaleBitmap(Bitmap bitmap,double width,double height){
        // 获得图片的宽高
        float width11 = bitmap.getWidth();
        float height11 = bitmap.getHeight();
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / width11, (float) height / height11);
        Bitmap resi = Bitmap.createBitmap(bitmap, 0, 0, (int) width11,
                (int) height11, matrix, true);
        return resi;
    }

    public List<View> getAllViews(Activity activity) {
        View currentroot = activity.getWindow().getDecorView();
        return collectChildViews(currentroot);
    }

    /**
     * Depth-first, pre-order list of all descendants. The root itself is not included.
     */
    public List<View> collectChildViews(View rootView) {
        List<View> childViews = new ArrayList<>();
        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                childViews.add(child);
                childViews.addAll(collectChildViews(child));
            }
        }
        return childViews;
    }

    /**
     * Angle from center to target in degrees, in [0, 360), with 0 pointing along +x. Because
     * screen y grows downward, angles increase clockwise on screen. For example, a target straight
     * below the center gives 90.
     */
    public float angleBetween(float centerX, float centerY, float targetX, float targetY) {
        float angle = (float) Math.toDegrees(Math.atan2(targetY - centerY, targetX - centerX));
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    /**
     * Returns null when the lookup throws, including when the manifest has no meta-data at all. A
     * missing key yields the string "null", not null.
     */
    public String getMetaData(Context context, String key) {
        String value = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            value = String.valueOf(appInfo.metaData.get(key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Reads byte by byte until EOF and does not close the input.
     */
    public byte[] readAllBytes(InputStream in) throws Exception {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        int read = 0;
        while ((read = in.read()) != -1) {
            bout.write(read);
        }
        byte[] receivedBytes = bout.toByteArray();
        bout.close();
        return receivedBytes;
    }

    /**
     * Parses the name of the first directory entry as an int. Returns -1 if the directory is
     * missing or empty, or if the name is not numeric. File.list gives no ordering, so "first" is
     * whatever the filesystem returns.
     */
    public int getFirstChildIndex(File dir) {
        try {
            if (dir.exists()) {
                String[] tempList = dir.list();
                if (tempList.length > 0) {
                    return Integer.parseInt(tempList[0]);
                }
            }
        } catch (Throwable e) {
        }
        return -1;
    }

    /**
     * Reads a stroke record written by saveRecord. The header is a version byte, then width and
     * height as shorts. Each record is a version byte, a length int counting from the type byte,
     * the type byte, then a payload whose layout depends on the type.
     */
    public ArrayList<Stroke> loadPlayback(Context context, String path) {
        ArrayList<Stroke> strokes = new ArrayList<Stroke>();
        File f = new File(path);
        if (!f.exists()) {
            return strokes;
        }
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(new FileInputStream(path));
            // The header version is read here but scoped to this block. The per-record version
            // read below is the one that gates fields.
            byte code = dis.readByte();
            short width = dis.readShort();
            short height = dis.readShort();
            String js = "code:" + code;
        } catch (Throwable e) {
            App.getInstance().showToast(context, "回放读取失败！");
            return strokes;
        }
        // There is no count field, so the loop runs until a read throws. End of file is the normal
        // exit, and it returns everything parsed so far without a toast.
        while (true) {
            try {
                // Only records with version 12 or above carry the two trailing booleans of type
                // 38.
                byte code = dis.readByte();
                // The length counts the type byte plus the payload. Only unknown types use it, to
                // skip ahead.
                int len = dis.readInt();
                byte type = dis.readByte();
                // Types 0 and 1 take 30 fixed bytes plus 4 per point, matching the length
                // saveRecord writes.
                if (type == 0 || type == 1) {
                    byte level = dis.readByte();
                    short minX = dis.readShort();
                    short maxX = dis.readShort();
                    short minY = dis.readShort();
                    short maxY = dis.readShort();
                    // This field and the previous four are passed to Stroke in the order minX,
                    // maxX, minY, maxY, padding, exactly as read.
                    short padding = dis.readShort();
                    int color = dis.readInt();
                    float size = dis.readFloat();
                    int count = dis.readInt();
                    float spacing = dis.readFloat();
                    // The point count is a signed short, so a count above 32767 would read as
                    // negative and yield no points.
                    short js = dis.readShort();
                    ArrayList<Short> xPts = new ArrayList<Short>();
                    ArrayList<Short> yPts = new ArrayList<Short>();
                    for (short i = 0; i < js; i++) {
                        short ptx = dis.readShort();
                        short pty = dis.readShort();
                        xPts.add(ptx);
                        yPts.add(pty);
                    }
                    strokes.add(new Stroke(type, minX, maxX, minY, maxY, padding, size, color, xPts, yPts, count, level, spacing, 0f));
                } else if (type == 2) {
                    strokes.add(new Stroke((byte) 2));
                } else if (type == 3) {
                    byte level = dis.readByte();
                    short minX = dis.readShort();
                    short maxX = dis.readShort();
                    short minY = dis.readShort();
                    short maxY = dis.readShort();
                    short padding = dis.readShort();
                    int color = dis.readInt();
                    float size = dis.readFloat();
                    strokes.add(new Stroke((byte) 3, minX, maxX, minY, maxY, padding, size, color, null, null, 0, level, 0f, 0f));
                } else if (type == 4 || type == 5) {
                    byte level = dis.readByte();
                    short minX = dis.readShort();
                    short maxX = dis.readShort();
                    short minY = dis.readShort();
                    short maxY = dis.readShort();
                    short padding = dis.readShort();
                    int color = dis.readInt();
                    float size = dis.readFloat();
                    float weight = dis.readFloat();
                    strokes.add(new Stroke(type, minX, maxX, minY, maxY, padding, size, color, null, null, 0, level, 0f, weight));
                } else if (type == 6) {
                    byte level = dis.readByte();
                    short minX = dis.readShort();
                    short maxX = dis.readShort();
                    short minY = dis.readShort();
                    short maxY = dis.readShort();
                    short padding = dis.readShort();
                    int color = dis.readInt();
                    float size = dis.readFloat();
                    int startAngle = dis.readInt();
                    short js = dis.readShort();
                    ArrayList<Short> xPts = new ArrayList<Short>();
                    ArrayList<Short> yPts = new ArrayList<Short>();
                    for (short i = 0; i < js; i++) {
                        short ptx = dis.readShort();
                        short pty = dis.readShort();
                        xPts.add(ptx);
                        yPts.add(pty);
                    }
                    strokes.add(new Stroke(type, minX, maxX, minY, maxY, padding, size, color, xPts, yPts, startAngle, level, 0f, 0f));
                } else if (type == 7) {
                    byte level = dis.readByte();
                    short minX = dis.readShort();
                    short maxX = dis.readShort();
                    short minY = dis.readShort();
                    short maxY = dis.readShort();
                    float size = dis.readFloat();
                    int startAngle = dis.readInt();
                    short js = dis.readShort();
                    ArrayList<Short> xPts = new ArrayList<Short>();
                    ArrayList<Short> yPts = new ArrayList<Short>();
                    for (short i = 0; i < js; i++) {
                        short ptx = dis.readShort();
                        short pty = dis.readShort();
                        xPts.add(ptx);
                        yPts.add(pty);
                    }
                    strokes.add(new Stroke(type, minX, maxX, minY, maxY, (short) 0, size, 0, xPts, yPts, startAngle, level, 0f, 0f));
                } else if (type == 8) {
                    // Type 8 stores three shorts and a color. They land in the minY, maxY and
                    // padding slots, matching what saveRecord writes for this type.
                    byte level = dis.readByte();
                    short left = dis.readShort();
                    short top = dis.readShort();
                    short leftOrigin = dis.readShort();
                    int backgroundColor = dis.readInt();
                    strokes.add(new Stroke(type, (short) 0, (short) 0, left, top, leftOrigin, 0f, backgroundColor, null, null, 0, level, 0f, 0f));
                } else if (type == 9) {
                    // Type 9 is a text record. The byte count is followed by that many UTF-8
                    // bytes. Zero bytes gives "".
                    byte level = dis.readByte();
                    short left = dis.readShort();
                    short top = dis.readShort();
                    short leftText = dis.readShort();
                    int color = dis.readInt();
                    float size = dis.readFloat();
                    float lineSpace = dis.readFloat();
                    short js = dis.readShort();
                    String text = "";
                    if (js > 0) {
                        byte[] bs = new byte[js];
                        for (int i = 0; i < js; i++) {
                            byte b = dis.readByte();
                            bs[i] = b;
                        }
                        text = new String(bs, "UTF-8");
                    }
                    strokes.add(new Stroke(type, left, top, leftText, size, lineSpace, color, text, level));
                } else if (type == 10) {
                    // Type 10 has no level byte, only two shorts.
                    short scrollX = dis.readShort();
                    short scrollY = dis.readShort();
                    strokes.add(new Stroke(type, scrollX, scrollY));
                } else if (type == 11) {
                    short width = dis.readShort();
                    short height = dis.readShort();
                    byte flag = dis.readByte();
                    strokes.add(new Stroke(type, width, height, flag));
                } else if (type == 12
                        || type == 13
                        || type == 17
                        || type == 18
                        || type == 19
                        || type == 20) {
                    byte flag = dis.readByte();
                    strokes.add(new Stroke(type, flag));
                } else if (type == 14
                        || type == 15) {
                    byte flag1 = dis.readByte();
                    byte flag2 = dis.readByte();
                    strokes.add(new Stroke(type, flag1, flag2));
                } else if (type == 16) {
                    byte level = dis.readByte();
                    short flag1 = dis.readShort();
                    strokes.add(new Stroke(type, level, flag1));
                } else if (type == 21
                        || type == 25) {
                    byte level = dis.readByte();
                    short minX = dis.readShort();
                    short maxX = dis.readShort();
                    short minY = dis.readShort();
                    short maxY = dis.readShort();
                    short padding = dis.readShort();
                    int color = dis.readInt();
                    float size = dis.readFloat();
                    int startAngle = dis.readInt();
                    short js = dis.readShort();
                    ArrayList<Short> xPts = new ArrayList<Short>();
                    ArrayList<Short> yPts = new ArrayList<Short>();
                    for (short i = 0; i < js; i++) {
                        short ptx = dis.readShort();
                        short pty = dis.readShort();
                        xPts.add(ptx);
                        yPts.add(pty);
                    }
                    strokes.add(new Stroke(type, minX, maxX, minY, maxY, padding, size, color, xPts, yPts, startAngle, level, 0f, 0f));
                } else if (type == 22
                        || type == 23
                        || type == 30
                        || type == 31
                        || type == 37) {
                    byte level = dis.readByte();
                    short minX = dis.readShort();
                    short maxX = dis.readShort();
                    short minY = dis.readShort();
                    short maxY = dis.readShort();
                    short padding = dis.readShort();
                    int color = dis.readInt();
                    float size = dis.readFloat();
                    int alpha = dis.readInt();
                    float weight = dis.readFloat();
                    short js = dis.readShort();
                    ArrayList<Short> xPts = new ArrayList<Short>();
                    ArrayList<Short> yPts = new ArrayList<Short>();
                    for (short i = 0; i < js; i++) {
                        short ptx = dis.readShort();
                        short pty = dis.readShort();
                        xPts.add(ptx);
                        yPts.add(pty);
                    }
                    strokes.add(new Stroke(type, minX, maxX, minY, maxY, padding, size, color, xPts, yPts, alpha, level, 0f, weight));
                } else if (type == 24
                        || type == 32
                        || type == 34) {
                    byte level = dis.readByte();
                    short minX = dis.readShort();
                    short maxX = dis.readShort();
                    short minY = dis.readShort();
                    short maxY = dis.readShort();
                    short padding = dis.readShort();
                    int color = dis.readInt();
                    float size = dis.readFloat();
                    int alpha = dis.readInt();
                    float weight = dis.readFloat();
                    short pattern = dis.readShort();
                    short js = dis.readShort();
                    ArrayList<Short> xPts = new ArrayList<Short>();
                    ArrayList<Short> yPts = new ArrayList<Short>();
                    ArrayList<Short> zPts = new ArrayList<Short>();
                    for (short i = 0; i < js; i++) {
                        short ptx = dis.readShort();
                        short pty = dis.readShort();
                        short ptz = dis.readShort();
                        xPts.add(ptx);
                        yPts.add(pty);
                        zPts.add(ptz);
                    }
                    strokes.add(new Stroke(type, minX, maxX, minY, maxY, padding, size, color, xPts, yPts, zPts, alpha, level, pattern, weight));
                } else if (type == 26
                        || type == 27) {
                    byte level = dis.readByte();
                    byte idx = dis.readByte();
                    strokes.add(new Stroke(type, level, idx));
                } else if (type == 28) {
                    byte level = dis.readByte();
                    short minX = dis.readShort();
                    short maxX = dis.readShort();
                    short minY = dis.readShort();
                    short maxY = dis.readShort();
                    short padding = dis.readShort();
                    int color = dis.readInt();
                    float size = dis.readFloat();
                    int alpha = dis.readInt();
                    short js = dis.readShort();
                    ArrayList<Short> xPts = new ArrayList<Short>();
                    ArrayList<Short> yPts = new ArrayList<Short>();
                    for (short i = 0; i < js; i++) {
                        short ptx = dis.readShort();
                        short pty = dis.readShort();
                        xPts.add(ptx);
                        yPts.add(pty);
                    }
                    strokes.add(new Stroke(type, minX, maxX, minY, maxY, padding, size, color, xPts, yPts, alpha, level, 0f, 0f));
                } else if (type == 29) {
                    int color = dis.readInt();
                    strokes.add(new Stroke(type, color));
                } else if (type == 33) {
                    byte level = dis.readByte();
                    short minX = dis.readShort();
                    short maxX = dis.readShort();
                    short minY = dis.readShort();
                    short maxY = dis.readShort();
                    short padding = dis.readShort();
                    int color = dis.readInt();
                    float size = dis.readFloat();
                    int alpha = dis.readInt();
                    float weight = dis.readFloat();
                    short pattern = dis.readShort();
                    short js = dis.readShort();
                    ArrayList<Short> xPts = new ArrayList<Short>();
                    ArrayList<Short> yPts = new ArrayList<Short>();
                    for (short i = 0; i < js; i++) {
                        short ptx = dis.readShort();
                        short pty = dis.readShort();
                        xPts.add(ptx);
                        yPts.add(pty);
                    }
                    strokes.add(new Stroke(type, minX, maxX, minY, maxY, padding, size, color, xPts, yPts, alpha, level, pattern, weight));
                } else if (type == 35) {
                    byte level = dis.readByte();
                    short js = dis.readShort();
                    ArrayList<Short> xPts = new ArrayList<Short>();
                    ArrayList<Short> yPts = new ArrayList<Short>();
                    ArrayList<Integer> startAngle = new ArrayList<Integer>();
                    ArrayList<Float> size = new ArrayList<Float>();
                    ArrayList<Short> pattern = new ArrayList<Short>();
                    for (int i = 0; i < js; i++) {
                        xPts.add(dis.readShort());
                        yPts.add(dis.readShort());
                        pattern.add(dis.readShort());
                        startAngle.add(dis.readInt());
                        size.add(dis.readFloat());
                    }
                    strokes.add(new Stroke(type, xPts, yPts, pattern, startAngle, size, level));
                } else if (type == 38) {
                    byte index = dis.readByte();
                    float translateX = dis.readFloat();
                    float translateY = dis.readFloat();
                    float scaleX = dis.readFloat();
                    float scaleY = dis.readFloat();
                    float skewX = dis.readFloat();
                    float skewY = dis.readFloat();
                    boolean fillEnable = false;
                    boolean strokeEnable = false;
                    if (code >= 12) {
                        fillEnable = dis.readBoolean();
                        strokeEnable = dis.readBoolean();
                    }
                    strokes.add(new Stroke(type, translateX, translateY, scaleX, scaleY, skewX, skewY, index, fillEnable, strokeEnable));
                } else if (type == 39) {
                    byte level = dis.readByte();
                    // The visible flag is stored inverted: a stored 0 means visible. saveRecord
                    // writes it the same way.
                    boolean visible = dis.readByte() > 0 ? false : true;
                    boolean locked = dis.readByte() > 0 ? true : false;
                    short iteration = dis.readShort();
                    ArrayList<ArrayList<Short>> xxx = new ArrayList<ArrayList<Short>>();
                    ArrayList<ArrayList<Short>> yyy = new ArrayList<ArrayList<Short>>();
                    // Each path is stored as start point, end point, control-point count, then the
                    // control points. It is rebuilt here as start, controls, end, so every path
                    // has at least two points.
                    for (int e = 0; e < iteration; e++) {
                        ArrayList<Short> xPts = new ArrayList<Short>();
                        ArrayList<Short> yPts = new ArrayList<Short>();
                        xPts.add(dis.readShort());//起点x
                        yPts.add(dis.readShort());//起点y
                        short lastx = dis.readShort();//终点x
                        short lasty = dis.readShort();//终点y
                        short js = dis.readShort();//点的数量
                        for (int h = 0; h < js; h++) {
                            xPts.add(dis.readShort());
                            yPts.add(dis.readShort());//控制点
                        }
                        xPts.add(lastx);
                        yPts.add(lasty);
                        xxx.add(xPts);
                        yyy.add(yPts);
                    }
                    boolean fillEnable = dis.readByte() > 0 ? true : false;
                    boolean strokeEnable = dis.readByte() > 0 ? true : false;
                    float translateX = dis.readFloat();
                    float translateY = dis.readFloat();
                    float scaleX = dis.readFloat();
                    float scaleY = dis.readFloat();
                    float skewX = dis.readFloat();
                    float skewY = dis.readFloat();
                    strokes.add(new Stroke(type, xxx, yyy, visible, fillEnable, strokeEnable, locked, translateX, translateY, scaleX, scaleY, skewX, skewY, level));
                } else if (type == 40) {
                    byte level = dis.readByte();
                    strokes.add(new Stroke(type, level));
                } else if (type == 42
                        || type == 43
                        || type == 45
                        || type == 46) {
                    byte level = dis.readByte();
                    short minX = dis.readShort();
                    short maxX = dis.readShort();
                    short minY = dis.readShort();
                    short maxY = dis.readShort();
                    short padding = dis.readShort();
                    int color = dis.readInt();
                    float size = dis.readFloat();
                    byte brightness = dis.readByte();
                    byte contrast = dis.readByte();
                    int alpha = dis.readInt();
                    float weight = dis.readFloat();
                    short js = dis.readShort();
                    ArrayList<Short> xPts = new ArrayList<Short>();
                    ArrayList<Short> yPts = new ArrayList<Short>();
                    ArrayList<Byte> alphas = new ArrayList<Byte>();
                    for (short i = 0; i < js; i++) {
                        short ptx = dis.readShort();
                        short pty = dis.readShort();
                        byte al = dis.readByte();
                        xPts.add(ptx);
                        yPts.add(pty);
                        alphas.add(al);
                    }
                    strokes.add(new Stroke(type, minX, maxX, minY, maxY, padding, size, color, xPts, yPts, alpha,
                            level, 0f, weight, brightness, contrast, alphas));
                } else if (type == 44
                        || type == 47
                        || type == 49) {
                    byte level = dis.readByte();
                    short minX = dis.readShort();
                    short maxX = dis.readShort();
                    short minY = dis.readShort();
                    short maxY = dis.readShort();
                    short padding = dis.readShort();
                    int color = dis.readInt();
                    float size = dis.readFloat();
                    byte brightness = dis.readByte();
                    byte contrast = dis.readByte();
                    int alpha = dis.readInt();
                    float weight = dis.readFloat();
                    short pattern = dis.readShort();
                    short js = dis.readShort();
                    ArrayList<Short> xPts = new ArrayList<Short>();
                    ArrayList<Short> yPts = new ArrayList<Short>();
                    ArrayList<Byte> alphas = new ArrayList<Byte>();
                    ArrayList<Short> zPts = new ArrayList<Short>();
                    for (short i = 0; i < js; i++) {
                        short ptx = dis.readShort();
                        short pty = dis.readShort();
                        short ptz = dis.readShort();
                        byte al = dis.readByte();
                        xPts.add(ptx);
                        yPts.add(pty);
                        zPts.add(ptz);
                        alphas.add(al);
                    }
                    strokes.add(new Stroke(type, minX, maxX, minY, maxY, padding, size, color, xPts, yPts, zPts, alpha,
                            level, pattern, weight, brightness, contrast, alphas));
                } else if (type == 41) {
                    byte level = dis.readByte();
                    short minX = dis.readShort();
                    short maxX = dis.readShort();
                    short minY = dis.readShort();
                    short maxY = dis.readShort();
                    short padding = dis.readShort();
                    int color = dis.readInt();
                    float size = dis.readFloat();
                    byte brightness = dis.readByte();
                    byte contrast = dis.readByte();
                    int alpha = dis.readInt();
                    float weight = dis.readFloat();
                    short js = dis.readShort();
                    ArrayList<Short> xPts = new ArrayList<Short>();
                    ArrayList<Short> yPts = new ArrayList<Short>();
                    ArrayList<Byte> alphas = new ArrayList<Byte>();
                    for (short i = 0; i < js; i++) {
                        short ptx = dis.readShort();
                        short pty = dis.readShort();
                        byte al = dis.readByte();
                        xPts.add(ptx);
                        yPts.add(pty);
                        alphas.add(al);
                    }
                    strokes.add(new Stroke(type, minX, maxX, minY, maxY, padding, size, color, xPts, yPts, alpha,
                            level, weight, 0f, brightness, contrast, alphas));
                } else if (type == 48) {
                    byte level = dis.readByte();
                    short minX = dis.readShort();
                    short maxX = dis.readShort();
                    short minY = dis.readShort();
                    short maxY = dis.readShort();
                    short padding = dis.readShort();
                    int color = dis.readInt();
                    float size = dis.readFloat();
                    byte brightness = dis.readByte();
                    byte contrast = dis.readByte();
                    int alpha = dis.readInt();
                    float weight = dis.readFloat();
                    short pattern = dis.readShort();
                    short js = dis.readShort();
                    ArrayList<Short> xPts = new ArrayList<Short>();
                    ArrayList<Short> yPts = new ArrayList<Short>();
                    ArrayList<Byte> alphas = new ArrayList<Byte>();
                    for (short i = 0; i < js; i++) {
                        short ptx = dis.readShort();
                        short pty = dis.readShort();
                        byte al = dis.readByte();
                        xPts.add(ptx);
                        yPts.add(pty);
                        alphas.add(al);
                    }
                    strokes.add(new Stroke(type, minX, maxX, minY, maxY, padding, size, color, xPts, yPts, alpha, level, pattern,
                            weight, brightness, contrast, alphas));
                } else if (type == 50) {
                    byte level = dis.readByte();
                    byte filterKind = dis.readByte();
                    float filter1 = dis.readFloat();
                    float filter2 = dis.readFloat();
                    float filter3 = dis.readFloat();
                    String js = "kind:" + type + " filterKind:" + filterKind + " js:"+len+" filter1:" + filter1 + "  filter2:" + filter2 + " filter3:" + filter3;
                    strokes.add(new Stroke(type, filterKind, filter1, filter2, filter3, level));
                } else {
                    for (int i = 0; i < len - 1; i++) {
                        byte unused = dis.readByte();
                    }
                }
            } catch (Throwable e) {
                try {
                    dis.close();
                    return strokes;
                } catch (Throwable e2) {
                }
                break;
            }
        }
        App.getInstance().showToast(context, "回放读取失败！");
        return strokes;
    }

    /**
     * Mosaic effect. Level is clamped to [0, 1], and the block size is level times the width. Each
     * pixel copies the color at its block's center, clamped to the image edge. For example, with
     * width 100 and level 0.1 the block size is 10, so x=23 samples x=25. A block size of 1 px or
     * less returns a mutable copy of the source unchanged.
     */
    public Bitmap pixelate(Bitmap src, float level) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        if (level > 1) {
            level = 1;
        } else if (level < 0) {
            level = 0f;
        }
        float radius = w * level;
        if (radius <= 1) {
            return src.copy(Bitmap.Config.ARGB_8888, true);
        }
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int y = (int) (i - i % radius + .5f * radius);
                int x = (int) (j - j % radius + .5f * radius);
                if (x >= w) {
                    x = w - 1;
                }
                if (y >= h) {
                    y = h - 1;
                }
                bitmap.setPixel(j, i, src.getPixel(x, y));
            }
        }
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * Rotates (x, y) by -angle degrees about the origin point, then divides by scale. This maps a
     * screen point back into an unrotated, unscaled frame. For example, with angle 90, scale 1,
     * origin (0,0) and point (0,1), the result is (1,0).
     */
    public PointF rotatePoint(float angle, float scale, float originX, float originY, float x, float y) {
        double radian = (angle * Math.PI) / 180;
        float cosValue = (float) Math.cos(radian);
        float sinValue = (float) Math.sin(radian);
        return new PointF((x * cosValue + y * sinValue - originX * cosValue - originY * sinValue) / scale, (y * cosValue - x * sinValue + originX * sinValue - originY * cosValue) / scale);
    }

    /**
     * Returns the system status_bar_height dimension in pixels.
     */
    public int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    /**
     * If the width is unchanged and the saved height is above 80% of the measured height, the
     * saved size is kept. Otherwise the measured size is used, with the status bar height
     * subtracted. For example, a saved 1080x1917 against a measured 1080x2000 keeps 1917, since
     * 1917 > 1600.
     */
    public void updateScreenSize(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(metric);
        if (lastWidth == metric.widthPixels
                && lastHeight > metric.heightPixels * 0.8) {
            App.getInstance().screenWidth = lastWidth;
            App.getInstance().screenHeight = lastHeight;
        } else {
            App.getInstance().screenWidth = metric.widthPixels;
            App.getInstance().screenHeight = metric.heightPixels;

            App.getInstance().screenHeight -= App.getInstance().getStatusBarHeight(activity);
        }
    }

    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=com.cydalia.huahuasketch");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {

            String marketPackage = App.getInstance().marketIndex == 0 ? "com.meizu.mstore" :
                    (App.getInstance().marketIndex == 1 ? "com.bbk.appstore" :
                            (App.getInstance().marketIndex == 2 ? "com.xiaomi.market" :
                                    (App.getInstance().marketIndex == 3 ? "com.huawei.appmarket" :
                                            (App.getInstance().marketIndex == 4 ? "com.yingyonghui.market" :
                                                    (App.getInstance().marketIndex == 5 ? "com.tencent.android.qqdownloader" :
                                                            (App.getInstance().marketIndex == 6 ? "cn.goapk.market" :
                                                                    (App.getInstance().marketIndex == 7 ? "com.lenovo.leos.appstore" :
                                                                            (App.getInstance().marketIndex == 8 ? null :
                                                                                    (App.getInstance().marketIndex == 9 ? "com.mappn.gfan" :
                                                                                            (App.getInstance().marketIndex == 10 ? "com.baidu.appsearch" :
                                                                                                    (App.getInstance().marketIndex == 11 ? "com.wandoujia.phoenix2" :
                                                                                                            (App.getInstance().marketIndex == 12 ? "com.qihoo.appstore" :
                                                                                                                    (App.getInstance().marketIndex == 13 ? "com.coolapk.market" :
                                                                                                                            (App.getInstance().marketIndex == 14 ? "com.sec.android.app.samsungapps" :
                                                                                                                                    (App.getInstance().marketIndex == 15 ? "com.nduoa.nmarket" :
                                                                                                                                            (App.getInstance().marketIndex == 16 ? "com.mumayi.market.ui" :
                                                                                                                                                    (App.getInstance().marketIndex == 17 ? "com.gionee.aora.market" :
                                                                                                                                                            (App.getInstance().marketIndex == 18 ? "com.sogou.androidtool" :
                                                                                                                                                                    (App.getInstance().marketIndex == 19 ? "com.infinit.wostore.ui" :
                                                                                                                                                                            (App.getInstance().marketIndex == 21 ? "com.oppo.market" :
                                                                                                                                                                                    "com.tencent.android.qqdownloader"))))))))))))))))))));
            // Index 8 maps to null. That store is reached through an explicit activity and an
            // extra instead of a package restriction.
            if (marketPackage != null) {
                goToMarket.setPackage(marketPackage);
            } else if (App.getInstance().marketIndex == 8) {
                goToMarket.setClassName("com.letv.app" +
                        ".appstore", "com.letv.app.appstor" +
                        "e.appmodule.details.DetailsActivity");
                goToMarket.setAction("com.letv.app" +
                        ".appstore.appdetailactivity");
                goToMarket.putExtra("packageName", "com.smartsmileapp");
            }
            // Required because the start comes from the application context, not an activity.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(goToMarket);
            Map<String, String> map = new HashMap<>();
            map.put("plat", "" + App.getInstance().marketIndex);
            MobclickAgent.onEvent(App.this, "ratemarket", map);
        } catch (ActivityNotFoundException e) {
            try {
                goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(goToMarket);
            } catch (ActivityNotFoundException e2) {
            }
            e.printStackTrace();
        }
    }

    /**
     * Same flow as rateApp, for a different package id.
     */
    public void rateErciyuanApp() {
        Uri uri = Uri.parse("market://details?id=com.erciyuanpaint");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {

            String marketPackage = App.getInstance().marketIndex == 0 ? "com.meizu.mstore" :
                    (App.getInstance().marketIndex == 1 ? "com.bbk.appstore" :
                            (App.getInstance().marketIndex == 2 ? "com.xiaomi.market" :
                                    (App.getInstance().marketIndex == 3 ? "com.huawei.appmarket" :
                                            (App.getInstance().marketIndex == 4 ? "com.yingyonghui.market" :
                                                    (App.getInstance().marketIndex == 5 ? "com.tencent.android.qqdownloader" :
                                                            (App.getInstance().marketIndex == 6 ? "cn.goapk.market" :
                                                                    (App.getInstance().marketIndex == 7 ? "com.lenovo.leos.appstore" :
                                                                            (App.getInstance().marketIndex == 8 ? null :
                                                                                    (App.getInstance().marketIndex == 9 ? "com.mappn.gfan" :
                                                                                            (App.getInstance().marketIndex == 10 ? "com.baidu.appsearch" :
                                                                                                    (App.getInstance().marketIndex == 11 ? "com.wandoujia.phoenix2" :
                                                                                                            (App.getInstance().marketIndex == 12 ? "com.qihoo.appstore" :
                                                                                                                    (App.getInstance().marketIndex == 13 ? "com.coolapk.market" :
                                                                                                                            (App.getInstance().marketIndex == 14 ? "com.sec.android.app.samsungapps" :
                                                                                                                                    (App.getInstance().marketIndex == 15 ? "com.nduoa.nmarket" :
                                                                                                                                            (App.getInstance().marketIndex == 16 ? "com.mumayi.market.ui" :
                                                                                                                                                    (App.getInstance().marketIndex == 17 ? "com.gionee.aora.market" :
                                                                                                                                                            (App.getInstance().marketIndex == 18 ? "com.sogou.androidtool" :
                                                                                                                                                                    (App.getInstance().marketIndex == 19 ? "com.infinit.wostore.ui" :
                                                                                                                                                                            (App.getInstance().marketIndex == 21 ? "com.oppo.market" :
                                                                                                                                                                                    "com.tencent.android.qqdownloader"))))))))))))))))))));
            if (marketPackage != null) {
                goToMarket.setPackage(marketPackage);
            } else if (App.getInstance().marketIndex == 8) {
                goToMarket.setClassName("com.letv.app" +
                        ".appstore", "com.letv.app.appstor" +
                        "e.appmodule.details.DetailsActivity");
                goToMarket.setAction("com.letv.app" +
                        ".appstore.appdetailactivity");
                goToMarket.putExtra("packageName", "com.smartsmileapp");
            }
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(goToMarket);
            Map<String, String> map = new HashMap<>();
            map.put("plat", "" + App.getInstance().marketIndex);
            MobclickAgent.onEvent(App.this, "ratemarket", map);
        } catch (ActivityNotFoundException e) {
            try {
                goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(goToMarket);
            } catch (ActivityNotFoundException e2) {
            }
            e.printStackTrace();
        }
    }

    /**
     * Same flow as rateApp, for a different package id.
     */
    public void rateTiantianApp() {
        Uri uri = Uri.parse("market://details?id=com.tiantianaituse");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {

            String marketPackage = App.getInstance().marketIndex == 0 ? "com.meizu.mstore" :
                    (App.getInstance().marketIndex == 1 ? "com.bbk.appstore" :
                            (App.getInstance().marketIndex == 2 ? "com.xiaomi.market" :
                                    (App.getInstance().marketIndex == 3 ? "com.huawei.appmarket" :
                                            (App.getInstance().marketIndex == 4 ? "com.yingyonghui.market" :
                                                    (App.getInstance().marketIndex == 5 ? "com.tencent.android.qqdownloader" :
                                                            (App.getInstance().marketIndex == 6 ? "cn.goapk.market" :
                                                                    (App.getInstance().marketIndex == 7 ? "com.lenovo.leos.appstore" :
                                                                            (App.getInstance().marketIndex == 8 ? null :
                                                                                    (App.getInstance().marketIndex == 9 ? "com.mappn.gfan" :
                                                                                            (App.getInstance().marketIndex == 10 ? "com.baidu.appsearch" :
                                                                                                    (App.getInstance().marketIndex == 11 ? "com.wandoujia.phoenix2" :
                                                                                                            (App.getInstance().marketIndex == 12 ? "com.qihoo.appstore" :
                                                                                                                    (App.getInstance().marketIndex == 13 ? "com.coolapk.market" :
                                                                                                                            (App.getInstance().marketIndex == 14 ? "com.sec.android.app.samsungapps" :
                                                                                                                                    (App.getInstance().marketIndex == 15 ? "com.nduoa.nmarket" :
                                                                                                                                            (App.getInstance().marketIndex == 16 ? "com.mumayi.market.ui" :
                                                                                                                                                    (App.getInstance().marketIndex == 17 ? "com.gionee.aora.market" :
                                                                                                                                                            (App.getInstance().marketIndex == 18 ? "com.sogou.androidtool" :
                                                                                                                                                                    (App.getInstance().marketIndex == 19 ? "com.infinit.wostore.ui" :
                                                                                                                                                                            (App.getInstance().marketIndex == 21 ? "com.oppo.market" :
                                                                                                                                                                                    "com.tencent.android.qqdownloader"))))))))))))))))))));
            if (marketPackage != null) {
                goToMarket.setPackage(marketPackage);
            } else if (App.getInstance().marketIndex == 8) {
                goToMarket.setClassName("com.letv.app" +
                        ".appstore", "com.letv.app.appstor" +
                        "e.appmodule.details.DetailsActivity");
                goToMarket.setAction("com.letv.app" +
                        ".appstore.appdetailactivity");
                goToMarket.putExtra("packageName", "com.smartsmileapp");
            }
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(goToMarket);
            Map<String, String> map = new HashMap<>();
            map.put("plat", "" + App.getInstance().marketIndex);
            MobclickAgent.onEvent(App.this, "ratemarket", map);
        } catch (ActivityNotFoundException e) {
            try {
                goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(goToMarket);
            } catch (ActivityNotFoundException e2) {
            }
            e.printStackTrace();
        }
    }

    /**
     * Same flow as rateApp, for any package name. The event is still logged as "ratemarket".
     */
    public void openMarket(String packName) {
        Uri uri = Uri.parse("market://details?id=" + packName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {

            String marketPackage = App.getInstance().marketIndex == 0 ? "com.meizu.mstore" :
                    (App.getInstance().marketIndex == 1 ? "com.bbk.appstore" :
                            (App.getInstance().marketIndex == 2 ? "com.xiaomi.market" :
                                    (App.getInstance().marketIndex == 3 ? "com.huawei.appmarket" :
                                            (App.getInstance().marketIndex == 4 ? "com.yingyonghui.market" :
                                                    (App.getInstance().marketIndex == 5 ? "com.tencent.android.qqdownloader" :
                                                            (App.getInstance().marketIndex == 6 ? "cn.goapk.market" :
                                                                    (App.getInstance().marketIndex == 7 ? "com.lenovo.leos.appstore" :
                                                                            (App.getInstance().marketIndex == 8 ? null :
                                                                                    (App.getInstance().marketIndex == 9 ? "com.mappn.gfan" :
                                                                                            (App.getInstance().marketIndex == 10 ? "com.baidu.appsearch" :
                                                                                                    (App.getInstance().marketIndex == 11 ? "com.wandoujia.phoenix2" :
                                                                                                            (App.getInstance().marketIndex == 12 ? "com.qihoo.appstore" :
                                                                                                                    (App.getInstance().marketIndex == 13 ? "com.coolapk.market" :
                                                                                                                            (App.getInstance().marketIndex == 14 ? "com.sec.android.app.samsungapps" :
                                                                                                                                    (App.getInstance().marketIndex == 15 ? "com.nduoa.nmarket" :
                                                                                                                                            (App.getInstance().marketIndex == 16 ? "com.mumayi.market.ui" :
                                                                                                                                                    (App.getInstance().marketIndex == 17 ? "com.gionee.aora.market" :
                                                                                                                                                            (App.getInstance().marketIndex == 18 ? "com.sogou.androidtool" :
                                                                                                                                                                    (App.getInstance().marketIndex == 19 ? "com.infinit.wostore.ui" :
                                                                                                                                                                            (App.getInstance().marketIndex == 21 ? "com.oppo.market" :
                                                                                                                                                                                    "com.tencent.android.qqdownloader"))))))))))))))))))));
            if (marketPackage != null) {
                goToMarket.setPackage(marketPackage);
            } else if (App.getInstance().marketIndex == 8) {
                goToMarket.setClassName("com.letv.app" +
                        ".appstore", "com.letv.app.appstor" +
                        "e.appmodule.details.DetailsActivity");
                goToMarket.setAction("com.letv.app" +
                        ".appstore.appdetailactivity");
                goToMarket.putExtra("packageName", "com.smartsmileapp");
            }
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(goToMarket);
            Map<String, String> map = new HashMap<>();
            map.put("plat", "" + App.getInstance().marketIndex);
            MobclickAgent.onEvent(App.this, "ratemarket", map);
        } catch (ActivityNotFoundException e) {
            try {
                goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(goToMarket);
            } catch (ActivityNotFoundException e2) {
            }
            e.printStackTrace();
        }
    }

    public void startLoginForResult(Context context, Activity activity) {
        Intent i = new Intent(App.this, Login.class);
        // The result arrives in the calling activity's onActivityResult with request code 54.
        activity.startActivityForResult(i, 54);
        activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Downscales so the pixel count is at most maxpixels*minpixels, keeping the aspect ratio. For
     * example, a 2000x2000 bitmap with limits 1000 and 1000 has a ratio of 4, so each side is
     * divided by 2 to give 1000x1000. The int product can overflow before conversion to double if
     * the limits are large.
     */
    public Bitmap limitPixels(Bitmap bitmap, int maxpixels, int minpixels) {
        double supixs = (double) (maxpixels * minpixels);
        double pixs = (double) (bitmap.getWidth() * bitmap.getHeight());
        if (pixs > supixs) {
            double scale = pixs / supixs;
            double scalewidth = bitmap.getWidth() / Math.sqrt(scale);
            double scaleheight = bitmap.getHeight() / Math.sqrt(scale);
            bitmap = scaleBitmap(bitmap, scalewidth, scaleheight);
        }
        return bitmap;
    }

    /**
     * Does nothing for a null context or a finishing activity. Every failure is swallowed, so
     * callers get no signal.
     */
    public void showAlert(Context context, String content) {
        if (context != null) {
            try {
                Activity activity = getActivity(context);
                if (activity != null && activity.isFinishing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("提示");
                builder.setIcon(R.drawable.logosmall);
                builder.setMessage(content);
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            } catch (Throwable e) {
            }
        }
    }

    public void showTitledAlert(Context context, String title, String content) {
        if (context != null) {
            try {
                Activity activity = getActivity(context);
                if (activity != null && activity.isFinishing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title);
                builder.setIcon(R.drawable.logosmall);
                builder.setMessage(content);
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Same as showAlert, but shown only when the flag is true.
     */
    public void showAlertIf(Context context, boolean show, String content) {
        if (show) {
            if (context != null) {
                try {
                    Activity activity = getActivity(context);
                    if (activity != null && activity.isFinishing()) {
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示");
                    builder.setIcon(R.drawable.logosmall);
                    builder.setMessage(content);
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Cancels the previous long toast before showing a new one, so rapid calls replace rather than
     * queue. This shares the toast field with showToastIf.
     */
    public void showToast(Context context, String content) {
        if (context != null) {
            try {
                Activity activity = getActivity(context);
                if (activity != null && activity.isFinishing()) {
                    return;
                }
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
                if (toast == null) {
                    toast = Toast.makeText(context,
                            content, Toast.LENGTH_LONG);
                    toast.show();

                }
            } catch (Throwable e) {
                toast = null;
            }
        }
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Behaves like showToast and shows only when the flag is true.
     */
    public void showToastIf(Context context, boolean show, String content) {
        if (show) {
            if (context != null) {
                try {
                    Activity activity = getActivity(context);
                    if (activity != null && activity.isFinishing()) {
                        return;
                    }
                    if (toast != null) {
                        toast.cancel();
                        toast = null;
                    }
                    if (toast == null) {
                        toast = Toast.makeText(context,
                                content, Toast.LENGTH_LONG);

                        toast.show();
                    }
                } catch (Throwable e) {
                    toast = null;
                }
            }
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after the base context is attached, because the call takes this application as its
        // context.
        MultiDex.install(this);
    }

    /**
     * Adds a transparent full-size view on top of the activity content, so TouchOverlayListener
     * sees touches first.
     */
    public ImageView addTouchOverlay(final Activity activity) {
        final ImageView imageView = new ImageView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        imageView.setLayoutParams(params);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        imageView.setOnTouchListener(new TouchOverlayListener(activity, imageView));
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        viewGroup.addView(imageView);
        imageView.bringToFront();
        return imageView;
    }

    /**
     * Uses its own toast field, so a centered toast and a regular toast can be visible at the same
     * time.
     */
    public void showCenteredToast(Context context, String content) {
        if (context != null) {
            try {
                Activity activity = getActivity(context);
                if (activity != null && activity.isFinishing()) {
                    return;
                }
                if (lastCenteredToast != null) {
                    lastCenteredToast.cancel();
                    lastCenteredToast = null;
                }
                if (lastCenteredToast == null) {
                    lastCenteredToast = Toast.makeText(context,
                            content, Toast.LENGTH_LONG);
                    lastCenteredToast.setGravity(Gravity.CENTER, 0, 0);
                    lastCenteredToast.show();
                }

            } catch (Throwable e) {
                lastCenteredToast = null;
            }
        }
    }

    /**
     * Returns the source itself when the source is null, a size is not positive, or the location
     * is outside 0..8. Any pixels outside the target are clipped. Centering uses integer halves,
     * so odd sizes shift by up to 1 px.
     */
    public Bitmap placeOnCanvas(Bitmap src, int bottom_width, int bottom_height, int location) {
        // bottom_width/bottom_height：目标画布的大小
        // location：位置(0为不操作，1-8分别为九宫格)
        if (src != null && (bottom_width > 0 && bottom_height > 0 && location >= 0 && location <= 8)) {
            int width = src.getWidth();
            int height = src.getHeight();
            //创建一个空的画布
            Bitmap newBitmap = Bitmap.createBitmap(bottom_width, bottom_height, Bitmap.Config.ARGB_8888);
            Canvas bigCanvas = new Canvas(newBitmap);
            if (location == 0) {
                //不作处理
                bigCanvas.drawBitmap(src, new Rect(0, 0, width, height), new Rect(0, 0, width, height), new Paint());
            } else if (location == 1) {
                //顶上中间
                bigCanvas.drawBitmap(src, new Rect(0, 0, width, height), new Rect(bottom_width / 2 - width / 2, 0, bottom_width / 2 + width / 2, height), new Paint());
            } else if (location == 2) {
                //顶上右边
                bigCanvas.drawBitmap(src, new Rect(0, 0, width, height), new Rect(bottom_width - width, 0, bottom_width, height), new Paint());
            } else if (location == 3) {
                //左边中间
                bigCanvas.drawBitmap(src, new Rect(0, 0, width, height), new Rect(0, bottom_height / 2 - height / 2, width, bottom_height / 2 + height / 2), new Paint());
            } else if (location == 4) {
                //中央
                bigCanvas.drawBitmap(src, new Rect(0, 0, width, height), new Rect(bottom_width / 2 - width / 2, bottom_height / 2 - height / 2, bottom_width / 2 + width / 2, bottom_height / 2 + height / 2), new Paint());
            } else if (location == 5) {
                //右边中间
                bigCanvas.drawBitmap(src, new Rect(0, 0, width, height), new Rect(bottom_width - width, bottom_height / 2 - height / 2, bottom_width, bottom_height / 2 + height / 2), new Paint());
            } else if (location == 6) {
                //左下角
                bigCanvas.drawBitmap(src, new Rect(0, 0, width, height), new Rect(0, bottom_height - height, width, bottom_height), new Paint());
            } else if (location == 7) {
                //下面中间
                bigCanvas.drawBitmap(src, new Rect(0, 0, width, height), new Rect(bottom_width / 2 - width / 2, bottom_height - height, bottom_width / 2 + width / 2, bottom_height), new Paint());
            } else if (location == 8) {
                //右下角
                bigCanvas.drawBitmap(src, new Rect(0, 0, width, height), new Rect(bottom_width - width, bottom_height - height, bottom_width, bottom_height), new Paint());
            }
            return newBitmap;
        }
        return src;
    }

    /**
     * The toast is re-shown every 3 s from time 0, so it stays visible past the 3.5 s LENGTH_LONG
     * limit. After time ms, the second timer cancels the toast and the repeating timer. The second
     * timer itself is never cancelled after it fires.
     */
    public void showTimedToast(Context context, String content, int time) {
        if (context != null) {
            try {
                Activity activity = getActivity(context);
                if (activity != null && activity.isFinishing()) {
                    return;
                }
                final Toast toastT;
                toastT = Toast.makeText(context,
                        content, Toast.LENGTH_LONG);
                toastT.setGravity(Gravity.CENTER, 0, 0);
                final Timer t = new Timer();
                final Timer t2 = new Timer();
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        toastT.show();
                    }
                }, 0, 3000);
                //安排一个时间间隔，表示线程在延迟之后开始执行任务，然后再每个间隔时间后重复执行该任务
                t2.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            if (toastT != null) {
                                toastT.cancel();
                            }
                            if (t != null) {
                                t.cancel();
                            }
                        } catch (Throwable e2) {

                        }
                    }
                }, time);
                //在指定时间后执行
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Rotating by -90 sends (x, y) to (y, -x). Translating by the source width brings y back into
     * [0, width]. For example, a 100x50 source becomes 50x100.
     */
    public Bitmap rotateCounterClockwise(Bitmap mBitmap) {
        Matrix matrix = new Matrix();
        //逆时针旋转90度
        matrix.postRotate(-90);
        //使旋转后的图像移动到正方向位置，然后不至于被切割
        matrix.postTranslate(0, mBitmap.getWidth());
        Bitmap mBitmap2 = Bitmap.createBitmap(mBitmap.getHeight(), mBitmap.getWidth(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap2);
        canvas.drawBitmap(mBitmap, matrix, new Paint());
        return mBitmap2;
    }

    public void registerCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(
                new CrashHandler(App.this));
    }

    /**
     * Adds 255*lum to each RGB channel and clamps to 0..255, so lum 0.1 adds 25. Alpha is kept.
     * Fully transparent pixels keep their RGB, so the hidden color does not shift.
     */
    public Bitmap adjustBrightness(Bitmap mbitmap, float lum) {
        int s = (int) (255 * lum);
        int h = mbitmap.getHeight();
        int w = mbitmap.getWidth();
        int[] pixels = new int[w * h];
        int pix;
        int r, g, b, a;
        int new_r, new_g, new_b, new_a;
        mbitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        for (int i = 0; i < w; i++) {
            for (int k = 0; k < h; k++) {
                pix = pixels[k * w + i];
                a = ((pix >> 24) & 0xff); //分割出像素的a值
                r = ((pix & 0x00ff0000) >> 16);//分割出像素的r值
                g = ((pix & 0x0000ff00) >> 8);//分割出像素的g值
                b = ((pix & 0x000000ff));//分割出像素的b值
                //根据亮度系数加上像素原来的值算出新像素值
                new_r = r + s;
                new_g = g + s;
                new_b = b + s;
                new_a = a;
                if (a == 0) {
                    new_r = r;
                    new_g = g;
                    new_b = b;
                }
                new_r = Math.min(255, Math.max(0, new_r));
                new_g = Math.min(255, Math.max(0, new_g));
                new_b = Math.min(255, Math.max(0, new_b));
                pixels[k * w + i] = (new_a << 24) + (new_r << 16)
                        + (new_g << 8) + new_b;
            }
        }
        Bitmap mbitmap2 = Bitmap.createBitmap(pixels, w, h,
                Bitmap.Config.ARGB_8888);
        mbitmap2 = mbitmap2.copy(Bitmap.Config.ARGB_8888, true);
        return mbitmap2;
    }

    /**
     * Replaces each channel with 255 minus the channel and keeps alpha. Fully transparent pixels
     * are left as they are.
     */
    public Bitmap invertColors(Bitmap mbitmap) {

        int h = mbitmap.getHeight();
        int w = mbitmap.getWidth();
        int[] pixels = new int[w * h];
        int pix;
        int r, g, b, a;
        int new_r, new_g, new_b, new_a;
        mbitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        int[][] given = new int[3][3];
        for (int i = 0; i < w; i++) {
            for (int k = 0; k < h; k++) {
                pix = pixels[k * w + i];
                a = ((pix >> 24) & 0xff); //分割出像素的a值
                r = ((pix & 0x00ff0000) >> 16);//分割出像素的r值
                g = ((pix & 0x0000ff00) >> 8);//分割出像素的g值
                b = ((pix & 0x000000ff));//分割出像素的b值
                new_r = 255 - r;
                new_g = 255 - g;
                new_b = 255 - b;
                new_a = a;
                if (a == 0) {
                    new_r = r;
                    new_g = g;
                    new_b = b;
                }

                pixels[k * w + i] = (new_a << 24) + (new_r << 16)
                        + (new_g << 8) + new_b;
            }
        }
        Bitmap mbitmap2 = Bitmap.createBitmap(pixels, w, h,
                Bitmap.Config.ARGB_8888);
        mbitmap2 = mbitmap2.copy(Bitmap.Config.ARGB_8888, true);
        return mbitmap2;
    }

    /**
     * Keeps each pixel's alpha and replaces its RGB with the color's RGB, so shape and softness
     * are kept. Returns null on any failure.
     */
    public Bitmap applyColorTint(Bitmap source, int color) {
        try {
            int h = source.getHeight();
            int w = source.getWidth();
            int[] pixels = new int[w * h];
            source.getPixels(pixels, 0, w, 0, 0, w, h);

            int r = color & 0x00ffffff;//颜色的RGB部分
            for (int i = 0; i < w; i++) {
                for (int k = 0; k < h; k++) {
                    pixels[k * w + i] = pixels[k * w + i] & 0xff000000 | r;
                }
            }
            Bitmap mbitmap2 = Bitmap.createBitmap(pixels, w, h,
                    Bitmap.Config.ARGB_8888);
            return mbitmap2;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The path comes from getCssDirPath, which already ends in "/", so this path contains "//".
     * Directories are created on demand.
     */
    public final String getOrCreateDir(String dirName) {
        String Dir = getCssDirPath() + "/" + dirName;
        File file = new File(Dir);
        if (file.exists() == false) {
            file.mkdirs();
        }
        return Dir;
    }

    /**
     * True only when every listed permission is granted. An empty list gives true.
     */
    public final boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(App.this, permission) != PackageManager.PERMISSION_GRANTED) {
                //没有某个权限
                return false;
            }
        }
        return true;
    }

    /**
     * Parent directories are created before writing. Failures are only printed, and the target may
     * be left partly written.
     */
    public void downloadToFile(String urlPath, String downloadDir) {
        try {
            File f = new File(downloadDir);
            byte[] data = App.getInstance().fetchBytes(urlPath);
            File path = f.getParentFile();
            if (!path.exists())
                path.mkdirs();
            FileOutputStream outStream = new FileOutputStream(f);
            outStream.write(data);
            outStream.close();
        } catch (Exception e) {
            String js = "3:" + e.toString();
            e.printStackTrace();
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found. Returns null for application or
     * other non-activity contexts.
     */
    public Activity getActivity(Context context) {
        Activity activity = null;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return activity;
    }

    /**
     * Pixels to dp: divides by density. For example, 30 at density 3.0 gives 10. dpToPixels
     * multiplies instead.
     */
    public int pxToDp(Context context, float px) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * Glide's disk cache clear must not run on the main thread, so a worker thread is used there.
     * Other threads call it directly.
     */
    public void clearGlideCache(final Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Thread clearCacheThread;
                clearCacheThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = App.this.getActivity(context);
                        if (activity != null && activity.isFinishing()) {
                            return;
                        }
                        Glide.get(context).clearDiskCache();
                    }
                });
                clearCacheThread.start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Throwable e) {
            String js = "error:" + e.toString();
            e.printStackTrace();
        }
    }

    /**
     * Sends a synthetic down, then an up 50 ms later, straight to the view's onTouchEvent. This
     * bypasses dispatch and parents.
     */
    public void simulateTap(View view, float x, float y) {
        long eventTime = SystemClock.uptimeMillis();
        MotionEvent downEvent = MotionEvent.obtain(
                eventTime, eventTime,
                MotionEvent.ACTION_DOWN,
                x, y, 0);
        MotionEvent upEvent = MotionEvent.obtain(
                eventTime + 50, eventTime + 50,
                MotionEvent.ACTION_UP,
                x, y, 0);
        view.onTouchEvent(downEvent);
        view.onTouchEvent(upEvent);
        downEvent.recycle();
        upEvent.recycle();
    }

    /**
     * Rotating by 90 sends (x, y) to (-y, x). Translating by the source height brings x back into
     * [0, height].
     */
    public Bitmap rotateClockwise(Bitmap mBitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        //使旋转后的图像移动到正方向位置，然后不至于被切割
        matrix.postTranslate(mBitmap.getHeight(), 0);
        Bitmap mBitmap2 = Bitmap.createBitmap(mBitmap.getHeight(), mBitmap.getWidth(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap2);
        canvas.drawBitmap(mBitmap, matrix, new Paint());
        return mBitmap2;
    }

    /**
     * Appends records in the format loadPlayback reads. The 5-byte header (version 13, width,
     * height) is written only when the file does not exist yet, so appending to an existing file
     * never repeats it. Any failure deletes the whole file and returns false.
     */
    public boolean saveRecord(Context context, String path, boolean append, ArrayList<Stroke> strokes, int width, int height) {
        boolean flag = true;
        File f = new File(path);
        boolean needH = (!f.exists());
        DataOutputStream outputStream = null;
        try {
            outputStream = new DataOutputStream(new FileOutputStream(path, append));
            if (needH) {
                outputStream.writeByte(13);
                outputStream.writeShort(width);
                outputStream.writeShort(height);
            }
            for (int i = 0; i < strokes.size(); i++) {
                Stroke oneStroke = strokes.get(i);
                if (oneStroke.type == 0 || oneStroke.type == 1) {
                    // Every record starts with version 13. Since 13 >= 12, type 38 always includes
                    // its two booleans.
                    outputStream.writeByte(13);
                    // The length counts the type byte through the last point: 1+1+10+4+4+4+4+2 =
                    // 30, plus 4 per point. For example, 5 points gives 50. The fields must stay
                    // in step with loadPlayback.
                    outputStream.writeInt(oneStroke.pointsX.size() * 4 + 30);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeByte(oneStroke.level);
                    outputStream.writeShort(oneStroke.minY);
                    outputStream.writeShort(oneStroke.maxX);
                    outputStream.writeShort(oneStroke.maxY);
                    outputStream.writeShort(oneStroke.padding);
                    outputStream.writeShort(oneStroke.minX);
                    outputStream.writeInt(oneStroke.color);
                    outputStream.writeFloat(oneStroke.size);
                    outputStream.writeInt(oneStroke.count);
                    outputStream.writeFloat(oneStroke.spacing);
                    outputStream.writeShort(oneStroke.pointsX.size());
                    for (int j = 0; j < oneStroke.pointsX.size(); j++) {
                        outputStream.writeShort(oneStroke.pointsX.get(j));
                        outputStream.writeShort(oneStroke.pointsY.get(j));
                    }
                } else if (oneStroke.type == 2) {
                    outputStream.writeByte(13);
                    outputStream.writeInt(1);
                    outputStream.writeByte(oneStroke.type);
                } else if (oneStroke.type == 3) {
                    outputStream.writeByte(13);
                    outputStream.writeInt(1 + 1 + 10 + 4 + 4);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeByte(oneStroke.level);
                    outputStream.writeShort(oneStroke.minX);
                    outputStream.writeShort(oneStroke.maxX);
                    outputStream.writeShort(oneStroke.minY);
                    outputStream.writeShort(oneStroke.maxY);
                    outputStream.writeShort(oneStroke.padding);
                    outputStream.writeInt(oneStroke.color);
                    outputStream.writeFloat(oneStroke.size);
                } else if (oneStroke.type == 4 || oneStroke.type == 5) {
                    outputStream.writeByte(13);
                    outputStream.writeInt(1 + 1 + 10 + 4 + 4 + 4);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeByte(oneStroke.level);
                    outputStream.writeShort(oneStroke.minX);
                    outputStream.writeShort(oneStroke.maxX);
                    outputStream.writeShort(oneStroke.minY);
                    outputStream.writeShort(oneStroke.maxY);
                    outputStream.writeShort(oneStroke.padding);
                    outputStream.writeInt(oneStroke.color);
                    outputStream.writeFloat(oneStroke.size);
                    outputStream.writeFloat(oneStroke.weight);
                } else if (oneStroke.type == 6) {
                    outputStream.writeByte(13);
                    // 1 type + 1 level + 10 box + 4 color + 4 size + 4 angle + 2 count = 26, plus
                    // 4 per point.
                    outputStream.writeInt(oneStroke.pointsX.size() * 4 + 26);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeByte(oneStroke.level);
                    outputStream.writeShort(oneStroke.minX);
                    outputStream.writeShort(oneStroke.maxX);
                    outputStream.writeShort(oneStroke.minY);
                    outputStream.writeShort(oneStroke.maxY);
                    outputStream.writeShort(oneStroke.padding);
                    outputStream.writeInt(oneStroke.color);
                    outputStream.writeFloat(oneStroke.size);
                    outputStream.writeInt(oneStroke.count);
                    outputStream.writeShort(oneStroke.pointsX.size());
                    for (int j = 0; j < oneStroke.pointsX.size(); j++) {
                        outputStream.writeShort(oneStroke.pointsX.get(j));
                        outputStream.writeShort(oneStroke.pointsY.get(j));
                    }
                } else if (oneStroke.type == 7) {
                    outputStream.writeByte(13);
                    // Type 7 has no padding or color, so 26 - 2 - 4 = 20.
                    outputStream.writeInt(oneStroke.pointsX.size() * 4 + 20);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeByte(oneStroke.level);
                    outputStream.writeShort(oneStroke.minX);
                    outputStream.writeShort(oneStroke.maxX);
                    outputStream.writeShort(oneStroke.minY);
                    outputStream.writeShort(oneStroke.maxY);
                    outputStream.writeFloat(oneStroke.size);
                    outputStream.writeInt(oneStroke.count);
                    outputStream.writeShort(oneStroke.pointsX.size());
                    for (int j = 0; j < oneStroke.pointsX.size(); j++) {
                        outputStream.writeShort(oneStroke.pointsX.get(j));
                        outputStream.writeShort(oneStroke.pointsY.get(j));
                    }
                } else if (oneStroke.type == 8) {
                    outputStream.writeByte(13);
                    outputStream.writeInt(1 + 1 + 2 + 2 + 2 + 4);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeByte(oneStroke.level);
                    // minY, maxY and padding hold the three shorts that loadPlayback reads for
                    // type 8.
                    outputStream.writeShort(oneStroke.minY);
                    outputStream.writeShort(oneStroke.maxY);
                    outputStream.writeShort(oneStroke.padding);
                    outputStream.writeInt(oneStroke.color);
                } else if (oneStroke.type == 9) {
                    outputStream.writeByte(13);
                    byte[] byteStr = null;
                    short b = 0;
                    if (oneStroke.text != null) {
                        byteStr = oneStroke.text.getBytes("UTF-8");
                    }
                    if (byteStr != null) {
                        b = (short) byteStr.length;
                    }
                    // 20 fixed bytes plus the UTF-8 text length. A byte length over 32767 does not
                    // fit the short prefix.
                    outputStream.writeInt(1 + 1 + 2 + 2 + 2 + 4 + 4 + 4 + 2 + b);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeByte(oneStroke.level);
                    outputStream.writeShort(oneStroke.minY);
                    outputStream.writeShort(oneStroke.maxY);
                    outputStream.writeShort(oneStroke.padding);
                    outputStream.writeInt(oneStroke.color);
                    outputStream.writeFloat(oneStroke.size);
                    outputStream.writeFloat(oneStroke.weight);
                    outputStream.writeShort(byteStr.length);
                    for (int j = 0; j < b; j++) {
                        outputStream.writeByte(byteStr[j]);
                    }
                } else if (oneStroke.type == 10) {
                    outputStream.writeByte(13);
                    outputStream.writeInt(1 + 2 + 2);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeShort(oneStroke.left);
                    outputStream.writeShort(oneStroke.top);
                } else if (oneStroke.type == 11) {
                    outputStream.writeByte(13);
                    outputStream.writeInt(1 + 2 + 2 + 1);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeShort(oneStroke.left);
                    outputStream.writeShort(oneStroke.top);
                    outputStream.writeByte(oneStroke.mode);
                } else if (oneStroke.type == 12
                        || oneStroke.type == 13
                        || oneStroke.type == 17
                        || oneStroke.type == 18
                        || oneStroke.type == 19
                        || oneStroke.type == 20) {
                    outputStream.writeByte(13);
                    outputStream.writeInt(1 + 1);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeByte(oneStroke.level);
                } else if (oneStroke.type == 14
                        || oneStroke.type == 15) {
                    outputStream.writeByte(13);
                    outputStream.writeInt(1 + 1 + 1);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeByte(oneStroke.level);
                    outputStream.writeByte(oneStroke.index);
                } else if (oneStroke.type == 16) {
                    outputStream.writeByte(13);
                    outputStream.writeInt(1 + 1 + 2);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeByte(oneStroke.level);
                    outputStream.writeShort(oneStroke.padding);
                } else if (oneStroke.type == 21
                        || oneStroke.type == 25) {
                    outputStream.writeByte(13);
                    outputStream.writeInt(oneStroke.pointsX.size() * 4 + 26);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeByte(oneStroke.level);
                    outputStream.writeShort(oneStroke.minY);
                    outputStream.writeShort(oneStroke.maxX);
                    outputStream.writeShort(oneStroke.maxY);
                    outputStream.writeShort(oneStroke.padding);
                    outputStream.writeShort(oneStroke.minX);
                    outputStream.writeInt(oneStroke.color);
                    outputStream.writeFloat(oneStroke.size);
                    outputStream.writeInt(oneStroke.count);
                    outputStream.writeShort(oneStroke.pointsX.size());
                    for (int j = 0; j < oneStroke.pointsX.size(); j++) {
                        outputStream.writeShort(oneStroke.pointsX.get(j));
                        outputStream.writeShort(oneStroke.pointsY.get(j));
                    }
                } else if (oneStroke.type == 22
                        || oneStroke.type == 23
                        || oneStroke.type == 30
                        || oneStroke.type == 31
                        || oneStroke.type == 37) {
                    outputStream.writeByte(13);
                    outputStream.writeInt(oneStroke.pointsX.size() * 4 + 30);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeByte(oneStroke.level);
                    outputStream.writeShort(oneStroke.minY);
                    outputStream.writeShort(oneStroke.maxX);
                    outputStream.writeShort(oneStroke.maxY);
                    outputStream.writeShort(oneStroke.padding);
                    outputStream.writeShort(oneStroke.minX);
                    outputStream.writeInt(oneStroke.color);
                    outputStream.writeFloat(oneStroke.size);
                    outputStream.writeInt(oneStroke.count);
                    outputStream.writeFloat(oneStroke.weight);
                    outputStream.writeShort(oneStroke.pointsX.size());
                    for (int j = 0; j < oneStroke.pointsX.size(); j++) {
                        outputStream.writeShort(oneStroke.pointsX.get(j));
                        outputStream.writeShort(oneStroke.pointsY.get(j));
                    }
                } else if (oneStroke.type == 24
                        || oneStroke.type == 32
                        || oneStroke.type == 34) {
                    outputStream.writeByte(13);
                    // Adds a style short, so the fixed part is 32. The x, y and z shorts take 6
                    // bytes per point.
                    outputStream.writeInt(oneStroke.pointsX.size() * 6 + 32);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeByte(oneStroke.level);
                    outputStream.writeShort(oneStroke.minY);
                    outputStream.writeShort(oneStroke.maxX);
                    outputStream.writeShort(oneStroke.maxY);
                    outputStream.writeShort(oneStroke.padding);
                    outputStream.writeShort(oneStroke.minX);
                    outputStream.writeInt(oneStroke.color);
                    outputStream.writeFloat(oneStroke.size);
                    outputStream.writeInt(oneStroke.count);
                    outputStream.writeFloat(oneStroke.weight);
                    outputStream.writeShort(oneStroke.style);
                    outputStream.writeShort(oneStroke.pointsX.size());
                    for (int j = 0; j < oneStroke.pointsX.size(); j++) {
                        outputStream.writeShort(oneStroke.pointsX.get(j));
                        outputStream.writeShort(oneStroke.pointsY.get(j));
                        outputStream.writeShort(oneStroke.pointsZ.get(j));
                    }
                } else if (oneStroke.type == 26
                        || oneStroke.type == 27) {
                    outputStream.writeByte(13);
                    outputStream.writeInt(1 + 1 + 1);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeByte(oneStroke.level);
                    outputStream.writeByte(oneStroke.index);
                } else if (oneStroke.type == 28) {
                    outputStream.writeByte(13);
                    outputStream.writeInt(oneStroke.pointsX.size() * 4 + 26);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeByte(oneStroke.level);
                    outputStream.writeShort(oneStroke.minX);
                    outputStream.writeShort(oneStroke.maxX);
                    outputStream.writeShort(oneStroke.minY);
                    outputStream.writeShort(oneStroke.maxY);
                    outputStream.writeShort(oneStroke.padding);
                    outputStream.writeInt(oneStroke.color);
                    outputStream.writeFloat(oneStroke.size);
                    outputStream.writeInt(oneStroke.count);
                    outputStream.writeShort(oneStroke.pointsX.size());
                    for (int j = 0; j < oneStroke.pointsX.size(); j++) {
                        outputStream.writeShort(oneStroke.pointsX.get(j));
                        outputStream.writeShort(oneStroke.pointsY.get(j));
                    }
                } else if (oneStroke.type == 29) {
                    outputStream.writeByte(13);
                    outputStream.writeInt(1 + 4);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeInt(oneStroke.color);
                } else if (oneStroke.type == 33) {
                    outputStream.writeByte(13);
                    outputStream.writeInt(oneStroke.pointsX.size() * 4 + 32);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeByte(oneStroke.level);
                    outputStream.writeShort(oneStroke.minX);
                    outputStream.writeShort(oneStroke.maxX);
                    outputStream.writeShort(oneStroke.minY);
                    outputStream.writeShort(oneStroke.maxY);
                    outputStream.writeShort(oneStroke.padding);
                    outputStream.writeInt(oneStroke.color);
                    outputStream.writeFloat(oneStroke.size);
                    outputStream.writeInt(oneStroke.count);
                    outputStream.writeFloat(oneStroke.weight);
                    outputStream.writeShort(oneStroke.style);
                    outputStream.writeShort(oneStroke.pointsX.size());
                    for (int j = 0; j < oneStroke.pointsX.size(); j++) {
                        outputStream.writeShort(oneStroke.pointsX.get(j));
                        outputStream.writeShort(oneStroke.pointsY.get(j));
                    }
                } else if (oneStroke.type == 35) {
                    outputStream.writeByte(13);
                    // 14 bytes per point (x, y, a short, an int, a float), plus type, level and
                    // count.
                    outputStream.writeInt(oneStroke.pointsX.size() * (2 + 2 + 4 + 4 + 2) + 1 + 1 + 2);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeByte(oneStroke.level);
                    outputStream.writeShort(oneStroke.pointsX.size());
                    for (int j = 0; j < oneStroke.pointsX.size(); j++) {
                        outputStream.writeShort(oneStroke.pointsX.get(j));
                        outputStream.writeShort(oneStroke.pointsY.get(j));
                        outputStream.writeShort(oneStroke.shortValues.get(j));
                        outputStream.writeInt(oneStroke.intValues.get(j));
                        outputStream.writeFloat(oneStroke.floatValues.get(j));
                    }
                } else if (oneStroke.type == 38) {
                    outputStream.writeByte(13);
                    outputStream.writeInt(1 + 1 + 4 + 4 + 4 + 4 + 4 + 4 + 1 + 1);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeByte(oneStroke.level);
                    outputStream.writeFloat(oneStroke.translateX);
                    outputStream.writeFloat(oneStroke.translateY);
                    outputStream.writeFloat(oneStroke.scaleX);
                    outputStream.writeFloat(oneStroke.scaleY);
                    outputStream.writeFloat(oneStroke.skewX);
                    outputStream.writeFloat(oneStroke.skewY);
                    outputStream.writeBoolean(oneStroke.fillEnabled);
                    outputStream.writeBoolean(oneStroke.strokeEnabled);
                } else if (oneStroke.type == 39) {
                    outputStream.writeByte(13);
                    // The base 32 covers type, level, two flag bytes, the path count, two fill
                    // flags and six floats (1+1+1+1+2+1+1+24). Each path adds 2 for its count plus
                    // 4 per stored point. Each path must have at least two points.
                    int itemsize = 32;
                    for (int p = 0; p < oneStroke.pathsA.size(); p++) {
                        itemsize += 2 + oneStroke.pathsA.get(p).size() * 4;
                    }
                    outputStream.writeInt(itemsize);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeByte(oneStroke.level);
                    if (oneStroke.visible) {
                        // Visible is written as 0, the inverse of a usual flag. loadPlayback reads
                        // it back the same way.
                        outputStream.writeByte(0);
                    } else {
                        outputStream.writeByte(1);
                    }
                    if (oneStroke.locked) {
                        outputStream.writeByte(1);
                    } else {
                        outputStream.writeByte(0);
                    }
                    outputStream.writeShort(oneStroke.pathsA.size());
                    for (int p = 0; p < oneStroke.pathsA.size(); p++) {
                        outputStream.writeShort(oneStroke.pathsA.get(p).get(0));//起点
                        outputStream.writeShort(oneStroke.pathsB.get(p).get(0));//起点
                        outputStream.writeShort(oneStroke.pathsA.get(p).get(oneStroke.pathsA.get(p).size() - 1));//终点
                        outputStream.writeShort(oneStroke.pathsB.get(p).get(oneStroke.pathsB.get(p).size() - 1));//终点
                        // Start and end are written separately, so only the inner points count as
                        // control points.
                        outputStream.writeShort(oneStroke.pathsA.get(p).size() - 2);//控制点数量
                        for (int h = 1; h < oneStroke.pathsA.get(p).size() - 1; h++) {
                            outputStream.writeShort(oneStroke.pathsA.get(p).get(h));//控制点
                            outputStream.writeShort(oneStroke.pathsB.get(p).get(h));//控制点
                        }
                    }
                    if (oneStroke.fillEnabled) {
                        outputStream.writeByte(1);
                    } else {
                        outputStream.writeByte(0);
                    }
                    if (oneStroke.strokeEnabled) {
                        outputStream.writeByte(1);
                    } else {
                        outputStream.writeByte(0);
                    }
                    outputStream.writeFloat(oneStroke.translateX);
                    outputStream.writeFloat(oneStroke.translateY);
                    outputStream.writeFloat(oneStroke.scaleX);
                    outputStream.writeFloat(oneStroke.scaleY);
                    outputStream.writeFloat(oneStroke.skewX);
                    outputStream.writeFloat(oneStroke.skewY);
                } else if (oneStroke.type == 40) {
                    outputStream.writeByte(13);
                    outputStream.writeInt(1 + 1);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeByte(oneStroke.level);
                } else if (oneStroke.type == 42
                        || oneStroke.type == 43
                        || oneStroke.type == 45
                        || oneStroke.type == 46) {
                    outputStream.writeByte(13);
                    outputStream.writeInt(oneStroke.pointsX.size() * 5 + 32);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeByte(oneStroke.level);
                    outputStream.writeShort(oneStroke.minX);
                    outputStream.writeShort(oneStroke.maxX);
                    outputStream.writeShort(oneStroke.minY);
                    outputStream.writeShort(oneStroke.maxY);
                    outputStream.writeShort(oneStroke.padding);
                    outputStream.writeInt(oneStroke.color);
                    outputStream.writeFloat(oneStroke.size);
                    outputStream.writeByte(oneStroke.brightness);
                    outputStream.writeByte(oneStroke.contrast);
                    outputStream.writeInt(oneStroke.count);
                    outputStream.writeFloat(oneStroke.weight);
                    outputStream.writeShort(oneStroke.pointsX.size());
                    for (int j = 0; j < oneStroke.pointsX.size(); j++) {
                        outputStream.writeShort(oneStroke.pointsX.get(j));
                        outputStream.writeShort(oneStroke.pointsY.get(j));
                        outputStream.writeByte(oneStroke.byteValues.get(j));
                    }
                } else if (oneStroke.type == 44
                        || oneStroke.type == 47
                        || oneStroke.type == 49) {
                    outputStream.writeByte(13);
                    // 34 fixed bytes, with brightness and contrast bytes and the style short. Each
                    // point takes 7 bytes: x, y, z and an alpha byte.
                    outputStream.writeInt(oneStroke.pointsX.size() * 7 + 34);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeByte(oneStroke.level);
                    outputStream.writeShort(oneStroke.minX);
                    outputStream.writeShort(oneStroke.maxX);
                    outputStream.writeShort(oneStroke.minY);
                    outputStream.writeShort(oneStroke.maxY);
                    outputStream.writeShort(oneStroke.padding);
                    outputStream.writeInt(oneStroke.color);
                    outputStream.writeFloat(oneStroke.size);
                    outputStream.writeByte(oneStroke.brightness);
                    outputStream.writeByte(oneStroke.contrast);
                    outputStream.writeInt(oneStroke.count);
                    outputStream.writeFloat(oneStroke.weight);
                    outputStream.writeShort(oneStroke.style);
                    outputStream.writeShort(oneStroke.pointsX.size());
                    for (int j = 0; j < oneStroke.pointsX.size(); j++) {
                        outputStream.writeShort(oneStroke.pointsX.get(j));
                        outputStream.writeShort(oneStroke.pointsY.get(j));
                        outputStream.writeShort(oneStroke.pointsZ.get(j));
                        outputStream.writeByte(oneStroke.byteValues.get(j));
                    }
                } else if (oneStroke.type == 41) {
                    outputStream.writeByte(13);
                    // Same layout as 42/43/45/46. This type writes spacing where the others write
                    // weight.
                    outputStream.writeInt(oneStroke.pointsX.size() * 5 + 32);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeByte(oneStroke.level);
                    outputStream.writeShort(oneStroke.minX);
                    outputStream.writeShort(oneStroke.maxX);
                    outputStream.writeShort(oneStroke.minY);
                    outputStream.writeShort(oneStroke.maxY);
                    outputStream.writeShort(oneStroke.padding);
                    outputStream.writeInt(oneStroke.color);
                    outputStream.writeFloat(oneStroke.size);
                    outputStream.writeByte(oneStroke.brightness);
                    outputStream.writeByte(oneStroke.contrast);
                    outputStream.writeInt(oneStroke.count);
                    outputStream.writeFloat(oneStroke.spacing);
                    outputStream.writeShort(oneStroke.pointsX.size());
                    for (int j = 0; j < oneStroke.pointsX.size(); j++) {
                        outputStream.writeShort(oneStroke.pointsX.get(j));
                        outputStream.writeShort(oneStroke.pointsY.get(j));
                        outputStream.writeByte(oneStroke.byteValues.get(j));
                    }
                } else if (oneStroke.type == 48) {
                    outputStream.writeByte(13);
                    outputStream.writeInt(oneStroke.pointsX.size() * 5 + 34);
                    outputStream.writeByte(oneStroke.type);
                    outputStream.writeByte(oneStroke.level);
                    outputStream.writeShort(oneStroke.minX);
                    outputStream.writeShort(oneStroke.maxX);
                    outputStream.writeShort(oneStroke.minY);
                    outputStream.writeShort(oneStroke.maxY);
                    outputStream.writeShort(oneStroke.padding);
                    outputStream.writeInt(oneStroke.color);
                    outputStream.writeFloat(oneStroke.size);
                    outputStream.writeByte(oneStroke.brightness);
                    outputStream.writeByte(oneStroke.contrast);
                    outputStream.writeInt(oneStroke.count);
                    outputStream.writeFloat(oneStroke.weight);
                    outputStream.writeShort(oneStroke.style);
                    outputStream.writeShort(oneStroke.pointsX.size());
                    for (int j = 0; j < oneStroke.pointsX.size(); j++) {
                        outputStream.writeShort(oneStroke.pointsX.get(j));
                        outputStream.writeShort(oneStroke.pointsY.get(j));
                        outputStream.writeByte(oneStroke.byteValues.get(j));
                    }
                } else if (oneStroke.type == 50) {
                    outputStream.writeByte(13);
                    // Six fields totaling 15 bytes. The names differ, but the order matches the
                    // kind byte and three floats that loadPlayback reads.
                    outputStream.writeInt(1 + 1 + 1 + 4 + 4 + 4);
                    outputStream.writeByte(oneStroke.type);//1
                    outputStream.writeByte(oneStroke.level);//1
                    outputStream.writeByte(oneStroke.layer);//1
                    outputStream.writeFloat(oneStroke.opacity);//4
                    outputStream.writeFloat(oneStroke.hue);//4
                    outputStream.writeFloat(oneStroke.saturation);//4
                }
            }
            outputStream.close();
            flag = true;
        } catch (Throwable e) {
            App.getInstance().deleteRecursive(f);
            App.getInstance().showToast(context, "过程记录保存失败");
            flag = false;
        }
        return flag;
    }

    /**
     * Sizes the buffer from available() and does a single read. Any existing target is deleted
     * first. All errors are swallowed.
     */
    public void copyFile(String from, String to) {
        try {
            if (!new File(to).getParentFile().exists()) {
                new File(to).getParentFile().mkdirs();
            }
            FileInputStream fis = new FileInputStream(new File(from));
            int size = fis.available();
            byte[] buffer = new byte[size];
            fis.read(buffer);
            if (new File(to).exists()) {
                deleteRecursive(new File(to));
            }
            FileOutputStream fos = new FileOutputStream(new File(to));
            fos.write(buffer, 0, size);
            fos.close();
            fis.close();
        } catch (Throwable e) {

        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Flat tag-to-text map. The root tag "xml" is skipped, and later duplicate tags overwrite
     * earlier ones. Returns null on any parse error.
     */
    public Map<String, String> parseXml(String xml) {
        try {
            Map<String, String> map = new HashMap<>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                String name = parser.getName();
                if (eventType == XmlPullParser.START_TAG && !"xml".equals(name)) {
                    map.put(name, parser.nextText());
                }
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Starts Entry and then kills the process. Nothing after this call runs.
     */
    public void restartToEntry() {
        Intent intent = new Intent(this, Entry.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void vibrate(int millis) {
        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(millis);
    }

    public void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a PNG into the "css" area subdirectory. IO errors are only printed, despite the
     * throws clause.
     */
    public void saveBitmapToDir(Bitmap bitmap, String dirName, String fileName) throws Exception {
        String dir = getOrCreateDir(dirName);
        File file = new File(dir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first delete. It stops and returns false at the first failure, which can leave a
     * partly deleted tree. A missing file counts as success.
     */
    public boolean deleteRecursive(File file) {
        if (!file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    if (!deleteRecursive(new File(file, children[i]))) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    public void saveBitmapToPath(Bitmap bitmap, String dirPath, String fileName) throws Exception {
        File file = new File(dirPath, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The instance must be set first, because every later step goes through getInstance().
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerCrashHandler();
        try {
            getInstance().preferences = new PreferenceHelper(this, "preference");
            if (!getInstance().preferences.hasKey(this, "version")) {
                getInstance().preferences.putValue(this, "version", dataVersion);
            }
            if (!getInstance().preferences.hasKey(this, "rate")) {
                getInstance().preferences.putValue(this, "rate", Boolean.FALSE);
            }
            // Privacy agreement becomes true when the stored flag is absent or already true and
            // the marker directory exists. A stored false is never overridden.
            if ((!getInstance().preferences.hasKey(this, "privatepolicy")
                    || (Boolean) getInstance().preferences.getValue(this, "privatepolicy", Boolean.FALSE))
                    && new File(getCssDirPath() + "/privatepolicyagree/").exists()) {
                getInstance().preferences.putValue(this, "privatepolicy", Boolean.TRUE);
            }
            privacyAgreed = (Boolean) getInstance().preferences.getValue(this, "privatepolicy", Boolean.FALSE);
        } catch (Throwable e) {
            e.toString();
        }
        String channel = getInstance().getMetaData(this, "UMENG_CHANNEL");
        // Pre-init only. Full analytics init waits for privacy agreement, either below or later
        // through initUmeng.
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", channel == null ? "" : channel);
        if (hasPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE"})) {
            permissionsGranted = true;
        } else {
            permissionsGranted = false;
        }
        if (privacyAgreed) {
            initUmeng();
        }
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    /**
     * Non-blocking star loader at 16 sp with a 0.6 size ratio on a translucent dark backdrop.
     * Returns null for a finishing activity or on failure.
     */
    public ZLoadingDialog showLoadingDialog(Context context, ZLoadingDialog dialog, String text) {
        try {
            Activity activity = getActivity(context);
            if (activity != null && activity.isFinishing()) {
                return null;
            }
            ZLoadingDialog loadingDialog = new ZLoadingDialog(context);
            loadingDialog.setLoadingBuilder(Z_TYPE.STAR_LOADING);
            loadingDialog.setLoadingColor(getResources().getColor(R.color.colorWhite));
            loadingDialog.setHintText(text);
            loadingDialog.setHintTextSize(16.0F);
            loadingDialog.setHintTextColor(Color.WHITE);
            loadingDialog.setDurationTime(0.6);
            loadingDialog.setDialogBackgroundColor(Color.parseColor("#CC111111"));
            loadingDialog.show();
            return loadingDialog;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Saves as the first N.jpg for which neither N.jpg nor N.png exists in the app folder, so the
     * numbering is shared with the PNG saver. The bitmap is drawn over white first, because JPEG
     * has no alpha.
     */
    public void saveToGalleryJpg(Context context, Bitmap bitmap, Boolean option) {
        int index = 1;
        try {
            while (new File(getStoragePath() + "/" + appName + "/" + index + ".jpg").exists()
                    || new File(getStoragePath() + "/" + appName + "/" + index + ".png").exists()) {
                index++;
            }
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint();
            paint.setAlpha(255);
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, new Rect(0, 0, output.getWidth(), output.getHeight()),
                    new Rect(0, 0, output.getWidth(), output.getHeight()), paint);
            new File(getStoragePath() + "/" + appName).mkdirs();
            File file = new File(getStoragePath() + "/" + appName + "/" + index + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            output.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            Uri uri = Uri.fromFile(file);
            // Asks the media scanner to index the file so it shows up in the gallery.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            showToast(context, "已保存图片到手机文件主目录‘" + appName + "’文件夹下~");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showToast(context, "保存失败!");
        } catch (IOException e) {
            e.printStackTrace();
            showToast(context, "保存失败!");
        }
    }

    /**
     * Same as showLoadingDialog, but the two false flags stop the user from dismissing it.
     */
    public ZLoadingDialog showBlockingLoadingDialog(Context context, ZLoadingDialog dialog, String text) {
        try {
            Activity activity = getActivity(context);
            if (activity != null && activity.isFinishing()) {
                return null;
            }
            ZLoadingDialog loadingDialog = new ZLoadingDialog(context);
            loadingDialog.setLoadingBuilder(Z_TYPE.STAR_LOADING);
            loadingDialog.setLoadingColor(getResources().getColor(R.color.colorWhite));
            loadingDialog.setHintText(text);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setHintTextSize(16.0F);
            loadingDialog.setHintTextColor(Color.WHITE);
            loadingDialog.setDurationTime(0.6);
            loadingDialog.setDialogBackgroundColor(Color.parseColor("#CC111111"));
            loadingDialog.show();
            return loadingDialog;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * PNG variant of saveToGalleryJpg. It keeps alpha and needs no white backdrop.
     */
    public void saveToGalleryPng(Context context, Bitmap bitmap, Boolean option) {
        int index = 1;
        try {
            while (new File(getStoragePath() + "/" + appName + "/" + index + ".jpg").exists()
                    || new File(getStoragePath() + "/" + appName + "/" + index + ".png").exists()) {
                index++;
            }
            new File(getStoragePath() + "/" + appName).mkdirs();
            File file = new File(getStoragePath() + "/" + appName + "/" + index + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            Uri uri = Uri.fromFile(file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            showToast(context, "已保存图片到手机文件主目录‘" + appName + "’文件夹下~");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showToast(context, "保存失败!");
        } catch (IOException e) {
            e.printStackTrace();
            showToast(context, "保存失败!");
        }
    }

    /**
     * Multiplies by density and rounds. It falls back to density 2 if resources are unavailable,
     * so 10 dp gives 20 px.
     */
    public int dpToPixels(Context context, float dp) {
        float density = 2.0F;
        try {
            density = getResources().getDisplayMetrics().density;
        } catch (Throwable e) {
        }
        return (int) (dp * density + 0.5F);
    }

    /**
     * Stretches to exactly width x height. The pivot does not affect size. Returns the source
     * unchanged for null or non-positive targets.
     */
    public Bitmap resizeBitmap(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0) {
            return source;
        }
        int w = source.getWidth();
        int h = source.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale((float) width / (float) w, (float) height / (float) h, source.getWidth() / 2, source.getHeight() / 2);
        source = Bitmap.createBitmap(source, 0, 0, w, h,
                matrix, true);
        source = source.copy(Bitmap.Config.ARGB_8888, true);

        return source;
    }

    /**
     * Fills every pixel that is not fully opaque with a nearby opaque pixel's color, keeping that
     * pixel's alpha too. The search runs in three stages. First come square rings of radius 1..49.
     * Then the four axis rays out to 100. Last, the left or upper neighbor, which may already be
     * filled, or else the first opaque pixel in the image.
     */
    public Bitmap fillTransparent(Bitmap mBitmap) {

        int h = mBitmap.getHeight();
        int w = mBitmap.getWidth();
        int[] pixels = new int[w * h];
        boolean[] opaque = new boolean[w * h];
        mBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int js0 = 0, js1 = 0;
        for (int y = 0; y < mBitmap.getHeight(); ++y) {
            for (int x = 0; x < mBitmap.getWidth(); ++x) {
                // The opaque mask is built from the original pixels, so filled pixels never serve
                // as sources in the first two stages.
                if (((pixels[x + y * w] >> 24) & 0xff) == 255) {
                    opaque[x + y * w] = true;
                    js0++;
                } else {
                    opaque[x + y * w] = false;
                    js1++;
                }
            }
        }
        String ss = "js1:" + js0 + "  js2:" + js1;
        int js4 = 0, js5 = 0, js6 = 0;
        for (int y = 0; y < mBitmap.getHeight(); ++y) {
            for (int x = 0; x < mBitmap.getWidth(); ++x) {
                if (opaque[x + y * w]) {
                    continue;
                }

                // 先在逐渐扩大的方框里找最近的不透明像素
                boolean found = false;
                // Ring radius i checks the left and right columns first, then the top row, then
                // the bottom row. The first match wins, so ties lean left.
                for (int i = 1; i < 50; i++) {
                    for (int z = y - i + 1 >= 0 ? y - i + 1 : 0; z <= (y + i - 1 < h ? y + i - 1 : h - 1); z++) {
                        if (x - i >= 0) {
                            if (opaque[x - i + z * w]) {
                                pixels[x + y * w] = pixels[x - i + z * w];
                                found = true;
                            }
                        }
                        if (found) {
                            break;
                        }
                        if (x + i < w) {
                            if (opaque[x + i + z * w]) {
                                pixels[x + y * w] = pixels[x + i + z * w];
                                found = true;
                            }
                        }
                        if (found) {
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                    if (y - i >= 0) {
                        for (int z = x - i >= 0 ? x - i : 0; z <= (x + i < w ? x + i : w - 1); z++) {
                            if (opaque[z + (y - i) * w]) {
                                pixels[x + y * w] = pixels[z + (y - i) * w];
                                found = true;
                            }
                            if (found) {
                                break;
                            }
                        }
                    }
                    if (found) {
                        break;
                    }
                    if (y + i < h) {
                        for (int z = x - i >= 0 ? x - i : 0; z <= (x + i < w ? x + i : w - 1); z++) {

                            if (opaque[z + (y + i) * w]) {
                                pixels[x + y * w] = pixels[z + (y + i) * w];
                                found = true;
                            }
                            if (found) {
                                break;
                            }
                        }
                    }
                    if (found) {
                        break;
                    }
                }
                if (found) {
                    js4++;
                }
                if (found == false) {
                    // 再沿上下左右四个方向找
                    for (int i = 1; i <= 100; i++) {
                        if (y - i >= 0) {
                            if (opaque[x + (y - i) * w]) {
                                pixels[x + y * w] = pixels[x + (y - i) * w];
                                found = true;
                                break;
                            }
                        }
                        if (found == false) {
                            if (x - i >= 0) {
                                if (opaque[x - i + y * w]) {
                                    pixels[x + y * w] = pixels[x - i + y * w];
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (found == false) {
                            if (y + i < h) {
                                if (opaque[x + (y + i) * w]) {
                                    pixels[x + y * w] = pixels[x + (y + i) * w];
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (found == false) {
                            if (x + i < w) {
                                if (opaque[x + i + y * w]) {
                                    pixels[x + y * w] = pixels[x + i + y * w];
                                    found = true;
                                    break;
                                }
                            }
                        }

                    }
                    if (found) {
                        js5++;
                    }
                    if (found == false) {
                        if (x > 0) {
                            pixels[x + y * w] = pixels[x - 1 + y * w];
                        } else if (y > 0) {
                            pixels[x + y * w] = pixels[x + (y - 1) * w];
                        } else {
                            for (int y1 = 0; y1 < mBitmap.getHeight(); ++y1) {
                                for (int x1 = 0; x1 < mBitmap.getWidth(); ++x1) {
                                    if (opaque[x1 + y1 * w]) {
                                        pixels[x + y * w] = pixels[x1 + y1 * w];
                                        found = true;
                                        break;
                                    }
                                }
                                if (found) {
                                    break;
                                }
                            }
                        }
                        js6++;
                    }
                }
            }
        }

        ss = "js3:" + js4 + "  js4:" + js5 + " js5:" + js6;
        mBitmap = Bitmap.createBitmap(pixels, mBitmap.getWidth(), mBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        mBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
        return mBitmap;
    }

    public void initUmeng() {
        String channel = App.getInstance().getMetaData(App.this, "UMENG_CHANNEL");
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", channel == null ? "" : channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMShareAPI.get(this);
        AdManagerHolder.init(this);
        umengReady = true;
    }

    /**
     * -1 is 0xFFFFFFFF, opaque white. Only that exact value becomes fully transparent. Near-white
     * and semi-transparent white are kept.
     */
    public Bitmap whiteToTransparent(Bitmap src1) {
        int h = src1.getHeight();
        int w = src1.getWidth();
        int[] pixels1 = new int[w * h];
        int pix1;
        src1.getPixels(pixels1, 0, w, 0, 0, w, h);
        for (int i = 0; i < w; i++) {
            for (int k = 0; k < h; k++) {
                pix1 = pixels1[k * w + i];
                if (pix1 == Color.WHITE ) {//白色
                    pixels1[k * w + i] = Color.TRANSPARENT;
                }
            }
        }

        Bitmap newbitmap = Bitmap.createBitmap(pixels1, w, h,
                Bitmap.Config.ARGB_8888);
        newbitmap = newbitmap.copy(Bitmap.Config.ARGB_8888, true);//转换ARGB_8888格式

        return newbitmap;
    }

    /**
     * Counts distinct ARGB values by linear search, O(pixels × colors). The table holds 500, so a
     * 501st distinct color throws.
     */
    public int countColors(Bitmap srcBitmap) {
        int[] pixels1 = new int[srcBitmap.getWidth() * srcBitmap.getHeight()];
        srcBitmap.getPixels(pixels1, 0, srcBitmap.getWidth(), 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        int w = srcBitmap.getWidth();
        int h = srcBitmap.getHeight();

        int[] colors = new int[500];
        int colornum = 0;
        for (int i = 0; i < srcBitmap.getHeight(); i++) {
            for (int j = 0; j < srcBitmap.getWidth(); j++) {
                int color = pixels1[j + i * w];
                boolean found = false;
                for (int k = 0; k < colornum; k++) {
                    if (color == colors[k]) {
                        found = true;
                        break;
                    }
                }
                if (found == false) {
                    colors[colornum] = color;
                    colornum++;
                }
            }
        }
        return colornum;
    }

    /**
     * w and h must match the bitmap's real size. Out-of-range seeds return the input. If the seed
     * already has the target color, the input is returned before filling.
     */
    public Bitmap fillRegion(Bitmap srcBitmap, int alpha, int rgb, int nx, int ny, int w, int h) {
        if (nx < 0 || ny < 0 || nx >= w || ny >= h) {
            return srcBitmap;
        }

        int[] pixels = new int[w * h];
        srcBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Alpha must be in 0..255. Only the low 24 bits of rgb are used.
        int rgba = (alpha << 24) | (rgb & 0x00FFFFFF);
        int defc = pixels[nx + ny * w];
        if (rgba == defc) {
            return srcBitmap;
        } else {
            FloodFill f = new FloodFill();
            f.fill(pixels, w, h, defc, rgba, nx, ny);
            Bitmap coloredbitmap = Bitmap.createBitmap(pixels, w, h,
                    Bitmap.Config.ARGB_8888);
            coloredbitmap = coloredbitmap.copy(Bitmap.Config.ARGB_8888, true);
            return coloredbitmap;
        }
    }

    /**
     * Maps each distinct color, in first-seen order, to a unique opaque color. Color n gets
     * channels 25+20×(n%10), 25+20×(n/10%10) and 25+20×(n/100%10). For example, n=123 gives (85,
     * 65, 45). The 500-entry table limits the input to 500 distinct colors.
     */
    public Bitmap quantizeColors(Bitmap srcBitmap) {
        int[] pixels1 = new int[srcBitmap.getWidth() * srcBitmap.getHeight()];
        srcBitmap.getPixels(pixels1, 0, srcBitmap.getWidth(), 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());
        int w = srcBitmap.getWidth();
        int h = srcBitmap.getHeight();

        int[] colors = new int[500];
        int[] colors1 = new int[500];
        int colornum = 0;
        for (int i = 0; i < srcBitmap.getHeight(); i++) {
            for (int j = 0; j < srcBitmap.getWidth(); j++) {
                int color = pixels1[j + i * w];
                boolean found = false;
                for (int k = 0; k < colornum; k++) {
                    if (color == colors[k]) {
                        pixels1[j + i * w] = colors1[k];
                        found = true;
                        break;
                    }
                }
                if (found == false) {
                    pixels1[j + i * w] = 0xff000000 + (25 + 20 * (colornum % 10) << 16)
                            + (25 + 20 * ((colornum / 10) % 10) << 8)
                            + (25 + 20 * ((colornum / 100) % 10));
                    colors1[colornum] = pixels1[j + i * w];
                    colors[colornum] = color;
                    colornum++;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(pixels1, srcBitmap.getWidth(), srcBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        return bitmap;
    }

    /**
     * Dispatches a filter by type code. Types above 9 return null, as does a null source. The v
     * values are filter parameters whose meaning depends on the type.
     */
    public Bitmap applyFilter(int type, float v1, float v2, float v3, Bitmap srcBitmap, Context context) {
        Bitmap bitmap = null;
        if (srcBitmap == null) {
            return null;
        }
        if (type == 0) {
            if (srcBitmap != null) {
                bitmap = getInstance().adjustBrightness(srcBitmap,
                        v1);
            }
        } else if (type == 1) {
            GPUImage gpuImage = new GPUImage(context);
            GPUImageHueFilter filter = new GPUImageHueFilter();
            filter.setHue(v1);
            gpuImage.setFilter(filter);
            gpuImage.setImage(srcBitmap);

            Bitmap bitmap1 = gpuImage.getBitmapWithFilterApplied();
            gpuImage = new GPUImage(context);
            GPUImageSaturationFilter filter2 = new GPUImageSaturationFilter();
            filter2.setSaturation(v2);
            gpuImage.setFilter(filter2);
            gpuImage.setImage(bitmap1);
            Bitmap bitmap2 = gpuImage.getBitmapWithFilterApplied();
            // Type 1 chains two GPU filters, then applies brightness with v3.
            bitmap = getInstance().adjustBrightness(bitmap2,
                    v3);
        } else if (type == 2) {
            bitmap = BitmapEffects.blurBitmap(srcBitmap, (int) v1, this);
        } else if (type == 3) {
            GPUImage gpuImage = new GPUImage(context);
            GPUImageSharpenFilter filter = new GPUImageSharpenFilter();
            filter.setSharpness(v1);
            gpuImage.setFilter(filter);
            gpuImage.setImage(srcBitmap);
            bitmap = gpuImage.getBitmapWithFilterApplied();
        } else if (type == 4) {
            bitmap = getInstance().pixelate(srcBitmap, v1);
        } else if (type == 5) {
            GPUImage gpuImage = new GPUImage(context);
            GPUImageGrayscaleFilter filter = new GPUImageGrayscaleFilter();
            gpuImage.setFilter(filter);
            gpuImage.setImage(srcBitmap);
            bitmap = gpuImage.getBitmapWithFilterApplied();
        } else if (type == 6) {
            bitmap = getInstance().invertColors(srcBitmap);
        } else if (type == 7) {
            GPUImage gpuImage = new GPUImage(context);
            GPUImageThresholdEdgeDetectionFilter filter = new GPUImageThresholdEdgeDetectionFilter();
            filter.setThreshold(v1);
            gpuImage.setFilter(filter);
            gpuImage.setImage(srcBitmap);
            bitmap = gpuImage.getBitmapWithFilterApplied();
            // White from this filter's output is then made fully transparent.
            bitmap = getInstance().whiteToTransparent(bitmap);
        } else if (type == 8) {
            GPUImage gpuImage = new GPUImage(context);
            GPUImageContrastFilter filter = new GPUImageContrastFilter();
            filter.setContrast(v1);
            gpuImage.setFilter(filter);
            gpuImage.setImage(srcBitmap);
            bitmap = gpuImage.getBitmapWithFilterApplied();
        } else if (type == 9) {
            GPUImage gpuImage = new GPUImage(context);
            GPUImageSobelThresholdFilter filter = new GPUImageSobelThresholdFilter();
            filter.setThreshold(v1);
            gpuImage.setFilter(filter);
            gpuImage.setImage(srcBitmap);
            bitmap = gpuImage.getBitmapWithFilterApplied();
        }
        return bitmap;
    }

    /**
     * Mirrors top to bottom and returns a mutable copy.
     */
    public Bitmap flipVertical(Bitmap source) {
        Matrix matrix = new Matrix();

        matrix.setScale(1f, -1f);

        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        return bitmap;
    }

    /**
     * Finishes every registered activity, then kills the process.
     */
    public void killApp() {
        Iterator<Activity> i = activities.iterator();
        while (i.hasNext()) {
            Activity j = i.next();
            if (j != null) {
                j.finish();
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Finds the bounding box of non-zero pixels, flips that region vertically, and writes it back
     * in place. The input must be mutable, and the call returns the same object. When every pixel
     * is zero, the box stays the full image.
     */
    public Bitmap cropBitmap(Bitmap bitmap) {
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boolean found = false;
        int oleft = 0;
        int otop = 0;
        int oright = w - 1;
        int obottom = h - 1;
        for (int i = 0; i < h; i++) {
            found = false;
            for (int j = 0; j < w; j++) {
                if (pixels[i * w + j] != 0) {
                    otop = i;
                    found = true;
                    break;
                }
            }
            if (found)
                break;
        }
        for (int i = (h - 1); i >= 0; i--) {
            found = false;
            for (int j = 0; j < w; j++) {
                if (pixels[i * w + j] != 0) {
                    obottom = i;
                    found = true;
                    break;
                }
            }
            if (found)
                break;
        }
        for (int i = 0; i < w; i++) {
            found = false;
            for (int j = 0; j < h; j++) {
                if (pixels[j * w + i] != 0) {
                    oleft = i;
                    found = true;
                    break;
                }
            }
            if (found)
                break;
        }
        for (int i = (w - 1); i >= 0; i--) {
            found = false;
            for (int j = 0; j < h; j++) {
                if (pixels[j * w + i] != 0) {
                    oright = i;
                    found = true;
                    break;
                }
            }
            if (found)
                break;
        }
        Bitmap bitmaptemp = Bitmap.createBitmap(bitmap, oleft, otop, oright - oleft + 1, obottom - otop + 1)
                .copy(Bitmap.Config.ARGB_8888, true);
        String sts = "left:" + oleft + " top:" + otop + " right:" + oright + " bottom:" + obottom;
        bitmaptemp = flipVertical(bitmaptemp);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // SRC mode replaces pixels, including transparent ones, instead of blending over the old
        // content.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        canvas.drawBitmap(bitmaptemp, oleft, otop, paint);
        return bitmap;
    }

    public Bitmap flipHorizontal(Bitmap source) {
        Matrix matrix = new Matrix();

        matrix.setScale(-1f, 1f);

        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        return bitmap;
    }

    /**
     * Strips the listed characters, then sizes the text by length: up to 3 chars → 100, up to 6 →
     * 80, up to 10 → 50, else 30. The layout width is the widest CRLF-separated line plus padding.
     * Lines split only on CRLF, not on bare LF.
     */
    public Bitmap createTextBitmapNoCheck(String textStr, int textColor, int padding) {
        textStr = textStr.replaceAll(" \u0f72\ua9bf\u0f80\u0632", "").replaceAll("\ua9bf", "").replaceAll("\u0f80", "").replaceAll("\u0632", "").replaceAll("\u0f72", "");
        TextPaint tPaint = new TextPaint();
        if ((textStr.length()) <= 3) {
            tPaint.setTextSize((float) 100);
        } else if ((textStr.length()) <= 6) {
            tPaint.setTextSize((float) 80);
        } else if ((textStr.length()) <= 10) {
            tPaint.setTextSize((float) 50);
        } else {
            tPaint.setTextSize((float) 30);
        }
        tPaint.setAntiAlias(true);
        tPaint.setFilterBitmap(true);
        tPaint.setTextAlign(Paint.Align.CENTER);
        tPaint.setColor(textColor);
        String[] strings = textStr.split("\r\n");
        int largestlen = 0;
        for (int i = 0; i < strings.length; i++) {
            int txtlen = (int) (1.0 + tPaint.measureText(strings[i])) + padding;
            if (txtlen > largestlen) {
                largestlen = txtlen;
            }
        }
        // text content
        StaticLayout content = new StaticLayout(textStr, tPaint, largestlen,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        // The bitmap gets layout width × layout height.
        int height = content.getHeight();
        int width = content.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap); // prepare canvas
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG)); // smooth
        // With CENTER alignment, text is drawn around x=0, so shifting by half the width centers
        // it.
        canvas.translate(width / 2, 0); // center the content of the layout
        content.draw(canvas); // draw text with the canvas
        return bitmap;
    }

    /**
     * Same as cropBitmap, but the content box is mirrored left to right.
     */
    public Bitmap cropAndFlip(Bitmap bitmap) {
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boolean found = false;
        int oleft = 0;
        int otop = 0;
        int oright = w - 1;
        int obottom = h - 1;
        for (int i = 0; i < h; i++) {
            found = false;
            for (int j = 0; j < w; j++) {
                if (pixels[i * w + j] != 0) {
                    otop = i;
                    found = true;
                    break;
                }
            }
            if (found)
                break;
        }
        for (int i = (h - 1); i >= 0; i--) {
            found = false;
            for (int j = 0; j < w; j++) {
                if (pixels[i * w + j] != 0) {
                    obottom = i;
                    found = true;
                    break;
                }
            }
            if (found)
                break;
        }
        for (int i = 0; i < w; i++) {
            found = false;
            for (int j = 0; j < h; j++) {
                if (pixels[j * w + i] != 0) {
                    oleft = i;
                    found = true;
                    break;
                }
            }
            if (found)
                break;
        }
        for (int i = (w - 1); i >= 0; i--) {
            found = false;
            for (int j = 0; j < h; j++) {
                if (pixels[j * w + i] != 0) {
                    oright = i;
                    found = true;
                    break;
                }
            }
            if (found)
                break;
        }
        Bitmap bitmaptemp = Bitmap.createBitmap(bitmap, oleft, otop, oright - oleft + 1, obottom - otop + 1)
                .copy(Bitmap.Config.ARGB_8888, true);
        String sts = "left:" + oleft + " top:" + otop + " right:" + oright + " bottom:" + obottom;
        bitmaptemp = flipHorizontal(bitmaptemp);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        canvas.drawBitmap(bitmaptemp, oleft, otop, paint);
        return bitmap;
    }

    /**
     * Replaces any existing file, writing UTF-8 and creating parents. Returns false on write
     * failure.
     */
    public boolean writeTextFile(String filePath, String strData) {
        File logFile = new File(filePath);
        if (logFile.getParentFile() != null) {
            if (!logFile.getParentFile().exists()) {
                logFile.getParentFile().mkdirs();
            }
        }
        if (new File(filePath).exists()) {
            deleteRecursive(new File(filePath));
        }
        try {
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath), "UTF-8"));
            bw.write(strData);
            bw.close();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Joins name=value pairs with no URL encoding and leaves a trailing "&". An empty list gives
     * "".
     */
    public String buildQueryString(List<NameValuePair> valuePairs) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < valuePairs.size(); i++) {
            result.append(valuePairs.get(i).getName());
            result.append('=');
            result.append(valuePairs.get(i).getValue());
            result.append('&');
        }
        String paramsStr = result.toString();
        return paramsStr;
    }

    /**
     * Same as createTextBitmapNoCheck.
     */
    public Bitmap createTextBitmap(String textStr, int textColor, int padding) {
        textStr = textStr.replaceAll(" \u0f72\ua9bf\u0f80\u0632", "").replaceAll("\ua9bf", "").replaceAll("\u0f80", "").replaceAll("\u0632", "").replaceAll("\u0f72", "");
        TextPaint tPaint = new TextPaint();
        if ((textStr.length()) <= 3) {
            tPaint.setTextSize((float) 100);
        } else if ((textStr.length()) <= 6) {
            tPaint.setTextSize((float) 80);
        } else if ((textStr.length()) <= 10) {
            tPaint.setTextSize((float) 50);
        } else {
            tPaint.setTextSize((float) 30);
        }
        tPaint.setAntiAlias(true);
        tPaint.setFilterBitmap(true);
        tPaint.setTextAlign(Paint.Align.CENTER);
        tPaint.setColor(textColor);
        String[] strings = textStr.split("\r\n");
        int largestlen = 0;
        for (int i = 0; i < strings.length; i++) {
            int txtlen = (int) (1.0 + tPaint.measureText(strings[i])) + padding;
            if (txtlen > largestlen) {
                largestlen = txtlen;
            }
        }

        StaticLayout content = new StaticLayout(textStr, tPaint, largestlen,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
        int height = content.getHeight();
        int width = content.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap); // prepare canvas
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG)); // smooth
        canvas.translate(width / 2, 0); // center the content of the layout
        content.draw(canvas); // draw text with the canvas

        return bitmap;
    }

    /**
     * Touch handler for the overlay from addTouchOverlay. Some taps are forwarded as synthetic
     * taps to wide views lower on screen.
     */
    public final class TouchOverlayListener implements View.OnTouchListener {
        public Activity activity;
        public ImageView overlay;

        public TouchOverlayListener(Activity activity, ImageView overlay) {
            this.activity = activity;
            this.overlay = overlay;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean disallowIntercept = true;
            final int action = event.getAction();
            if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                List<View> views = App.getInstance().getAllViews(activity);
                for (int i = 0; i <= views.size() - 1; i++) {
                    Log.d("viewdata", i + ":" + views.get(i).getId() + "  " + views.get(i).getClass().getName());
                }
                int w = overlay.getWidth();
                int h = overlay.getHeight();
                // Touches in the top 12% of the overlay are not forwarded and pass through.
                if (event.getY() < (h * 0.12)) {
                    disallowIntercept = true;
                } else {
                    // 把点击转发给位于下方的宽控件
                    List<View> views2 = App.getInstance().getAllViews(activity);
                    disallowIntercept = true;
                    for (int i = 0; i <= views2.size() - 1; i++) {
                        int[] location = new int[2];
                        views2.get(i).getLocationOnScreen(location);
                        int x = location[0];
                        int y = location[1];
                        int vw = views2.get(i).getWidth();
                        int vh = views2.get(i).getHeight();
                        // Only views whose top edge lies below 60% of the overlay height and that
                        // are wider than half of it get the tap. Every matching view receives it,
                        // at the overlay coordinates.
                        if (y > (h * 0.6) && vw > w * 0.5) {
                            App.getInstance().simulateTap(views2.get(i), event.getX(), event.getY());
                            disallowIntercept = false;
                        }
                    }
                }
            }
            // Returning false lets the event reach the views beneath. True consumes it once a
            // synthetic tap was sent.
            if (disallowIntercept) {
                return false;
            } else {
                return true;
            }
        }
    }
}
