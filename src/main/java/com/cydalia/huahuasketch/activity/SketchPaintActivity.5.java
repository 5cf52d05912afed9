package com.cydalia.huahuasketch.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.view.PaintSelectDialogSketch;
import com.umeng.analytics.MobclickAgent;

import app.sketch.ui.BaseSketchActivity;
import app.sketch.core.brush.BrushHelper;
import app.model.Stroke;
import app.sketch.CalendarStore;
import app.sketch.VideoAdHelper;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

@SuppressLint({"ResourceType"})
public class SketchPaintActivity extends BaseSketchActivity
        implements PaintSelectDialogSketch.PaintChangeListener {
    public static SketchPaintActivity instance = null;
    public static ArrayList<Stroke> strokeHistory = new ArrayList<>();
    public int status;
    @BindView(R.id.penBtn)
    public ImageButton penBtn;
    @BindView(R.id.paletteButton)
    public ImageButton paletteButton;
    @BindView(R.id.quseGuide)
    public RelativeLayout quseGuide;
    @BindView(R.id.quseColor)
    public ImageView quseColor;
    @BindView(R.id.imageview)
    public ImageView imageview;
    @BindView(R.id.imageviewTemp)
    public ImageView imageviewTemp;
    @BindView(R.id.imageview3)
    public ImageView imageview3;
    @BindView(R.id.imageview0)
    public ImageView imageview0;
    @BindView(R.id.imageviewTemp0)
    public ImageView imageviewTemp0;
    @BindView(R.id.nextButton)
    public ImageView nextButton;
    @BindView(R.id.imgBackGround)
    public ImageView imgBackGround;
    @BindView(R.id.imageviewCircle)
    public ImageView imageviewCircle;
    public SoundPool soundPool;
    public Controller adLoader;
    public BrushHelper brushHelper;
    public String filePath = "";
    public String relativeDir = "";
    public int canvasWidth = 800;
    public int canvasHeight = 800;
    public int lastMode = 0;
    public String colorArray = "";
    public Bitmap sketchBitmap = null;
    public Bitmap cleanBitmap = null;
    public Bitmap cacheBitmap = null;
    public Bitmap tempBitmap = null;
    public Bitmap baseBitmap = null;
    public Bitmap referenceBitmap = null;
    public Bitmap baseBitmap2 = null;
    public Bitmap backgroundBitmap = null;
    public Bitmap brushBitmap = null;
    public Bitmap previewBitmap2 = null;
    public Bitmap circleBitmap = null;
    public int brushColor = -13583123;
    public int brushAlpha = 255;
    public float brushSize = 10.0f;
    public float eraserSize = 10.0f;
    public float pencilSize = 10.0f;
    public float penSize = 10.0f;
    public float inkSize = 10.0f;
    public float markerSize = 10.0f;
    public float crayonSize = 10.0f;
    public float airbrushSize = 10.0f;
    public int sizeProgress = 100;
    public int alphaProgress = 100;
    public int pencilProgress = 100;
    public int penProgress = 100;
    public int eraserProgress = 100;
    public int colorMode = 0;
    public int brushType = 32;
    public boolean colorPickMode = false;
    public Canvas canvasA = null;
    public Canvas strokeCanvas = null;
    public Paint basePaint = null;
    public Paint eraserPaint2 = null;
    public Paint bitmapPaint = null;
    public Paint dotPaint = null;
    public Paint guidePaint = null;
    public Paint brushPaint = null;
    public ArrayList<Stroke> redoStack = new ArrayList<>();
    public boolean isBusy = false;
    public int touchSlop = App.getInstance().dpToPixels(null, 5.0f);
    public float anchorRadius = App.getInstance().dpToPixels(null, 8.0f);
    public Bitmap brushBitmap6 = null;
    public ArrayList<Stroke> strokes = new ArrayList<>();
    public int strokeIndex = 0;
    public ArrayList<Boolean> pointDrawn = new ArrayList<>();
    public int soundId = 0;
    public boolean allDone = false;
    public int activeCount = 0;
    public int defaultOpacity = 100;
    public int accuracy = 100;
    public boolean animating = false;
    public long lastTime = 0;
    public boolean busy = false;
    public Handler uiHandler = new Handler();
    public Paint circlePaint = null;
    public Bitmap previewBitmap = null;
    public boolean firstTuseOpen = false;
    public boolean freshStart = true; // true=全新绘制, false=续画

    // Writes the sketch layer, then replaces the actionCount folder with a single subfolder named
    // after strokeIndex; onCreate reads that name back as the resume step. A white thumbnail with
    // baseBitmap2 (if any) under the sketch is saved as "thumb". Any failure is swallowed, so a
    // save can be partial.
    public void saveSketch() {
        try {
            App.getInstance().saveBitmapToDir(this.sketchBitmap, this.relativeDir, "sketch");
            // The old folder is deleted before the new one is made, so only one step count exists
            // at a time.
            App.getInstance().deleteRecursive(new File(this.filePath + "/actionCount/"));
            File actionDir = new File(this.filePath + "/actionCount/" + this.strokeIndex);
            actionDir.mkdirs();
            Bitmap thumbBitmap = Bitmap.createBitmap(this.canvasWidth, this.canvasHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas thumbCanvas = new Canvas(thumbBitmap);
            Paint thumbPaint = new Paint();
            thumbPaint.setAlpha(255);
            thumbPaint.setAntiAlias(true);
            thumbPaint.setDither(true);
            thumbPaint.setFilterBitmap(true);
            // -1 is opaque white; without it transparent pixels would show as black in the
            // thumbnail.
            thumbCanvas.drawColor(-1);
            Rect thumbSrc = new Rect(0, 0, this.canvasWidth, this.canvasHeight);
            if (this.baseBitmap2 != null) {
                thumbCanvas.drawBitmap(this.baseBitmap2, thumbSrc, thumbSrc, thumbPaint);
            }
            thumbCanvas.drawBitmap(this.sketchBitmap, thumbSrc, thumbSrc, thumbPaint);
            App.getInstance().saveBitmapToDir(thumbBitmap, this.relativeDir, "thumb");
            // A finished marker in the folder records a calendar entry for this sketch on each
            // save.
            if (new File(this.filePath + "/finished").exists()) {
                CalendarStore.getInstance().addItem(App.lastSavedIndex, new Date());
            }
            if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
                thumbBitmap.recycle();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Only non-empty lists are written; null or empty input leaves c.txt untouched.
    public void saveActions(ArrayList<Stroke> actions) {
        try {
            if (actions != null) {
                if (actions.size() > 0) {
                    App.getInstance().saveRecord(this, this.filePath + "/c.txt", true, actions, this.canvasWidth, this.canvasHeight);
                }
            }
        } catch (Throwable ignored) {
        }
    }

    // Builds a two-page first-use guide, both pages highlighting the same view and sharing the 500
    // ms fade in and out. setShowCounts(1) with the "sketch" label limits it to one showing. The
    // result is also stored in adLoader.
    public final Controller createGuide() {
        TextView arrow = (TextView) findViewById(R.id.newpaint);
        Animation in = new AlphaAnimation(0.0f, 1.0f);
        in.setDuration(500);
        in.setFillAfter(true);
        Animation out = new AlphaAnimation(1.0f, 0.0f);
        out.setDuration(500);
        out.setFillAfter(true);
        Builder builder = NewbieGuide.with(this);
        GuidePage item0 = GuidePage.newInstance();
        item0.addHighLight(arrow);
        item0.setLayoutRes(R.layout.view_guide_sketch);
        item0.setEnterAnimation(in);
        item0.setExitAnimation(out);
        builder.addGuidePage(item0);
        GuidePage item1 = GuidePage.newInstance();
        item1.addHighLight(arrow);
        item1.setLayoutRes(R.layout.view_guide_paintfangsuo);
        item1.setEnterAnimation(in);
        item1.setExitAnimation(out);
        builder.addGuidePage(item1);
        builder.setLabel("sketch");
        builder.setShowCounts(1);
        adLoader = builder.build();
        return adLoader;
    }

    public long startTime = 0;

    public void next(View view) {
        // Two-step guard: taps within 1500 ms of the previous tap are dropped, and the timestamp
        // is refreshed before the busy and animating checks, so even an ignored tap restarts the
        // 1500 ms window.
        if (System.currentTimeMillis() - startTime < 1500) {
            return;
        }
        startTime = System.currentTimeMillis();
        if (busy) {
            return;
        }
        if (animating) {
            return;
        }
        // While steps remain, the next stroke is only revealed once every anchor point of the
        // current one is drawn; once strokeIndex reaches strokes.size(), the tap finishes the
        // sketch instead.
        if (strokeIndex < strokes.size()) {
            if (isAllDrawn()) {
                if (App.getInstance().vibrateEnabled) {
                    Vibrator vibrator = (Vibrator) getSystemService("vibrator");
                    vibrator.vibrate(20);
                }
                // busy is set on the UI thread before the worker starts, so a second tap during
                // the 500 ms pause is rejected; the worker clears it after animateStroke()
                // returns.
                busy = true;
                Thread thread = new Thread(() -> {
                    App.getInstance().sleep(500);
                    animateStroke();
                    busy = false;
                });
                thread.start();
            } else {
                App.getInstance().showToast(this, "尚未涂到所有锚点哦");
            }
        } else {
            accuracy = computeCoveragePercent();
            // Score is the square root of the coverage percent times ten, e.g. 49 becomes 70 and
            // 100 becomes 100; a value from 0 to 100 maps back into 0 to 100, lifting low scores.
            accuracy = (int) (Math.sqrt(accuracy) * 10);
            // Without a colouring stage (no lastMode or no colour list) the flow goes to the
            // result screen; otherwise it continues to the colouring screen. Both paths save first
            // so the next screen reads the current bitmap.
            if (lastMode <= 0 || colorArray == null || colorArray.length() <= 0) {
                saveSketch();
                if (App.getInstance().videoAd && App.getInstance().vipLevel == 0 && App.getInstance().privacyAgreed
                        && App.getInstance().permissionsGranted && !App.getInstance().drawing && !App.getInstance().privateCheck) {
                    try {
                        // If the ad cannot be built, the catch still opens the next screen, so the
                        // user is never stuck on this one.
                        new VideoAdHelper(this, this, "YOUR_AD_CODE_ID_SKETCH", 1)
                                .setAdSkipListener(() -> openResultActivity());
                    } catch (Throwable t) {
                        openResultActivity();
                    }
                } else {
                    openResultActivity();
                }
            } else {
                saveSketch();
                Boolean isFirstSketchOpen = (Boolean) App.getInstance().preferences.getValue(this, "firstOpenTuse", Boolean.TRUE);
                // The colouring ad is skipped while the first-colouring-open flag is still true,
                // so a first-time user reaches the colouring screen directly.
                if (!isFirstSketchOpen && App.getInstance().enterSketchTuseVideoAd && App.getInstance().vipLevel == 0
                        && App.getInstance().privacyAgreed && App.getInstance().permissionsGranted && !App.getInstance().drawing
                        && !App.getInstance().privateCheck) {
                    try {
                        new VideoAdHelper(this, this, "YOUR_AD_CODE_ID_TUSE", 1)
                                .setAdSkipListener(() -> openTuseActivity());
                    } catch (Throwable t) {
                        openTuseActivity();
                    }
                } else {
                    openTuseActivity();
                }
            }
        }
    }

    public final void showSketchAd() {
        // The first open only clears the flag; the opening ad starts from the second open onward.
        Boolean firstSketch = (Boolean) App.getInstance().preferences.getValue(this, "firstOpenSketch2", Boolean.TRUE);
        if (firstSketch) {
            App.getInstance().preferences.putValue(this, "firstOpenSketch2", Boolean.FALSE);
        }
        boolean canShow = App.getInstance().vipLevel == 0 && App.getInstance().permissionsGranted && App.getInstance().privacyAgreed
                && App.getInstance().videoAd && !App.getInstance().drawing && !App.getInstance().privateCheck
                && !firstSketch;
        if (!canShow) return;
        VideoAdHelper.showVideoAd(this, "YOUR_AD_CODE_ID_SKETCH_OPEN", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request code 0 returns from the result screen and 1 from the colouring result
            // screen; each static flag is reset before use so a later return does not exit again.
            if (requestCode == 0) {
                if (SketchResultActivity.goHome) {
                    SketchResultActivity.goHome = false;
                    exitWithSave();
                }
            } else if (requestCode == 1) {
                if (SketchTuseResultActivity.homePressed) {
                    SketchTuseResultActivity.homePressed = false;
                    exitWithSave();
                }
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sketchpaint);
        showSketchAd();
        ButterKnife.bind(this);
        instance = this;
        filePath = App.getCssDirPath() + "/sketch/" + App.lastSavedIndex + "/";
        relativeDir = "/sketch/" + App.lastSavedIndex + "/";
        canvasWidth = getIntent().getIntExtra("bmWidth", 800);
        canvasHeight = getIntent().getIntExtra("bmHeight", 800);
        lastMode = getIntent().getIntExtra("tuse", 0);
        colorArray = getIntent().getStringExtra("colorArray");
        // A colouring request creates the tuse folder; later opens without the extra find that
        // folder and restore lastMode as 1.
        if (lastMode > 0) {
            new File(filePath + "/tuse").mkdirs();
        } else if (new File(filePath + "/tuse").exists()) {
            lastMode = 1;
        }
        // A colour list passed in is persisted; otherwise the one saved earlier is read back, so
        // resuming keeps the colouring stage.
        if (colorArray != null && colorArray.length() > 0) {
            App.getInstance().writeTextFile(filePath + "/colorArray.txt", colorArray);
        } else {
            colorArray = App.readFileToString(filePath + "/colorArray.txt");
        }
        cacheBitmap = null;
        File sketchFile = new File(filePath + "/sketch");
        // A saved sketch that fails to decode is deleted and the canvas starts blank instead of
        // failing every time.
        if (sketchFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(sketchFile);
                // The decoded bitmap is copied as mutable ARGB_8888 so it can be drawn on.
                cacheBitmap = BitmapFactory.decodeStream(fis).copy(Bitmap.Config.ARGB_8888, true);
                fis.close();
            } catch (Throwable ignored) {
                App.getInstance().deleteRecursive(sketchFile);
                cacheBitmap = null;
            }
        }
        // A restored sketch sets the canvas size, overriding the width and height from the intent.
        if (cacheBitmap != null) {
            sketchBitmap = cacheBitmap.copy(Bitmap.Config.ARGB_8888,
                    true);
            canvasWidth = sketchBitmap.getWidth();
            canvasHeight = sketchBitmap.getHeight();
        } else if (canvasWidth > 0 && canvasHeight > 0) {
            sketchBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight,
                    Bitmap.Config.ARGB_8888);
        }
        if (sketchBitmap == null && canvasWidth > 0 && canvasHeight > 0) {
            sketchBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight,
                    Bitmap.Config.ARGB_8888);
        }
        // With no usable size or bitmap the screen closes, since later code draws on sketchBitmap
        // without a null check.
        if (canvasWidth <= 0 || canvasHeight <= 0 || sketchBitmap == null) {
            App.getInstance().showToast(this, "数据出错!");
            finish();
            return;
        }
        brushType = 32;
        firstTuseOpen = (Boolean) App.getInstance().preferences.getValue(this, "firstOpenTuseSketch", Boolean.TRUE);
        if (firstTuseOpen) {
            App.getInstance().preferences.putValue(this, "firstOpenTuseSketch", Boolean.FALSE);
        }
        if (lastMode > 0 && colorArray != null && colorArray.length() > 0) {
            if (firstTuseOpen) {
                App.getInstance().showToast(this, "第一环节：线稿绘制");
            }
            brushType = 21;
            colorMode = 1;
            penBtn.setImageResource(R.drawable.brushyzb);
        }
        strokeHistory = new ArrayList<>();
        // The resume step is the number stored as the actionCount subfolder name written by
        // saveSketch.
        strokeIndex = App.getInstance().getFirstChildIndex(new File(filePath + "/actionCount/"));
        File refFile = new File(filePath + "/reference");
        if (refFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(refFile);
                referenceBitmap = BitmapFactory.decodeStream(fis);
            } catch (Throwable ignored) {
                App.getInstance().deleteRecursive(refFile);
                referenceBitmap = null;
            }
        }
        // A count of zero or less means drawing starts from the first stroke.
        if (strokeIndex <= 0) {
            strokeIndex = 0;
            freshStart = true;
        } else {
            freshStart = false;
        }
        if (new File(filePath + "/ori.txt").exists()) {
            strokes = App.getInstance().loadPlayback(this, filePath + "/ori.txt");
        }
        // Missing or empty stroke data also deletes the stroke and reference files, so the next
        // open does not reuse them.
        if (strokes == null || strokes.size() == 0) {
            App.getInstance().showToast(this, "数据加载出错!");
            App.getInstance().deleteRecursive(new File(filePath + "/ori.txt"));
            App.getInstance().deleteRecursive(new File(filePath + "/reference"));
            finish();
            return;
        }
        // Only type 35 strokes hold anchor points. defaultOpacity ends as the total anchor count
        // and activeCount as the anchors of strokes already finished. This relies on
        // samplePathPoints refilling pointDrawn for each stroke.
        defaultOpacity = 0;
        int i = 0;
        while (i < strokes.size()) {
            if (strokes.get(i).type == 35) {
                samplePathPoints(buildPathFromPoints(strokes.get(i)), strokes.get(i));
                defaultOpacity += pointDrawn.size();
                if (i < strokeIndex) {
                    activeCount += pointDrawn.size();
                }
            }
            i++;
        }
        // When every step is done, all anchors are marked drawn and the next button becomes
        // submit.
        if (strokeIndex >= strokes.size()) {
            App.getInstance().showToast(this, "已经全部完成！点击右上角提交吧~~");
            nextButton.setImageResource(R.drawable.sketch_submit);
            for (int i2 = 0; i2 < pointDrawn.size(); i2++) {
                pointDrawn.set(i2, Boolean.TRUE);
            }
            allDone = true;
        }
        // The colouring flow and plain sketching start with different default brush colours.
        if (lastMode > 0) {
            brushColor = -8727563;
        } else {
            brushColor = -13583123;
        }
        loadBrushes(brushColor);
        App.getInstance().rotateEnabled = (Boolean) App.getInstance().preferences.getValue(this, "rotate",
                Boolean.TRUE);
        App.getInstance().undoCount = (Integer) App.getInstance().preferences.getValue(this, "xiuzhengSet", 12);
        App.getInstance().vibrateEnabled = (Boolean) App.getInstance().preferences.getValue(this, "vibrate",
                Boolean.TRUE);
        App.getInstance().autoNextStep = (Boolean) App.getInstance().preferences.getValue(this, "autoNextStep", Boolean.TRUE);
        App.getInstance().exampleSpeed = (Integer) App.getInstance().preferences.getValue(this, "exampleSpeed", 2);
        initViews();
        initBrushBitmap();
        showPaintSelectDialog();
        // basePaint and dotPaint are round-capped strokes with corners rounded by half the width;
        // guidePaint fills with a much smaller corner radius. eraserPaint2 and guidePaint use SRC,
        // so they replace destination pixels instead of blending.
        basePaint = new Paint();
        basePaint.setAntiAlias(true);
        basePaint.setDither(true);
        basePaint.setFilterBitmap(true);
        basePaint.setStrokeCap(Paint.Cap.ROUND);
        basePaint.setColor(brushColor);
        basePaint.setAlpha(brushAlpha);
        basePaint.setStrokeWidth(brushSize);
        basePaint.setPathEffect(new CornerPathEffect(brushSize / 2.0f));
        basePaint.setStyle(Paint.Style.STROKE);
        eraserPaint2 = new Paint();
        eraserPaint2.setAntiAlias(true);
        eraserPaint2.setDither(true);
        eraserPaint2.setFilterBitmap(true);
        eraserPaint2.setStyle(Paint.Style.STROKE);
        eraserPaint2.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint2.setColor(-1118482);
        eraserPaint2.setAlpha(200);
        eraserPaint2.setStrokeWidth(brushSize);
        eraserPaint2.setPathEffect(new CornerPathEffect(brushSize / 2.0f));
        eraserPaint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setDither(true);
        dotPaint.setFilterBitmap(true);
        dotPaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setStrokeWidth(brushSize);
        dotPaint.setColor(brushColor);
        dotPaint.setPathEffect(new CornerPathEffect(brushSize / 2.0f));
        guidePaint = new Paint();
        guidePaint.setAntiAlias(true);
        guidePaint.setDither(true);
        guidePaint.setFilterBitmap(true);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);
        guidePaint.setColor(brushColor);
        guidePaint.setAlpha(brushAlpha);
        guidePaint.setStrokeWidth(brushSize);
        guidePaint.setStyle(Paint.Style.FILL);
        guidePaint.setPathEffect(new CornerPathEffect(brushSize / 12.0f));
        guidePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        brushPaint = new Paint();
        brushPaint.setAntiAlias(true);
        brushPaint.setDither(true);
        brushPaint.setFilterBitmap(true);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setColor(-65536);
        GradientDrawable bg = (GradientDrawable) paletteButton.getBackground();
        bg.setColor(brushColor);
        try {
            brushHelper = new BrushHelper(false);
            brushHelper.setOnColorChangedListener(color -> {
                brushColor = color;
                bg.setColor(color);
                loadBrushes(brushColor);
            });
            brushHelper.setOnQuseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewGroup.MarginLayoutParams margin =
                            new ViewGroup.MarginLayoutParams(quseGuide.getLayoutParams());
                    // Centres the picker guide horizontally on a 40 dp offset and places it 110 dp
                    // above the vertical centre.
                    margin.topMargin = screenHeight / 2 - App.getInstance().dpToPixels(null, 80.0f) - App.getInstance().dpToPixels(null, 30.0f);
                    margin.leftMargin = screenWidth / 2 - App.getInstance().dpToPixels(null, 40.0f);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(margin);
                    quseGuide.postInvalidate();
                    quseGuide.setLayoutParams(lp);
                    quseGuide.setVisibility(View.VISIBLE);
                    // The overlay is cleared before the preview is shown in pick mode.
                    getOverlayCanvas(SketchPaintActivity.this).drawColor(0, PorterDuff.Mode.CLEAR);
                    quseColor.setImageBitmap(previewBitmap);
                    colorPickMode = true;
                }
            });
        } catch (Throwable ignored) {
        }
        adPending = true;
        new AutoSaveThread().start();
        // Up to 10 streams on stream type 3 (music).
        soundPool = new SoundPool(10, 3, 5);
        soundId = soundPool.load(this, R.raw.finishall, 2);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("number", "" + App.lastSavedIndex);
        MobclickAgent.onEvent(this, "SketchPaintActivity", hashMap);
        hideAdContainer();
        if (App.getInstance().paintBannerAd && App.getInstance().vipLevel == 0 && App.getInstance().privacyAgreed
                && App.getInstance().permissionsGranted && !firstTuseOpen) {
            try {
                initAd();
                // Banner width in dp, never less than 300.
                int bannerW = Math.max(300, App.getInstance().dpToPx(this, screenWidth));
                loadBannerAd("YOUR_AD_CODE_ID_BANNER", bannerW, 45);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void onDestroy() {
        // strokeHistory and instance are static, so they are cleared here to avoid keeping stale
        // data or this activity past its lifetime.
        strokeHistory.clear();
        // Views are detached from their bitmaps before recycling so none draws a recycled bitmap.
        imageview.setImageBitmap(null);
        imageviewTemp.setImageBitmap(null);
        imageview3.setImageBitmap(null);
        imageview0.setImageBitmap(null);
        imageviewTemp0.setImageBitmap(null);
        imgBackGround.setImageBitmap(null);
        imageviewCircle.setImageBitmap(null);
        if (sketchBitmap != null && !sketchBitmap.isRecycled()) {
            sketchBitmap.recycle();
            sketchBitmap = null;
        }
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
            tempBitmap = null;
        }
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
        if (cleanBitmap != null && !cleanBitmap.isRecycled()) {
            cleanBitmap.recycle();
            cleanBitmap = null;
        }
        if (baseBitmap != null && !baseBitmap.isRecycled()) {
            baseBitmap.recycle();
            baseBitmap = null;
        }
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        if (brushBitmap != null && !brushBitmap.isRecycled()) {
            brushBitmap.recycle();
            brushBitmap = null;
        }
        if (referenceBitmap != null && !referenceBitmap.isRecycled()) {
            referenceBitmap.recycle();
            referenceBitmap = null;
        }
        if (baseBitmap2 != null && !baseBitmap2.isRecycled()) {
            baseBitmap2.recycle();
            baseBitmap2 = null;
        }
        if (circleBitmap != null && !circleBitmap.isRecycled()) {
            circleBitmap.recycle();
            circleBitmap = null;
        }
        if (soundPool != null) {
            soundPool.release();
        }
        instance = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is Back; handling ACTION_DOWN saves before leaving and consumes the event.
        if (keyCode == 4 && event.getAction() == 0) {
            exitWithSave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
