package com.cydalia.huahuasketch.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.pallette.PaletteDatabase;
import com.cydalia.huahuasketch.view.PaintSelectDialogSketch;
import com.cydalia.huahuasketch.view.StrokeTextView;
import com.cydalia.huahuasketch.view.ThumbView;
import com.plattysoft.leonids.ParticleSystem;
import com.umeng.analytics.MobclickAgent;

import app.ads.AdManagerHolder;
import app.ads.DislikeDialog;
import app.ads.ToastUtils;
import app.entity.PaletteColor;
import app.model.Stroke;
import app.sketch.CalendarStore;
import app.sketch.ListsHolder;
import app.sketch.VideoAdHelper;
import app.sketch.core.dialog.ColorPaletteDialog;
import app.sketch.core.data.SketchSession;
import app.sketch.ui.BaseSketchActivity;
import app.sketch.ui.ClearCanvasTask;
import app.sketch.ui.MatrixApplyTask;
import app.sketch.ui.SketchRedrawTask;
import app.sketch.ui.SketchStepTask;
import app.sketch.ui.SketchThumbTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

@SuppressLint("ResourceType")
public class SketchPaintActivity extends BaseSketchActivity implements PaintSelectDialogSketch.PaintChangeListener {
    public ThumbView thumbView;
    public ImageView backButton;
    public View achor;
    public RelativeLayout seekbarMesRl;
    public StrokeTextView seekbarTv;
    public TextView progressTxt;
    // 取色预览框
    public ImageView quseColor;
    public ImageView seekbarImg;
    public ImageView imageview;
    public FrameLayout imageviewBoth0;
    // 白色背景底图
    public ImageView imgBackGround;
    // 取色提示框
    public RelativeLayout quseGuide;
    public ImageView redoButton;
    public ImageView undoButton;
    public ImageButton paletteButton;
    public ImageButton jindutiaoBtn;
    public ImageView imageviewTemp0;
    public ImageView imageview0;
    public FrameLayout imageviewBoth1;
    public ImageButton penBtn;
    public ImageButton eraserBtn;
    public ImageButton penChoose;
    public ImageButton eraserChoose;
    public ImageButton thumbBtn;
    public ImageView imageviewTemp;
    public ImageView imageview3;
    public ImageView imageviewCircle;
    public ImageView nextButton;
    public static SketchPaintActivity instance;
    // Static, so the list outlives a single activity instance; exitWithSave passes it to
    // saveActions when something was drawn.
    public static ArrayList<Stroke> strokeHistory = new ArrayList<>();
    public PaintSelectDialogSketch paintDialog;
    // 圆形预览位图的高度
    public int drawAreaHeight;

    /**
     * Canvas over the brush preview circle; drawStroke never draws on it.
     */
    public Canvas circlePreviewCanvas;
    public String filePath = "";
    public String relativeDir = "";
    // 画布实际宽度
    public int canvasWidth = 800;
    // 画布实际高度
    public int canvasHeight = 800;
    public int lastMode = 0;
    public String colorArray = "";
    /**
     * Its width and height size the final composite of a type 35 stroke; other types use the
     * sketch argument's size.
     */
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
    public long startTime = 0L;
    public SketchSession session;
    public int brushColor = -13583123;
    public int brushAlpha = 255;
    public float brushSize = 10f;
    public float brushSize2 = 10f;
    public float markerSize = 10f;
    public float guideWidth = 10f;
    public float blurSize = 10f;
    public float boldStrokeWidth = 10f;
    public float brushSize3 = 10f;
    public float dashLength = 10f;
    public float dashGap = 10f;
    public float largeStrokeWidth = 10f;
    public float brushWidth = 10f;
    public int cellWidth = 100;
    public int cellHeight = 100;
    public int chalkOpacity = 100;
    public int dotSize = 100;
    public int tbOpacity = 100;
    public int crayonOpacity = 100;
    public int hueLevel = 100;
    public int glitterOpacity = 100;
    public int mhbOpacity = 100;
    public int colorMode = 0;
    public int brushType = 32;
    public boolean colorPickMode = false;
    public Canvas canvasA = null;
    public Canvas strokeCanvas = null;
    public Canvas canvasC = null;
    public Canvas overlayCanvas = null;
    public Canvas brushCanvas = null;
    public Paint basePaint = null;
    public Paint eraserPaint = null;
    public Paint eraserPaint2 = null;
    /**
     * Composites the scratch layer onto the main canvas. drawStroke sets its alpha and xfermode
     * for one composite and then resets them, so it leaves each call at alpha 255 with no
     * xfermode.
     */
    public Paint bitmapPaint = null;
    public Paint dotPaint = null;
    public Paint markerPaint = null;
    public Paint brushPaint = null;
    public ArrayList<Stroke> redoStack = new ArrayList<>();
    public boolean isBusy = false;
    public int brushMinPx = App.getInstance().dpToPixels(null, 5.0f);
    public float brushBaseSize = App.getInstance().dpToPixels(null, 8.0f);
    /**
     * Stamp image for type 23.
     */
    public Bitmap brushBitmap1 = null;
    /**
     * Stamp image for type 24.
     */
    public Bitmap brushBitmap2 = null;
    /**
     * Stamp image for type 32.
     */
    public Bitmap brushBitmap3 = null;
    /**
     * Stamp image for type 34.
     */
    public Bitmap brushBitmap4 = null;
    /**
     * Stamp image for type 31.
     */
    public Bitmap brushBitmap5 = null;
    /**
     * Stamp image for type 21. Every stamp draw checks for null, so a missing bitmap draws nothing
     * and does not throw.
     */
    public Bitmap brushBitmap6 = null;
    /**
     * Colour the brush bitmaps were last loaded for. The check at the start of drawStroke calls
     * loadBrushes only when a stroke's colour differs from this value.
     */
    public int brushScale = 0;
    public ArrayList<Stroke> strokes = new ArrayList<>();
    public int strokeIndex = 0;
    public ArrayList<Integer> pointXs = new ArrayList<>();
    public ArrayList<Integer> pointYs = new ArrayList<>();
    public ArrayList<Boolean> pointDrawn = new ArrayList<>();
    public SoundPool soundPool;
    public int soundId = 0;
    public boolean allDone = false;
    public boolean isPaused = false;
    public boolean isAnimating = false;
    public boolean eraseChanged = false;
    public boolean drawing = false;
    public Path currentPath = null;
    // 路径长度测量工具
    public PathMeasure pathMeasure = null;
    /**
     * The canvas is shown at baseScale × zoomScale. Touch mapping and brush-size conversion both
     * divide by this product.
     */
    public float baseScale = 0.2f;
    public float zoomScale = 1.0f;
    public float rotation = 0.0f;
    public float offsetX;
    public float offsetY;
    public float originX;
    public float originY;
    public float lastTouchX;
    public float lastTouchY;
    public Matrix baseMatrix = new Matrix();
    public float targetScale = 1.0f;
    public float dragDistance;
    public float fitOffsetY;

    public ImageButton[] diamondButtons = new ImageButton[20];
    public boolean isPendingDrag;
    public Controller guideController;
    public int activeCount = 0;
    public int shownAnchorCount = -1;

    public int totalAnchorCount = 100;
    public int accuracy = 100;

    public boolean animating = false;
    public boolean animationDone = false;
    public long lastTime = 0L;
    public boolean busy = false;
    public Handler uiHandler = new Handler();

    public Paint circlePaint = null;
    public Bitmap previewBitmap = null;
    public boolean drawingEnabled = true;
    public Bitmap purpleDiamond = null;
    public Bitmap pinkDiamond = null;
    public Bitmap pinkDiamond2 = null;
    public Bitmap pinkDiamond3 = null;
    public Bitmap pinkDiamond4 = null;
    public Bitmap redDiamond = null;
    public int colorIndex = 0;

    public boolean isHintShown = false;
    public boolean firstTuseOpen = true;
    public TTAdNative adNative;
    public FrameLayout adContainer;
    public TTNativeExpressAd expressAd;
    public boolean adLoaded = false;
    public ColorPaletteDialog colorPaletteDialog;
    public boolean freshStart = true; // true=全新绘制, false=续画

    public static SketchPaintActivity getInstance() {
        return instance;
    }

    public static boolean getPendingDrag(SketchPaintActivity activity) {
        return activity.isPendingDrag;
    }

    public static boolean setPendingDrag(SketchPaintActivity activity, boolean value) {
        activity.isPendingDrag = value;
        return value;
    }

    public static Paint getBasePaint(SketchPaintActivity activity) {
        return activity.basePaint;
    }

    public static boolean isAdLoaded(SketchPaintActivity activity) {
        return activity.adLoaded;
    }

    public static boolean setAdLoaded(SketchPaintActivity activity, boolean value) {
        activity.adLoaded = value;
        return value;
    }

    public static void callFitImageToScreen(SketchPaintActivity activity, float x1, float y1, float x2, float y2) {
        activity.fitImageToScreen(x1, y1, x2, y2);
    }

    public static Paint getMarkerPaint(SketchPaintActivity activity) {
        return activity.markerPaint;
    }

    public static void callUpdateColorPreview(SketchPaintActivity activity, int width, int height) {
        activity.updateColorPreview(width, height);
    }

    public static Paint getBitmapPaint(SketchPaintActivity activity) {
        return activity.bitmapPaint;
    }

    public static Canvas getCirclePreviewCanvas(SketchPaintActivity activity) {
        return activity.circlePreviewCanvas;
    }

    public static FrameLayout getAdContainer(SketchPaintActivity activity) {
        return activity.adContainer;
    }

    public static TTNativeExpressAd getExpressAd(SketchPaintActivity activity) {
        return activity.expressAd;
    }

    public static TTNativeExpressAd setExpressAd(SketchPaintActivity activity, TTNativeExpressAd ad) {
        activity.expressAd = ad;
        return ad;
    }

    public static void callBindNativeAd(SketchPaintActivity activity, TTNativeExpressAd ad) {
        activity.bindNativeAd(ad);
    }

    /**
     * Moves on once every point of the current stroke is drawn. busy blocks re-entry while the
     * delayed stroke animation runs on its worker thread.
     */
    public void advanceStep() {
        if (busy) return;

        if (isAllDrawn()) {
            strokeIndex++;
            // strokeIndex is capped at strokes.size(), which marks the finished state; further
            // calls keep landing in the finish branch.
            if (strokeIndex >= strokes.size())
                strokeIndex = strokes.size();

            if (strokeIndex < strokes.size()) {
                if (App.getInstance().vibrateEnabled) {
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(20);
                }
                if (App.getInstance().autoNextStep) {
                    busy = true;
                    new Thread(
                            () -> {App.getInstance().sleep(500); animateStroke(); busy = false;}
                    ).start();
                }
            } else {
                // allDone guards the one-time finish effects (sound, vibration, toast, analytics
                // event), so repeated calls after completion do not replay them. A call made while
                // points are still undrawn resets allDone, so the finish effects can fire again
                // later.
                if (!allDone) {
                    canvasC.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    imageview0.setImageBitmap(cleanBitmap);
                    // Sound failures are swallowed so the finish flow still completes even if
                    // soundPool is not ready.
                    try {
                        soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
                    } catch (Throwable th) {
                    }
                    if (App.getInstance().vibrateEnabled) {
                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(200);
                    }
                    createBubbleAnimation(1000);
                    App.getInstance().showToast(this, "已经全部完成！点击右上角提交吧~~");
                    nextButton.setImageResource(com.cydalia.huahuasketch.R.drawable.sketch_submit);
                    File finishedDir = new File(filePath + "/" + "finished");
                    finishedDir.mkdirs();
                    // drawingEnabled is off while animateTransform runs on the background thread,
                    // which blocks drawing input during the transform.
                    new Thread(
                            ()->{drawingEnabled = false; animateTransform(); drawingEnabled = true;}
                            ).start();
                    Map<String, String> map = new HashMap<>();
                    map.put("number", "" + App.lastSavedIndex);
                    MobclickAgent.onEvent(this, "SketchFinish", map);
                }
                allDone = true;
            }
        } else {
            allDone = false;
        }
    }

    public void drawBrushDot(int x, int y) {
        // save/restore keeps the translate, rotate and scale from leaking into later draws on
        // brushCanvas.
        brushCanvas.save();
        brushCanvas.translate(offsetX, offsetY);
        brushCanvas.rotate(rotation);
        brushCanvas.scale(zoomScale * baseScale, zoomScale * baseScale);
        // Clears the whole layer first so only one dot preview is ever visible.
        brushCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The radius is divided by the canvas scale so the dot stays a constant 12dp on screen
        // whatever the zoom.
        float dotSize = App.getInstance().dpToPixels(null, 12.0f)/ zoomScale / baseScale;
        brushCanvas.drawCircle(x, y, dotSize, brushPaint);
        brushCanvas.restore();
    }

    // Percentage of the reference line pixels that are already covered by the sketch.
    public int computeCoveragePercent() {
        if (referenceBitmap == null || sketchBitmap == null) return 0;
        // Both bitmaps are read as canvasWidth by canvasHeight, so each must be at least that
        // large or getPixels throws. A pixel counts as set when its whole ARGB int is non-zero, so
        // a fully transparent black pixel counts as empty.
        int[] mask =  new int[canvasWidth * canvasHeight];
        sketchBitmap.getPixels(mask, 0, canvasWidth, 0, 0, canvasWidth, canvasHeight);
        int[] pixels = new int[canvasWidth * canvasHeight];
        referenceBitmap.getPixels(pixels, 0, canvasWidth, 0, 0, canvasWidth, canvasHeight);
        int lineCount = 0;
        int covered = 0;
        for (int px = 0; px < canvasWidth; px++) {
            for (int py = 0; py < canvasHeight; py++) {
                if (pixels[py * canvasWidth + px] != 0) {
                    if (mask[py * canvasWidth + px] != 0) {
                        covered++;
                    }
                    lineCount++;
                }
            }
        }
        // Each counter stays below canvasWidth * canvasHeight, so the product cannot overflow int
        // for bitmap sizes that fit in memory. When the reference has no line pixels, lineCount is
        // 0 and the division throws ArithmeticException. Example: 300 covered of 1200 line pixels
        // gives 25; integer division truncates 1199/1200 to 99.
        int percent = covered * 100 / lineCount;
        return percent;
    }

    public void flyDiamondToProgress(int x, int y) {
        // Picks the first diamond button that is not VISIBLE (visibility 0). When all 20 are in
        // flight, index 0 is reused and its running animation is restarted from a new start point.
        int i = 0;
        while (true) {
            if (i >= 20) {
                i = 0;
                break;
            } else if (diamondButtons[i].getVisibility() != View.VISIBLE) {
                break;
            } else {
                i++;
            }
        }
        int[] imgLoc = new int[2];
        this.imageview.getLocationOnScreen(imgLoc);
        int[] achorLoc = new int[2];
        this.achor.getLocationOnScreen(achorLoc);
        // Positions are made relative to achor, because the translations are applied to views laid
        // out from that anchor, not from the screen origin.
        imgLoc[1] -= achorLoc[1];
        // Maps the canvas point (x, y) to screen position with the same rotate, scale and
        // translate order that drawBrushDot applies: rotation in degrees, then baseScale *
        // zoomScale, then the offset. The button's half size is subtracted so the diamond is
        // centred on the point.
        float sin = (float) Math.sin(this.rotation * Math.PI / 180.0);
        float cos = (float) Math.cos(this.rotation * Math.PI / 180.0);
        float fromY = y * this.baseScale * this.zoomScale * cos + this.baseScale * x * this.zoomScale * sin + this.offsetY + imgLoc[1] - this.diamondButtons[i].getHeight() / 2;
        float fromX = x * this.baseScale * this.zoomScale * cos - y * this.baseScale * this.zoomScale * sin + this.offsetX + imgLoc[0] - this.diamondButtons[i].getWidth() / 2;
        int padding = App.getInstance().dpToPixels(this, 50.0f);
        // Clamped to at least 1 because totalAnchorCount is the divisor for the progress position
        // below.
        if (this.totalAnchorCount < 1) {
            this.totalAnchorCount = 1;
        }
        // Target x moves along the screen width between two 50dp margins in proportion to
        // activeCount / totalAnchorCount. Example: width 1080, padding 150, activeCount 30 of 100
        // gives 150 + 780 * 30 / 100 = 384, before half the button width is subtracted. The int
        // arithmetic truncates before the float conversion.
        float toX = padding + (this.screenWidth - padding * 2) * this.activeCount / this.totalAnchorCount - this.diamondButtons[i].getWidth() / 2;
        this.progressTxt.getLocationOnScreen(imgLoc);
        imgLoc[1] -= achorLoc[1];
        float toY = imgLoc[1] + this.progressTxt.getHeight() / 2 - this.diamondButtons[i].getHeight() / 2;
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(this.diamondButtons[i], "translationX", new float[]{fromX, toX});
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(this.diamondButtons[i], "translationY", new float[]{fromY, toY});
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(xAnim).with(yAnim);
        float dx = toX - fromX;
        float dy = toY - fromY;
        // Duration scales with flight distance: a flight as long as the screen height takes 1500
        // ms, and the result is clamped to 600..1500 ms, so short hops stay visible and long
        // flights stay brief.
        int duration = (int) (Math.sqrt(dx * dx + dy * dy) * 1500.0 / this.screenHeight);
        if (duration <= 600) {
            duration = 600;
        } else if (duration >= 1500) {
            duration = 1500;
        }
        animSet.setDuration((long) duration);
        // colorIndex values outside 0..5 keep whatever image the button already had.
        if (this.colorIndex == 0){
            this.diamondButtons[i].setImageResource(com.cydalia.huahuasketch.R.drawable.damond_pink);
        }else if(this.colorIndex == 1 ){
            this.diamondButtons[i].setImageResource(com.cydalia.huahuasketch.R.drawable.damond_pink2);
        }else if(this.colorIndex == 2 ){
            this.diamondButtons[i].setImageResource(com.cydalia.huahuasketch.R.drawable.damond_pink3);
        }else if(this.colorIndex == 3 ){
            this.diamondButtons[i].setImageResource(com.cydalia.huahuasketch.R.drawable.damond_pink4);
        }else if(this.colorIndex == 4 ){
            this.diamondButtons[i].setImageResource(com.cydalia.huahuasketch.R.drawable.damond_red);
        }else if(this.colorIndex == 5 ){
            this.diamondButtons[i].setImageResource(com.cydalia.huahuasketch.R.drawable.damond_purple);
        }
        final int index = i;
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hiding the button on end puts it back in the pool scanned at the top of this
                // method, and only then is the progress bar refreshed.
                SketchPaintActivity.this.diamondButtons[index].setVisibility(View.INVISIBLE);
                SketchPaintActivity.this.updateProgressBar();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        animSet.start();
        // Made visible after start(), so the button shows only once the animator has set its start
        // translation.
        this.diamondButtons[i].setVisibility(View.VISIBLE);
    }

    /**
     * Draws one stroke. Most types build it on forthCanvas first and then composite marker onto
     * mainCanvas with bitmapPaint, so the whole stroke gets one alpha and one blend mode instead
     * of darkening where segments overlap. Returns the stroke type, or -1 when the stroke is null
     * or anything inside throws.
     */
    public int drawStroke(Canvas forthCanvas, Canvas mainCanvas, Bitmap marker, Bitmap sketch, Stroke oneStroke) {
        if (oneStroke == null)
            return -1;
        short alpha = oneStroke.minX;
        byte type = oneStroke.type;
        int color = oneStroke.color;
        short startX = oneStroke.minY;
        short startY = oneStroke.maxX;
        short endX = oneStroke.maxY;
        short endY = oneStroke.padding;
        byte contrast = oneStroke.contrast;
        byte brightness = oneStroke.brightness;
        float angle = oneStroke.weight;
        short endAngle = oneStroke.index;

        // Per-point values copied out of the stroke. Only the lists the type needs get filled; the
        // others stay empty.
        ArrayList<Integer> xPoint = new ArrayList<>();
        ArrayList<Integer> yPoint = new ArrayList<>();
        ArrayList<Integer> anglePoint = new ArrayList<>();
        ArrayList<Integer> colorPoint = new ArrayList<>();
        ArrayList<Integer> alphaPoint = new ArrayList<>();
        ArrayList<Float> sizePoint = new ArrayList<>();
        ArrayList<Integer> bytePoint = new ArrayList<>();

        // pointsX sets the point count. Every other per-point list the type reads must be at least
        // that long, or get(i) throws and the call returns -1.
        for (int i = 0; i < oneStroke.pointsX.size(); i++) {
            xPoint.add((int) oneStroke.pointsX.get(i).shortValue());
            yPoint.add((int) oneStroke.pointsY.get(i).shortValue());
            // Only these types carry a per-point rotation in pointsZ. Types 24, 32 and 34 read it
            // when stamping.
            if (type == 24 || type == 32 || type == 34 || type == 44 || type == 47 || type == 49)
                anglePoint.add((int) oneStroke.pointsZ.get(i).shortValue());
            // Type 35 stores its own alpha, colour and width for every point.
            if (type == 35) {
                alphaPoint.add((int) oneStroke.shortValues.get(i).shortValue());
                colorPoint.add(oneStroke.intValues.get(i).intValue());
                sizePoint.add(oneStroke.floatValues.get(i).floatValue());
            }
            // Per-point byte values for these types. No branch shown here reads them.
            if (type == 42 || type == 43 || type == 44 || type == 45 || type == 46 || type == 47 || type == 48
                    || type == 49 || type == 41)
                bytePoint.add((int) oneStroke.byteValues.get(i).byteValue());
        }

        float size = oneStroke.size;
        float taperLength = oneStroke.spacing;

        // The stamp types tint their brush bitmaps with the stroke colour, so the bitmaps are
        // rebuilt when the colour changes.
        if ((type == 21 || type == 23 || type == 24 || type == 31 || type == 32 || type == 34 || type == 37
                || type == 43 || type == 44 || type == 45 || type == 46 || type == 47 || type == 48 || type == 49)
                && color != brushScale)
            loadBrushes(color);

        Paint paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setDither(true);
        paint1.setFilterBitmap(true);
        paint1.setStrokeCap(Paint.Cap.ROUND);
        // Types 9, 22, 25 and 42 keep the default fill style. Every other type strokes a path with
        // round caps and corners rounded to half the width.
        if (type != 9 && type != 22 && type != 25 && type != 42) {
            paint1.setStrokeWidth(size);
            paint1.setStyle(Paint.Style.STROKE);
            paint1.setPathEffect(new CornerPathEffect(size / 2.0F));   //拐角
        }
        paint1.setColor(color);
        // Stamp and rectangle types draw at full opacity here. Their stroke alpha is applied once,
        // when the layer is composited through bitmapPaint; setting it here as well would apply it
        // twice.
        if (type != 21 && type != 22 && type != 23 && type != 24 && type != 31 && type != 32 && type != 34
                && type != 37 && type != 42 && type != 43 && type != 44 && type != 45 && type != 46 && type != 47
                && type != 48 && type != 49)
            paint1.setAlpha(alpha);
        else
            paint1.setAlpha(255);
        // SRC overwrites pixels, so overlapping segments of one stroke do not build up on the
        // layer. The listed types blend with SRC_OVER instead, which lets overlapping stamps
        // accumulate.
        if (type != 9 && type != 6 && type != 5 && type != 4 && type != 3 && type != 21 && type != 22 && type != 23
                && type != 24 && type != 31 && type != 32 && type != 34 && type != 37 && type != 42 && type != 43
                && type != 44 && type != 45 && type != 46 && type != 47 && type != 48 && type != 49)
            paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        else
            paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        // Any Throwable, including an IndexOutOfBounds from short per-point lists, turns into a
        // return value of -1.
        try {
            // Each point of a type 35 stroke has its own width, colour and alpha, which are
            // blended along each curve segment.
            if (type == 35) {
                //逐点变色、变宽、变透明度的笔画
                forthCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                // An empty stroke returns before any get(0) would throw.
                if (xPoint.size() <= 0)
                    return type;
                int firstX = xPoint.get(0);
                int firstY = yPoint.get(0);
                int firstColor = colorPoint.get(0);
                int firstAlpha = alphaPoint.get(0);
                float firstSize = sizePoint.get(0);
                // A single point is drawn as one dot with that point's attributes and is never
                // composited to mainCanvas.
                if (xPoint.size() == 1) {
                    paint1.setStrokeWidth(firstSize);
                    paint1.setPathEffect(new CornerPathEffect(firstSize / 2.0F));
                    paint1.setColor(firstColor);
                    paint1.setAlpha(firstAlpha);
                    forthCanvas.drawPoint(firstX, firstY, paint1);
                    return type;
                }
                // Sliding window of points p0, p1, p2, with lastX/lastY as the look-ahead. All
                // start at the first point, so the first iterations have zero-length segments,
                // which the check below skips.
                int p0x = firstX, p0y = firstY, p1x = firstX, p1y = firstY, p2x = firstX, p2y = firstY;
                float size1 = firstSize, size2 = firstSize, lastSize = firstSize;
                int color1 = firstColor, color2 = firstColor, lastColor = firstColor;
                int alpha1 = firstAlpha, alpha2 = firstAlpha, lastAlpha = firstAlpha;
                int lastX = firstX, lastY = firstY;
                for (int i = 1; i < xPoint.size(); i++) {
                    lastX = xPoint.get(i);
                    lastY = yPoint.get(i);
                    lastColor = colorPoint.get(i);
                    lastAlpha = alphaPoint.get(i);
                    float nextSize = sizePoint.get(i);
                    // Skips zero-length segments. This also keeps len12 above zero, so the
                    // control-point divisions below never divide by zero.
                    if (p1x != p2x || p1y != p2y) {
                        float len12 = (float) Math.sqrt((p2x - p1x) * (p2x - p1x) + (p2y - p1y) * (p2y - p1y));
                        float len01 = (float) Math.sqrt((p0x - p1x) * (p0x - p1x) + (p0y - p1y) * (p0y - p1y));
                        float len23 = (float) Math.sqrt((p2x - lastX) * (p2x - lastX) + (p2y - lastY) * (p2y - lastY));
                        Path path = new Path();
                        path.reset();
                        path.moveTo(p1x, p1y);
                        // Control points follow the direction of the neighbouring points, scaled
                        // by this segment's share of the combined length and divided by 2.5.
                        // Example: p0=(0,0), p1=(10,0), p2=(20,0) gives len01=len12=10, so the
                        // first control point sits at 10 + 20*10/20/2.5 = 14 on x.
                        path.cubicTo(p1x + (p2x - p0x) * len12 / (len01 + len12) / 2.5F,
                                p1y + (p2y - p0y) * len12 / (len01 + len12) / 2.5F,
                                p2x - (lastX - p1x) * len12 / (len23 + len12) / 2.5F,
                                p2y - (lastY - p1y) * len12 / (len23 + len12) / 2.5F,
                                p2x, p2y);
                        // When both ends of the segment match, one path draw is enough. Otherwise
                        // the segment is cut into pieces that are drawn separately so the
                        // attributes can be blended.
                        if (size1 == size2 && alpha1 == alpha2 && color1 == color2) {
                            paint1.setStrokeWidth(size1);
                            paint1.setPathEffect(new CornerPathEffect(size1 / 2.0F));
                            paint1.setColor(color1);
                            paint1.setAlpha(alpha1);
                            forthCanvas.drawPath(path, paint1);
                        } else {
                            //分段渐变宽度、颜色和透明度
                            PathMeasure measure = new PathMeasure(path, false);
                            float length = measure.getLength();
                            // Pieces are about 2 px long, with at most 300 per segment. A curve
                            // shorter than 2 px gives count 0 and draws nothing.
                            int count = (int) length / 2;
                            if (count > 300)
                                count = 300;
                            float[] tan = new float[2];
                            // Splits the RGB channels out of the packed int. The alpha byte is
                            // ignored because alpha is blended separately.
                            int blue1 = color1 & 0xff;
                            int green1 = (color1 & 0xff00) >> 8;
                            int red1 = (color1 & 0xff0000) >> 16;
                            int blue2 = color2 & 0xff;
                            int green2 = (color2 & 0xff00) >> 8;
                            int red2 = (color2 & 0xff0000) >> 16;
                            for (int k = 0; k < count; k++) {
                                float[] from = new float[2];
                                float[] to = new float[2];
                                measure.getPosTan(length * k / count, from, tan);
                                measure.getPosTan((k + 1) * length / count, to, tan);
                                // Blends linearly from the start value at k=0 toward the end
                                // value. The last piece stops one step short of the end value, and
                                // the next segment picks up from there.
                                float width = k * (size2 - size1) / count + size1;
                                // Example: red1=0, red2=200, count=4, k=2 gives red 0 + 200*2/4 =
                                // 100. Subtracting 16777216 (0x1000000) makes the alpha byte 0xFF;
                                // setAlpha then replaces it.
                                int stepColor = (red1 + (red2 - red1) * k / count << 16)
                                        + (green1 + (green2 - green1) * k / count << 8)
                                        + (blue1 + (blue2 - blue1) * k / count) - 16777216;
                                int stepAlpha = k * (alpha2 - alpha1) / count + alpha1;
                                paint1.setStrokeWidth(width);
                                paint1.setPathEffect(new CornerPathEffect(width / 2.0F));
                                paint1.setColor(stepColor);
                                paint1.setAlpha(stepAlpha);
                                forthCanvas.drawLine(from[0], from[1], to[0], to[1], paint1);
                            }
                        }
                    }
                    // The window is not shifted for the last point, so after the loop p2 is the
                    // second-to-last point. The closing curve below runs from there to
                    // lastX/lastY.
                    if (i < xPoint.size() - 1) {
                        p0x = p1x;
                        p0y = p1y;
                        p1x = p2x;
                        p1y = p2y;
                        p2x = lastX;
                        p2y = lastY;
                        size1 = size2;
                        size2 = nextSize;
                        color1 = color2;
                        color2 = lastColor;
                        alpha1 = alpha2;
                        alpha2 = lastAlpha;
                    }
                    // Tracks the width of the last point read. The closing segment blends from
                    // size2 to this value.
                    lastSize = nextSize;
                }
                //最后一段画到末点
                float len21 = (float) Math.sqrt((p2x - p1x) * (p2x - p1x) + (p2y - p1y) * (p2y - p1y));
                float len2L = (float) Math.sqrt((p2x - lastX) * (p2x - lastX) + (p2y - lastY) * (p2y - lastY));
                Path path = new Path();
                path.reset();
                path.moveTo(p2x, p2y);
                path.cubicTo(p2x + (lastX - p1x) * len2L / (len21 + len2L) / 2.5F,
                        p2y + (lastY - p1y) * len2L / (len21 + len2L) / 2.5F,
                        lastX - (lastX - p2x) / 2.5F, lastY - (lastY - p2y) / 2.5F, lastX, lastY);
                // Colour, width and alpha for this closing segment go from the window's p2 values
                // to those of the last point.
                if (lastSize == size2 && lastAlpha == alpha2 && lastColor == color2) {
                    paint1.setStrokeWidth(lastSize);
                    paint1.setPathEffect(new CornerPathEffect(lastSize / 2.0F));
                    paint1.setColor(lastColor);
                    paint1.setAlpha(lastAlpha);
                    forthCanvas.drawPath(path, paint1);
                } else {
                    PathMeasure measure = new PathMeasure(path, false);
                    float length = measure.getLength();
                    int count = (int) length / 2;
                    if (count > 300)
                        count = 300;
                    float[] tan = new float[2];
                    int blueLast = lastColor & 0xff;
                    int greenLast = (0xff00 & lastColor) >> 8;
                    int redLast = (0xff0000 & lastColor) >> 16;
                    int blue2 = color2 & 0xff;
                    int green2 = (0xff00 & color2) >> 8;
                    int red2 = (0xff0000 & color2) >> 16;
                    for (int k = 0; k < count; k++) {
                        float[] from = new float[2];
                        float[] to = new float[2];
                        measure.getPosTan(length * k / count, from, tan);
                        measure.getPosTan((k + 1) * length / count, to, tan);
                        float width = size2 + k * (lastSize - size2) / count;
                        int stepColor = (red2 + (redLast - red2) * k / count << 16)
                                + (green2 + (greenLast - green2) * k / count << 8)
                                + (blue2 + (blueLast - blue2) * k / count) - 16777216;
                        int stepAlpha = k * (lastAlpha - alpha2) / count + alpha2;
                        paint1.setStrokeWidth(width);
                        paint1.setPathEffect(new CornerPathEffect(width / 2.0F));
                        paint1.setColor(stepColor);
                        paint1.setAlpha(stepAlpha);
                        forthCanvas.drawLine(from[0], from[1], to[0], to[1], paint1);
                    }
                }
                // Copies the whole scratch layer onto mainCanvas at the same coordinates. The
                // Rects use sketchBitmap's size, so marker is expected to be at least that size.
                mainCanvas.drawBitmap(marker, new Rect(0, 0, sketchBitmap.getWidth(), sketchBitmap.getHeight()),
                        new Rect(0, 0, sketchBitmap.getWidth(), sketchBitmap.getHeight()), bitmapPaint);
                bitmapPaint.setXfermode(null);
                // Clears the layer after compositing so the next stroke starts empty.
                forthCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                return type;
            } else if (type == 0) {
                //平滑曲线，起笔按长度渐变粗细
                Path path = new Path();
                // The window starts at the stroke's start point. The recorded points follow, and
                // endX/endY closes the stroke after the loop.
                int p0x = startX, p0y = startY, p1x = startX, p1y = startY, p2x = startX, p2y = startY;
                boolean hasPoints;
                if (xPoint.size() == yPoint.size() && xPoint.size() > 0) {
                    float drawnLength = 0.0F;
                    for (int i = 0; i < xPoint.size(); i++) {
                        int nextX = xPoint.get(i);
                        int nextY = yPoint.get(i);
                        float len12 = (float) Math.sqrt((p2x - p1x) * (p2x - p1x) + (p2y - p1y) * (p2y - p1y));
                        float len01 = (float) Math.sqrt((p0x - p1x) * (p0x - p1x) + (p0y - p1y) * (p0y - p1y));
                        float len23 = (float) Math.sqrt((p2x - nextX) * (p2x - nextX) + (p2y - nextY) * (p2y - nextY));
                        path.reset();
                        path.moveTo(p1x, p1y);
                        path.cubicTo(p1x + (p2x - p0x) * len12 / (len01 + len12) / 2.5F,
                                p1y + (p2y - p0y) * len12 / (len01 + len12) / 2.5F,
                                p2x - (nextX - p1x) * len12 / (len23 + len12) / 2.5F,
                                p2y - (nextY - p1y) * len12 / (len23 + len12) / 2.5F,
                                p2x, p2y);
                        float totalLength = drawnLength + len12;
                        // The start taper applies only when taperLength is at least 6, and only to
                        // segments that begin inside the taper distance.
                        if (taperLength >= 6.0F && drawnLength < taperLength) {
                            PathMeasure measure = new PathMeasure(path, false);
                            float length = measure.getLength();
                            // Pieces are about 2 px long, with at most 25 per segment.
                            int count = (int) length / 2;
                            if (count > 25)
                                count = 25;
                            float[] tan = new float[2];
                            for (int k = 0; k < count; k++) {
                                float[] from = new float[2];
                                float[] to = new float[2];
                                measure.getPosTan(k * length / count, from, tan);
                                measure.getPosTan(length * (k + 1) / count, to, tan);
                                // Width grows with the distance from the start of the stroke.
                                // Example: taperLength=20, drawnLength=0, totalLength=10, count=5:
                                // the first piece gets ratio (0 + 10*1/5)/20 = 0.1, so 0.1*size.
                                // The ratio stops at 1 once the taper distance is reached.
                                float ratio = (drawnLength + (totalLength - drawnLength) * (k + 1) / count) / taperLength;
                                if (ratio > 1.0F)
                                    ratio = 1.0F;
                                float width = ratio * size;
                                paint1.setStrokeWidth(width);
                                paint1.setPathEffect(new CornerPathEffect(width / 2.0F));
                                forthCanvas.drawLine(from[0], from[1], to[0], to[1], paint1);
                            }
                        } else {
                            paint1.setStrokeWidth(size);
                            paint1.setPathEffect(new CornerPathEffect(size / 2.0F));
                            forthCanvas.drawPath(path, paint1);
                        }
                        // Distance is measured from the straight chord length len12, not from the
                        // curve length.
                        drawnLength = totalLength;
                        p0x = p1x;
                        p0y = p1y;
                        p1x = p2x;
                        p1y = p2y;
                        p2x = nextX;
                        p2y = nextY;
                    }
                    hasPoints = true;
                } else {
                    hasPoints = false;
                }
                // With no recorded points, the stroke is drawn straight onto mainCanvas as a dot
                // or a line. The scratch layer is skipped and SRC_OVER is used.
                if (!hasPoints) {
                    paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                    if (endX == startX && endY == startY) {
                        mainCanvas.drawPoint(endX, endY, paint1);
                        return type;
                    }
                    mainCanvas.drawLine(p2x, p2y, endX, endY, paint1);
                    return type;
                }
                // The last window segment is drawn together with the step to endX/endY in one
                // path, so the end taper can cover both.
                float len12 = (float) Math.sqrt((p2x - p1x) * (p2x - p1x) + (p2y - p1y) * (p2y - p1y));
                float len01 = (float) Math.sqrt((p0x - p1x) * (p0x - p1x) + (p0y - p1y) * (p0y - p1y));
                float len2e = (float) Math.sqrt((p2x - endX) * (p2x - endX) + (p2y - endY) * (p2y - endY));
                path.reset();
                path.moveTo(p1x, p1y);
                path.cubicTo(p1x + (p2x - p0x) * len12 / (len01 + len12) / 2.5F,
                        p1y + (p2y - p0y) * len12 / (len01 + len12) / 2.5F,
                        p2x - (endX - p1x) * len12 / (len2e + len12) / 2.5F,
                        p2y - len12 * (endY - p1y) / (len2e + len12) / 2.5F, p2x, p2y);
                // The second cubic continues from p2, so the path is one run from p1 through p2 to
                // the end point.
                path.cubicTo((endX - p1x) * len2e / (len2e + len12) / 2.5F + p2x,
                        (endY - p1y) * len2e / (len2e + len12) / 2.5F + p2y,
                        endX - (endX - p2x) / 2.5F, endY - (endY - p2y) / 2.5F, endX, endY);
                // The end taper uses at most 50 pieces of about 2 px each.
                if (taperLength >= 6.0F) {
                    //收笔逐渐变细
                    PathMeasure measure = new PathMeasure(path, false);
                    float length = measure.getLength();
                    int count = (int) length / 2;
                    if (count > 50)
                        count = 50;
                    float[] tan = new float[2];
                    for (int k = 0; k < count; k++) {
                        float[] from = new float[2];
                        float[] to = new float[2];
                        measure.getPosTan(k * length / count, from, tan);
                        measure.getPosTan((k + 1) * length / count, to, tan);
                        float ratio;
                        // If the last two chords are shorter than the taper, the width falls
                        // linearly from full toward 1/count of size. Otherwise only the final
                        // taperLength pixels shrink. Example: count=10, chords 40, taper 20: k=5
                        // gives 5*40/10/20 = 1.0, and k=8 gives 2*40/200 = 0.4.
                        if (len2e + len12 < taperLength)
                            ratio = (count - k) * 1.0F / count;
                        else
                            ratio = (count - k) * (len2e + len12) * 1.0F / count / taperLength;
                        // Clamped to [0, 1] so the width never goes past size or below zero.
                        if (ratio > 1.0F)
                            ratio = 1.0F;
                        else if (ratio < 0.0F)
                            ratio = 0.0F;
                        float width = ratio * size;
                        paint1.setStrokeWidth(width);
                        paint1.setPathEffect(new CornerPathEffect(width / 2.0F));
                        forthCanvas.drawLine(from[0], from[1], to[0], to[1], paint1);
                    }
                } else {
                    paint1.setStrokeWidth(size);
                    paint1.setPathEffect(new CornerPathEffect(size / 2.0F));
                    forthCanvas.drawPath(path, paint1);
                }
                // Copies the layer onto mainCanvas at the sketch's size. Unlike type 35, the layer
                // is not cleared afterwards.
                Rect rect = new Rect(0, 0, sketch.getWidth(), sketch.getHeight());
                Rect rect1 = new Rect(0, 0, sketch.getWidth(), sketch.getHeight());
                mainCanvas.drawBitmap(marker, rect, rect1, bitmapPaint);
                bitmapPaint.setXfermode(null);
                return type;
            } else if (type == 21) {
                //沿曲线盖印笔刷图
                Path path = new Path();
                int p0x = startX, p0y = startY, p1x = startX, p1y = startY, p2x = startX, p2y = startY;
                if (xPoint.size() == yPoint.size() && xPoint.size() > 0) {
                    for (int i = 0; i < xPoint.size(); i++) {
                        int nextX = xPoint.get(i);
                        int nextY = yPoint.get(i);
                        // Zero-length segments are skipped, which also avoids a zero divisor in
                        // the control-point maths.
                        if (p2x != p1x || p2y != p1y) {
                            float len12 = (float) Math.sqrt((p2x - p1x) * (p2x - p1x) + (p2y - p1y) * (p2y - p1y));
                            float len01 = (float) Math.sqrt((p0x - p1x) * (p0x - p1x) + (p0y - p1y) * (p0y - p1y));
                            float len23 = (float) Math.sqrt((p2x - nextX) * (p2x - nextX) + (p2y - nextY) * (p2y - nextY));
                            path.reset();
                            path.moveTo(p1x, p1y);
                            path.cubicTo(p1x + (p2x - p0x) * len12 / (len01 + len12) / 2.5F,
                                    p1y + (p2y - p0y) * len12 / (len01 + len12) / 2.5F,
                                    p2x - (nextX - p1x) * len12 / (len23 + len12) / 2.5F,
                                    p2y - (nextY - p1y) * len12 / (len23 + len12) / 2.5F,
                                    p2x, p2y);
                            PathMeasure measure = new PathMeasure(path, false);
                            float length = measure.getLength();
                            // Stamp spacing is size/16, at most one stamp per pixel of curve.
                            // Example: length 50, size 32 gives 25 stamps. A size of 0 makes the
                            // quotient infinite; the int cast saturates, and the cap brings it
                            // back to length.
                            int count = (int) (length * 16.0F / size);
                            if (count > length)
                                count = (int) length;
                            // A segment too short for spacing still gets one stamp at its start
                            // point.
                            if (count <= 1) {
                                if (brushBitmap6 != null) {
                                    Rect src = new Rect(0, 0, brushBitmap6.getWidth(), brushBitmap6.getHeight());
                                    // The destination rect is centred on the origin, so after
                                    // translate and rotate the stamp is centred on the point and
                                    // turns about its centre.
                                    Rect dst = new Rect((int) (-size / 2.0F), (int) (-size / 2.0F),
                                            (int) (size / 2.0F), (int) (size / 2.0F));
                                    forthCanvas.save();
                                    forthCanvas.translate(p1x, p1y);
                                    // Canvas rotation is clockwise for positive degrees, so the
                                    // stored angle is negated.
                                    forthCanvas.rotate(-angle);
                                    forthCanvas.drawBitmap(brushBitmap6, src, dst, paint1);
                                    forthCanvas.restore();
                                }
                            } else {
                                float[] tan = new float[2];
                                for (int k = 0; k < count; k++) {
                                    float[] pos = new float[2];
                                    measure.getPosTan(k * length / count, pos, tan);
                                    if (brushBitmap6 != null) {
                                        Rect src = new Rect(0, 0, brushBitmap6.getWidth(), brushBitmap6.getHeight());
                                        Rect dst = new Rect((int) (-size / 2.0F), (int) (-size / 2.0F),
                                                (int) (size / 2.0F), (int) (size / 2.0F));
                                        forthCanvas.save();
                                        forthCanvas.translate(pos[0], pos[1]);
                                        forthCanvas.rotate(-angle);
                                        forthCanvas.drawBitmap(brushBitmap6, src, dst, paint1);
                                        forthCanvas.restore();
                                    }
                                }
                            }
                        }
                        p0x = p1x;
                        p0y = p1y;
                        p1x = p2x;
                        p1y = p2y;
                        p2x = nextX;
                        p2y = nextY;
                    }
                }
                // The closing path covers the last window segment and the step to endX/endY.
                // Unlike the loop, it runs even when that segment has zero length.
                float len12 = (float) Math.sqrt((p2x - p1x) * (p2x - p1x) + (p2y - p1y) * (p2y - p1y));
                float len01 = (float) Math.sqrt((p0x - p1x) * (p0x - p1x) + (p0y - p1y) * (p0y - p1y));
                float len2e = (float) Math.sqrt((p2x - endX) * (p2x - endX) + (p2y - endY) * (p2y - endY));
                path.reset();
                path.moveTo(p1x, p1y);
                path.cubicTo(p1x + (p2x - p0x) * len12 / (len01 + len12) / 2.5F,
                        p1y + (p2y - p0y) * len12 / (len01 + len12) / 2.5F,
                        p2x - (endX - p1x) * len12 / (len2e + len12) / 2.5F,
                        p2y - len12 * (endY - p1y) / (len2e + len12) / 2.5F, p2x, p2y);
                path.cubicTo((endX - p1x) * len2e / (len2e + len12) / 2.5F + p2x,
                        (endY - p1y) * len2e / (len2e + len12) / 2.5F + p2y,
                        endX - (endX - p2x) / 2.5F, endY - (endY - p2y) / 2.5F, endX, endY);
                PathMeasure measure = new PathMeasure(path, false);
                float length = measure.getLength();
                int count = (int) (16.0F * length / size);
                if (count > length)
                    count = (int) length;
                if (count <= 1) {
                    if (brushBitmap6 != null) {
                        Rect src = new Rect(0, 0, brushBitmap6.getWidth(), brushBitmap6.getHeight());
                        Rect dst = new Rect((int) (-size / 2.0F), (int) (-size / 2.0F),
                                (int) (size / 2.0F), (int) (size / 2.0F));
                        forthCanvas.save();
                        forthCanvas.translate(p1x, p1y);
                        forthCanvas.rotate(-angle);
                        forthCanvas.drawBitmap(brushBitmap6, src, dst, paint1);
                        forthCanvas.restore();
                    }
                } else {
                    float[] tan = new float[2];
                    // Uses <= so that a stamp also falls on the final end point. The loop above
                    // uses <, leaving each segment's end to the next segment.
                    for (int k = 0; k <= count; k++) {
                        float[] pos = new float[2];
                        measure.getPosTan(k * length / count, pos, tan);
                        if (brushBitmap6 != null) {
                            Rect src = new Rect(0, 0, brushBitmap6.getWidth(), brushBitmap6.getHeight());
                            Rect dst = new Rect((int) (-size / 2.0F), (int) (-size / 2.0F),
                                    (int) (size / 2.0F), (int) (size / 2.0F));
                            forthCanvas.save();
                            forthCanvas.translate(pos[0], pos[1]);
                            forthCanvas.rotate(-angle);
                            forthCanvas.drawBitmap(brushBitmap6, src, dst, paint1);
                            forthCanvas.restore();
                        }
                    }
                }
                // Applies the stroke alpha to the whole layer at once, then puts it back to 255
                // for later callers.
                bitmapPaint.setAlpha(alpha);
                mainCanvas.drawBitmap(marker, new Rect(0, 0, sketch.getWidth(), sketch.getHeight()),
                        new Rect(0, 0, sketch.getWidth(), sketch.getHeight()), bitmapPaint);
                bitmapPaint.setAlpha(255);
                bitmapPaint.setXfermode(null);
                return type;
            } else if (type == 22) {
                //沿曲线画旋转的小矩形
                paint1.setStyle(Paint.Style.FILL);
                paint1.setStrokeWidth(size);
                float halfHeight = size / 12.0F;
                paint1.setPathEffect(new CornerPathEffect(halfHeight));
                Path path = new Path();
                int p0x = startX, p0y = startY, p1x = startX, p1y = startY, p2x = startX, p2y = startY;
                if (xPoint.size() == yPoint.size() && xPoint.size() > 0) {
                    for (int i = 0; i < xPoint.size(); i++) {
                        int nextX = xPoint.get(i);
                        int nextY = yPoint.get(i);
                        if (p2x != p1x || p2y != p1y) {
                            float len12 = (float) Math.sqrt((p2x - p1x) * (p2x - p1x) + (p2y - p1y) * (p2y - p1y));
                            float len01 = (float) Math.sqrt((p0x - p1x) * (p0x - p1x) + (p0y - p1y) * (p0y - p1y));
                            float len23 = (float) Math.sqrt((p2x - nextX) * (p2x - nextX) + (p2y - nextY) * (p2y - nextY));
                            path.reset();
                            path.moveTo(p1x, p1y);
                            path.cubicTo(p1x + (p2x - p0x) * len12 / (len01 + len12) / 2.5F,
                                    p1y + (p2y - p0y) * len12 / (len01 + len12) / 2.5F,
                                    p2x - (nextX - p1x) * len12 / (len23 + len12) / 2.5F,
                                    p2y - (nextY - p1y) * len12 / (len23 + len12) / 2.5F,
                                    p2x, p2y);
                            PathMeasure measure = new PathMeasure(path, false);
                            float length = measure.getLength();
                            // Rectangles are packed more densely than bitmap stamps: spacing is
                            // size/48, still at most one per pixel.
                            int count = (int) (48.0F * length / size);
                            if (count > length)
                                count = (int) length;
                            if (count <= 1) {
                                float halfWidth = size / 2.0F;
                                forthCanvas.save();
                                forthCanvas.translate(p1x, p1y);
                                forthCanvas.rotate(-angle);
                                // Once the offsets cancel, this is (-halfWidth, -halfHeight,
                                // halfWidth, halfHeight) around the translated origin.
                                forthCanvas.drawRect(p1x - halfWidth - p1x, p1y - halfHeight - p1y,
                                        halfWidth + p1x - p1x, p1y + halfHeight - p1y, paint1);
                                forthCanvas.restore();
                            } else {
                                float[] tan = new float[2];
                                for (int k = 0; k < count; k++) {
                                    float[] pos = new float[2];
                                    measure.getPosTan(k * length / count, pos, tan);
                                    float halfWidth = size / 2.0F;
                                    forthCanvas.save();
                                    forthCanvas.translate(pos[0], pos[1]);
                                    forthCanvas.rotate(-angle);
                                    forthCanvas.drawRect(pos[0] - halfWidth - pos[0], (pos[1] - halfHeight) - pos[1],
                                            (pos[0] + halfWidth) - pos[0], (pos[1] + halfHeight) - pos[1], paint1);
                                    forthCanvas.restore();
                                }
                            }
                        }
                        p0x = p1x;
                        p0y = p1y;
                        p1x = p2x;
                        p1y = p2y;
                        p2x = nextX;
                        p2y = nextY;
                    }
                }
                float len12 = (float) Math.sqrt((p2x - p1x) * (p2x - p1x) + (p2y - p1y) * (p2y - p1y));
                float len01 = (float) Math.sqrt((p0x - p1x) * (p0x - p1x) + (p0y - p1y) * (p0y - p1y));
                float len2e = (float) Math.sqrt((p2x - endX) * (p2x - endX) + (p2y - endY) * (p2y - endY));
                path.reset();
                path.moveTo(p1x, p1y);
                path.cubicTo(p1x + (p2x - p0x) * len12 / (len01 + len12) / 2.5F,
                        p1y + (p2y - p0y) * len12 / (len01 + len12) / 2.5F,
                        p2x - (endX - p1x) * len12 / (len2e + len12) / 2.5F,
                        p2y - len12 * (endY - p1y) / (len2e + len12) / 2.5F, p2x, p2y);
                path.cubicTo((endX - p1x) * len2e / (len2e + len12) / 2.5F + p2x,
                        (endY - p1y) * len2e / (len2e + len12) / 2.5F + p2y,
                        endX - (endX - p2x) / 2.5F, endY - (endY - p2y) / 2.5F, endX, endY);
                PathMeasure measure = new PathMeasure(path, false);
                float length = measure.getLength();
                int count = (int) (48.0F * length / size);
                if (count > length)
                    count = (int) length;
                if (count <= 1) {
                    float halfWidth = size / 2.0F;
                    forthCanvas.save();
                    forthCanvas.translate(p1x, p1y);
                    forthCanvas.rotate(-angle);
                    forthCanvas.drawRect(p1x - halfWidth - p1x, p1y - halfHeight - p1y,
                            halfWidth + p1x - p1x, p1y + halfHeight - p1y, paint1);
                    forthCanvas.restore();
                } else {
                    float[] tan = new float[2];
                    for (int k = 0; k <= count; k++) {
                        float[] pos = new float[2];
                        measure.getPosTan(k * length / count, pos, tan);
                        float halfWidth = size / 2.0F;
                        forthCanvas.save();
                        forthCanvas.translate(pos[0], pos[1]);
                        forthCanvas.rotate(-angle);
                        forthCanvas.drawRect(pos[0] - halfWidth - pos[0], (pos[1] - halfHeight) - pos[1],
                                (pos[0] + halfWidth) - pos[0], (pos[1] + halfHeight) - pos[1], paint1);
                        forthCanvas.restore();
                    }
                }
                bitmapPaint.setAlpha(alpha);
                mainCanvas.drawBitmap(marker, new Rect(0, 0, sketch.getWidth(), sketch.getHeight()),
                        new Rect(0, 0, sketch.getWidth(), sketch.getHeight()), bitmapPaint);
                bitmapPaint.setAlpha(255);
                bitmapPaint.setXfermode(null);
                return type;
            } else if (type == 23) {
                Path path = new Path();
                int p0x = startX, p0y = startY, p1x = startX, p1y = startY, p2x = startX, p2y = startY;
                if (xPoint.size() == yPoint.size() && xPoint.size() > 0) {
                    for (int i = 0; i < xPoint.size(); i++) {
                        int nextX = xPoint.get(i);
                        int nextY = yPoint.get(i);
                        if (p2x != p1x || p2y != p1y) {
                            float len12 = (float) Math.sqrt((p2x - p1x) * (p2x - p1x) + (p2y - p1y) * (p2y - p1y));
                            float len01 = (float) Math.sqrt((p0x - p1x) * (p0x - p1x) + (p0y - p1y) * (p0y - p1y));
                            float len23 = (float) Math.sqrt((p2x - nextX) * (p2x - nextX) + (p2y - nextY) * (p2y - nextY));
                            path.reset();
                            path.moveTo(p1x, p1y);
                            path.cubicTo(p1x + (p2x - p0x) * len12 / (len01 + len12) / 2.5F,
                                    p1y + (p2y - p0y) * len12 / (len01 + len12) / 2.5F,
                                    p2x - (nextX - p1x) * len12 / (len23 + len12) / 2.5F,
                                    p2y - (nextY - p1y) * len12 / (len23 + len12) / 2.5F,
                                    p2x, p2y);
                            PathMeasure measure = new PathMeasure(path, false);
                            float length = measure.getLength();
                            int count = (int) (length * 16.0F / size);
                            if (count > length)
                                count = (int) length;
                            if (count <= 1) {
                                if (brushBitmap1 != null) {
                                    Rect src = new Rect(0, 0, brushBitmap1.getWidth(), brushBitmap1.getHeight());
                                    // Destination height is size*2/3. Example: size 30 gives a 30
                                    // x 20 stamp.
                                    Rect dst = new Rect((int) (-size / 2.0F), (int) (-size / 3.0F),
                                            (int) (size / 2.0F), (int) (size / 3.0F));
                                    forthCanvas.save();
                                    forthCanvas.translate(p1x, p1y);
                                    forthCanvas.rotate(-angle);
                                    forthCanvas.drawBitmap(brushBitmap1, src, dst, paint1);
                                    forthCanvas.restore();
                                }
                            } else {
                                float[] tan = new float[2];
                                for (int k = 0; k < count; k++) {
                                    float[] pos = new float[2];
                                    measure.getPosTan(k * length / count, pos, tan);
                                    if (brushBitmap1 != null) {
                                        Rect src = new Rect(0, 0, brushBitmap1.getWidth(), brushBitmap1.getHeight());
                                        Rect dst = new Rect((int) (-size / 2.0F), (int) (-size / 3.0F),
                                                (int) (size / 2.0F), (int) (size / 3.0F));
                                        forthCanvas.save();
                                        forthCanvas.translate(pos[0], pos[1]);
                                        forthCanvas.rotate(-angle);
                                        forthCanvas.drawBitmap(brushBitmap1, src, dst, paint1);
                                        forthCanvas.restore();
                                    }
                                }
                            }
                        }
                        p0x = p1x;
                        p0y = p1y;
                        p1x = p2x;
                        p1y = p2y;
                        p2x = nextX;
                        p2y = nextY;
                    }
                }
                float len12 = (float) Math.sqrt((p2x - p1x) * (p2x - p1x) + (p2y - p1y) * (p2y - p1y));
                float len01 = (float) Math.sqrt((p0x - p1x) * (p0x - p1x) + (p0y - p1y) * (p0y - p1y));
                float len2e = (float) Math.sqrt((p2x - endX) * (p2x - endX) + (p2y - endY) * (p2y - endY));
                path.reset();
                path.moveTo(p1x, p1y);
                path.cubicTo(p1x + (p2x - p0x) * len12 / (len01 + len12) / 2.5F,
                        p1y + (p2y - p0y) * len12 / (len01 + len12) / 2.5F,
                        p2x - (endX - p1x) * len12 / (len2e + len12) / 2.5F,
                        p2y - len12 * (endY - p1y) / (len2e + len12) / 2.5F, p2x, p2y);
                path.cubicTo((endX - p1x) * len2e / (len2e + len12) / 2.5F + p2x,
                        (endY - p1y) * len2e / (len2e + len12) / 2.5F + p2y,
                        endX - (endX - p2x) / 2.5F, endY - (endY - p2y) / 2.5F, endX, endY);
                PathMeasure measure = new PathMeasure(path, false);
                float length = measure.getLength();
                int count = (int) (16.0F * length / size);
                if (count > length)
                    count = (int) length;
                if (count <= 1) {
                    if (brushBitmap1 != null) {
                        Rect src = new Rect(0, 0, brushBitmap1.getWidth(), brushBitmap1.getHeight());
                        Rect dst = new Rect((int) (-size / 2.0F), (int) (-size / 3.0F),
                                (int) (size / 2.0F), (int) (size / 3.0F));
                        forthCanvas.save();
                        forthCanvas.translate(p1x, p1y);
                        forthCanvas.rotate(-angle);
                        forthCanvas.drawBitmap(brushBitmap1, src, dst, paint1);
                        forthCanvas.restore();
                    }
                } else {
                    float[] tan = new float[2];
                    for (int k = 0; k <= count; k++) {
                        float[] pos = new float[2];
                        measure.getPosTan(k * length / count, pos, tan);
                        if (brushBitmap1 != null) {
                            Rect src = new Rect(0, 0, brushBitmap1.getWidth(), brushBitmap1.getHeight());
                            Rect dst = new Rect((int) (-size / 2.0F), (int) (-size / 3.0F),
                                    (int) (size / 2.0F), (int) (size / 3.0F));
                            forthCanvas.save();
                            forthCanvas.translate(pos[0], pos[1]);
                            forthCanvas.rotate(-angle);
                            forthCanvas.drawBitmap(brushBitmap1, src, dst, paint1);
                            forthCanvas.restore();
                        }
                    }
                }
                bitmapPaint.setAlpha(alpha);
                mainCanvas.drawBitmap(marker, new Rect(0, 0, sketch.getWidth(), sketch.getHeight()),
                        new Rect(0, 0, sketch.getWidth(), sketch.getHeight()), bitmapPaint);
                bitmapPaint.setAlpha(255);
                bitmapPaint.setXfermode(null);
                return type;
            } else if (type == 24) {
                //每点带各自的旋转角
                Path path = new Path();
                int p0x = startX, p0y = startY, p1x = startX, p1y = startY, p2x = startX, p2y = startY;
                if (xPoint.size() == yPoint.size() && xPoint.size() > 0) {
                    for (int i = 0; i < xPoint.size(); i++) {
                        int nextX = xPoint.get(i);
                        int nextY = yPoint.get(i);
                        if (p2x != p1x || p2y != p1y) {
                            // Takes the angle at index i, the point the window is about to move
                            // to, not the segment's start point.
                            int pointAngle = anglePoint.get(i);
                            float len12 = (float) Math.sqrt((p2x - p1x) * (p2x - p1x) + (p2y - p1y) * (p2y - p1y));
                            float len01 = (float) Math.sqrt((p0x - p1x) * (p0x - p1x) + (p0y - p1y) * (p0y - p1y));
                            float len23 = (float) Math.sqrt((p2x - nextX) * (p2x - nextX) + (p2y - nextY) * (p2y - nextY));
                            path.reset();
                            path.moveTo(p1x, p1y);
                            path.cubicTo(p1x + (p2x - p0x) * len12 / (len01 + len12) / 2.5F,
                                    p1y + (p2y - p0y) * len12 / (len01 + len12) / 2.5F,
                                    p2x - (nextX - p1x) * len12 / (len23 + len12) / 2.5F,
                                    p2y - (nextY - p1y) * len12 / (len23 + len12) / 2.5F,
                                    p2x, p2y);
                            PathMeasure measure = new PathMeasure(path, false);
                            float length = measure.getLength();
                            // Spacing is size/8, so stamps here are twice as far apart as for the
                            // other bitmap types.
                            int count = (int) (8.0F * length / size);
                            if (count > length)
                                count = (int) length;
                            if (count <= 1) {
                                if (brushBitmap2 != null) {
                                    Rect src = new Rect(0, 0, brushBitmap2.getWidth(), brushBitmap2.getHeight());
                                    Rect dst = new Rect((int) (-size / 2.0F), (int) (-size / 2.0F),
                                            (int) (size / 2.0F), (int) (size / 2.0F));
                                    forthCanvas.save();
                                    forthCanvas.translate(p1x, p1y);
                                    // The per-point angle is added to the negated stroke angle, so
                                    // the two rotations work in opposite directions.
                                    forthCanvas.rotate(-angle + pointAngle);
                                    forthCanvas.drawBitmap(brushBitmap2, src, dst, paint1);
                                    forthCanvas.restore();
                                }
                            } else {
                                float[] tan = new float[2];
                                for (int k = 0; k < count; k++) {
                                    float[] pos = new float[2];
                                    measure.getPosTan(k * length / count, pos, tan);
                                    if (brushBitmap2 != null) {
                                        Rect src = new Rect(0, 0, brushBitmap2.getWidth(), brushBitmap2.getHeight());
                                        Rect dst = new Rect((int) (-size / 2.0F), (int) (-size / 2.0F),
                                                (int) (size / 2.0F), (int) (size / 2.0F));
                                        forthCanvas.save();
                                        forthCanvas.translate(pos[0], pos[1]);
                                        forthCanvas.rotate(-angle + pointAngle);
                                        forthCanvas.drawBitmap(brushBitmap2, src, dst, paint1);
                                        forthCanvas.restore();
                                    }
                                }
                            }
                        }
                        p0x = p1x;
                        p0y = p1y;
                        p1x = p2x;
                        p1y = p2y;
                        p2x = nextX;
                        p2y = nextY;
                    }
                }
                float len12 = (float) Math.sqrt((p2x - p1x) * (p2x - p1x) + (p2y - p1y) * (p2y - p1y));
                float len01 = (float) Math.sqrt((p0x - p1x) * (p0x - p1x) + (p0y - p1y) * (p0y - p1y));
                float len2e = (float) Math.sqrt((p2x - endX) * (p2x - endX) + (p2y - endY) * (p2y - endY));
                path.reset();
                path.moveTo(p1x, p1y);
                path.cubicTo(p1x + (p2x - p0x) * len12 / (len01 + len12) / 2.5F,
                        p1y + (p2y - p0y) * len12 / (len01 + len12) / 2.5F,
                        p2x - (endX - p1x) * len12 / (len2e + len12) / 2.5F,
                        p2y - len12 * (endY - p1y) / (len2e + len12) / 2.5F, p2x, p2y);
                path.cubicTo((endX - p1x) * len2e / (len2e + len12) / 2.5F + p2x,
                        (endY - p1y) * len2e / (len2e + len12) / 2.5F + p2y,
                        endX - (endX - p2x) / 2.5F, endY - (endY - p2y) / 2.5F, endX, endY);
                PathMeasure measure = new PathMeasure(path, false);
                float length = measure.getLength();
                int count = (int) (8.0F * length / size);
                if (count > length)
                    count = (int) length;
                if (count <= 1) {
                    if (brushBitmap2 != null) {
                        Rect src = new Rect(0, 0, brushBitmap2.getWidth(), brushBitmap2.getHeight());
                        Rect dst = new Rect((int) (-size / 2.0F), (int) (-size / 2.0F),
                                (int) (size / 2.0F), (int) (size / 2.0F));
                        forthCanvas.save();
                        forthCanvas.translate(p1x, p1y);
                        forthCanvas.rotate(-angle + endAngle);
                        forthCanvas.drawBitmap(brushBitmap2, src, dst, paint1);
                        forthCanvas.restore();
                    }
                } else {
                    float[] tan = new float[2];
                    for (int k = 0; k <= count; k++) {
                        float[] pos = new float[2];
                        measure.getPosTan(k * length / count, pos, tan);
                        if (brushBitmap2 != null) {
                            Rect src = new Rect(0, 0, brushBitmap2.getWidth(), brushBitmap2.getHeight());
                            Rect dst = new Rect((int) (-size / 2.0F), (int) (-size / 2.0F),
                                    (int) (size / 2.0F), (int) (size / 2.0F));
                            forthCanvas.save();
                            forthCanvas.translate(pos[0], pos[1]);
                            forthCanvas.rotate(-angle + endAngle);
                            forthCanvas.drawBitmap(brushBitmap2, src, dst, paint1);
                            forthCanvas.restore();
                        }
                    }
                }
                bitmapPaint.setAlpha(alpha);
                mainCanvas.drawBitmap(marker, new Rect(0, 0, sketch.getWidth(), sketch.getHeight()),
                        new Rect(0, 0, sketch.getWidth(), sketch.getHeight()), bitmapPaint);
                bitmapPaint.setAlpha(255);
                bitmapPaint.setXfermode(null);
                return type;
            } else if (type == 1) {
                //擦除笔画
                paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                Path path = new Path();
                int p0x = startX, p0y = startY, p1x = startX, p1y = startY, p2x = startX, p2y = startY;
                boolean hasPoints;
                if (xPoint.size() == yPoint.size() && xPoint.size() > 0) {
                    for (int i = 0; i < xPoint.size(); i++) {
                        int nextX = xPoint.get(i);
                        int nextY = yPoint.get(i);
                        float len12 = (float) Math.sqrt((p2x - p1x) * (p2x - p1x) + (p2y - p1y) * (p2y - p1y));
                        float len01 = (float) Math.sqrt((p0x - p1x) * (p0x - p1x) + (p0y - p1y) * (p0y - p1y));
                        float len23 = (float) Math.sqrt((p2x - nextX) * (p2x - nextX) + (p2y - nextY) * (p2y - nextY));
                        path.reset();
                        path.moveTo(p1x, p1y);
                        path.cubicTo(p1x + (p2x - p0x) * len12 / (len01 + len12) / 2.5F,
                                p1y + (p2y - p0y) * len12 / (len01 + len12) / 2.5F,
                                p2x - (nextX - p1x) * len12 / (len23 + len12) / 2.5F,
                                p2y - (nextY - p1y) * len12 / (len23 + len12) / 2.5F,
                                p2x, p2y);
                        // This branch has no zero-length check, so it also draws the degenerate
                        // segments at the start of the window.
                        forthCanvas.drawPath(path, paint1);
                        p0x = p1x;
                        p0y = p1y;
                        p1x = p2x;
                        p1y = p2y;
                        p2x = nextX;
                        p2y = nextY;
                    }
                    hasPoints = true;
                } else {
                    hasPoints = false;
                }
                if (!hasPoints) {
                    // With no points, DST_OUT erases the dot or line straight from mainCanvas. The
                    // paint then goes back to SRC.
                    paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    if (endX == startX && endY == startY)
                        mainCanvas.drawPoint(endX, endY, paint1);
                    else
                        mainCanvas.drawLine(p2x, p2y, endX, endY, paint1);
                    paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                } else {
                    float len12 = (float) Math.sqrt((p2x - p1x) * (p2x - p1x) + (p2y - p1y) * (p2y - p1y));
                    float len01 = (float) Math.sqrt((p0x - p1x) * (p0x - p1x) + (p0y - p1y) * (p0y - p1y));
                    float len2e = (float) Math.sqrt((p2x - endX) * (p2x - endX) + (p2y - endY) * (p2y - endY));
                    path.reset();
                    path.moveTo(p1x, p1y);
                    path.cubicTo(p1x + (p2x - p0x) * len12 / (len01 + len12) / 2.5F,
                            p1y + (p2y - p0y) * len12 / (len01 + len12) / 2.5F,
                            p2x - (endX - p1x) * len12 / (len2e + len12) / 2.5F,
                            p2y - len12 * (endY - p1y) / (len2e + len12) / 2.5F, p2x, p2y);
                    path.cubicTo(p2x + (endX - p1x) * len2e / (len2e + len12) / 2.5F,
                            p2y + (endY - p1y) * len2e / (len2e + len12) / 2.5F,
                            endX - (endX - p2x) / 2.5F, endY - (endY - p2y) / 2.5F, endX, endY);
                    forthCanvas.drawPath(path, paint1);
                    Rect rect = new Rect(0, 0, sketch.getWidth(), sketch.getHeight());
                    Rect rect1 = new Rect(0, 0, sketch.getWidth(), sketch.getHeight());
                    // DST_OUT removes mainCanvas pixels wherever the layer is opaque. Compositing
                    // with SRC_OVER instead would paint the eraser colour.
                    bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    mainCanvas.drawBitmap(marker, rect, rect1, bitmapPaint);
                    bitmapPaint.setXfermode(null);
                }
                return type;
            } else if (type == 31) {
                Path path = new Path();
                int p0x = startX, p0y = startY, p1x = startX, p1y = startY, p2x = startX, p2y = startY;
                if (xPoint.size() == yPoint.size() && xPoint.size() > 0) {
                    for (int i = 0; i < xPoint.size(); i++) {
                        int nextX = xPoint.get(i);
                        int nextY = yPoint.get(i);
                        if (p2x != p1x || p2y != p1y) {
                            float len12 = (float) Math.sqrt((p2x - p1x) * (p2x - p1x) + (p2y - p1y) * (p2y - p1y));
                            float len01 = (float) Math.sqrt((p0x - p1x) * (p0x - p1x) + (p0y - p1y) * (p0y - p1y));
                            float len23 = (float) Math.sqrt((p2x - nextX) * (p2x - nextX) + (p2y - nextY) * (p2y - nextY));
                            path.reset();
                            path.moveTo(p1x, p1y);
                            path.cubicTo(p1x + (p2x - p0x) * len12 / (len01 + len12) / 2.5F,
                                    p1y + (p2y - p0y) * len12 / (len01 + len12) / 2.5F,
                                    p2x - (nextX - p1x) * len12 / (len23 + len12) / 2.5F,
                                    p2y - (nextY - p1y) * len12 / (len23 + len12) / 2.5F,
                                    p2x, p2y);
                            PathMeasure measure = new PathMeasure(path, false);
                            float length = measure.getLength();
                            int count = (int) (length * 16.0F / size);
                            if (count > length)
                                count = (int) length;
                            if (count <= 1) {
                                if (brushBitmap5 != null) {
                                    Rect src = new Rect(0, 0, brushBitmap5.getWidth(), brushBitmap5.getHeight());
                                    Rect dst = new Rect((int) (-size / 2.0F), (int) (-size / 2.0F),
                                            (int) (size / 2.0F), (int) (size / 2.0F));
                                    forthCanvas.save();
                                    forthCanvas.translate(p1x, p1y);
                                    forthCanvas.rotate(-angle);
                                    forthCanvas.drawBitmap(brushBitmap5, src, dst, paint1);
                                    forthCanvas.restore();
                                }
                            } else {
                                float[] tan = new float[2];
                                for (int k = 0; k < count; k++) {
                                    float[] pos = new float[2];
                                    measure.getPosTan(k * length / count, pos, tan);
                                    if (brushBitmap5 != null) {
                                        Rect src = new Rect(0, 0, brushBitmap5.getWidth(), brushBitmap5.getHeight());
                                        Rect dst = new Rect((int) (-size / 2.0F), (int) (-size / 2.0F),
                                                (int) (size / 2.0F), (int) (size / 2.0F));
                                        forthCanvas.save();
                                        forthCanvas.translate(pos[0], pos[1]);
                                        forthCanvas.rotate(-angle);
                                        forthCanvas.drawBitmap(brushBitmap5, src, dst, paint1);
                                        forthCanvas.restore();
                                    }
                                }
                            }
                        }
                        p0x = p1x;
                        p0y = p1y;
                        p1x = p2x;
                        p1y = p2y;
                        p2x = nextX;
                        p2y = nextY;
                    }
                }
                float len12 = (float) Math.sqrt((p2x - p1x) * (p2x - p1x) + (p2y - p1y) * (p2y - p1y));
                float len01 = (float) Math.sqrt((p0x - p1x) * (p0x - p1x) + (p0y - p1y) * (p0y - p1y));
                float len2e = (float) Math.sqrt((p2x - endX) * (p2x - endX) + (p2y - endY) * (p2y - endY));
                path.reset();
                path.moveTo(p1x, p1y);
                path.cubicTo(p1x + (p2x - p0x) * len12 / (len01 + len12) / 2.5F,
                        p1y + (p2y - p0y) * len12 / (len01 + len12) / 2.5F,
                        p2x - (endX - p1x) * len12 / (len2e + len12) / 2.5F,
                        p2y - len12 * (endY - p1y) / (len2e + len12) / 2.5F, p2x, p2y);
                path.cubicTo((endX - p1x) * len2e / (len2e + len12) / 2.5F + p2x,
                        (endY - p1y) * len2e / (len2e + len12) / 2.5F + p2y,
                        endX - (endX - p2x) / 2.5F, endY - (endY - p2y) / 2.5F, endX, endY);
                PathMeasure measure = new PathMeasure(path, false);
                float length = measure.getLength();
                int count = (int) (16.0F * length / size);
                if (count > length)
                    count = (int) length;
                if (count <= 1) {
                    if (brushBitmap5 != null) {
                        Rect src = new Rect(0, 0, brushBitmap5.getWidth(), brushBitmap5.getHeight());
                        Rect dst = new Rect((int) (-size / 2.0F), (int) (-size / 2.0F),
                                (int) (size / 2.0F), (int) (size / 2.0F));
                        forthCanvas.save();
                        forthCanvas.translate(p1x, p1y);
                        forthCanvas.rotate(-angle);
                        forthCanvas.drawBitmap(brushBitmap5, src, dst, paint1);
                        forthCanvas.restore();
                    }
                } else {
                    float[] tan = new float[2];
                    for (int k = 0; k <= count; k++) {
                        float[] pos = new float[2];
                        measure.getPosTan(k * length / count, pos, tan);
                        if (brushBitmap5 != null) {
                            Rect src = new Rect(0, 0, brushBitmap5.getWidth(), brushBitmap5.getHeight());
                            Rect dst = new Rect((int) (-size / 2.0F), (int) (-size / 2.0F),
                                    (int) (size / 2.0F), (int) (size / 2.0F));
                            forthCanvas.save();
                            forthCanvas.translate(pos[0], pos[1]);
                            forthCanvas.rotate(-angle);
                            forthCanvas.drawBitmap(brushBitmap5, src, dst, paint1);
                            forthCanvas.restore();
                        }
                    }
                }
                bitmapPaint.setAlpha(alpha);
                mainCanvas.drawBitmap(marker, new Rect(0, 0, sketch.getWidth(), sketch.getHeight()),
                        new Rect(0, 0, sketch.getWidth(), sketch.getHeight()), bitmapPaint);
                bitmapPaint.setAlpha(255);
                bitmapPaint.setXfermode(null);
                return type;
            } else if (type == 32) {
                Path path = new Path();
                int p0x = startX, p0y = startY, p1x = startX, p1y = startY, p2x = startX, p2y = startY;
                boolean drawn = false;
                if (xPoint.size() == yPoint.size() && xPoint.size() > 0) {
                    for (int i = 0; i < xPoint.size(); i++) {
                        int nextX = xPoint.get(i);
                        int nextY = yPoint.get(i);
                        if (p2x != p1x || p2y != p1y) {
                            int pointAngle = anglePoint.get(i);
                            float len12 = (float) Math.sqrt((p2x - p1x) * (p2x - p1x) + (p2y - p1y) * (p2y - p1y));
                            float len01 = (float) Math.sqrt((p0x - p1x) * (p0x - p1x) + (p0y - p1y) * (p0y - p1y));
                            float len23 = (float) Math.sqrt((p2x - nextX) * (p2x - nextX) + (p2y - nextY) * (p2y - nextY));
                            path.reset();
                            path.moveTo(p1x, p1y);
                            path.cubicTo(p1x + (p2x - p0x) * len12 / (len01 + len12) / 2.5F,
                                    p1y + (p2y - p0y) * len12 / (len01 + len12) / 2.5F,
                                    p2x - (nextX - p1x) * len12 / (len23 + len12) / 2.5F,
                                    p2y - (nextY - p1y) * len12 / (len23 + len12) / 2.5F,
                                    p2x, p2y);
                            PathMeasure measure = new PathMeasure(path, false);
                            float length = measure.getLength();
                            int count = (int) (length * 16.0F / size);
                            if (count > length)
                                count = (int) length;
                            if (count <= 1) {
                                if (brushBitmap3 != null) {
                                    Rect src = new Rect(0, 0, brushBitmap3.getWidth(), brushBitmap3.getHeight());
                                    Rect dst = new Rect((int) (-size / 2.0F), (int) (-size / 2.0F),
                                            (int) (size / 2.0F), (int) (size / 2.0F));
                                    forthCanvas.save();
                                    forthCanvas.translate(p1x, p1y);
                                    forthCanvas.rotate(-angle + pointAngle);
                                    forthCanvas.drawBitmap(brushBitmap3, src, dst, paint1);
                                    forthCanvas.restore();
                                }
                            } else {
                                float[] tan = new float[2];
                                for (int k = 0; k < count; k++) {
                                    float[] pos = new float[2];
                                    measure.getPosTan(k * length / count, pos, tan);
                                    if (brushBitmap3 != null) {
                                        Rect src = new Rect(0, 0, brushBitmap3.getWidth(), brushBitmap3.getHeight());
                                        Rect dst = new Rect((int) (-size / 2.0F), (int) (-size / 2.0F),
                                                (int) (size / 2.0F), (int) (size / 2.0F));
                                        forthCanvas.save();
                                        forthCanvas.translate(pos[0], pos[1]);
                                        forthCanvas.rotate(-angle + pointAngle);
                                        forthCanvas.drawBitmap(brushBitmap3, src, dst, paint1);
                                        forthCanvas.restore();
                                    }
                                }
                            }
                            // Records whether any segment in the loop stamped, so the closing code
                            // can tell a single-point stroke apart.
                            drawn = true;
                        }
                        p0x = p1x;
                        p0y = p1y;
                        p1x = p2x;
                        p1y = p2y;
                        p2x = nextX;
                        p2y = nextY;
                    }
                }
                float len12 = (float) Math.sqrt((p2x - p1x) * (p2x - p1x) + (p2y - p1y) * (p2y - p1y));
                float len01 = (float) Math.sqrt((p0x - p1x) * (p0x - p1x) + (p0y - p1y) * (p0y - p1y));
                float len2e = (float) Math.sqrt((p2x - endX) * (p2x - endX) + (p2y - endY) * (p2y - endY));
                path.reset();
                path.moveTo(p1x, p1y);
                path.cubicTo(p1x + (p2x - p0x) * len12 / (len01 + len12) / 2.5F,
                        p1y + (p2y - p0y) * len12 / (len01 + len12) / 2.5F,
                        p2x - (endX - p1x) * len12 / (len2e + len12) / 2.5F,
                        p2y - len12 * (endY - p1y) / (len2e + len12) / 2.5F, p2x, p2y);
                path.cubicTo((endX - p1x) * len2e / (len2e + len12) / 2.5F + p2x,
                        (endY - p1y) * len2e / (len2e + len12) / 2.5F + p2y,
                        endX - (endX - p2x) / 2.5F, endY - (endY - p2y) / 2.5F, endX, endY);
                PathMeasure measure = new PathMeasure(path, false);
                float length = measure.getLength();
                int count = (int) (16.0F * length / size);
                if (count > length)
                    count = (int) length;
                if (count <= 1) {
                    if (brushBitmap3 != null) {
                        Rect src = new Rect(0, 0, brushBitmap3.getWidth(), brushBitmap3.getHeight());
                        Rect dst = new Rect((int) (-size / 2.0F), (int) (-size / 2.0F),
                                (int) (size / 2.0F), (int) (size / 2.0F));
                        forthCanvas.save();
                        forthCanvas.translate(p1x, p1y);
                        forthCanvas.rotate(-angle + endAngle);
                        forthCanvas.drawBitmap(brushBitmap3, src, dst, paint1);
                        //只有一个点时多盖几次加深
                        if (!drawn) {
                            forthCanvas.drawBitmap(brushBitmap3, src, dst, paint1);
                            forthCanvas.drawBitmap(brushBitmap3, src, dst, paint1);
                            forthCanvas.drawBitmap(brushBitmap3, src, dst, paint1);
                        }
                        forthCanvas.restore();
                    }
                } else {
                    float[] tan = new float[2];
                    for (int k = 0; k <= count; k++) {
                        float[] pos = new float[2];
                        measure.getPosTan(k * length / count, pos, tan);
                        if (brushBitmap3 != null) {
                            Rect src = new Rect(0, 0, brushBitmap3.getWidth(), brushBitmap3.getHeight());
                            Rect dst = new Rect((int) (-size / 2.0F), (int) (-size / 2.0F),
                                    (int) (size / 2.0F), (int) (size / 2.0F));
                            forthCanvas.save();
                            forthCanvas.translate(pos[0], pos[1]);
                            forthCanvas.rotate(-angle + endAngle);
                            forthCanvas.drawBitmap(brushBitmap3, src, dst, paint1);
                            forthCanvas.restore();
                        }
                    }
                }
                bitmapPaint.setAlpha(alpha);
                mainCanvas.drawBitmap(marker, new Rect(0, 0, sketch.getWidth(), sketch.getHeight()),
                        new Rect(0, 0, sketch.getWidth(), sketch.getHeight()), bitmapPaint);
                bitmapPaint.setAlpha(255);
                bitmapPaint.setXfermode(null);
                return type;
            } else if (type == 34) {
                Path path = new Path();
                int p0x = startX, p0y = startY, p1x = startX, p1y = startY, p2x = startX, p2y = startY;
                boolean drawn = false;
                if (xPoint.size() == yPoint.size() && xPoint.size() > 0) {
                    for (int i = 0; i < xPoint.size(); i++) {
                        int nextX = xPoint.get(i);
                        int nextY = yPoint.get(i);
                        if (p2x != p1x || p2y != p1y) {
                            int pointAngle = anglePoint.get(i);
                            float len12 = (float) Math.sqrt((p2x - p1x) * (p2x - p1x) + (p2y - p1y) * (p2y - p1y));
                            float len01 = (float) Math.sqrt((p0x - p1x) * (p0x - p1x) + (p0y - p1y) * (p0y - p1y));
                            float len23 = (float) Math.sqrt((p2x - nextX) * (p2x - nextX) + (p2y - nextY) * (p2y - nextY));
                            path.reset();
                            path.moveTo(p1x, p1y);
                            path.cubicTo(p1x + (p2x - p0x) * len12 / (len01 + len12) / 2.5F,
                                    p1y + (p2y - p0y) * len12 / (len01 + len12) / 2.5F,
                                    p2x - (nextX - p1x) * len12 / (len23 + len12) / 2.5F,
                                    p2y - (nextY - p1y) * len12 / (len23 + len12) / 2.5F,
                                    p2x, p2y);
                            PathMeasure measure = new PathMeasure(path, false);
                            float length = measure.getLength();
                            int count = (int) (length * 16.0F / size);
                            if (count > length)
                                count = (int) length;
                            if (count <= 1) {
                                if (brushBitmap4 != null) {
                                    Rect src = new Rect(0, 0, brushBitmap4.getWidth(), brushBitmap4.getHeight());
                                    // The stamp keeps a 356:250 width-to-height ratio. Example:
                                    // size 356 gives a half height of 125, so the stamp is 356 x
                                    // 250.
                                    Rect dst = new Rect((int) (-size / 2.0F), (int) (-size * 250.0F / 2.0F / 356.0F),
                                            (int) (size / 2.0F), (int) (size * 250.0F / 2.0F / 356.0F));
                                    forthCanvas.save();
                                    forthCanvas.translate(p1x, p1y);
                                    forthCanvas.rotate(-angle + pointAngle);
                                    forthCanvas.drawBitmap(brushBitmap4, src, dst, paint1);
                                    forthCanvas.restore();
                                }
                            } else {
                                float[] tan = new float[2];
                                for (int k = 0; k < count; k++) {
                                    float[] pos = new float[2];
                                    measure.getPosTan(k * length / count, pos, tan);
                                    if (brushBitmap4 != null) {
                                        Rect src = new Rect(0, 0, brushBitmap4.getWidth(), brushBitmap4.getHeight());
                                        Rect dst = new Rect((int) (-size / 2.0F), (int) (-size * 250.0F / 2.0F / 356.0F),
                                                (int) (size / 2.0F), (int) (size * 250.0F / 2.0F / 356.0F));
                                        forthCanvas.save();
                                        forthCanvas.translate(pos[0], pos[1]);
                                        forthCanvas.rotate(-angle + pointAngle);
                                        forthCanvas.drawBitmap(brushBitmap4, src, dst, paint1);
                                        forthCanvas.restore();
                                    }
                                }
                            }
                            drawn = true;
                        }
                        p0x = p1x;
                        p0y = p1y;
                        p1x = p2x;
                        p1y = p2y;
                        p2x = nextX;
                        p2y = nextY;
                    }
                }
                float len12 = (float) Math.sqrt((p2x - p1x) * (p2x - p1x) + (p2y - p1y) * (p2y - p1y));
                float len01 = (float) Math.sqrt((p0x - p1x) * (p0x - p1x) + (p0y - p1y) * (p0y - p1y));
                float len2e = (float) Math.sqrt((p2x - endX) * (p2x - endX) + (p2y - endY) * (p2y - endY));
                path.reset();
                path.moveTo(p1x, p1y);
                path.cubicTo(p1x + (p2x - p0x) * len12 / (len01 + len12) / 2.5F,
                        p1y + (p2y - p0y) * len12 / (len01 + len12) / 2.5F,
                        p2x - (endX - p1x) * len12 / (len2e + len12) / 2.5F,
                        p2y - len12 * (endY - p1y) / (len2e + len12) / 2.5F, p2x, p2y);
                path.cubicTo((endX - p1x) * len2e / (len2e + len12) / 2.5F + p2x,
                        (endY - p1y) * len2e / (len2e + len12) / 2.5F + p2y,
                        endX - (endX - p2x) / 2.5F, endY - (endY - p2y) / 2.5F, endX, endY);
                PathMeasure measure = new PathMeasure(path, false);
                float length = measure.getLength();
                int count = (int) (16.0F * length / size);
                if (count > length)
                    count = (int) length;
                if (count <= 1) {
                    if (brushBitmap4 != null) {
                        Rect src = new Rect(0, 0, brushBitmap4.getWidth(), brushBitmap4.getHeight());
                        Rect dst = new Rect((int) (-size / 2.0F), (int) (-size * 250.0F / 2.0F / 356.0F),
                                (int) (size / 2.0F), (int) (size * 250.0F / 2.0F / 356.0F));
                        forthCanvas.save();
                        forthCanvas.translate(p1x, p1y);
                        forthCanvas.rotate(-angle + endAngle);
                        forthCanvas.drawBitmap(brushBitmap4, src, dst, paint1);
                        //只有一个点时多盖几次加深
                        if (!drawn) {
                            forthCanvas.drawBitmap(brushBitmap4, src, dst, paint1);
                            forthCanvas.drawBitmap(brushBitmap4, src, dst, paint1);
                            forthCanvas.drawBitmap(brushBitmap4, src, dst, paint1);
                            forthCanvas.drawBitmap(brushBitmap4, src, dst, paint1);
                        }
                        forthCanvas.restore();
                    }
                } else {
                    float[] tan = new float[2];
                    for (int k = 0; k <= count; k++) {
                        float[] pos = new float[2];
                        measure.getPosTan(k * length / count, pos, tan);
                        if (brushBitmap4 != null) {
                            Rect src = new Rect(0, 0, brushBitmap4.getWidth(), brushBitmap4.getHeight());
                            Rect dst = new Rect((int) (-size / 2.0F), (int) (-size * 250.0F / 2.0F / 356.0F),
                                    (int) (size / 2.0F), (int) (size * 250.0F / 2.0F / 356.0F));
                            forthCanvas.save();
                            forthCanvas.translate(pos[0], pos[1]);
                            forthCanvas.rotate(-angle + endAngle);
                            forthCanvas.drawBitmap(brushBitmap4, src, dst, paint1);
                            forthCanvas.restore();
                        }
                    }
                }
                bitmapPaint.setAlpha(alpha);
                mainCanvas.drawBitmap(marker, new Rect(0, 0, sketch.getWidth(), sketch.getHeight()),
                        new Rect(0, 0, sketch.getWidth(), sketch.getHeight()), bitmapPaint);
                bitmapPaint.setAlpha(255);
                bitmapPaint.setXfermode(null);
                return type;
            }
            // All other types return without drawing anything here.
            return type;
        } catch (Throwable er) {
            // Partial drawing done before the throw stays on the canvases, and bitmapPaint may
            // keep the alpha or xfermode set for the failed composite.
            return -1;
        }
    }

    public void exitWithSave() {
        if (this.drawing) {
            saveSketch();
            saveActions(strokeHistory);
        }
        org.greenrobot.eventbus.EventBus.getDefault().post("haveDraw");
        finish();
    }

    // Rebuilds pointXs, pointYs and pointDrawn together so index i in each refers to the same
    // point; all three end the same length and every entry starts undrawn.
    public void samplePathPoints(Path path, Stroke action) {
        this.pointXs.clear();
        this.pointYs.clear();
        this.pointDrawn.clear();
        for (int i = 0; i < action.pointsX.size(); i++) {
            // Only the shortValue of each stored coordinate is kept, so values outside the short
            // range wrap before they are used.
            this.pointXs.add(Integer.valueOf(action.pointsX.get(i).shortValue()));
            this.pointYs.add(Integer.valueOf(action.pointsY.get(i).shortValue()));
            this.pointDrawn.add(Boolean.valueOf(false));
        }
        PathMeasure pathMeasure = new PathMeasure(path, false);
        float pathLength = pathMeasure.getLength();
        // Spacing is one twentieth of the shorter canvas side, in integer division: at the default
        // 800 by 800 canvas that is 40 units.
        float sampleSpace = ((float) (Math.min(this.canvasWidth, this.canvasHeight) / 20));
        // A path of 250 units with 40 spacing gives 6 samples; the loop starts at 1, so the path
        // start is never sampled again and only offsets 40 to 200 are tried.
        int numSamples = (int) (pathLength / sampleSpace);
        float[] pos = new float[2];
        float[] tan = new float[2];
        // If the path is shorter than two spacings, numSamples is at most 1 and only the stroke's
        // own points are used.
        for (int i2 = 1; i2 < numSamples; i2++) {
            pathMeasure.getPosTan(((float) i2) * sampleSpace, pos, tan);
            int sx = (int) pos[0];
            int sy = (int) pos[1];
            boolean tooClose = false;
            for (int j = 0; j < action.pointsX.size(); j++) {
                int px = action.pointsX.get(j).shortValue();
                int py = action.pointsY.get(j).shortValue();
                double distance = Math.sqrt((double) (((sx - px) * (sx - px)) + ((sy - py) * (sy - py))));
                // A sample within half a spacing (20 units at the default size) of any original
                // point is dropped, so original points are not doubled up by nearby samples.
                if (distance <= ((double) (sampleSpace / 2.0f))) {
                    tooClose = true;
                    break;
                }
            }
            if (!tooClose) {
                this.pointXs.add(Integer.valueOf(sx));
                this.pointYs.add(Integer.valueOf(sy));
                this.pointDrawn.add(Boolean.valueOf(false));
            }
        }
    }

    public final void openResultActivity() {
        Intent intent = new Intent(this, SketchResultActivity.class);
        intent.putExtra("accuracy", this.accuracy);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    public final void openColoringActivity() {
        Intent intent = new Intent(this, SketchTuseActivity.class);
        intent.putExtra("bmWidth", this.canvasWidth);
        intent.putExtra("bmHeight", this.canvasHeight);
        intent.putExtra("colorArray", this.colorArray);
        intent.putExtra("accuracy", this.accuracy);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    public final void initBrushBitmap() {
        this.brushBitmap = Bitmap.createBitmap(App.getInstance().dpToPixels(this, 220.0F), App.getInstance().dpToPixels(this, 300.0F), Bitmap.Config.ARGB_8888);
        this.eraserPaint = new Paint();
        this.eraserPaint.setStyle(Paint.Style.FILL);
        this.eraserPaint.setAntiAlias(true);
        this.eraserPaint.setColor(this.brushColor);
        new Canvas(this.brushBitmap);
    }

    public final void initEraserBitmap() {
        this.previewBitmap = Bitmap.createBitmap(App.getInstance().dpToPixels(this, 60.0F), App.getInstance().dpToPixels(this, 60.0F), Bitmap.Config.ARGB_8888);
        this.circlePaint = new Paint();
        this.circlePaint.setStyle(Paint.Style.FILL);
        this.circlePaint.setAntiAlias(true);
        this.circlePaint.setColor(this.brushColor);
        this.circlePreviewCanvas = new Canvas(this.previewBitmap);
    }

    public final void showPaintSelectDialog() {
        this.paintDialog = new PaintSelectDialogSketch(this);
        this.paintDialog.setListener(this);
    }

    public final void initAd() {
        this.adNative = AdManagerHolder.getAdManager().createAdNative(this);
        AdManagerHolder.getAdManager().requestPermissionIfNecessary(this);
    }

    public final void hideAdContainer() {
        this.adContainer = (FrameLayout) findViewById(R.id.express_container);
        this.adContainer.setVisibility(View.GONE);
    }

    // Redraws the progress image only when activeCount has changed since the last call; shownAnchorCount
    // starts at -1 so the first call always draws.
    public void updateProgressBar() {
        if (this.activeCount != this.shownAnchorCount) {
            Bitmap bitmap;
            // The full bar image is used once activeCount reaches totalAnchorCount; below that the
            // empty bar is the base and the filled part is laid over it.
            if (this.activeCount >= this.totalAnchorCount) {
                bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.jindutiao2)).copy(Bitmap.Config.ARGB_8888, true);
            } else {
                bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.jindutiao)).copy(Bitmap.Config.ARGB_8888, true);
            }
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAlpha(255);
            // Guards the divisions below against zero; a zero or negative total is treated as 1.
            if (this.totalAnchorCount <= 0) {
                this.totalAnchorCount = 1;
            }
            // Integer percent: 37 of 120 shows 30%; values past the total show above 100%.
            this.progressTxt.setText((this.activeCount * 100) / this.totalAnchorCount + "%");
            if (this.activeCount < this.totalAnchorCount) {
                // Overlay the filled part of the progress bar
                Bitmap bitmapToDraw = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.jindutiao2)).copy(Bitmap.Config.ARGB_8888, true);
                // Filled width scales with the ratio, e.g. a 300 pixel wide image at 37 of 120
                // fills 92 pixels.
                int filledWidth = (bitmapToDraw.getWidth() * this.activeCount) / this.totalAnchorCount;
                canvas.drawBitmap(bitmapToDraw, new Rect(0, 0, filledWidth, bitmapToDraw.getHeight()), new Rect(0, 0, filledWidth, 42), paint);
            }
            this.jindutiaoBtn.setImageBitmap(bitmap);
            this.shownAnchorCount = this.activeCount;
        }
    }

    // Returns true for an empty point list, since no point is left undrawn.
    public boolean isAllDrawn() {
        for (int i = 0; i < this.pointDrawn.size(); i++) {
            if (!this.pointDrawn.get(i).booleanValue()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPaintChanged(int i, int i2) {
        String message = "getvalue: " + i + " :" + i2;
        this.brushSize = ((float) i);
        this.cellWidth = i2;
        this.brushAlpha = (i2 * 255) / 100;
        // Besides the current values, each brush type keeps its own width and density copy so
        // onPaintSelected can restore them later; an unlisted type only changes the current
        // values.
        if (this.brushType == 0) {
            this.guideWidth = (float) i;
            this.isAnimating = true;
        } else if (this.brushType == 1) {
            this.brushWidth = (float) i;
            this.crayonOpacity = i2;
            // The eraser sets eraseChanged, while the other brush types set isAnimating.
            this.eraseChanged = true;
        } else if (this.brushType == 21) {
            this.markerSize = (float) i;
            this.cellHeight = i2;
            this.isAnimating = true;
        } else if (this.brushType == 22) {
            this.blurSize = (float) i;
            this.chalkOpacity = i2;
            this.isAnimating = true;
        } else if (this.brushType == 23) {
            this.boldStrokeWidth = (float) i;
            this.dotSize = i2;
            this.isAnimating = true;
        } else if (this.brushType == 24) {
            this.brushSize3 = (float) i;
            this.tbOpacity = i2;
            this.isAnimating = true;
        } else if (this.brushType == 31) {
            this.largeStrokeWidth = (float) i;
            this.mhbOpacity = i2;
            this.isAnimating = true;
        } else if (this.brushType == 32) {
            this.dashLength = (float) i;
            this.hueLevel = i2;
            this.isAnimating = true;
        } else if (this.brushType == 34) {
            this.dashGap = (float) i;
            this.glitterOpacity = i2;
            this.isAnimating = true;
        }
    }

    // Shows the container before loading; on an error or an empty result it is hidden again so no
    // blank space is left.
    public final void loadBannerAd(String codeId, int expressWidth, int expressHeight) {
        this.adContainer.removeAllViews();
        this.adContainer.setVisibility(View.VISIBLE);
        this.adNative.loadBannerExpressAd(new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setAdCount(3).setExpressViewAcceptedSize((float) expressWidth, (float) expressHeight).setImageAcceptedSize(600, 90).build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                ToastUtils.showShort(SketchPaintActivity.this, "load error : " + code + ", " + message);
                SketchPaintActivity.getAdContainer(SketchPaintActivity.this).removeAllViews();
                SketchPaintActivity.getAdContainer(SketchPaintActivity.this).setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is treated like a failure, apart from the toast.
                if (ads == null || ads.size() == 0) {
                    SketchPaintActivity.getAdContainer(SketchPaintActivity.this).setVisibility(View.GONE);
                    return;
                }
                MobclickAgent.onEvent(SketchPaintActivity.this, "huatubannerad");
                // Only the first returned ad is shown even though three are requested.
                SketchPaintActivity.setExpressAd(SketchPaintActivity.this, ads.get(0));
                SketchPaintActivity.getExpressAd(SketchPaintActivity.this).setSlideIntervalTime(30000);
                SketchPaintActivity activity = SketchPaintActivity.this;
                SketchPaintActivity.callBindNativeAd(activity, SketchPaintActivity.getExpressAd(activity));
                SketchPaintActivity.this.lastTime = System.currentTimeMillis();
                SketchPaintActivity.getExpressAd(SketchPaintActivity.this).render();
            }
        });
    }

    // Builds a smooth path through the stroke's points using cubic segments
    public Path buildPathFromPoints(Stroke action) {
        if (action == null) {
            return null;
        }
        ArrayList<Integer> pointsX = new ArrayList<>();
        ArrayList<Integer> pointsY = new ArrayList<>();
        for (int i = 0; i < action.pointsX.size(); i++) {
            pointsX.add(Integer.valueOf(action.pointsX.get(i).shortValue()));
            pointsY.add(Integer.valueOf(action.pointsY.get(i).shortValue()));
        }
        int sz = pointsX.size();
        if (sz <= 0) {
            return null;
        }
        Path path = new Path();
        path.reset();
        int x1 = pointsX.get(0);
        int y1 = pointsY.get(0);
        float x1f = (float) x1;
        float y1f = (float) y1;
        path.moveTo(x1f, y1f);
        if (sz == 1) {
            path.lineTo(x1f, y1f);
        } else {
            int x3 = x1;
            int y3 = y1;
            int x2 = x1;
            int y2 = y1;
            int x0 = x1;
            int y0 = y1;
            for (int i2 = 1; i2 < sz; i2++) {
                x3 = pointsX.get(i2);
                y3 = pointsY.get(i2);
                // No segment is added while the previous point equals the current one, so the
                // first pass only shifts the points; repeated points add nothing.
                if (x2 != x1 || y2 != y1) {
                    float oa = (float) Math.sqrt((double) (((x1 - x2) * (x1 - x2)) + ((y1 - y2) * (y1 - y2))));
                    float ab = (float) Math.sqrt((double) (((x0 - x2) * (x0 - x2)) + ((y0 - y2) * (y0 - y2))));
                    float bc = (float) Math.sqrt((double) (((x1 - x3) * (x1 - x3)) + ((y1 - y3) * (y1 - y3))));
                    // Control points are set one 2.5th of the way along the neighbour direction,
                    // weighted by segment lengths: oa 10 and ab 30 use a quarter of (x1 - x0)
                    // divided by 2.5.
                    x1f = ((float) x2) + (((((float) (x1 - x0)) * oa) / (ab + oa)) / 2.5f);
                    y1f = ((float) y2) + (((((float) (y1 - y0)) * oa) / (ab + oa)) / 2.5f);
                    float x2f = ((float) x1) - (((((float) (x3 - x2)) * oa) / (bc + oa)) / 2.5f);
                    float y2f = ((float) y1) - (((((float) (y3 - y2)) * oa) / (bc + oa)) / 2.5f);
                    path.cubicTo(x1f, y1f, x2f, y2f, (float) x1, (float) y1);
                }
                // The window x0, x2, x1 moves forward on every pass except the last, so x1 and x2
                // are still the last two points when the closing curve is built.
                if (i2 < sz - 1) {
                    x0 = x2;
                    y0 = y2;
                    x2 = x1;
                    y2 = y1;
                    x1 = x3;
                    y1 = y3;
                }
            }
            // If the last three points coincide, oa2 + bc2 is 0 and the division gives NaN control
            // points.
            float oa2 = (float) Math.sqrt((double) (((x1 - x2) * (x1 - x2)) + ((y1 - y2) * (y1 - y2))));
            float bc2 = (float) Math.sqrt((double) (((x1 - x3) * (x1 - x3)) + ((y1 - y3) * (y1 - y3))));
            x1f = ((((float) (x3 - x2)) * bc2) / (oa2 + bc2)) / 2.5f + ((float) x1);
            y1f = ((float) y1) + (((((float) (y3 - y2)) * bc2) / (oa2 + bc2)) / 2.5f);
            // The final control point sits 1/2.5 of the way back from the end point toward the
            // point before it.
            float xff = ((float) x3) - (((float) (x3 - x1)) / 2.5f);
            float yff = ((float) y3) - (((float) (y3 - y1)) / 2.5f);
            path.cubicTo(x1f, y1f, xff, yff, (float) x3, (float) y3);
        }
        return path;
    }

    public void back(View v) {
        exitWithSave();
    }

    public void redrawPoints(ArrayList<Integer> ptX, ArrayList<Integer> ptY, ArrayList<Boolean> drawn) {
        if (this.strokes != null) {
            drawStrokes(ptX, ptY, drawn, this.offsetX, this.offsetY, this.rotation, this.zoomScale);
        }
    }

    // Moves from the current transform to scale 1, origin offset and no rotation in 10 steps about
    // 20 ms apart; it sleeps, so it must run off the UI thread. Frame 5 gives scale (5 + 5 *
    // zoomScale) / 10.
    public final void animateTransform() {
        for (int frame = 1; frame <= 10; frame++) {
            float targetScale2 = (((float) frame) * 1.0f + this.zoomScale * ((float) (10 - frame))) / 10.0f;
            float targetDx = (((float) frame) * this.originX + this.offsetX * ((float) (10 - frame))) / 10.0f;
            float targetDy = (((float) frame) * this.originY + this.offsetY * ((float) (10 - frame))) / 10.0f;
            float targetRotation = this.rotation * ((float) (10 - frame)) / 10.0f;
            Matrix matrix = new Matrix();
            float value = this.baseScale;
            matrix.postScale(value * targetScale2, value * targetScale2);
            matrix.postRotate(targetRotation);
            matrix.postTranslate(targetDx, targetDy);

            // Each frame gets a new Matrix, so a queued UI task never sees a later frame's values.
            final Matrix finalMatrix = matrix;
            App.getInstance().sleep(20);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // All five layers take the same matrix so background, drawing and temporary
                    // layers stay lined up.
                    imgBackGround.setImageMatrix(finalMatrix);
                    imageview0.setImageMatrix(finalMatrix);
                    imageviewTemp0.setImageMatrix(finalMatrix);
                    imageview.setImageMatrix(finalMatrix);
                    imageviewTemp.setImageMatrix(finalMatrix);
                }
            });
        }

        // Keep values reset after animation
        this.offsetX = this.originX;
        this.offsetY = this.originY;
        this.zoomScale = 1.0f;
        this.rotation = 0.0f;
    }

    @Override
    public void onPaintSelected(String paintName, int paintType) {
        String message = "selectPaintName: " + paintName + "selectIndex:" + paintType;
        // Names containing the eraser label are ignored here; the eraser is selected through
        // eraser(View).
        if (!paintName.contains("橡皮")) {
            this.colorMode = paintType;
            if (paintType == 0) {
                this.brushType = 32;
                this.brushSize = this.dashLength;
                this.cellWidth = this.hueLevel;
                this.brushAlpha = (this.cellWidth * 255) / 100;
                this.paintDialog.updateWidth((int) this.brushSize, 60);
                this.paintDialog.updateDensity(this.cellWidth);
                this.penBtn.setImageResource(R.drawable.brushqb);
                MobclickAgent.onEvent(this, "brush_QB");
            } else if (paintType == 1) {
                this.brushType = 21;
                // The marker width is capped at 30, which matches its slider maximum of 30; the
                // other brushes use 60.
                if (this.markerSize > 30.0f) {
                    this.markerSize = 30.0f;
                }
                this.brushSize = this.markerSize;
                this.cellWidth = this.cellHeight;
                this.brushAlpha = (this.cellWidth * 255) / 100;
                this.paintDialog.updateWidth((int) this.brushSize, 30);
                this.paintDialog.updateDensity(this.cellWidth);
                this.penBtn.setImageResource(R.drawable.brushyzb);
                MobclickAgent.onEvent(this, "brush_YZB");
            } else if (paintType == 2) {
                this.brushType = 24;
                this.brushSize = this.brushSize3;
                this.cellWidth = this.tbOpacity;
                this.brushAlpha = (this.cellWidth * 255) / 100;
                this.paintDialog.updateWidth((int) this.brushSize, 60);
                this.paintDialog.updateDensity(this.cellWidth);
                this.penBtn.setImageResource(R.drawable.brushtb);
                MobclickAgent.onEvent(this, "brush_TB");
            } else if (paintType == 3) {
                this.brushType = 34;
                this.brushSize = this.dashGap;
                this.cellWidth = this.glitterOpacity;
                this.brushAlpha = (this.cellWidth * 255) / 100;
                this.paintDialog.updateWidth((int) this.brushSize, 60);
                this.paintDialog.updateDensity(this.cellWidth);
                this.penBtn.setImageResource(R.drawable.brushscb);
                MobclickAgent.onEvent(this, "brush_SCB");
            } else if (paintType == 4) {
                this.brushType = 31;
                this.brushSize = this.largeStrokeWidth;
                this.cellWidth = this.mhbOpacity;
                this.brushAlpha = (this.cellWidth * 255) / 100;
                this.paintDialog.updateWidth((int) this.brushSize, 60);
                this.paintDialog.updateDensity(this.cellWidth);
                this.penBtn.setImageResource(R.drawable.brushmhb);
                MobclickAgent.onEvent(this, "brush_MHB");
            } else if (paintType == 5) {
                this.brushType = 23;
                this.brushSize = this.boldStrokeWidth;
                this.cellWidth = this.dotSize;
                this.brushAlpha = (this.cellWidth * 255) / 100;
                this.paintDialog.updateWidth((int) this.brushSize, 60);
                this.paintDialog.updateDensity(this.cellWidth);
                this.penBtn.setImageResource(R.drawable.brushlb);
                MobclickAgent.onEvent(this, "brush_LB");
            } else if (paintType == 6) {
                this.brushType = 22;
                this.brushSize = this.blurSize;
                this.cellWidth = this.chalkOpacity;
                this.brushAlpha = (this.cellWidth * 255) / 100;
                this.paintDialog.updateWidth((int) this.brushSize, 60);
                this.paintDialog.updateDensity(this.cellWidth);
                this.penBtn.setImageResource(R.drawable.brushmkb);
                MobclickAgent.onEvent(this, "brush_MKB");
            }
        }
    }

    // Fits the box minX..maxX, minY..maxY to the screen. If the box is wider than screenWidth to
    // drawAreaHeight it fills the width and centres vertically, otherwise it fills the height and
    // centres horizontally.
    public final void fitImageToScreen(float minX, float maxX, float minY, float maxY) {
        int screenWidth = this.screenWidth;
        // The aspect ratio is scaled by 100: a 1080 by 1620 area gives props 66.7.
        double props = ((((double) screenWidth) * 100.0d) / ((double) this.drawAreaHeight));
        float realWidth = maxX - minX;
        float realHeight = maxY - minY;
        // Height is kept at least 1 to avoid dividing by zero; a zero width in the other branch
        // still divides by zero.
        if (100.0f * realWidth / Math.max(realHeight, 1.0f) >= props) {
            // Dividing by baseScale cancels the 0.2 base applied in the matrix, so baseScale times
            // targetScale maps realWidth to screenWidth.
            this.targetScale = (((float) screenWidth) / realWidth) / this.baseScale;
            this.dragDistance = ((-minX) * this.baseScale) * this.targetScale;
            this.fitOffsetY = (((float) this.drawAreaHeight) - ((maxY + minY) * this.baseScale) * this.targetScale) / 2.0f;
        } else {
            this.targetScale = (((float) this.drawAreaHeight) / realHeight) / this.baseScale;
            this.fitOffsetY = ((-minY) * this.baseScale) * this.targetScale;
            this.dragDistance = (((float) screenWidth) - ((minX + maxX) * this.baseScale) * this.targetScale) / 2.0f;
        }
        // Runs on a worker thread because each frame sleeps 30 ms; matrices go to the UI thread
        // through MatrixApplyTask.
        new Thread(() -> {
            for (int frame = 1; frame <= 10; frame++) {
                float targetScale2 = (this.targetScale * ((float) frame) + this.zoomScale * ((float) (10 - frame))) / 10.0f;
                float targetDx = (this.dragDistance * ((float) frame) + this.offsetX * ((float) (10 - frame))) / 10.0f;
                float targetDy = (this.fitOffsetY * ((float) frame) + this.offsetY * ((float) (10 - frame))) / 10.0f;
                float targetRotation = this.rotation * ((float) (10 - frame)) / 10.0f;
                Matrix matrix = new Matrix();
                float value = this.baseScale;
                matrix.postScale(value * targetScale2, value * targetScale2);
                matrix.postRotate(targetRotation);
                matrix.postTranslate(targetDx, targetDy);
                runOnUiThread(new MatrixApplyTask(this, matrix, targetDx, targetDy, targetRotation, targetScale2));
                App.getInstance().sleep(30);
            }
            // The final values are saved only after all 10 frames; drawingEnabled and
            // animationDone are set after that.
            this.offsetX = this.dragDistance;
            this.offsetY = this.fitOffsetY;
            this.zoomScale = this.targetScale;
            this.rotation = 0.0f;
            this.lastTime = System.currentTimeMillis();
            this.animationDone = true;
            this.drawingEnabled = true;
            this.animating = false;
            createGuide().show();
        }).start();
    }

    // A first tap switches to the eraser and restores its saved width and density; a tap while
    // already erasing opens the eraser settings dialog.
    public void eraser(View v) {
        exitColorPickMode(true);
        if (this.brushType != 1) {
            this.brushType = 1;
            this.brushSize = this.brushWidth;
            this.cellWidth = this.crayonOpacity;
            this.brushAlpha = (this.cellWidth * 255) / 100;
        } else {
            this.paintDialog.show("橡皮", (int) this.brushSize, this.cellWidth, this.brushType, 100, 100, 0, this.brushColor);
        }
        this.penChoose.setVisibility(View.GONE);
        this.eraserChoose.setVisibility(View.VISIBLE);
    }

    /**
     * Fits the canvas into a screenWidth by drawAreaHeight area, keeping its aspect ratio and centring
     * it on the other axis. For example, an 800x800 canvas, screenWidth 1080 and drawAreaHeight 1600
     * gives baseScale 1.35, a fitted size of 1080x1080, offsetX 0 and offsetY 260.
     */
    public final void fitImageToView() {
        Matrix matrix = new Matrix();
        // Each of these values is a divisor below. Zero or negative values close the activity
        // instead of producing an infinite or negative scale.
        if (canvasHeight <= 0 || canvasWidth <= 0 || drawAreaHeight <= 0) {
            App.getInstance().showToast(this, "数据出错!");
            finish();
            return;
        }
        // Compares the canvas aspect ratio with the area's ratio, both times 100. A wider or equal
        // canvas fills the width, and a taller one fills drawAreaHeight.
        if ((float) (100 * canvasWidth) / (float) canvasHeight >= 100.0 * screenWidth / drawAreaHeight) {
            baseScale = (float) this.screenWidth / (float) canvasWidth;
            lastTouchX = screenWidth;
            lastTouchY = canvasHeight * baseScale;
            offsetX = 0;
            offsetY = (drawAreaHeight - lastTouchY) / 2;
        } else {
            baseScale = (float) drawAreaHeight / (float) canvasHeight;
            lastTouchX = canvasWidth * baseScale;
            lastTouchY = drawAreaHeight;
            offsetX = (screenWidth - lastTouchX) / 2;
            offsetY = 0;
        }
        // Scale comes before translate so the offsets stay in view pixels and are not scaled
        // again.
        matrix.postScale(baseScale, baseScale);
        matrix.postTranslate(offsetX, offsetY);
        this.imgBackGround.setImageMatrix(matrix);
        this.imageview0.setImageMatrix(matrix);
        this.imageviewTemp0.setImageMatrix(matrix);
        this.imageview.setImageMatrix(matrix);
        this.imageviewTemp.setImageMatrix(matrix);
        // baseMatrix, originX and originY hold the fitted state as the reference for later zoom
        // and rotation, so zoom and rotation go back to identity here.
        baseMatrix.set(matrix);
        originX = offsetX;
        originY = offsetY;
        zoomScale = 1;
        rotation = 0;
    }

    /**
     * Draws nine 32 px circles in different colours and starts one bubble emitter for each, all
     * with the same settings, from a point at mid-width and a quarter of the screen height.
     */
    public void createBubbleAnimation(int durationMs) {
        // Screens narrower than 720 px halve the emission rate, from 60 to 30.
        int scaleFactor = (screenWidth < 720) ? 2 : 1;
        int centerX = screenWidth / 2;
        int centerY = screenHeight / 4;
        Bitmap pinkBitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap greenBitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap blueBitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap magentaBitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap yellowBitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap cyanBitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap pinkBitmapPre = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap brownBitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap orangeBitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        // Ratio of 6 dp in pixels to the 32 px sprite, used to size the bubbles relative to the
        // screen density.
        final float density = App.getInstance().dpToPixels(this, 6.0f) * 1.0f / 32;
        Canvas canvas = new Canvas(pinkBitmap);
        Canvas canvas2 = new Canvas(greenBitmap);
        Canvas canvas3 = new Canvas(blueBitmap);
        Canvas canvas4 = new Canvas(magentaBitmap);
        Canvas canvas5 = new Canvas(yellowBitmap);
        Canvas canvas6 = new Canvas(cyanBitmap);
        Canvas canvas7 = new Canvas(pinkBitmapPre);
        Canvas canvas8 = new Canvas(brownBitmap);
        Canvas canvas9 = new Canvas(orangeBitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAlpha(200);
        float radius = 16.0f;
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setColor(Color.GREEN);
        canvas2.drawCircle(radius, radius, radius, paint);
        paint.setColor(Color.BLUE);
        canvas3.drawCircle(radius, radius, radius, paint);
        paint.setColor(Color.MAGENTA);
        canvas4.drawCircle(radius, radius, radius, paint);
        paint.setColor(Color.YELLOW);
        canvas5.drawCircle(radius, radius, radius, paint);
        paint.setColor(Color.CYAN);
        canvas6.drawCircle(radius, radius, radius, paint);
        paint.setColor(-363882);
        canvas7.drawCircle(radius, radius, radius, paint);
        paint.setColor(-8575744);
        canvas8.drawCircle(radius, radius, radius, paint);
        paint.setColor(-291766);
        canvas9.drawCircle(radius, radius, radius, paint);
        long lifeTime = 3000;
        int rate = 60 / scaleFactor;
        ParticleSystem bubbles = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), pinkBitmap), lifeTime);
        bubbles.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        bubbles.setScaleRange(Math.min(0.2f, density / 2), density * 3.0f);
        bubbles.setAcceleration(0.0005f, 90);
        bubbles.emit(centerX, centerY, rate, durationMs);
        bubbles = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), greenBitmap), lifeTime);
        bubbles.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        bubbles.setScaleRange(Math.min(0.2f, density / 2), density * 3.0f);
        bubbles.setAcceleration(0.0005f, 90);
        bubbles.emit(centerX, centerY, rate, durationMs);
        bubbles = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), blueBitmap), lifeTime);
        bubbles.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        bubbles.setScaleRange(Math.min(0.2f, density / 2), density * 3.0f);
        bubbles.setAcceleration(0.0005f, 90);
        bubbles.emit(centerX, centerY, rate, durationMs);
        bubbles = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), magentaBitmap), lifeTime);
        bubbles.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        bubbles.setScaleRange(Math.min(0.2f, density / 2), density * 3.0f);
        bubbles.setAcceleration(0.0005f, 90);
        bubbles.emit(centerX, centerY, rate, durationMs);
        bubbles = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), yellowBitmap), lifeTime);
        bubbles.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        bubbles.setScaleRange(Math.min(0.2f, density / 2), density * 3.0f);
        bubbles.setAcceleration(0.0005f, 90);
        bubbles.emit(centerX, centerY, rate, durationMs);
        bubbles = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), cyanBitmap), lifeTime);
        bubbles.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        bubbles.setScaleRange(Math.min(0.2f, density / 2), density * 3.0f);
        bubbles.setAcceleration(0.0005f, 90);
        bubbles.emit(centerX, centerY, rate, durationMs);
        bubbles = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), pinkBitmapPre), lifeTime);
        bubbles.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        bubbles.setScaleRange(Math.min(0.2f, density / 2), density * 3.0f);
        bubbles.setAcceleration(0.0005f, 90);
        bubbles.emit(centerX, centerY, rate, durationMs);
        bubbles = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), brownBitmap), lifeTime);
        bubbles.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        bubbles.setScaleRange(Math.min(0.2f, density / 2), density * 3.0f);
        bubbles.setAcceleration(0.0005f, 90);
        bubbles.emit(centerX, centerY, rate, durationMs);
        bubbles = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), orangeBitmap), lifeTime);
        bubbles.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        bubbles.setScaleRange(Math.min(0.2f, density / 2), density * 3.0f);
        bubbles.setAcceleration(0.0005f, 90);
        bubbles.emit(centerX, centerY, rate, durationMs);
    }

    /**
     * Returns at once when every stroke is done. Otherwise the stroke is drawn on a new background
     * thread, and only strokes of type 35 are drawn.
     */
    public void animateStroke() {
        if (strokeIndex >= strokes.size()) { return; }
        drawingEnabled = false;
        animating = true;
        Runnable runnable = ()-> {
            // The working canvas is cleared before each stroke, so it only ever holds the stroke
            // being animated.
            canvasC.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            animateTransform();
            Stroke stroke = strokes.get(strokeIndex);
            if(stroke.type == 35) {

                brushSize2 = stroke.floatValues.get(0).floatValue();
                // Tool sizes follow the recorded width unless isAnimating is set. For example,
                // brushSize2 6 gives dashLength 8; largeStrokeWidth, dashGap, boldStrokeWidth and
                // brushSize3 10; markerSize 7.2; blurSize and guideWidth 6.
                if(!isAnimating) {
                    dashLength = 4.0f * brushSize2 / 3.0f;
                    largeStrokeWidth = brushSize2 * 5.0f / 3.0f;
                    dashGap = brushSize2 * 5.0f / 3.0f;
                    boldStrokeWidth = brushSize2 * 5.0f / 3.0f;
                    brushSize3 = brushSize2 * 5.0f / 3.0f;
                    blurSize = brushSize2;
                    markerSize = 6.0f * brushSize2 / 5.0f;
                    guideWidth = brushSize2;
                    // Only the size field for the current brushType is copied into brushSize. An
                    // unlisted type keeps its previous brushSize.
                    if (brushType == 32) {
                        brushSize = dashLength;
                    } else if (brushType == 31) {
                        brushSize = largeStrokeWidth;
                    } else if (brushType == 34) {
                        brushSize = dashGap;
                    } else if (brushType == 23) {
                        brushSize = boldStrokeWidth;
                    } else if (brushType == 24) {
                        brushSize = brushSize3;
                    } else if (brushType == 22) {
                        brushSize = brushSize2;
                    } else if (brushType == 21) {
                        brushSize = markerSize;
                    } else if (brushType == 0) {
                        brushSize = brushSize2;
                    }
                }
                // brushWidth keeps its own value once eraseChanged is set.
                if(!eraseChanged) {
                    brushWidth = brushSize2;
                }
                short stokeAlpha = stroke.shortValues.get(0).shortValue();
                currentPath = buildPathFromPoints(stroke);
                samplePathPoints(currentPath, stroke);

                // The first stroke keeps the current colorIndex. Later strokes pick a random index
                // from 0 to 5.
                if (strokeIndex > 0) {
                    Random ran = new Random();
                    colorIndex = ran.nextInt(6);
                }
                //绘制线图
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setFilterBitmap(true);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(brushSize2);
                paint.setStyle(Paint.Style.STROKE);
                paint.setPathEffect(new CornerPathEffect(brushSize2/2));
                paint.setColor(stroke.intValues.get(0).intValue());
                paint.setAlpha(stokeAlpha);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                pathMeasure = new PathMeasure(currentPath, false);
                float jsLength = pathMeasure.getLength();
                // One segment per two pixels of path, clamped to 1..300. A 1000 px path gets 300
                // segments, and a zero-length path gets 1, which keeps the division below defined.
                int js = ((int)jsLength)/2;
                if(js > 300) {
                    js = 300;
                } else if(js < 1) {
                    js = 1;
                }
                float[] tan = new float[2];
                int animateTime = 1000;
                // Duration depends on exampleSpeed and on length relative to the shorter canvas side,
                // with integer division in the /20 and /2 thresholds. For example, mode 1 on an
                // 800 px side with a 200 px path gives 500 + 200*2*700/800 = 850 ms. Long paths
                // are capped at 3000 in mode 1, 4000 in mode 0 and 2000 otherwise.
                if(App.getInstance().exampleSpeed == 1){
                    if(jsLength == 0) {
                        animateTime = 500;
                    } else if(jsLength < Math.min(canvasWidth, canvasHeight)/20) {
                        animateTime = 500;
                    } else {
                        if(jsLength <= Math.min(canvasWidth, canvasHeight)/2){
                            animateTime = 500 + (int)(jsLength * 2f * 700f/Math.min(canvasWidth, canvasHeight));
                        } else {
                            animateTime = (int)(jsLength * 2400.0f/Math.min(canvasWidth, canvasHeight));
                            if(animateTime > 3000) {
                                animateTime = 3000;
                            }
                        }
                    }
                } else if(App.getInstance().exampleSpeed == 0) {
                    if(jsLength == 0) {
                        animateTime = 1000;
                    } else if(jsLength < Math.min(canvasWidth, canvasHeight)/20) {
                        animateTime = 1000;
                    } else {
                        if(jsLength <= Math.min(canvasWidth, canvasHeight)/2){
                            animateTime = 1000 + (int)(jsLength * 2f * 500f/Math.min(canvasWidth, canvasHeight));
                        } else {
                            animateTime = (int)(jsLength * 3000.0f/Math.min(canvasWidth, canvasHeight));
                            if(animateTime > 4000) {
                                animateTime = 4000;
                            }
                        }
                    }
                } else {
                    if(jsLength == 0) {
                        animateTime = 300;
                    } else if(jsLength < Math.min(canvasWidth, canvasHeight)/20) {
                        animateTime = 400;
                    } else {
                        if(jsLength <= Math.min(canvasWidth, canvasHeight)/2){
                            animateTime = 400 + (int)(jsLength * 2f * 600f/Math.min(canvasWidth, canvasHeight));
                        } else {
                            animateTime = (int)(jsLength * 2000.0f/Math.min(canvasWidth, canvasHeight));
                            if(animateTime > 2000) {
                                animateTime = 2000;
                            }
                        }
                    }
                }
                // Pause per segment. With 300 segments over 850 ms this is 2 ms, because integer
                // division truncates.
                int inteval = animateTime/js;
                String tip = "js:" + js + " inteval:" + inteval + " length:" + jsLength;
                long beginTime = System.currentTimeMillis();
                for (int k = 0; k < js; k ++) {
                    float[] pos = new float[2];
                    float[] pos0 = new float[2];
                    // A zero-length path is drawn as a dot at the first recorded point, so pointsX
                    // and pointsY must not be empty.
                    if(jsLength == 0) {
                        pos[0] = stroke.pointsX.get(0).shortValue();
                        pos[1] = stroke.pointsY.get(0).shortValue();
                        pos0[0] = stroke.pointsX.get(0).shortValue();
                        pos0[1] = stroke.pointsY.get(0).shortValue();
                    } else {
                        // Each step draws only the piece between two consecutive distances along
                        // the path, so the line grows a little at a time.
                        pathMeasure.getPosTan(jsLength * k / js, pos, tan);
                        pathMeasure.getPosTan(jsLength * (k + 1) / js, pos0, tan);
                    }
                    canvasC.drawLine(pos[0], pos[1], pos0[0], pos0[1], paint);
                    long stampTime = System.currentTimeMillis();
                    // Thumb updates are throttled to about one every 20 ms unless each step
                    // already pauses more than 25 ms. This avoids flooding the UI thread.
                    if (stampTime - beginTime >= 20 || inteval > 25) {
                        beginTime = System.currentTimeMillis();
                        //笔头移动
                        runOnUiThread(new SketchThumbTask(this, pos));
                    }
                    App.getInstance().sleep(inteval);
                }
                // Posted after the loop, so the UI finishes the step only once the whole stroke is
                // drawn.
                runOnUiThread(new SketchStepTask(this, stroke));
            }
        };
        new Thread(runnable).start();
    }

    /**
     * x and y must lie inside sketchBitmap. The colour found becomes the brush colour, the palette
     * button colour and a stored palette entry.
     */
    public void pickColorAt(int x, int y) {
        colorPickMode = false;
        int px = sketchBitmap.getPixel(x, y);
        int pxBlue = (px & 0xff); //获取蓝色
        int pxGreen = (px & 0xff00) >> 8; //获取绿色
        int pxRed = (px & 0xff0000) >> 16; //获取红色
        // The arithmetic shift makes alpha above 127 negative, and adding 256 brings it back into
        // 0..255.
        int pxAlpha = (px >> 24);
        if (pxAlpha < 0) {
            pxAlpha += 256;
        }
        if (pxAlpha > 255 || pxAlpha < 0) {
            pxAlpha = 0;
        }
        // Blends the pixel over white. A fully transparent pixel becomes white, and red 0 at alpha
        // 128 becomes (0 + 127*255)/255 = 127.
        if (pxAlpha == 0) {
            pxRed = 255;
            pxGreen = 255;
            pxBlue = 255;
        } else {
            int offset = 255 - pxAlpha;
            pxRed = (pxRed * pxAlpha + offset * 255) / 255;
            pxGreen = (pxGreen * pxAlpha + offset * 255) / 255;
            pxBlue = (pxBlue * pxAlpha + offset * 255) / 255;
        }
        // Builds an opaque ARGB value from the blended channels.
        int pixColor = pxBlue + (pxGreen << 8) + (pxRed << 16) + (0xff << 24);
        brushColor = pixColor;
        GradientDrawable newColor = (GradientDrawable) paletteButton.getBackground();
        newColor.setColor(pixColor);
        // The palette insert runs on the calling thread.
        PaletteDatabase.getJiyiseInstance(this).getPaletteDao().insert(new PaletteColor(null, Integer.valueOf(pixColor)));
        App.getInstance().showToast(this, "取色成功");
        loadBrushes(pixColor);
    }

    //标记已经画过的点
    public void markErasedStrokes() {
        // sketchBitmap must be exactly canvasWidth by canvasHeight, or the pixel reads and index
        // math go out of range.
        int[] imageColors = new int[canvasWidth * canvasHeight];
        sketchBitmap.getPixels(imageColors, 0, canvasWidth, 0, 0, canvasWidth, canvasHeight);
        int beforeErasedCount = 0;

        // Counts the points already marked before this pass, so activeCount can be adjusted by the
        // difference.
        for (int m = 0; m < pointDrawn.size(); m++) {
            if(pointDrawn.get(m)) {
                beforeErasedCount ++;
            }
        }

        int afterErasedCount = 0;
        for (int i = 0; i < pointXs.size(); i++) {
            int x = pointXs.get(i);
            int y = pointYs.get(i);

            // Checks a square the size of brushSize2 centred on each point, clipped to the canvas
            // edges.
            int fromX = (int)(x - brushSize2/2.0f);
            int toX = (int)(x + brushSize2/2.0f);
            int fromY = (int)(y - brushSize2/2.0f);
            int toY = (int)(y + brushSize2/2.0f);
            if(toX >= canvasWidth) {
                toX = canvasWidth-1;
            }
            if(fromX < 0) {
                fromX = 0;
            }
            if(toY >= canvasHeight) {
                toY = canvasHeight-1;
            }
            if(fromY < 0) {
                fromY = 0;
            }
            boolean isErased = false;
            for (int ii = fromX; ii <= toX; ii ++) {
                for (int jj = fromY; jj <= toY; jj ++) {
                    int pixColor = imageColors[jj * canvasWidth + ii];
                    // Any non-zero pixel in the square marks the point. The loops stop at the
                    // first hit.
                    if(pixColor != 0) {
                        isErased = true;
                        break;
                    }
                }
                if(isErased) {
                    break;
                }
            }
            if(isErased) {
                pointDrawn.set(i, true);
                afterErasedCount ++;
            } else {
                pointDrawn.set(i,  false);
            }
        }
        // Adds the new count and removes the old one, so calling this again without changes leaves
        // activeCount the same.
        activeCount += afterErasedCount;
        activeCount -= beforeErasedCount;

        updateProgressBar();
    }

    /**
     * Runs its loop on the calling thread, pausing between steps, so it must not run on the UI
     * thread. strokeIndex must be a valid index.
     */
    public void animateThumb() {
        Stroke stroke = strokes.get(strokeIndex);
        if(stroke.type == 35) {
            short stokeAlpha = stroke.shortValues.get(0).shortValue();
            Path path = buildPathFromPoints(stroke);
            //绘制线图
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(brushSize2);
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(new CornerPathEffect(brushSize2/2));
            paint.setColor(-13583123);
            paint.setAlpha(stokeAlpha);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            PathMeasure pathMeasure = new PathMeasure(path, false);
            float jsLength = pathMeasure.getLength();
            // Always 200 steps, or 1 for a zero-length path.
            final int js = (jsLength == 0) ? 1 : 200;
            float[] tan = new float[2];
            int animateTime = 1200;
            if(jsLength > Math.min(canvasWidth, canvasHeight)/2) {
                // Long paths scale with length. A 600 px path on an 800 px side gives
                // 600*2*1200/800 = 1800 ms, capped at 3000.
                animateTime = (int)(jsLength * 2.0f * 1200.0f / Math.min(canvasWidth, canvasHeight));
                if(animateTime > 3000) {
                    animateTime = 3000;
                }
            } else if(jsLength == 0) {
                animateTime = 500;
            } else if(jsLength < Math.min(canvasWidth, canvasHeight)/20) {
                animateTime = 800;
            }
            // 1200 ms over 200 steps is a 6 ms pause per step.
            final int inteval = animateTime/js;
            long beginTime = System.currentTimeMillis();
            String tip = "js:" + js + " inteval:" + inteval  + " length:" + jsLength;
            for (int k = 0; k < js; k ++) {
                float[] pos2 = new float[2];
                float[] pos3 = new float[2];
                final float[] p1;
                if(jsLength == 0) {
                    p1 = pos2;
                    pos2[0] = stroke.pointsX.get(0).shortValue();
                    pos2[1] = stroke.pointsY.get(0).shortValue();
                    pos3[0] = stroke.pointsX.get(0).shortValue();
                    pos3[1] = stroke.pointsY.get(0).shortValue();
                } else {
                    p1 = pos2;
                    pathMeasure.getPosTan(jsLength * k / js, pos2, tan);
                    pathMeasure.getPosTan(jsLength * (k + 1) / js, pos3, tan);
                }
                long stampTime = System.currentTimeMillis();
                // Clearing animationDone from another thread stops the thumb loop at the next
                // step.
                if(animationDone) {
                    if (stampTime - beginTime >= 20 || inteval > 25) {
                        beginTime = System.currentTimeMillis();
                        //笔头移动
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Maps canvas coordinates to view coordinates with the fitted
                                // scale, the zoom and the offset.
                                float viewX = (p1[0] * baseScale * zoomScale + offsetX);
                                float viewY = (p1[1] * baseScale * zoomScale + offsetY);
                                RelativeLayout.LayoutParams layoutP = (RelativeLayout.LayoutParams) thumbBtn.getLayoutParams();
                                int leftMargin = (int) viewX;
                                int topMargin = (int) viewY;
                                // The right and bottom margins assume a 400 by 200 area next to
                                // the thumb point.
                                layoutP.setMargins(leftMargin, topMargin, screenWidth - leftMargin - 400, drawAreaHeight - topMargin - 200);
                                thumbBtn.setLayoutParams(layoutP);
                                thumbBtn.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    App.getInstance().sleep(inteval);
                } else {
                    break;
                }
            }
            // The thumb is hidden however the loop ended.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    thumbBtn.setVisibility(View.GONE);
                }
            });
        }
    }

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
            thumbCanvas.drawColor(Color.WHITE);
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
    // result is also stored in guideController.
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
        guideController = builder.build();
        return guideController;
    }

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
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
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
                                .setAdSkipListener(() -> openColoringActivity());
                    } catch (Throwable t) {
                        openColoringActivity();
                    }
                } else {
                    openColoringActivity();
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
        // Only type 35 strokes hold anchor points. totalAnchorCount ends as the total anchor count
        // and activeCount as the anchors of strokes already finished. This relies on
        // samplePathPoints refilling pointDrawn for each stroke.
        totalAnchorCount = 0;
        int i = 0;
        while (i < strokes.size()) {
            if (strokes.get(i).type == 35) {
                samplePathPoints(buildPathFromPoints(strokes.get(i)), strokes.get(i));
                totalAnchorCount += pointDrawn.size();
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
        App.getInstance().jitterCorrectionLevel = (Integer) App.getInstance().preferences.getValue(this, "xiuzhengSet", 12);
        App.getInstance().vibrateEnabled = (Boolean) App.getInstance().preferences.getValue(this, "vibrate",
                Boolean.TRUE);
        App.getInstance().autoNextStep = (Boolean) App.getInstance().preferences.getValue(this, "autoNextStep", Boolean.TRUE);
        App.getInstance().exampleSpeed = (Integer) App.getInstance().preferences.getValue(this, "exampleSpeed", 2);
        initViews();
        initBrushBitmap();
        showPaintSelectDialog();
        // basePaint and dotPaint are round-capped strokes with corners rounded by half the width;
        // markerPaint fills with a much smaller corner radius. eraserPaint2 and markerPaint use SRC,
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
        markerPaint = new Paint();
        markerPaint.setAntiAlias(true);
        markerPaint.setDither(true);
        markerPaint.setFilterBitmap(true);
        markerPaint.setStrokeCap(Paint.Cap.ROUND);
        markerPaint.setColor(brushColor);
        markerPaint.setAlpha(brushAlpha);
        markerPaint.setStrokeWidth(brushSize);
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setPathEffect(new CornerPathEffect(brushSize / 12.0f));
        markerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        brushPaint = new Paint();
        brushPaint.setAntiAlias(true);
        brushPaint.setDither(true);
        brushPaint.setFilterBitmap(true);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setColor(Color.RED);
        GradientDrawable bg = (GradientDrawable) paletteButton.getBackground();
        bg.setColor(brushColor);
        try {
            colorPaletteDialog = new ColorPaletteDialog(false);
            colorPaletteDialog.setOnColorSelected(color -> {
                brushColor = color;
                bg.setColor(color);
                loadBrushes(brushColor);
            });
            colorPaletteDialog.setOnQuseClickListener(new View.OnClickListener() {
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
                    getCirclePreviewCanvas(SketchPaintActivity.this).drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    quseColor.setImageBitmap(previewBitmap);
                    colorPickMode = true;
                }
            });
        } catch (Throwable ignored) {
        }
        adPending = true;
        new IntroAnimationThread().start();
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
                int bannerW = Math.max(300, App.getInstance().pxToDp(this, screenWidth));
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
        // Handling Back's ACTION_DOWN saves before leaving and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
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

    public void initViews() {
        pinkDiamond = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.damond_pink));
        pinkDiamond2 = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.damond_pink2));
        pinkDiamond3 = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.damond_pink3));
        pinkDiamond4 = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.damond_pink4));
        redDiamond = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.damond_red));
        purpleDiamond = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.damond_purple));

        for (int i = 0; i < 20; i++) {
            diamondButtons[i] = (ImageButton) findViewById(getResources().getIdentifier("star" + (i + 1), "id", getPackageName()));
        }

        // Drawing area height is the screen height minus 40dp and 58dp of bars. At three pixels
        // per dp on a 1920px screen, that is 1920 - 120 - 174 = 1626.
        drawAreaHeight = screenHeight - App.getInstance().dpToPixels(this, 40.0F) - App.getInstance().dpToPixels(this, 58.0F);
        // The extra 45dp is removed only when a banner can actually appear. In the example above
        // that leaves 1626 - 135 = 1491.
        if (App.getInstance().paintBannerAd && App.getInstance().vipLevel == 0 && App.getInstance().privacyAgreed
                && App.getInstance().permissionsGranted && !firstTuseOpen) {
            drawAreaHeight = drawAreaHeight - App.getInstance().dpToPixels(this, 45.0F);
        }
        // 设置背景图片容器尺寸
        ViewGroup.LayoutParams lp = imgBackGround.getLayoutParams();
        lp.width = screenWidth;
        lp.height = drawAreaHeight;
        imgBackGround.setLayoutParams(lp);
        imgBackGround.setMaxWidth(lp.width);
        imgBackGround.setMaxHeight(lp.height);

        // 设置画布容器尺寸
        ViewGroup.LayoutParams lp0 = imageview0.getLayoutParams();
        lp0.width = screenWidth;
        lp0.height = drawAreaHeight;
        imageview0.setLayoutParams(lp0);
        imageview0.setMaxWidth(lp0.width);
        imageview0.setMaxHeight(lp0.height);

        // 设置画布容器尺寸
        ViewGroup.LayoutParams lp0_temp = imageviewTemp0.getLayoutParams();
        lp0_temp.width = screenWidth;
        lp0_temp.height = drawAreaHeight;
        imageviewTemp0.setLayoutParams(lp0_temp);
        imageviewTemp0.setMaxWidth(lp0_temp.width);
        imageviewTemp0.setMaxHeight(lp0_temp.height);

        // 设置画布容器尺寸
        ViewGroup.LayoutParams lp2 = imageview.getLayoutParams();
        lp2.width = screenWidth;
        lp2.height = drawAreaHeight;
        imageview.setLayoutParams(lp2);
        imageview.setMaxWidth(lp2.width);
        imageview.setMaxHeight(lp2.height);

        // 设置画布容器尺寸
        ViewGroup.LayoutParams lp2_temp = imageviewTemp.getLayoutParams();
        lp2_temp.width = screenWidth;
        lp2_temp.height = drawAreaHeight;
        imageviewTemp.setLayoutParams(lp2_temp);
        imageviewTemp.setMaxWidth(lp2_temp.width);
        imageviewTemp.setMaxHeight(lp2_temp.height);

        ViewGroup.LayoutParams lp3 = imageview3.getLayoutParams();
        lp3.width = screenWidth;
        lp3.height = drawAreaHeight;
        imageview3.setLayoutParams(lp3);
        imageview3.setMaxWidth(lp3.width);
        imageview3.setMaxHeight(lp3.height);

        ViewGroup.LayoutParams lp4 = imageviewCircle.getLayoutParams();
        lp4.width = screenWidth;
        lp4.height = drawAreaHeight;
        imageviewCircle.setLayoutParams(lp4);
        imageviewCircle.setMaxWidth(lp4.width);
        imageviewCircle.setMaxHeight(lp4.height);

        // The diamond overlay is sized to the drawing area rather than to the sketch. That is why
        // drawStrokes maps sketch coordinates into it with a transform.
        previewBitmap2 = Bitmap.createBitmap(screenWidth, drawAreaHeight, Bitmap.Config.ARGB_8888);
        overlayCanvas = new Canvas(previewBitmap2);
        Paint lockPaint = new Paint();
        lockPaint.setXfermode(null);
        // Both containers are rendered through hardware layers with a paint that has no transfer
        // mode.
        imageviewBoth0.setLayerType(View.LAYER_TYPE_HARDWARE, lockPaint);
        imageviewBoth1.setLayerType(View.LAYER_TYPE_HARDWARE, lockPaint);
        //进度条
        ViewGroup.LayoutParams lp_jdt = jindutiaoBtn.getLayoutParams();
        lp_jdt.width = screenWidth - App.getInstance().dpToPixels(this, 100.0F);
        // Keeps the progress bar at a 545:42 aspect ratio. A width of 980 gives 980*42/545 = 75
        // after truncation.
        lp_jdt.height = lp_jdt.width * 42 / 545;
        jindutiaoBtn.setLayoutParams(lp_jdt);
        jindutiaoBtn.setMaxWidth(lp_jdt.width);
        jindutiaoBtn.setMaxHeight(lp_jdt.height);

        // The first container is shown at 30% opacity.
        imageviewBoth0.setAlpha(0.3f);
        fitImageToView();
        imageview3.setOnTouchListener(new PaintTouchListener());
        // initBitmaps runs after the views are sized, and the thumbnail is fed only after it.
        // baseBitmap2 may still be null at that point, so it is checked before use.
        initBitmaps();
        //初始化缩略图
        if (baseBitmap2 != null) {
            thumbView.setThumbImg0(baseBitmap2);
        }
        thumbView.setThumbImg1(sketchBitmap);
        thumbView.setOnTouchListener(null);

        updateUndoRedoButtons();
        updateProgressBar();
        initEraserBitmap();
    }

    /**
     * Opening the palette always leaves colour-pick mode first. Any failure while showing the
     * dialog is swallowed.
     */
    public void palette(View view) {
        if (colorPickMode) {
            colorPickMode = false;
            App.getInstance().showToast(this, "退出取色模式");

        }

        // Synchronized on the activity so that two callers cannot show the colour dialog at the
        // same moment.
        synchronized (this) {
            if (colorPaletteDialog != null) {
                try {
                    colorPaletteDialog.showDialog(getSupportFragmentManager(), "color", brushColor);
                    App.getInstance().vibrate(100);
                } catch (Throwable ignore) {
                }
            }
        }
    }

    public void pen(View view) {
        exitColorPickMode(true);

        // Brush types 0, 21–27, 30–34 and 40 count as pens. Any other type is treated as a non-pen
        // tool, and its per-colour-mode pen settings are restored instead of opening the dialog.
        if (brushType != 0 && (brushType < 21 || brushType > 27) && (brushType < 30 || brushType > 34) && brushType != 40) {
            // 当前不是画笔时，按颜色模式恢复对应画笔的设置
            if (colorMode == 0) {
                brushType = 32;
                brushSize = dashLength;
                cellWidth = hueLevel;
                // Converts an opacity percentage to an alpha from 0 to 255 with integer division.
                // 100 gives 255, and 50 gives 50*255/100 = 127.
                brushAlpha = cellWidth * 255 / 100;
            } else if (colorMode == 1) {
                brushType = 21;
                brushSize = markerSize;
                cellWidth = cellHeight;
                brushAlpha = cellWidth * 255 / 100;
            } else if (colorMode == 2) {
                brushType = 24;
                brushSize = brushSize3;
                cellWidth = tbOpacity;
                brushAlpha = cellWidth * 255 / 100;
            } else if (colorMode == 3) {
                brushType = 34;
                brushSize = dashGap;
                cellWidth = glitterOpacity;
                brushAlpha = cellWidth * 255 / 100;
            } else if (colorMode == 4) {
                brushType = 31;
                brushSize = largeStrokeWidth;
                cellWidth = mhbOpacity;
                brushAlpha = cellWidth * 255 / 100;
            } else if (colorMode == 5) {
                brushType = 23;
                brushSize = boldStrokeWidth;
                cellWidth = dotSize;
                brushAlpha = cellWidth * 255 / 100;
            } else if (colorMode == 6) {
                brushType = 22;
                brushSize = blurSize;
                cellWidth = chalkOpacity;
                brushAlpha = cellWidth * 255 / 100;
            }
        } else {
            // 弹出画笔选择界面
            if ((brushType != 22) && (brushType != 23) && (brushType != 24) && (brushType != 31) && (brushType != 32) && (brushType != 34) && brushType != 40) {
                paintDialog.show("画笔", (int) brushSize, cellWidth, brushType, 30, 100, colorMode, brushColor);
            } else {
                paintDialog.show("画笔", (int) brushSize, cellWidth, brushType, 60, 100, colorMode, brushColor);
            }
        }

        penChoose.setVisibility(View.VISIBLE);
        eraserChoose.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the sketch either from a copy of cacheBitmap or from a blank
     * canvasWidth×canvasHeight bitmap. If copying throws, it falls back to a blank bitmap. canvasA
     * is then rebound to the new bitmap.
     */
    public void resetSketchCanvas() {

        try {
            if (cacheBitmap == null) {
                sketchBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
            } else {

                sketchBitmap = cacheBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        } catch (Throwable ignore) {
            sketchBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        }
        canvasA = new Canvas(sketchBitmap);
        // Clears the stroke scratch canvas so that no partial stroke survives the reset.
        strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    public void updateUndoRedoButtons() {
        if (strokeHistory.size() > 0) {
            undoButton.setImageResource(R.drawable.sketch_undo);
        } else {
            undoButton.setImageResource(R.drawable.sketch_undogrey);
        }
        if (redoStack.size() > 0) {
            redoButton.setImageResource(R.drawable.sketch_redo);
        } else {
            redoButton.setImageResource(R.drawable.sketch_redogrey);
        }
    }

    /**
     * Ignored while busy, while animating, or when there is nothing to redo.
     */
    public void redo(View view) {
        if (busy) {
            return;
        }
        if (animating) {
            return;
        }
        if (redoStack == null || redoStack.size() <= 0) {
            return;
        }

        // The last redo entry is read and appended to history before it is removed, so the stroke
        // is never held in neither list.
        Stroke stroke = redoStack.get(redoStack.size() - 1);
        strokeHistory.add(stroke);
        redoStack.remove(redoStack.size() - 1);
        drawHistoryItem(stroke);
        strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        imageview.setImageBitmap(sketchBitmap);
        thumbView.setThumbImg1(sketchBitmap);
        imageviewTemp.setImageBitmap(tempBitmap);
        // Diamonds are re-marked and redrawn only while strokeIndex has not passed the end of
        // strokes.
        if (strokeIndex < strokes.size()) {
            markErasedStrokes();
            redrawPoints(pointXs, pointYs, pointDrawn);
        }
        updateUndoRedoButtons();
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(20);

    }

    /**
     * Draws one stored stroke onto the sketch through the scratch canvas. The scratch canvas is
     * cleared after every stroke so that strokes do not accumulate there.
     */
    public void drawHistoryItem(Stroke stroke) {
        drawStroke(strokeCanvas, canvasA, tempBitmap, sketchBitmap, stroke);
        strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    public void set(View view) {
        Intent intent = new Intent(this, PaintSet.class);
        // The settings screen is started with request code 78, and its result comes back under
        // that code.
        startActivityForResult(intent, 78);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Hit test uses a square of half-side brushSize2 around the touch, not a circle. With
     * brushSize2 = 10, a point at dx = 9, dy = 9 is hit.
     */
    public void eraseNear(float x, float y) {
        boolean isTriggered = false;
        for (int i = 0; i < pointXs.size(); i++) {
            // Each diamond can be consumed only once. activeCount grows by one for every newly
            // consumed point.
            if (!pointDrawn.get(i) && Math.abs(x - pointXs.get(i)) < brushSize2 &&
                    Math.abs(y - pointYs.get(i)) < brushSize2) {
                pointDrawn.set(i, true);
                isTriggered = true;
                spawnSparkle(pointXs.get(i), pointYs.get(i));
                activeCount++;
            }
        }
        // The fly-to-progress animation and the redraw run once per call, and only if at least one
        // point was consumed.
        if (isTriggered) {
            flyDiamondToProgress((int) x, (int) y);
            redrawPoints(pointXs, pointYs, pointDrawn);
        }
    }

    /**
     * Maps a sketch point to screen coordinates with the same scale, rotate and offset order that
     * drawStrokes uses. For example, with rotation 0, baseScale 0.2 and zoomScale 1, px = 500
     * gives 100 + offsetX.
     */
    public void spawnSparkle(int px, int py) {
        double rad = rotation * Math.PI / 180.0;
        double scaledX = px * baseScale * zoomScale;
        double scaledY = py * baseScale * zoomScale;
        int screenX = (int) (Math.cos(rad) * scaledX -
                Math.sin(rad) * scaledY + offsetX);
        int screenY = (int) (scaledX * Math.sin(rad) +
                scaledY * Math.cos(rad) + offsetY);

        int[] location = new int[2];
        imageviewBoth0.getLocationOnScreen(location);
        // Only the vertical screen offset of the container is added. The horizontal one is not.
        screenY += location[1];

        int size = 32;
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        float fss = 1.0f * App.getInstance().dpToPixels(this, 4.0F);
        // The particle scale is the ratio of 4dp to the 32px source bitmap.
        float en_wh = fss / size;
        Canvas c = new Canvas(bmp);
        Paint bg = new Paint();
        bg.setColor(0xFFFFA1C8);
        if (colorIndex == 0) {
            bg.setColor(0xFFFFA1C8);
        } else if (colorIndex == 1) {
            bg.setColor(0xFFF4A2D6);
        } else if (colorIndex == 2) {
            bg.setColor(0xFFF4A2D6);
        } else if (colorIndex == 3) {
            bg.setColor(0xFFFF7AB1);
        } else if (colorIndex == 4) {
            bg.setColor(0xFFFF0000);
        } else if (colorIndex == 5) {
            bg.setColor(0xFFFF00FF);
        }

        // Indexes 0 to 3 get a stronger alpha, 188. Higher indexes get 88.
        if (colorIndex <= 3) {
            bg.setAlpha(188);
        } else {
            bg.setAlpha(88);
        }
        c.drawCircle(size / 2, size / 2, size / 2, bg);

        ParticleSystem p = new ParticleSystem(this, 200, new BitmapDrawable(getResources(), bmp), 500);
        p.setSpeedModuleAndAngleRange(0.1f, 0.3f, 0, 360);
        p.setScaleRange(Math.min(0.2f, en_wh / 2), en_wh * 2.5f);
        p.setFadeOut(250);
        p.emit(screenX, screenY, 40, 250);
    }

    /**
     * Only the segment's two endpoints are tested, each against a square of half-side brushSize2.
     * Points lying between the endpoints are not consumed. The end point is tested before the
     * start point.
     */
    public void eraseAlongLine(float startX, float startY, float endX, float endY) {
        boolean isTriggered = false;
        for (int i = 0; i < pointXs.size(); i++) {
            if (pointDrawn.get(i)) continue;
            if (Math.abs(endX - pointXs.get(i)) < brushSize2 &&
                    Math.abs(endY - pointYs.get(i)) < brushSize2) {
                pointDrawn.set(i, true);
                isTriggered = true;
                spawnSparkle(pointXs.get(i), pointYs.get(i));
                activeCount++;
            } else {
                if (Math.abs(startX - pointXs.get(i)) < brushSize2 &&
                        Math.abs(startY - pointYs.get(i)) < brushSize2) {
                    pointDrawn.set(i, true);
                    isTriggered = true;
                    spawnSparkle(pointXs.get(i), pointYs.get(i));
                    activeCount++;
                }
            }
        }
        if (isTriggered) {
            redrawPoints(pointXs, pointYs, pointDrawn);
            updateProgressBar();
        }
    }

    /**
     * Undo rebuilds the whole sketch by replaying every remaining stroke from the reset base. Its
     * cost therefore grows with history length.
     */
    public void undo(View view) {
        if (busy) {
            return;
        }
        if (animating) {
            return;
        }
        if (strokeHistory == null || strokeHistory.size() <= 0) {
            return;
        }
        // Any earlier loading dialog is dismissed before a new one is created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = App.getInstance().showBlockingLoadingDialog(this, loadingDialog, "正在撤销");
        // 重新绘制
        new Thread(() -> {
            isBusy = true;
            // The popped stroke moves to the redo stack before the replay starts, so the replay
            // excludes it.
            Stroke stroke = strokeHistory.get(strokeHistory.size() - 1);
            redoStack.add(stroke);
            strokeHistory.remove(strokeHistory.size() - 1);
            resetSketchCanvas();
            // A failure partway through the replay is swallowed. The sketch then holds only the
            // strokes drawn up to that point.
            try {
                for (Stroke stroke0 : strokeHistory) {
                    drawHistoryItem(stroke0);
                }
            } catch (Throwable ignore) {
            }
            strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            runOnUiThread(new SketchRedrawTask(this));
        }).start();
    }

    public final void bindNativeAd(TTNativeExpressAd bannerAd) {
        bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
            }

            @Override
            public void onAdShow(View view, int i) {
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
            }

            @Override
            public void onRenderSuccess(View view, float v, float v1) {
                // A rendered banner replaces whatever the ad container held before.
                SketchPaintActivity.getAdContainer(SketchPaintActivity.this).removeAllViews();
                SketchPaintActivity.getAdContainer(SketchPaintActivity.this).addView(view);
            }
        });
        bindDislike(bannerAd, false);

        // A download listener is attached only for ads reporting interaction type 4.
        if (bannerAd.getInteractionType() == 4) {
            bannerAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long l, long l1, String s, String s1) {
                    // The flag is set once and is never cleared here.
                    if (!SketchPaintActivity.isAdLoaded(SketchPaintActivity.this)) {
                        SketchPaintActivity.setAdLoaded(SketchPaintActivity.this, true);
                    }
                }

                @Override
                public void onDownloadPaused(long l, long l1, String s, String s1) {
                    ToastUtils.show(SketchPaintActivity.this, "下载暂停，点击继续", Toast.LENGTH_LONG);
                }

                @Override
                public void onDownloadFailed(long l, long l1, String s, String s1) {
                    ToastUtils.show(SketchPaintActivity.this, "下载失败，点击重新下载", Toast.LENGTH_LONG);
                }

                @Override
                public void onDownloadFinished(long l, String s, String s1) {
                }

                @Override
                public void onInstalled(String s, String s1) {
                }
            });
        }
    }

    /**
     * Redraws every unconsumed diamond into the overlay. Translate, rotate, then scale by
     * scale×baseScale must stay in step with the maths in spawnSparkle.
     */
    public void drawStrokes(ArrayList<Integer> pointXs, ArrayList<Integer> pointYs, ArrayList<Boolean> pointDrawn, float drawX, float drawY, float rotation, float scale) {
        overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The source rectangle is taken from pinkDiamond and reused for every bitmap variant.
        Rect src = new Rect(0, 0, pinkDiamond.getWidth(), pinkDiamond.getHeight());
        overlayCanvas.save();
        overlayCanvas.translate(drawX, drawY);
        overlayCanvas.rotate(rotation);
        overlayCanvas.scale(scale * baseScale, scale * baseScale);
        for (int i = 0; i < pointXs.size(); i++) {
            if (pointDrawn.get(i)) continue;
            int x = pointXs.get(i), y = pointYs.get(i);
            int radius = (int) (brushSize2);
            // Integer halves give a square side of 2*(radius/2). A radius of 15 gives a side of
            // 14.
            Rect dst = new Rect(x - radius / 2, y - radius / 2, x + radius / 2, y + radius / 2);
            // A colorIndex outside 0 to 5 draws nothing for the point.
            if (colorIndex == 0) {
                overlayCanvas.drawBitmap(pinkDiamond, src, dst, new Paint());
            } else if (colorIndex == 1) {
                overlayCanvas.drawBitmap(pinkDiamond2, src, dst, new Paint());
            } else if (colorIndex == 2) {
                overlayCanvas.drawBitmap(pinkDiamond3, src, dst, new Paint());
            } else if (colorIndex == 3) {
                overlayCanvas.drawBitmap(pinkDiamond4, src, dst, new Paint());
            } else if (colorIndex == 4) {
                overlayCanvas.drawBitmap(redDiamond, src, dst, new Paint());
            } else if (colorIndex == 5) {
                overlayCanvas.drawBitmap(purpleDiamond, src, dst, new Paint());
            }
        }
        // Restoring undoes the transform so that the next clear acts on the whole overlay.
        overlayCanvas.restore();
        imageview3.setImageBitmap(previewBitmap2);
        imageview3.setVisibility(View.VISIBLE);
    }

    /**
     * Attaches the dislike UI to a feed ad. With needNewUI a custom DislikeDialog is used,
     * otherwise the SDK's own dislike callback; both paths clear the ad container once the user
     * picks a reason.
     */
    public final void bindDislike(TTNativeExpressAd ad, boolean needNewUI) {
        if (needNewUI) {
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null) {
                return;
            }
            //屏蔽词为空, 不会渲染
            if (dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }

            DislikeDialog dislikeDialog = new DislikeDialog(this, dislikeInfo);
            dislikeDialog.setFilterListener(new DislikeDialog.FilterListener() {
                @Override
                public void onItemClick(FilterWord filterword) {
                    //用户选择不喜欢原因后,移除广告展示
                    ToastUtils.showShort(SketchPaintActivity.this,"点击 " + filterword.getName());
                    SketchPaintActivity.getAdContainer(SketchPaintActivity.this).removeAllViews();
                }
            });
            dislikeDialog.setPersonalizeListener(new DislikeDialog.PersonalizeListener() {

                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                    ToastUtils.showShort(SketchPaintActivity.this,"点击了为什么看到此广告");
                }
            });
            ad.setDislikeDialog(dislikeDialog);
        } else {
            ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(int position, String value, boolean isSelectedValue) {
                    ToastUtils.showShort(SketchPaintActivity.this,"点击 " + value);

                    //用户选择不喜欢原因后,移除广告展示
                    SketchPaintActivity.getAdContainer(SketchPaintActivity.this).removeAllViews();
                    //sdk强制移除View时提示
                    if (isSelectedValue) {
                        ToastUtils.showShort(SketchPaintActivity.this,"NativeExpressActivity 模版信息流 sdk强制移除View ");
                    }
                }

                @Override
                public void onCancel() {
                    ToastUtils.showShort(SketchPaintActivity.this,"点击取消 ");
                }
            });
        }
    }

    /**
     * Draws a hollow ring in the color found at (mx, my) of sketchBitmap and shows it in the
     * picker preview. mx and my must lie inside sketchBitmap, or getPixel throws.
     */
    public final void updateColorPreview(int mx, int my) {

        // 取该点的像素颜色
        int color = sketchBitmap.getPixel(mx, my);
        // 清空预览画布
        circlePreviewCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setAntiAlias(true);
        // 线条粗细
        circlePaint.setStrokeWidth(App.getInstance().dpToPixels(this, 6.0F));
        // 空心圆圈的边框颜色
        circlePaint.setColor(color);
        // 空心圆圈（中心点x, 中心点y, 半径）
        circlePreviewCanvas.drawCircle(
                previewBitmap.getWidth() / 2,
                previewBitmap.getHeight() / 2,
                App.getInstance().dpToPixels(this, 26.0F),
                circlePaint
        );
        quseColor.setImageBitmap(previewBitmap);
    }

    /**
     * 初始化位图和Canvas
     */
    public void initBitmaps() {
        // 创建背景位图
        backgroundBitmap = Bitmap.createBitmap(
                canvasWidth,
                canvasHeight,
                Bitmap.Config.ARGB_8888
        );
        Canvas bgCanvas = new Canvas(backgroundBitmap);
        bgCanvas.drawColor(Color.WHITE);
        imgBackGround.setImageBitmap(backgroundBitmap);

        // 创建草图画布
        canvasA = new Canvas(sketchBitmap);
        imageview.setImageBitmap(sketchBitmap);

        // 创建涂鸦位图
        cleanBitmap = Bitmap.createBitmap(
                canvasWidth,
                canvasHeight,
                Bitmap.Config.ARGB_8888
        );
        canvasC = new Canvas(cleanBitmap);
        imageview0.setImageBitmap(cleanBitmap);

        // 创建临时位图
        tempBitmap = Bitmap.createBitmap(
                canvasWidth,
                canvasHeight,
                Bitmap.Config.ARGB_8888
        );
        strokeCanvas = new Canvas(tempBitmap);
        imageviewTemp.setImageBitmap(tempBitmap);

        // 创建基础位图
        baseBitmap = Bitmap.createBitmap(
                canvasWidth,
                canvasHeight,
                Bitmap.Config.ARGB_8888
        );
        // This canvas is not kept, so baseBitmap is only shown here and never drawn into by this
        // method.
        new Canvas(baseBitmap);
        imageviewTemp0.setImageBitmap(baseBitmap);

        // 创建圆形预览位图
        circleBitmap = Bitmap.createBitmap(
                        screenWidth,
                        drawAreaHeight,
                        Bitmap.Config.ARGB_8888
        );
        brushCanvas = new Canvas(circleBitmap);
        imageviewCircle.setImageBitmap(circleBitmap);

        // On first entry the reference image replaces the clean layer in imageview0, and the frame
        // is made fully opaque.
        if (freshStart) {

            if (referenceBitmap != null) {

                imageview0.setImageBitmap(referenceBitmap);
                imageviewBoth0.setAlpha(1f);
            }
        }

        int width = canvasWidth;
        int height = canvasHeight;
        // referenceBitmap must be at least canvasWidth x canvasHeight, otherwise getPixels throws.
        int[] pixels = new int[width * height];
        if (referenceBitmap != null) {

            referenceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // With an 800x800 canvas the cell size is 800 / 80 = 10 px, which gives an 80x80
            // checkerboard.
            int gridSize = Math.min(canvasWidth,canvasHeight) / 80; // 每个格子多大
            for (int x = 0; x < canvasWidth; x++) {
                for (int y = 0; y < canvasHeight; y++) {
                    // 偶数格置为透明
                    if ((x / gridSize + y / gridSize) % 2 == 0) {
                        pixels[x + canvasWidth * y] = Color.TRANSPARENT;
                    }
                }
            }
            baseBitmap2 = Bitmap.createBitmap(pixels, canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * 将触点向当前笔画路径牵引 - 平滑抛物线牵引效果
     */
    public PointF snapToPath(int viewX, int viewY, int refX, int refY) {
        // 未激活时直接返回原始触点
        if (currentPath == null || strokeIndex >= strokes.size() || pathMeasure == null) {
            return new PointF(viewX, viewY);
        }

            // 仅在类型为 6、9、12 时生效
            if (App.getInstance().jitterCorrectionLevel == 6 || App.getInstance().jitterCorrectionLevel == 9 || App.getInstance().jitterCorrectionLevel == 12) {
                try {
                    float pathLength = pathMeasure.getLength();

                    // 每 4px 采样一个点，最多 300 个点
                    int nums = (int) pathLength / 4;
            if (nums > 300) {
                nums = 300;
            }
                    if (nums < 1) {
                        nums = 1;
                    }

                    // This start value is larger than any on-screen distance, so the first sample
                    // always becomes the best one.
                    double closestDistance = 100000;
                    int bestIndex = -1;
                    float[] point = new float[2];
                    float[] tangent = new float[2];

                    // Samples lie at evenly spaced arc lengths from 0 up to just short of the full
                    // length, so the exact end of the path is never sampled.
                    for (int i = 0; i < nums; i++) {
                        float distance = (i * pathLength) / nums;
                        pathMeasure.getPosTan(distance, point, tangent);

                        double dist = Math.sqrt((viewX - point[0]) * (viewX - point[0]) + 
                                             (viewY - point[1]) * (viewY - point[1]));
                        
                        if (dist < closestDistance) {
                            closestDistance = dist;
                            bestIndex = i;
                        }
                    }

                    if (bestIndex >= 0) {
                        // 获取 Path 上的最近点
                        pathMeasure.getPosTan((pathLength * bestIndex) / nums, point, tangent);
                float pathX = point[0];
                float pathY = point[1];

                        // 计算 Path 点相对于参考点 (refX, refY) 的偏移
                float dx = pathX - refX;
                float dy = pathY - refY;

                        // 计算用户触点相对于参考点的偏移
                int userDx = viewX - refX;
                int userDy = viewY - refY;

                        // This distance is from the reference point to the nearest path point. It
                        // is not the distance from the touch point to the path.
                        double dist = Math.sqrt(dx * dx + dy * dy);

                        // 计算平滑系数
                        double radius = brushSize2 * 2.5;
                        double factor = 0.5;

            if (App.getInstance().jitterCorrectionLevel == 6) {
                            radius = brushSize2 * 3.5;
                            factor = 0.75;
                        } else if (App.getInstance().jitterCorrectionLevel == 12) {
                            radius = brushSize2 * 1.5;
                            factor = 0.25;
                        }

                        // Example with brushSize2 = 10 in mode 9, where radius is 25. A distance
                        // under 5 gives a factor of 1, so there is no pull. A distance of 15 gives
                        // 1 - 0.5 * 15 / 25 = 0.7. Beyond 25 the factor stays at 0.5. The factor
                        // therefore goes up smoothly to 1 as the distance reaches 0.
                        if (dist < (brushSize2 / 2)) {
                            // 距离极近，保持原始触点
                            factor = 1.0;
                        } else if (dist <= radius) {
                            // 距离适中，按距离线性过渡
                            factor = 1.0 - (1.0 - factor) * dist / radius;
                        }

                        // 仅当触点与 Path 点位于参考点两侧时才进行补偿
                        int finalX = viewX;
                        int finalY = viewY;

                        // Each axis is adjusted on its own, and only when the path point lies more
                        // than half a stroke width away along that axis and on the opposite side
                        // of the reference point from the touch. In that case the touch offset is
                        // scaled toward the reference point; for example, userDx = 20 with a
                        // factor of 0.7 gives refX + 14.
                        if (Math.abs(dx) > brushSize2 / 2) {
                            if ((userDx > 0 && dx < 0) || (userDx < 0 && dx > 0)) {
                                finalX = refX + (int) (userDx * factor);
                            }
                        }
                        if (Math.abs(dy) > brushSize2 / 2) {
                            if ((userDy > 0 && dy < 0) || (userDy < 0 && dy > 0)) {
                                finalY = refY + (int) (userDy * factor);
                            }
                        }

                        return new PointF(finalX, finalY);
                    }
                } catch (Throwable e) {
                    return new PointF(viewX, viewY);
                }
            }

            // 未生效时直接返回原始触点
            return new PointF(viewX, viewY);
    }

    /**
     * 退出取色模式
     */
    public void exitColorPickMode(boolean showToastMsg) {
        if (colorPickMode) {
            quseGuide.setVisibility(View.GONE);
            colorPickMode = false;
            if (showToastMsg) {
                App.getInstance().showToast(this, "退出取色模式");
            }
        }
    }

    /**
     * 加载笔刷资源
     */
    public void loadBrushes(int newScale) {
        if (newScale == this.brushScale) {
            return;
        }
        try {
            if (brushBitmap1 == null) {
                // 加载笔刷图片
                InputStream inputStream = getResources().openRawResource(
                        R.drawable.brush_lb);
                brushBitmap1 = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
            if (brushBitmap2 == null) {
                // 加载笔刷图片
                InputStream inputStream = getResources().openRawResource(
                        R.drawable.brush_tb);
                brushBitmap2 = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
            if (brushBitmap3 == null) {
                // 加载笔刷图片
                InputStream inputStream = getResources().openRawResource(
                        R.drawable.brush_pencil);
                brushBitmap3 = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
            if (brushBitmap4 == null) {
                // 加载笔刷图片
                InputStream inputStream = getResources().openRawResource(
                        R.drawable.brush_shuicai);
                brushBitmap4 = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
            if (brushBitmap5 == null) {
                // 加载笔刷图片
                InputStream inputStream = getResources().openRawResource(
                        R.drawable.brush_blur);
                brushBitmap5 = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
            if (brushBitmap6 == null) {
                // 加载笔刷图片
                InputStream inputStream = getResources().openRawResource(
                        R.drawable.brush_yzb2);
                brushBitmap6 = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
            if (brushBitmap1 != null)
                brushBitmap1 = App.getInstance().applyColorTint(brushBitmap1, newScale);
            if (brushBitmap2 != null)
                brushBitmap2 = App.getInstance().applyColorTint(brushBitmap2, newScale);
            if (brushBitmap3 != null)
                brushBitmap3 = App.getInstance().applyColorTint(brushBitmap3, newScale);
            if (brushBitmap5 != null)
                brushBitmap5 = App.getInstance().applyColorTint(brushBitmap5, newScale);
            if (brushBitmap4 != null)
                brushBitmap4 = App.getInstance().applyColorTint(brushBitmap4, newScale);
            if (brushBitmap6 != null)
                brushBitmap6 = App.getInstance().applyColorTint(brushBitmap6, newScale);
            // brushScale is updated only after every step succeeds. If anything throws, the
            // exception is swallowed, the old scale stays, and the next call with the same value
            // tries again.
            this.brushScale = newScale;
        } catch (Throwable e) {}
    }

    /**
     * Touch handler state for drawing and for pinch zoom and rotation. The counts of the stroke
     * position, rotation, flag, color and time lists are expected to move together.
     *
     * Handles touches on the drawing view. It keeps the view transform for pan, zoom and rotate,
     * plus the points of the stroke in progress.
     *
     * Handles drawing with the selected brush, color picking and two-finger zoom/rotate.
     */
    public final class PaintTouchListener implements View.OnTouchListener {
        public float lengthSum;
        public float prevLengthSum;
        public float startDistance;
        public PointF startMid;
        public int touchMode = 0;
        public PointF startPoint = new PointF();
        public Matrix matrix = new Matrix();
        public Matrix savedMatrix = new Matrix();
        public float startAngle = 0.0f;
        /**
         * 偏移x坐标
         */
        public float pendingOffsetX;
        /**
         * 偏移y坐标
         */
        public float pendingOffsetY;
        /**
         * 缩放比例
         */
        public float pendingScale;
        public float pendingRotation;
        public Path strokePath = new Path();
        public int curX = -1;
        public int curY = -1;
        public int prevX = 1;
        public int prevY = -1;
        public int prevPrevX = 1;
        /**
         * Together with prevPrevX, this holds the point before prev. It is used as the outer
         * neighbour in the spline.
         */
        public int prevPrevY = -1;
        public int downX = -1;
        public int downY = -1;
        public float currentSize = 0;
        public float previousSize = 0;
        public int alpha = 255;
        public long downTime = 0;
        public float baseWidth = 0;
        public int strokeAlpha = 0;
        public ArrayList<Short> strokeXs = new ArrayList<Short>();
        public ArrayList<Short> strokeYs = new ArrayList<Short>();
        public ArrayList<Short> angles = new ArrayList<Short>();
        public ArrayList<Byte> flags = new ArrayList<Byte>();
        public int pointCount = 0;
        public float lastX = -1;
        public float lastY = -1;
        public ArrayList<Integer> historyXs = new ArrayList<Integer>();
        public ArrayList<Integer> historyYs = new ArrayList<Integer>();
        public boolean isActive = false;

        /**
         * The activity this listener draws on; ClearCanvasTask reaches the canvases through it.
         */
        public final SketchPaintActivity activity = SketchPaintActivity.this;

        /**
         * Copies the activity's offset, zoom and rotation at construction time. Changes the
         * activity makes to them later are not seen by this listener.
         */
        public PaintTouchListener() {
            // 初始化偏移
            this.pendingOffsetX = SketchPaintActivity.this.offsetX;
            this.pendingOffsetY = SketchPaintActivity.this.offsetY;

            // 初始化缩放和旋转
            this.pendingScale = SketchPaintActivity.this.zoomScale;
            this.pendingRotation = SketchPaintActivity.this.rotation;

            new Path();
            new ListsHolder();
        }

        /**
         * Returns the distance between the first two pointers, or 0 when fewer than two are down,
         * because getX(1) then throws.
         */
        public final float getPointerDistance(MotionEvent event) {
            try {
                // 获取两个触点之间的距离
                float x = event.getX(1) - event.getX(0);
                float y = event.getY(1) - event.getY(0);
                return (float) Math.sqrt(x * x + y * y);
            } catch (Throwable e) {
                // 处理异常，返回0表示无法计算距离
                return 0;
            }
        }

        /**
         * Returns the direction from point 1 to point 2 in degrees, in the range [0, 360). For
         * example, straight up on screen (dy < 0) gives 270.
         */
        public float getAngle(float x1, float y1, float x2, float y2) {
            float angle = (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
            return (angle < 0) ? angle + 360 : angle;
        }

        // Finishes the current stroke for the selected brush and records it in the history.
        public void finishStroke(MotionEvent event, int action) {
            SketchPaintActivity activity = SketchPaintActivity.this;
            // Set before any branch runs, including the early return below.
            activity.drawing = true;
            int mode = activity.brushType;
            if (mode == 0) {
                float touchX = event.getX();
                float touchY = event.getY();
                App app = App.getInstance();
                // Maps the screen touch into canvas coordinates using the view rotation, combined
                // scale and pan offset. The result is truncated to whole canvas units.
                PointF point = app.rotatePoint(activity.rotation, activity.zoomScale * activity.baseScale,
                        activity.offsetX, activity.offsetY, touchX, touchY);
                int x = (int) point.x;
                int y = (int) point.y;
                float strokeWidth = brushSize;
                // pointCount 0 means no move samples were taken, so this is a tap or a single
                // drag. It is drawn straight onto canvasA in SRC_OVER and skips the temp layer.
                if (pointCount == 0) {
                    getBasePaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                    // The release point and the press point are each checked against the canvas
                    // bounds.
                    boolean endInside = x >= 0 && x < canvasWidth && y >= 0 && y < canvasHeight;
                    boolean downInside = downX >= 0 && downX < canvasWidth && downY >= 0 && downY < canvasHeight;
                    // If both ends are off the canvas, the method returns. No stroke is recorded
                    // and the redo stack is left alone, but drawing stays true.
                    if (!endInside && !downInside) {
                        return;
                    }
                    // Press and release fall on the same canvas pixel, so a round dot is drawn in
                    // place of a zero-length line.
                    if (x == downX && y == downY) {
                        getBasePaint(activity).setStrokeWidth(strokeWidth);
                        getBasePaint(activity).setPathEffect(new CornerPathEffect(strokeWidth / 2.0F));
                        canvasA.drawPoint(x, y, getBasePaint(activity));
                    } else {
                        getBasePaint(activity).setStrokeWidth(strokeWidth);
                        getBasePaint(activity).setPathEffect(new CornerPathEffect(strokeWidth / 2.0F));
                        canvasA.drawLine(curX, curY, x, y, getBasePaint(activity));
                    }
                    // Puts the shared base paint back to SRC, which the move-time drawing expects.
                    getBasePaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                } else {
                    historyXs.add(x);
                    historyYs.add(y);
                    // These lengths weight the spline tangents. dist0 runs from the point before
                    // prev to prev, dist1 from prev to cur, and dist2 from cur to the new point.
                    // With dist0 = 3, dist1 = 4 and dist2 = 6, prevSum is 7 and nextSum is 10. The
                    // first control point then moves 4/7/2.5 of the (cur - prevprev) vector away
                    // from prev.
                    float dist1 = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                    float dist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                            + (prevPrevY - prevY) * (prevPrevY - prevY));
                    float dist2 = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                    float prevSum = dist0 + dist1;
                    float nextSum = dist2 + dist1;
                    // Smooths the last two segments with cubic curves.
                    strokePath.reset();
                    strokePath.moveTo(prevX, prevY);
                    // The control points sit on the tangents formed by the neighbouring points,
                    // and 2.5 sets how far out they go. A smaller divisor gives rounder bends, and
                    // a larger one gives straighter segments.
                    strokePath.cubicTo(prevX + (curX - prevPrevX) * dist1 / prevSum / 2.5F,
                            prevY + (curY - prevPrevY) * dist1 / prevSum / 2.5F,
                            curX - (x - prevX) * dist1 / nextSum / 2.5F,
                            curY - (y - prevY) * dist1 / nextSum / 2.5F, curX, curY);
                    // The tapered pen path runs only when the base brush size, converted to canvas
                    // units, is at least 6. With brushBaseSize 16, zoomScale 1 and baseScale 0.2
                    // that is 16 / 1 / 0.2 = 80, so it tapers. At higher zoom the brush becomes
                    // thin in canvas units and the plain path below is drawn instead.
                    if (brushBaseSize / zoomScale / baseScale >= 6.0F) {
                        strokePath.cubicTo(curX + (x - prevX) * dist2 / nextSum / 2.5F,
                                curY + (y - prevY) * dist2 / nextSum / 2.5F,
                                x - (x - curX) / 2.5F, y - (y - curY) / 2.5F, x, y);
                        PathMeasure measure = new PathMeasure(strokePath, false);
                        float length = measure.getLength();
                        // About one line piece per 2 canvas units of path, capped at 50. A 30-unit
                        // path gives 15 pieces and a 300-unit path gives 50. A path shorter than 2
                        // units gives 0 pieces, so nothing is drawn for it.
                        int segments = (int) length / 2;
                        if (segments > 50) {
                            segments = 50;
                        }
                        float[] tan = new float[2];
                        for (int i = 0; i < segments; i++) {
                            float[] start = new float[2];
                            float[] end = new float[2];
                            measure.getPosTan(i * length / segments, start, tan);
                            measure.getPosTan((i + 1) * length / segments, end, tan);
                            // Tapers the line width towards the end of the stroke.
                            float taper;
                            // If the last two spans, measured in screen units, are shorter than
                            // the base brush, the width falls linearly from full to 1/segments.
                            // Otherwise it falls more slowly in proportion to nextSum. For
                            // example, with nextSum = 200, scale 0.2 and base 16, the factor at i
                            // = 0 is 200 × 0.2 / 16 = 2.5 and is clamped to 1.
                            if (nextSum * baseScale * zoomScale < brushBaseSize) {
                                taper = (segments - i) * 1.0F / segments;
                            } else {
                                taper = (segments - i) * nextSum * 1.0F * zoomScale * baseScale / segments
                                        / brushBaseSize;
                            }
                            // Keeps the taper factor in 0..1 so the width never goes above
                            // baseWidth or below zero.
                            if (taper > 1.0F) {
                                taper = 1.0F;
                            } else if (taper < 0.0F) {
                                taper = 0.0F;
                            }
                            getBasePaint(activity).setStrokeWidth(baseWidth * taper);
                            // The corner radius tracks half the current width, so joins stay round
                            // as the line narrows.
                            getBasePaint(activity).setPathEffect(new CornerPathEffect(baseWidth * taper / 2.0F));
                            strokeCanvas.drawLine(start[0], start[1], end[0], end[1], getBasePaint(activity));
                        }
                    } else {
                        strokePath.cubicTo(curX + (x - prevX) * dist2 / nextSum / 2.5F,
                                curY + (y - prevY) * dist2 / nextSum / 2.5F,
                                x - (x - curX) / 2.5F, y - (y - curY) / 2.5F, x, y);
                        strokeCanvas.drawPath(strokePath, getBasePaint(activity));
                    }
                    Rect srcRect = new Rect(0, 0, canvasWidth, canvasHeight);
                    Rect destRect = new Rect(0, 0, canvasWidth, canvasHeight);
                    // Merges the stroke layer onto the main canvas in one pass. This keeps the
                    // paint's alpha from building up where the short line pieces overlap.
                    canvasA.drawBitmap(tempBitmap, srcRect, destRect, getBitmapPaint(activity));
                    getBitmapPaint(activity).setXfermode(null);
                }
                eraseAlongLine(curX, curY, x, y);
                imageview.setImageBitmap(sketchBitmap);
                // Clears the stroke layer only after it has been merged onto canvasA. Clearing it
                // earlier would drop the last span.
                strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                imageviewTemp.setImageBitmap(tempBitmap);
                thumbView.setThumbImg1(sketchBitmap);
                int duration = (int) (System.currentTimeMillis() - downTime);
                // Coordinates and alpha are narrowed to short. Canvas positions outside
                // -32768..32767 would wrap. The duration is the press-to-release time in
                // milliseconds, narrowed to int.
                Stroke stroke = new Stroke((byte) 0, (short) downX, (short) downY, (short) x, (short) y,
                        (short) brushAlpha, brushSize, brushColor, strokeXs, strokeYs, duration, (byte) 0,
                        brushBaseSize / zoomScale / baseScale, 0.0F);
                // Resets the per-stroke buffers and counter so the next touch starts empty.
                historyXs.clear();
                historyYs.clear();
                strokeXs.clear();
                strokeYs.clear();
                pointCount = 0;
                // A new stroke always empties the redo stack, so redo only covers strokes undone
                // since the last draw.
                strokeHistory.add(stroke);
                redoStack.clear();
                flags.clear();
                updateUndoRedoButtons();
                advanceStep();
            } else if (mode == 1) {
                float touchX = event.getX();
                float touchY = event.getY();
                App app = App.getInstance();
                PointF point = app.rotatePoint(activity.rotation, activity.zoomScale * activity.baseScale,
                        activity.offsetX, activity.offsetY, touchX, touchY);
                int x = (int) point.x;
                int y = (int) point.y;
                if (pointCount == 0) {
                    // DST_OUT makes the base paint remove existing pixels, which is how this mode
                    // erases a tap or short drag.
                    getBasePaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    if (x == downX && y == downY) {
                        canvasA.drawPoint(x, y, getBasePaint(activity));
                    } else {
                        canvasA.drawLine(curX, curY, x, y, getBasePaint(activity));
                    }
                    // Switches the base paint back to SRC once the direct erase is done.
                    getBasePaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                } else {
                    float dist1 = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                    float dist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                            + (prevPrevY - prevY) * (prevPrevY - prevY));
                    float dist2 = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                    float prevSum = dist0 + dist1;
                    float nextSum = dist2 + dist1;
                    strokePath.reset();
                    strokePath.moveTo(prevX, prevY);
                    strokePath.cubicTo(prevX + (curX - prevPrevX) * dist1 / prevSum / 2.5F,
                            prevY + (curY - prevPrevY) * dist1 / prevSum / 2.5F,
                            curX - (x - prevX) * dist1 / nextSum / 2.5F,
                            curY - (y - prevY) * dist1 / nextSum / 2.5F, curX, curY);
                    strokePath.cubicTo(curX + (x - prevX) * dist2 / nextSum / 2.5F,
                            curY + (y - prevY) * dist2 / nextSum / 2.5F,
                            x - (x - curX) / 2.5F, y - (y - curY) / 2.5F, x, y);
                    strokeCanvas.drawPath(strokePath, getBasePaint(activity));
                    Rect srcRect = new Rect(0, 0, canvasWidth, canvasHeight);
                    Rect destRect = new Rect(0, 0, canvasWidth, canvasHeight);
                    // Merging the temp layer with DST_OUT removes canvas pixels wherever the
                    // eraser path was painted. The mode is cleared again right after, so later
                    // merges blend normally.
                    getBitmapPaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    canvasA.drawBitmap(tempBitmap, srcRect, destRect, getBitmapPaint(activity));
                    getBitmapPaint(activity).setXfermode(null);
                }
                // Hides the guide points touched by the eraser.
                boolean erased = false;
                // Each guide point still shown is tested against a square of half-width brushSize2
                // around cur and around the release point. A point that is hit is marked hidden.
                for (int i = 0; i < pointXs.size(); i++) {
                    if (pointDrawn.get(i)) {
                        if (Math.abs(curX - pointXs.get(i)) < brushSize2 && Math.abs(curY - pointYs.get(i)) < brushSize2) {
                            pointDrawn.set(i, false);
                            // Since a point is hidden as soon as it is hit, activeCount drops by
                            // at most one per point on each call, even if both ends touch it.
                            activeCount--;
                        } else if (Math.abs(x - pointXs.get(i)) < brushSize2 && Math.abs(y - pointYs.get(i)) < brushSize2) {
                            pointDrawn.set(i, false);
                            activeCount--;
                        } else {
                            continue;
                        }
                        erased = true;
                    }
                }
                // The guide overlay and progress are redrawn only when at least one point changed.
                if (erased) {
                    redrawPoints(pointXs, pointYs, pointDrawn);
                    updateProgressBar();
                }
                imageview.setImageBitmap(sketchBitmap);
                strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                imageviewTemp.setImageBitmap(tempBitmap);
                // The eraser mode makes the temp view visible again after the merge.
                imageviewTemp.setVisibility(View.VISIBLE);
                thumbView.setThumbImg1(sketchBitmap);
                int duration = (int) (System.currentTimeMillis() - downTime);
                // The eraser stroke stores 0 in place of the base size and the canvas rotation.
                Stroke stroke = new Stroke((byte) 1, (short) downX, (short) downY, (short) x, (short) y,
                        (short) brushAlpha, brushSize, brushColor, strokeXs, strokeYs, duration, (byte) 0,
                        0.0F, 0.0F);
                historyXs.clear();
                historyYs.clear();
                strokeXs.clear();
                strokeYs.clear();
                pointCount = 0;
                strokeHistory.add(stroke);
                redoStack.clear();
                updateUndoRedoButtons();
            } else if (mode == 21) {
                float touchX = event.getX();
                float touchY = event.getY();
                App app = App.getInstance();
                PointF point = app.rotatePoint(activity.rotation, activity.zoomScale * activity.baseScale,
                        activity.offsetX, activity.offsetY, touchX, touchY);
                int x = (int) point.x;
                int y = (int) point.y;
                historyXs.add(x);
                historyYs.add(y);
                float dist1 = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                float dist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                        + (prevPrevY - prevY) * (prevPrevY - prevY));
                float dist2 = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                float prevSum = dist0 + dist1;
                float nextSum = dist2 + dist1;
                strokePath.reset();
                strokePath.moveTo(prevX, prevY);
                strokePath.cubicTo(prevX + (curX - prevPrevX) * dist1 / prevSum / 2.5F,
                        prevY + (curY - prevPrevY) * dist1 / prevSum / 2.5F,
                        curX - (x - prevX) * dist1 / nextSum / 2.5F,
                        curY - (y - prevY) * dist1 / nextSum / 2.5F, curX, curY);
                strokePath.cubicTo(curX + (x - prevX) * dist2 / nextSum / 2.5F,
                        curY + (y - prevY) * dist2 / nextSum / 2.5F,
                        x - (x - curX) / 2.5F, y - (y - curY) / 2.5F, x, y);
                PathMeasure measure = new PathMeasure(strokePath, false);
                float length = measure.getLength();
                // The number of stamps is 16 per brush width of path length, capped at one per
                // canvas unit. A 40-unit path with brushSize 10 gives 64, which is capped to 40.
                int count = (int) (16.0F * length / brushSize);
                if (count > length) {
                    count = (int) length;
                }
                // A path too short for two stamps gets a single stamp at prev.
                if (count <= 1) {
                    float left = -brushSize / 2.0F;
                    float right = brushSize / 2.0F;
                    float top = -brushSize / 2.0F;
                    float bottom = brushSize / 2.0F;
                    if (brushBitmap6 != null) {
                        Rect srcRect = new Rect(0, 0, brushBitmap6.getWidth(), brushBitmap6.getHeight());
                        Rect destRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
                        strokeCanvas.save();
                        strokeCanvas.translate(prevX, prevY);
                        // Turning the stamp by the negative view rotation keeps it upright on
                        // screen while the canvas itself is rotated.
                        strokeCanvas.rotate(-pendingRotation);
                        strokeCanvas.drawBitmap(brushBitmap6, srcRect, destRect, getBasePaint(activity));
                        strokeCanvas.restore();
                    }
                } else {
                    float[] tan = new float[2];
                    // The loop uses <= so both ends of the path get a stamp, which makes count + 1
                    // stamps in all.
                    for (int i = 0; i <= count; i++) {
                        float[] pos = new float[2];
                        measure.getPosTan(i * length / count, pos, tan);
                        float left = -brushSize / 2.0F;
                        float right = brushSize / 2.0F;
                        float top = -brushSize / 2.0F;
                        float bottom = brushSize / 2.0F;
                        if (brushBitmap6 != null) {
                            Rect srcRect = new Rect(0, 0, brushBitmap6.getWidth(), brushBitmap6.getHeight());
                            Rect destRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
                            strokeCanvas.save();
                            strokeCanvas.translate(pos[0], pos[1]);
                            strokeCanvas.rotate(-pendingRotation);
                            strokeCanvas.drawBitmap(brushBitmap6, srcRect, destRect, getBasePaint(activity));
                            strokeCanvas.restore();
                        }
                    }
                }
                Rect srcRect = new Rect(0, 0, canvasWidth, canvasHeight);
                Rect destRect = new Rect(0, 0, canvasWidth, canvasHeight);
                // brushAlpha is applied once when the layer is merged, not to each stamp.
                // Overlapping stamps therefore cannot grow darker than the chosen opacity.
                getBitmapPaint(activity).setAlpha(brushAlpha);
                canvasA.drawBitmap(tempBitmap, srcRect, destRect, getBitmapPaint(activity));
                // Puts the eraser paint back to opaque with no transfer mode, ready for the next
                // merge.
                getBitmapPaint(activity).setAlpha(255);
                getBitmapPaint(activity).setXfermode(null);
                eraseAlongLine(curX, curY, x, y);
                imageview.setImageBitmap(sketchBitmap);
                strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                imageviewTemp.setImageBitmap(tempBitmap);
                imageviewTemp.setAlpha(1.0F);
                thumbView.setThumbImg1(sketchBitmap);
                int duration = (int) (System.currentTimeMillis() - downTime);
                Stroke stroke = new Stroke((byte) 21, (short) downX, (short) downY, (short) x, (short) y,
                        (short) brushAlpha, brushSize, brushColor, strokeXs, strokeYs, duration, (byte) 0,
                        0.0F, pendingRotation);
                historyXs.clear();
                historyYs.clear();
                strokeXs.clear();
                strokeYs.clear();
                pointCount = 0;
                strokeHistory.add(stroke);
                redoStack.clear();
                flags.clear();
                updateUndoRedoButtons();
                advanceStep();
                // The brush dot is drawn only after the stroke has been recorded and the views
                // refreshed.
                drawBrushDot(x, y);
                // sleep(50) is called on a worker thread. ClearCanvasTask is then posted to the
                // UI thread because it touches views.
                new Thread(() -> {
                    App.getInstance().sleep(50);
                    SketchPaintActivity.this.runOnUiThread(new ClearCanvasTask(this));
                }).start();
            } else if (mode == 22) {
                float touchX = event.getX();
                float touchY = event.getY();
                App app = App.getInstance();
                PointF point = app.rotatePoint(activity.rotation, activity.zoomScale * activity.baseScale,
                        activity.offsetX, activity.offsetY, touchX, touchY);
                int x = (int) point.x;
                int y = (int) point.y;
                historyXs.add(x);
                historyYs.add(y);
                float dist1 = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                float dist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                        + (prevPrevY - prevY) * (prevPrevY - prevY));
                float dist2 = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                float prevSum = dist0 + dist1;
                float nextSum = dist2 + dist1;
                strokePath.reset();
                strokePath.moveTo(prevX, prevY);
                strokePath.cubicTo(prevX + (curX - prevPrevX) * dist1 / prevSum / 2.5F,
                        prevY + (curY - prevPrevY) * dist1 / prevSum / 2.5F,
                        curX - (x - prevX) * dist1 / nextSum / 2.5F,
                        curY - (y - prevY) * dist1 / nextSum / 2.5F, curX, curY);
                strokePath.cubicTo(curX + (x - prevX) * dist2 / nextSum / 2.5F,
                        curY + (y - prevY) * dist2 / nextSum / 2.5F,
                        x - (x - curX) / 2.5F, y - (y - curY) / 2.5F, x, y);
                PathMeasure measure = new PathMeasure(strokePath, false);
                float length = measure.getLength();
                // This brush stamps 48 times per brush width, which is three times as dense as the
                // 16 used by the bitmap brushes.
                int count = (int) (48.0F * length / brushSize);
                if (count > length) {
                    count = (int) length;
                }
                if (count <= 1) {
                    int startX = prevX;
                    float size = brushSize;
                    int startY = prevY;
                    strokeCanvas.save();
                    strokeCanvas.translate(prevX, prevY);
                    strokeCanvas.rotate(-pendingRotation);
                    // Subtracting prev cancels the translate, so the bar is centred on the origin:
                    // brushSize wide and brushSize/6 tall. For size 12 that is a 12 × 2 bar.
                    strokeCanvas.drawRect(startX - size / 2.0F - prevX, startY - size / 12.0F - prevY,
                            startX + size / 2.0F - prevX, startY + size / 12.0F - prevY, getMarkerPaint(activity));
                    strokeCanvas.restore();
                } else {
                    float[] tan = new float[2];
                    for (int i = 0; i <= count; i++) {
                        float[] pos = new float[2];
                        measure.getPosTan(i * length / count, pos, tan);
                        float left = pos[0];
                        float size = brushSize;
                        float right = pos[0] + size / 2.0F;
                        float top = pos[1] - size / 12.0F;
                        float bottom = pos[1] + size / 12.0F;
                        strokeCanvas.save();
                        strokeCanvas.translate(pos[0], pos[1]);
                        strokeCanvas.rotate(-pendingRotation);
                        // After the pos offsets cancel, the rectangle spans -size/2..size/2 across
                        // and -size/12..size/12 down. This matches the single-stamp bar above.
                        strokeCanvas.drawRect(left - size / 2.0F - pos[0], top - pos[1], right - pos[0],
                                bottom - pos[1], getMarkerPaint(activity));
                        strokeCanvas.restore();
                    }
                }
                Rect srcRect = new Rect(0, 0, canvasWidth, canvasHeight);
                Rect destRect = new Rect(0, 0, canvasWidth, canvasHeight);
                getBitmapPaint(activity).setAlpha(brushAlpha);
                canvasA.drawBitmap(tempBitmap, srcRect, destRect, getBitmapPaint(activity));
                getBitmapPaint(activity).setAlpha(255);
                getBitmapPaint(activity).setXfermode(null);
                eraseAlongLine(curX, curY, x, y);
                imageview.setImageBitmap(sketchBitmap);
                strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                imageviewTemp.setImageBitmap(tempBitmap);
                imageviewTemp.setAlpha(1.0F);
                thumbView.setThumbImg1(sketchBitmap);
                int duration = (int) (System.currentTimeMillis() - downTime);
                Stroke stroke = new Stroke((byte) 22, (short) downX, (short) downY, (short) x, (short) y,
                        (short) brushAlpha, brushSize, brushColor, strokeXs, strokeYs, duration, (byte) 0,
                        0.0F, pendingRotation);
                historyXs.clear();
                historyYs.clear();
                strokeXs.clear();
                strokeYs.clear();
                pointCount = 0;
                strokeHistory.add(stroke);
                redoStack.clear();
                flags.clear();
                updateUndoRedoButtons();
                advanceStep();
            } else if (mode == 23) {
                float touchX = event.getX();
                float touchY = event.getY();
                App app = App.getInstance();
                PointF point = app.rotatePoint(activity.rotation, activity.zoomScale * activity.baseScale,
                        activity.offsetX, activity.offsetY, touchX, touchY);
                int x = (int) point.x;
                int y = (int) point.y;
                float strokeWidth = brushSize;
                historyXs.add(x);
                historyYs.add(y);
                float dist1 = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                float dist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                        + (prevPrevY - prevY) * (prevPrevY - prevY));
                float dist2 = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                float prevSum = dist0 + dist1;
                float nextSum = dist2 + dist1;
                strokePath.reset();
                strokePath.moveTo(prevX, prevY);
                strokePath.cubicTo(prevX + (curX - prevPrevX) * dist1 / prevSum / 2.5F,
                        prevY + (curY - prevPrevY) * dist1 / prevSum / 2.5F,
                        curX - (x - prevX) * dist1 / nextSum / 2.5F,
                        curY - (y - prevY) * dist1 / nextSum / 2.5F, curX, curY);
                strokePath.cubicTo(curX + (x - prevX) * dist2 / nextSum / 2.5F,
                        curY + (y - prevY) * dist2 / nextSum / 2.5F,
                        x - (x - curX) / 2.5F, y - (y - curY) / 2.5F, x, y);
                PathMeasure measure = new PathMeasure(strokePath, false);
                float length = measure.getLength();
                // The stamp count here uses the sum of the previous and current widths, because
                // the stamp size changes along the path.
                int count = (int) (32.0F * length / (previousSize + strokeWidth));
                if (count > length) {
                    count = (int) length;
                }
                if (count <= 1) {
                    // A single stamp uses the previous width, not the current one.
                    float size = previousSize;
                    float left = -size / 2.0F;
                    float right = size / 2.0F;
                    // The stamp height is two thirds of its width.
                    float top = -size / 3.0F;
                    float bottom = size / 3.0F;
                    if (brushBitmap1 != null) {
                        Rect srcRect = new Rect(0, 0, brushBitmap1.getWidth(), brushBitmap1.getHeight());
                        Rect destRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
                        strokeCanvas.save();
                        strokeCanvas.translate(prevX, prevY);
                        strokeCanvas.rotate(-pendingRotation);
                        strokeCanvas.drawBitmap(brushBitmap1, srcRect, destRect, getBasePaint(activity));
                        strokeCanvas.restore();
                    }
                } else {
                    float[] tan = new float[2];
                    for (int i = 0; i <= count; i++) {
                        float[] pos = new float[2];
                        measure.getPosTan(length * i / count, pos, tan);
                        // Grows the stamp from the previous size to the current one.
                        float size = previousSize + (strokeWidth - previousSize) * i / count;
                        float left = -size / 2.0F;
                        float right = size / 2.0F;
                        float top = -size / 3.0F;
                        float bottom = size / 3.0F;
                        if (brushBitmap1 != null) {
                            Rect srcRect = new Rect(0, 0, brushBitmap1.getWidth(), brushBitmap1.getHeight());
                            Rect destRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
                            strokeCanvas.save();
                            strokeCanvas.translate(pos[0], pos[1]);
                            strokeCanvas.rotate(-pendingRotation);
                            strokeCanvas.drawBitmap(brushBitmap1, srcRect, destRect, getBasePaint(activity));
                            strokeCanvas.restore();
                        }
                    }
                }
                Rect srcRect = new Rect(0, 0, canvasWidth, canvasHeight);
                Rect destRect = new Rect(0, 0, canvasWidth, canvasHeight);
                getBitmapPaint(activity).setAlpha(brushAlpha);
                canvasA.drawBitmap(tempBitmap, srcRect, destRect, getBitmapPaint(activity));
                getBitmapPaint(activity).setAlpha(255);
                getBitmapPaint(activity).setXfermode(null);
                eraseAlongLine(curX, curY, x, y);
                imageview.setImageBitmap(sketchBitmap);
                strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                imageviewTemp.setImageBitmap(tempBitmap);
                imageviewTemp.setAlpha(1.0F);
                thumbView.setThumbImg1(sketchBitmap);
                int duration = (int) (System.currentTimeMillis() - downTime);
                Stroke stroke = new Stroke((byte) 23, (short) downX, (short) downY, (short) x, (short) y,
                        (short) brushAlpha, brushSize, brushColor, strokeXs, strokeYs, duration, (byte) 0,
                        0.0F, pendingRotation);
                historyXs.clear();
                historyYs.clear();
                strokeXs.clear();
                strokeYs.clear();
                flags.clear();
                pointCount = 0;
                strokeHistory.add(stroke);
                redoStack.clear();
                updateUndoRedoButtons();
                advanceStep();
            } else if (mode == 31) {
                float touchX = event.getX();
                float touchY = event.getY();
                App app = App.getInstance();
                PointF point = app.rotatePoint(activity.rotation, activity.zoomScale * activity.baseScale,
                        activity.offsetX, activity.offsetY, touchX, touchY);
                int x = (int) point.x;
                int y = (int) point.y;
                historyXs.add(x);
                historyYs.add(y);
                float dist1 = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                float dist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                        + (prevPrevY - prevY) * (prevPrevY - prevY));
                float dist2 = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                float prevSum = dist0 + dist1;
                float nextSum = dist2 + dist1;
                strokePath.reset();
                strokePath.moveTo(prevX, prevY);
                strokePath.cubicTo(prevX + (curX - prevPrevX) * dist1 / prevSum / 2.5F,
                        prevY + (curY - prevPrevY) * dist1 / prevSum / 2.5F,
                        curX - (x - prevX) * dist1 / nextSum / 2.5F,
                        curY - (y - prevY) * dist1 / nextSum / 2.5F, curX, curY);
                strokePath.cubicTo(curX + (x - prevX) * dist2 / nextSum / 2.5F,
                        curY + (y - prevY) * dist2 / nextSum / 2.5F,
                        x - (x - curX) / 2.5F, y - (y - curY) / 2.5F, x, y);
                PathMeasure measure = new PathMeasure(strokePath, false);
                float length = measure.getLength();
                int count = (int) (16.0F * length / brushSize);
                if (count > length) {
                    count = (int) length;
                }
                if (count <= 1) {
                    float left = -brushSize / 2.0F;
                    float right = brushSize / 2.0F;
                    float top = -brushSize / 2.0F;
                    float bottom = brushSize / 2.0F;
                    if (brushBitmap5 != null) {
                        Rect srcRect = new Rect(0, 0, brushBitmap5.getWidth(), brushBitmap5.getHeight());
                        Rect destRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
                        strokeCanvas.save();
                        strokeCanvas.translate(prevX, prevY);
                        strokeCanvas.rotate(-pendingRotation);
                        strokeCanvas.drawBitmap(brushBitmap5, srcRect, destRect, getBasePaint(activity));
                        strokeCanvas.restore();
                    }
                } else {
                    float[] tan = new float[2];
                    for (int i = 0; i <= count; i++) {
                        float[] pos = new float[2];
                        measure.getPosTan(i * length / count, pos, tan);
                        float left = -brushSize / 2.0F;
                        float right = brushSize / 2.0F;
                        float top = -brushSize / 2.0F;
                        float bottom = brushSize / 2.0F;
                        if (brushBitmap5 != null) {
                            Rect srcRect = new Rect(0, 0, brushBitmap5.getWidth(), brushBitmap5.getHeight());
                            Rect destRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
                            strokeCanvas.save();
                            strokeCanvas.translate(pos[0], pos[1]);
                            strokeCanvas.rotate(-pendingRotation);
                            strokeCanvas.drawBitmap(brushBitmap5, srcRect, destRect, getBasePaint(activity));
                            strokeCanvas.restore();
                        }
                    }
                }
                Rect srcRect = new Rect(0, 0, canvasWidth, canvasHeight);
                Rect destRect = new Rect(0, 0, canvasWidth, canvasHeight);
                getBitmapPaint(activity).setAlpha(brushAlpha);
                canvasA.drawBitmap(tempBitmap, srcRect, destRect, getBitmapPaint(activity));
                getBitmapPaint(activity).setAlpha(255);
                getBitmapPaint(activity).setXfermode(null);
                eraseAlongLine(curX, curY, x, y);
                imageview.setImageBitmap(sketchBitmap);
                strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                imageviewTemp.setImageBitmap(tempBitmap);
                imageviewTemp.setAlpha(1.0F);
                thumbView.setThumbImg1(sketchBitmap);
                int duration = (int) (System.currentTimeMillis() - downTime);
                Stroke stroke = new Stroke((byte) 31, (short) downX, (short) downY, (short) x, (short) y,
                        (short) brushAlpha, brushSize, brushColor, strokeXs, strokeYs, duration, (byte) 0,
                        0.0F, pendingRotation);
                historyXs.clear();
                historyYs.clear();
                strokeXs.clear();
                strokeYs.clear();
                pointCount = 0;
                strokeHistory.add(stroke);
                redoStack.clear();
                flags.clear();
                updateUndoRedoButtons();
                advanceStep();
            } else if (mode == 32) {
                float touchX = event.getX();
                float touchY = event.getY();
                App app = App.getInstance();
                PointF point = app.rotatePoint(activity.rotation, activity.zoomScale * activity.baseScale,
                        activity.offsetX, activity.offsetY, touchX, touchY);
                int x = (int) point.x;
                int y = (int) point.y;
                // One random angle is picked per call and shared by every stamp in this span. It
                // is saved in the stroke so the span can be drawn again the same way.
                int randomAngle = new Random().nextInt(360);
                historyXs.add(x);
                historyYs.add(y);
                float dist1 = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                float dist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                        + (prevPrevY - prevY) * (prevPrevY - prevY));
                float dist2 = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                float prevSum = dist0 + dist1;
                float nextSum = dist2 + dist1;
                strokePath.reset();
                strokePath.moveTo(prevX, prevY);
                strokePath.cubicTo(prevX + (curX - prevPrevX) * dist1 / prevSum / 2.5F,
                        prevY + (curY - prevPrevY) * dist1 / prevSum / 2.5F,
                        curX - (x - prevX) * dist1 / nextSum / 2.5F,
                        curY - (y - prevY) * dist1 / nextSum / 2.5F, curX, curY);
                strokePath.cubicTo(curX + (x - prevX) * dist2 / nextSum / 2.5F,
                        curY + (y - prevY) * dist2 / nextSum / 2.5F,
                        x - (x - curX) / 2.5F, y - (y - curY) / 2.5F, x, y);
                PathMeasure measure = new PathMeasure(strokePath, false);
                float length = measure.getLength();
                int count = (int) (16.0F * length / brushSize);
                if (count > length) {
                    count = (int) length;
                }
                if (count <= 1) {
                    float left = -brushSize / 2.0F;
                    float right = brushSize / 2.0F;
                    float top = -brushSize / 2.0F;
                    float bottom = brushSize / 2.0F;
                    if (brushBitmap3 != null) {
                        Rect srcRect = new Rect(0, 0, brushBitmap3.getWidth(), brushBitmap3.getHeight());
                        Rect destRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
                        strokeCanvas.save();
                        strokeCanvas.translate(prevX, prevY);
                        strokeCanvas.rotate(-pendingRotation + randomAngle);
                        strokeCanvas.drawBitmap(brushBitmap3, srcRect, destRect, getBasePaint(activity));
                        // A single tap stamps the brush several times to make it denser.
                        if (pointCount == 0) {
                            strokeCanvas.drawBitmap(brushBitmap3, srcRect, destRect, getBasePaint(activity));
                            strokeCanvas.drawBitmap(brushBitmap3, srcRect, destRect, getBasePaint(activity));
                            strokeCanvas.drawBitmap(brushBitmap3, srcRect, destRect, getBasePaint(activity));
                        }
                        strokeCanvas.restore();
                    }
                } else {
                    float[] tan = new float[2];
                    for (int i = 0; i <= count; i++) {
                        float[] pos = new float[2];
                        measure.getPosTan(i * length / count, pos, tan);
                        float left = -brushSize / 2.0F;
                        float right = brushSize / 2.0F;
                        float top = -brushSize / 2.0F;
                        float bottom = brushSize / 2.0F;
                        if (brushBitmap3 != null) {
                            Rect srcRect = new Rect(0, 0, brushBitmap3.getWidth(), brushBitmap3.getHeight());
                            Rect destRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
                            strokeCanvas.save();
                            strokeCanvas.translate(pos[0], pos[1]);
                            strokeCanvas.rotate(-pendingRotation + randomAngle);
                            strokeCanvas.drawBitmap(brushBitmap3, srcRect, destRect, getBasePaint(activity));
                            strokeCanvas.restore();
                        }
                    }
                }
                Rect srcRect = new Rect(0, 0, canvasWidth, canvasHeight);
                Rect destRect = new Rect(0, 0, canvasWidth, canvasHeight);
                getBitmapPaint(activity).setAlpha(brushAlpha);
                canvasA.drawBitmap(tempBitmap, srcRect, destRect, getBitmapPaint(activity));
                getBitmapPaint(activity).setAlpha(255);
                getBitmapPaint(activity).setXfermode(null);
                eraseAlongLine(curX, curY, x, y);
                imageview.setImageBitmap(sketchBitmap);
                strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                imageviewTemp.setImageBitmap(tempBitmap);
                imageviewTemp.setAlpha(1.0F);
                thumbView.setThumbImg1(sketchBitmap);
                int duration = (int) (System.currentTimeMillis() - downTime);
                Stroke stroke = new Stroke((byte) 32, (short) downX, (short) downY, (short) x, (short) y,
                        (short) brushAlpha, brushSize, brushColor, strokeXs, strokeYs, angles, duration,
                        (byte) 0, (short) randomAngle, pendingRotation);
                historyXs.clear();
                historyYs.clear();
                strokeXs.clear();
                strokeYs.clear();
                angles.clear();
                pointCount = 0;
                strokeHistory.add(stroke);
                redoStack.clear();
                flags.clear();
                updateUndoRedoButtons();
                advanceStep();
            } else if (mode == 24) {
                float touchX = event.getX();
                float touchY = event.getY();
                App app = App.getInstance();
                PointF point = app.rotatePoint(activity.rotation, activity.zoomScale * activity.baseScale,
                        activity.offsetX, activity.offsetY, touchX, touchY);
                int x = (int) point.x;
                int y = (int) point.y;
                int randomAngle = new Random().nextInt(360);
                historyXs.add(x);
                historyYs.add(y);
                float dist1 = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                float dist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                        + (prevPrevY - prevY) * (prevPrevY - prevY));
                float dist2 = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                float prevSum = dist0 + dist1;
                float nextSum = dist2 + dist1;
                strokePath.reset();
                strokePath.moveTo(prevX, prevY);
                strokePath.cubicTo(prevX + (curX - prevPrevX) * dist1 / prevSum / 2.5F,
                        prevY + (curY - prevPrevY) * dist1 / prevSum / 2.5F,
                        curX - (x - prevX) * dist1 / nextSum / 2.5F,
                        curY - (y - prevY) * dist1 / nextSum / 2.5F, curX, curY);
                strokePath.cubicTo(curX + (x - prevX) * dist2 / nextSum / 2.5F,
                        curY + (y - prevY) * dist2 / nextSum / 2.5F,
                        x - (x - curX) / 2.5F, y - (y - curY) / 2.5F, x, y);
                PathMeasure measure = new PathMeasure(strokePath, false);
                float length = measure.getLength();
                // This brush stamps at half the usual density, 8 per brush width.
                int count = (int) (8.0F * length / brushSize);
                if (count > length) {
                    count = (int) length;
                }
                if (count <= 1) {
                    float left = -brushSize / 2.0F;
                    float right = brushSize / 2.0F;
                    float top = -brushSize / 2.0F;
                    float bottom = brushSize / 2.0F;
                    if (brushBitmap2 != null) {
                        Rect srcRect = new Rect(0, 0, brushBitmap2.getWidth(), brushBitmap2.getHeight());
                        Rect destRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
                        strokeCanvas.save();
                        strokeCanvas.translate(prevX, prevY);
                        strokeCanvas.rotate(-pendingRotation + randomAngle);
                        strokeCanvas.drawBitmap(brushBitmap2, srcRect, destRect, getBasePaint(activity));
                        strokeCanvas.restore();
                    }
                } else {
                    float[] tan = new float[2];
                    for (int i = 0; i <= count; i++) {
                        float[] pos = new float[2];
                        measure.getPosTan(i * length / count, pos, tan);
                        float left = -brushSize / 2.0F;
                        float right = brushSize / 2.0F;
                        float top = -brushSize / 2.0F;
                        float bottom = brushSize / 2.0F;
                        if (brushBitmap2 != null) {
                            Rect srcRect = new Rect(0, 0, brushBitmap2.getWidth(), brushBitmap2.getHeight());
                            Rect destRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
                            strokeCanvas.save();
                            strokeCanvas.translate(pos[0], pos[1]);
                            strokeCanvas.rotate(-pendingRotation + randomAngle);
                            strokeCanvas.drawBitmap(brushBitmap2, srcRect, destRect, getBasePaint(activity));
                            strokeCanvas.restore();
                        }
                    }
                }
                Rect srcRect = new Rect(0, 0, canvasWidth, canvasHeight);
                Rect destRect = new Rect(0, 0, canvasWidth, canvasHeight);
                getBitmapPaint(activity).setAlpha(brushAlpha);
                canvasA.drawBitmap(tempBitmap, srcRect, destRect, getBitmapPaint(activity));
                getBitmapPaint(activity).setAlpha(255);
                getBitmapPaint(activity).setXfermode(null);
                eraseAlongLine(curX, curY, x, y);
                imageview.setImageBitmap(sketchBitmap);
                strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                imageviewTemp.setImageBitmap(tempBitmap);
                imageviewTemp.setAlpha(1.0F);
                thumbView.setThumbImg1(sketchBitmap);
                int duration = (int) (System.currentTimeMillis() - downTime);
                Stroke stroke = new Stroke((byte) 24, (short) downX, (short) downY, (short) x, (short) y,
                        (short) brushAlpha, brushSize, brushColor, strokeXs, strokeYs, angles, duration,
                        (byte) 0, (short) randomAngle, pendingRotation);
                historyXs.clear();
                historyYs.clear();
                strokeXs.clear();
                strokeYs.clear();
                angles.clear();
                flags.clear();
                pointCount = 0;
                strokeHistory.add(stroke);
                redoStack.clear();
                updateUndoRedoButtons();
                advanceStep();
            } else if (mode == 34) {
                float touchX = event.getX();
                float touchY = event.getY();
                App app = App.getInstance();
                PointF point = app.rotatePoint(activity.rotation, activity.zoomScale * activity.baseScale,
                        activity.offsetX, activity.offsetY, touchX, touchY);
                int x = (int) point.x;
                int y = (int) point.y;
                int randomAngle = new Random().nextInt(360);
                historyXs.add(x);
                historyYs.add(y);
                float dist1 = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                float dist0 = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX)
                        + (prevPrevY - prevY) * (prevPrevY - prevY));
                float dist2 = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                float prevSum = dist0 + dist1;
                float nextSum = dist2 + dist1;
                strokePath.reset();
                strokePath.moveTo(prevX, prevY);
                strokePath.cubicTo(prevX + (curX - prevPrevX) * dist1 / prevSum / 2.5F,
                        prevY + (curY - prevPrevY) * dist1 / prevSum / 2.5F,
                        curX - (x - prevX) * dist1 / nextSum / 2.5F,
                        curY - (y - prevY) * dist1 / nextSum / 2.5F, curX, curY);
                strokePath.cubicTo(curX + (x - prevX) * dist2 / nextSum / 2.5F,
                        curY + (y - prevY) * dist2 / nextSum / 2.5F,
                        x - (x - curX) / 2.5F, y - (y - curY) / 2.5F, x, y);
                PathMeasure measure = new PathMeasure(strokePath, false);
                float length = measure.getLength();
                int count = (int) (16.0F * length / brushSize);
                if (count > length) {
                    count = (int) length;
                }
                if (count <= 1) {
                    float left = -brushSize / 2.0F;
                    float right = brushSize / 2.0F;
                    // The stamp height is brushSize × 250/356. For size 356 the stamp is 356 ×
                    // 250.
                    float top = -brushSize * 250.0F / 2.0F / 356.0F;
                    float bottom = brushSize * 250.0F / 2.0F / 356.0F;
                    if (brushBitmap4 != null) {
                        Rect srcRect = new Rect(0, 0, brushBitmap4.getWidth(), brushBitmap4.getHeight());
                        Rect destRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
                        strokeCanvas.save();
                        strokeCanvas.translate(prevX, prevY);
                        strokeCanvas.rotate(-pendingRotation + randomAngle);
                        strokeCanvas.drawBitmap(brushBitmap4, srcRect, destRect, getBasePaint(activity));
                        // A single tap stamps the brush several times to make it denser.
                        if (pointCount == 0) {
                            strokeCanvas.drawBitmap(brushBitmap4, srcRect, destRect, getBasePaint(activity));
                            strokeCanvas.drawBitmap(brushBitmap4, srcRect, destRect, getBasePaint(activity));
                            strokeCanvas.drawBitmap(brushBitmap4, srcRect, destRect, getBasePaint(activity));
                            strokeCanvas.drawBitmap(brushBitmap4, srcRect, destRect, getBasePaint(activity));
                        }
                        strokeCanvas.restore();
                    }
                } else {
                    float[] tan = new float[2];
                    for (int i = 0; i <= count; i++) {
                        float[] pos = new float[2];
                        measure.getPosTan(i * length / count, pos, tan);
                        float left = -brushSize / 2.0F;
                        float right = brushSize / 2.0F;
                        float top = -brushSize * 250.0F / 2.0F / 356.0F;
                        float bottom = brushSize * 250.0F / 2.0F / 356.0F;
                        if (brushBitmap4 != null) {
                            Rect srcRect = new Rect(0, 0, brushBitmap4.getWidth(), brushBitmap4.getHeight());
                            Rect destRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
                            strokeCanvas.save();
                            strokeCanvas.translate(pos[0], pos[1]);
                            strokeCanvas.rotate(-pendingRotation + randomAngle);
                            strokeCanvas.drawBitmap(brushBitmap4, srcRect, destRect, getBasePaint(activity));
                            strokeCanvas.restore();
                        }
                    }
                }
                Rect srcRect = new Rect(0, 0, canvasWidth, canvasHeight);
                Rect destRect = new Rect(0, 0, canvasWidth, canvasHeight);
                getBitmapPaint(activity).setAlpha(brushAlpha);
                canvasA.drawBitmap(tempBitmap, srcRect, destRect, getBitmapPaint(activity));
                getBitmapPaint(activity).setAlpha(255);
                getBitmapPaint(activity).setXfermode(null);
                eraseAlongLine(curX, curY, x, y);
                imageview.setImageBitmap(sketchBitmap);
                strokeCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                imageviewTemp.setImageBitmap(tempBitmap);
                imageviewTemp.setAlpha(1.0F);
                thumbView.setThumbImg1(sketchBitmap);
                int duration = (int) (System.currentTimeMillis() - downTime);
                Stroke stroke = new Stroke((byte) 34, (short) downX, (short) downY, (short) x, (short) y,
                        (short) brushAlpha, brushSize, brushColor, strokeXs, strokeYs, angles, duration,
                        (byte) 0, (short) randomAngle, pendingRotation);
                historyXs.clear();
                historyYs.clear();
                strokeXs.clear();
                strokeYs.clear();
                angles.clear();
                pointCount = 0;
                strokeHistory.add(stroke);
                redoStack.clear();
                flags.clear();
                updateUndoRedoButtons();
                advanceStep();
            }
        }

        /**
         * Midpoint of the first two pointers. The event must hold at least two pointers.
         */
        public final PointF midPoint(MotionEvent event) {
            float x = (event.getX(1) + event.getX(0)) / 2.0F;
            float y = (event.getY(1) + event.getY(0)) / 2.0F;
            return new PointF(x, y);
        }

        /**
         * Returns to the base view: the matrix is copied from baseMatrix, the pan goes back to the
         * origin, and zoom and rotation are reset. Both the activity copies and this listener's
         * copies are updated so they stay in step.
         */
        public void resetMatrix() {
            matrix.set(baseMatrix);
            SketchPaintActivity activity = SketchPaintActivity.this;
            float x = activity.offsetX = activity.originX;
            float y = activity.offsetY = activity.originY;
            pendingOffsetX = x;
            pendingOffsetY = y;
            activity.zoomScale = 1.0F;
            pendingScale = 1.0F;
            activity.rotation = 0.0F;
            pendingRotation = 0.0F;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            SketchPaintActivity activity = SketchPaintActivity.this;
            // While drawing is disabled, every event is used up and the gesture is marked
            // inactive. The later MOVE and UP events then return early.
            if (!activity.drawingEnabled) {
                isActive = false;
                return true;
            }
            activity.animationDone = false;
            try {
                float touchX = event.getX();
                float touchY = event.getY();
                // Hide the thumbnail while the finger is over its corner
                if (touchX < activity.screenWidth
                        && touchX >= activity.screenWidth - App.getInstance().dpToPixels(activity, 150.0F)
                        && touchY >= App.getInstance().dpToPixels(activity, 10.0F)
                        && touchY <= App.getInstance().dpToPixels(activity, 113.0F)) {
                    activity.thumbView.setVisibility(View.GONE);
                } else {
                    activity.thumbView.setVisibility(View.VISIBLE);
                }
            } catch (Throwable ignored) {
            }
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    isActive = true;
                    touchMode = 1;
                    // The matrix is rebuilt in the same order as on ACTION_UP: scale, then rotate,
                    // then translate. A different order would make the view jump when a pinch
                    // starts.
                    savedMatrix = new Matrix();
                    savedMatrix.postScale(activity.baseScale * activity.zoomScale, activity.baseScale * activity.zoomScale);
                    savedMatrix.postRotate(activity.rotation);
                    savedMatrix.postTranslate(activity.offsetX, activity.offsetY);
                    startPoint.set(event.getX(), event.getY());
                    matrix.set(savedMatrix);
                    // Pending values start as the current view state, so an ACTION_UP without a
                    // pinch leaves the view unchanged.
                    pendingOffsetX = activity.offsetX;
                    pendingOffsetY = activity.offsetY;
                    pendingScale = activity.zoomScale;
                    pendingRotation = activity.rotation;
                    setPendingDrag(activity, false);
                    // The preview layer gets a plain paint by default. The eraser branch below
                    // replaces it with a DST_OUT layer.
                    Paint layerPaint = new Paint();
                    layerPaint.setXfermode(null);
                    activity.imageviewTemp.setLayerType(View.LAYER_TYPE_HARDWARE, layerPaint);
                    if (!activity.isBusy) {
                        if (activity.colorPickMode) {
                            float x = event.getX();
                            float y = event.getY();
                            PointF mapped = App.getInstance().rotatePoint(activity.rotation, activity.zoomScale * activity.baseScale,
                                    activity.offsetX, activity.offsetY, x, y);
                            downX = (int) mapped.x;
                            downY = (int) mapped.y;
                        } else {
                            int type = activity.brushType;
                            if (type == 0) {
                                baseWidth = activity.brushSize;
                                strokeAlpha = activity.brushAlpha;
                                getBasePaint(activity).setStrokeWidth(baseWidth);
                                getBasePaint(activity).setPathEffect(new CornerPathEffect(activity.brushSize / 2.0F));
                                getBasePaint(activity).setColor(activity.brushColor);
                                getBasePaint(activity).setAlpha(strokeAlpha);
                                getBasePaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                                float x = event.getX();
                                float y = event.getY();
                                PointF mapped = App.getInstance().rotatePoint(activity.rotation, activity.zoomScale * activity.baseScale,
                                        activity.offsetX, activity.offsetY, x, y);
                                int pointX = (int) mapped.x;
                                int pointY = (int) mapped.y;
                                curX = pointX;
                                curY = pointY;
                                prevX = pointX;
                                prevY = pointY;
                                prevPrevX = pointX;
                                prevPrevY = pointY;
                                downX = pointX;
                                downY = pointY;
                                downTime = System.currentTimeMillis();
                                historyXs.clear();
                                historyYs.clear();
                                historyXs.add(pointX);
                                historyYs.add(pointY);
                                pointCount = 0;
                                strokeXs.clear();
                                strokeYs.clear();
                                angles.clear();
                                float startX = lastX = pointX;
                                float startY = lastY = pointY;
                                lengthSum = 0.0F;
                                prevLengthSum = 0.0F;
                                flags.clear();
                                previousSize = currentSize = activity.brushSize;
                                activity.eraseNear(startX, startY);
                            } else if (type == 21) {
                                baseWidth = activity.brushSize;
                                strokeAlpha = activity.brushAlpha;
                                getBasePaint(activity).setStrokeWidth(baseWidth);
                                getBasePaint(activity).setPathEffect(new CornerPathEffect(activity.brushSize / 2.0F));
                                getBasePaint(activity).setColor(activity.brushColor);
                                getBasePaint(activity).setAlpha(255);
                                // Stamp brushes paint at full alpha and apply the brush alpha to
                                // the whole preview view. This keeps overlapping stamps from
                                // building up opacity within one stroke.
                                activity.imageviewTemp.setAlpha(activity.brushAlpha / 255.0F);
                                getBasePaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                                activity.loadBrushes(activity.brushColor);
                                float x = event.getX();
                                float y = event.getY();
                                PointF mapped = App.getInstance().rotatePoint(activity.rotation, activity.baseScale * activity.zoomScale,
                                        activity.offsetX, activity.offsetY, x, y);
                                int pointX = (int) mapped.x;
                                int pointY = (int) mapped.y;
                                curX = pointX;
                                curY = pointY;
                                prevX = pointX;
                                prevY = pointY;
                                prevPrevX = pointX;
                                prevPrevY = pointY;
                                downX = pointX;
                                downY = pointY;
                                downTime = System.currentTimeMillis();
                                historyXs.clear();
                                historyYs.clear();
                                historyXs.add(pointX);
                                historyYs.add(pointY);
                                pointCount = 0;
                                strokeXs.clear();
                                strokeYs.clear();
                                angles.clear();
                                float startX = lastX = pointX;
                                float startY = lastY = pointY;
                                lengthSum = 0.0F;
                                prevLengthSum = 0.0F;
                                flags.clear();
                                previousSize = currentSize = activity.brushSize;
                                activity.eraseNear(startX, startY);
                            } else if (type == 22) {
                                baseWidth = activity.brushSize;
                                strokeAlpha = activity.brushAlpha;
                                getBasePaint(activity).setStrokeWidth(baseWidth);
                                getBasePaint(activity).setPathEffect(new CornerPathEffect(activity.brushSize / 2.0F));
                                getBasePaint(activity).setColor(activity.brushColor);
                                getBasePaint(activity).setAlpha(strokeAlpha);
                                activity.imageviewTemp.setAlpha(activity.brushAlpha / 255.0F);
                                getBasePaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                                // The guide paint's corner radius is size/12, which matches the
                                // height of the thin rectangles this brush draws.
                                getMarkerPaint(activity).setPathEffect(new CornerPathEffect(activity.brushSize / 12.0F));
                                getMarkerPaint(activity).setColor(activity.brushColor);
                                getMarkerPaint(activity).setAlpha(255);
                                getMarkerPaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                                float x = event.getX();
                                float y = event.getY();
                                PointF mapped = App.getInstance().rotatePoint(activity.rotation, activity.zoomScale * activity.baseScale,
                                        activity.offsetX, activity.offsetY, x, y);
                                int pointX = (int) mapped.x;
                                int pointY = (int) mapped.y;
                                curX = pointX;
                                curY = pointY;
                                prevX = pointX;
                                prevY = pointY;
                                prevPrevX = pointX;
                                prevPrevY = pointY;
                                downX = pointX;
                                downY = pointY;
                                downTime = System.currentTimeMillis();
                                historyXs.clear();
                                historyYs.clear();
                                historyXs.add(pointX);
                                historyYs.add(pointY);
                                pointCount = 0;
                                strokeXs.clear();
                                strokeYs.clear();
                                angles.clear();
                                flags.clear();
                                float startX = lastX = pointX;
                                float startY = lastY = pointY;
                                lengthSum = 0.0F;
                                prevLengthSum = 0.0F;
                                alpha = 255;
                                activity.eraseNear(startX, startY);
                            } else if (type == 23) {
                                baseWidth = activity.brushSize;
                                strokeAlpha = activity.brushAlpha;
                                getBasePaint(activity).setStrokeWidth(baseWidth);
                                getBasePaint(activity).setPathEffect(new CornerPathEffect(activity.brushSize / 2.0F));
                                getBasePaint(activity).setColor(activity.brushColor);
                                getBasePaint(activity).setAlpha(255);
                                activity.imageviewTemp.setAlpha(activity.brushAlpha / 255.0F);
                                getBasePaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                                activity.loadBrushes(activity.brushColor);
                                float x = event.getX();
                                float y = event.getY();
                                PointF mapped = App.getInstance().rotatePoint(activity.rotation, activity.baseScale * activity.zoomScale,
                                        activity.offsetX, activity.offsetY, x, y);
                                int pointX = (int) mapped.x;
                                int pointY = (int) mapped.y;
                                curX = pointX;
                                curY = pointY;
                                prevX = pointX;
                                prevY = pointY;
                                prevPrevX = pointX;
                                prevPrevY = pointY;
                                downX = pointX;
                                downY = pointY;
                                downTime = System.currentTimeMillis();
                                historyXs.clear();
                                historyYs.clear();
                                historyXs.add(pointX);
                                historyYs.add(pointY);
                                pointCount = 0;
                                strokeXs.clear();
                                strokeYs.clear();
                                flags.clear();
                                angles.clear();
                                float startX = lastX = pointX;
                                float startY = lastY = pointY;
                                lengthSum = 0.0F;
                                prevLengthSum = 0.0F;
                                previousSize = currentSize = activity.brushSize;
                                activity.eraseNear(startX, startY);
                            } else if (type == 31) {
                                baseWidth = activity.brushSize;
                                strokeAlpha = activity.brushAlpha;
                                getBasePaint(activity).setStrokeWidth(baseWidth);
                                getBasePaint(activity).setPathEffect(new CornerPathEffect(activity.brushSize / 2.0F));
                                getBasePaint(activity).setColor(activity.brushColor);
                                getBasePaint(activity).setAlpha(255);
                                activity.imageviewTemp.setAlpha(activity.brushAlpha / 255.0F);
                                getBasePaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                                activity.loadBrushes(activity.brushColor);
                                float x = event.getX();
                                float y = event.getY();
                                PointF mapped = App.getInstance().rotatePoint(activity.rotation, activity.baseScale * activity.zoomScale,
                                        activity.offsetX, activity.offsetY, x, y);
                                int pointX = (int) mapped.x;
                                int pointY = (int) mapped.y;
                                curX = pointX;
                                curY = pointY;
                                prevX = pointX;
                                prevY = pointY;
                                prevPrevX = pointX;
                                prevPrevY = pointY;
                                downX = pointX;
                                downY = pointY;
                                downTime = System.currentTimeMillis();
                                historyXs.clear();
                                historyYs.clear();
                                historyXs.add(pointX);
                                historyYs.add(pointY);
                                pointCount = 0;
                                strokeXs.clear();
                                strokeYs.clear();
                                angles.clear();
                                float startX = lastX = pointX;
                                float startY = lastY = pointY;
                                lengthSum = 0.0F;
                                prevLengthSum = 0.0F;
                                flags.clear();
                                previousSize = currentSize = activity.brushSize;
                                activity.eraseNear(startX, startY);
                            } else if (type == 24) {
                                baseWidth = activity.brushSize;
                                strokeAlpha = activity.brushAlpha;
                                getBasePaint(activity).setStrokeWidth(baseWidth);
                                getBasePaint(activity).setPathEffect(new CornerPathEffect(activity.brushSize / 2.0F));
                                getBasePaint(activity).setColor(activity.brushColor);
                                getBasePaint(activity).setAlpha(255);
                                activity.imageviewTemp.setAlpha(activity.brushAlpha / 255.0F);
                                getBasePaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                                activity.loadBrushes(activity.brushColor);
                                float x = event.getX();
                                float y = event.getY();
                                PointF mapped = App.getInstance().rotatePoint(activity.rotation, activity.baseScale * activity.zoomScale,
                                        activity.offsetX, activity.offsetY, x, y);
                                int pointX = (int) mapped.x;
                                int pointY = (int) mapped.y;
                                curX = pointX;
                                curY = pointY;
                                prevX = pointX;
                                prevY = pointY;
                                prevPrevX = pointX;
                                prevPrevY = pointY;
                                downX = pointX;
                                downY = pointY;
                                downTime = System.currentTimeMillis();
                                historyXs.clear();
                                historyYs.clear();
                                historyXs.add(pointX);
                                historyYs.add(pointY);
                                pointCount = 0;
                                strokeXs.clear();
                                strokeYs.clear();
                                angles.clear();
                                flags.clear();
                                float startX = lastX = pointX;
                                float startY = lastY = pointY;
                                lengthSum = 0.0F;
                                prevLengthSum = 0.0F;
                                previousSize = currentSize = activity.brushSize;
                                activity.eraseNear(startX, startY);
                            } else if (type == 34) {
                                baseWidth = activity.brushSize;
                                strokeAlpha = activity.brushAlpha;
                                getBasePaint(activity).setStrokeWidth(baseWidth);
                                getBasePaint(activity).setPathEffect(new CornerPathEffect(activity.brushSize / 2.0F));
                                getBasePaint(activity).setColor(activity.brushColor);
                                getBasePaint(activity).setAlpha(255);
                                activity.imageviewTemp.setAlpha(activity.brushAlpha / 255.0F);
                                getBasePaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                                activity.loadBrushes(activity.brushColor);
                                float x = event.getX();
                                float y = event.getY();
                                PointF mapped = App.getInstance().rotatePoint(activity.rotation, activity.baseScale * activity.zoomScale,
                                        activity.offsetX, activity.offsetY, x, y);
                                int pointX = (int) mapped.x;
                                int pointY = (int) mapped.y;
                                curX = pointX;
                                curY = pointY;
                                prevX = pointX;
                                prevY = pointY;
                                prevPrevX = pointX;
                                prevPrevY = pointY;
                                downX = pointX;
                                downY = pointY;
                                downTime = System.currentTimeMillis();
                                historyXs.clear();
                                historyYs.clear();
                                historyXs.add(pointX);
                                historyYs.add(pointY);
                                pointCount = 0;
                                strokeXs.clear();
                                strokeYs.clear();
                                angles.clear();
                                float startX = lastX = pointX;
                                float startY = lastY = pointY;
                                lengthSum = 0.0F;
                                prevLengthSum = 0.0F;
                                flags.clear();
                                previousSize = currentSize = activity.brushSize;
                                activity.eraseNear(startX, startY);
                            } else if (type == 32) {
                                baseWidth = activity.brushSize;
                                strokeAlpha = activity.brushAlpha;
                                getBasePaint(activity).setStrokeWidth(baseWidth);
                                getBasePaint(activity).setPathEffect(new CornerPathEffect(activity.brushSize / 2.0F));
                                getBasePaint(activity).setColor(activity.brushColor);
                                getBasePaint(activity).setAlpha(255);
                                activity.imageviewTemp.setAlpha(activity.brushAlpha / 255.0F);
                                getBasePaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                                activity.loadBrushes(activity.brushColor);
                                float x = event.getX();
                                float y = event.getY();
                                PointF mapped = App.getInstance().rotatePoint(activity.rotation, activity.baseScale * activity.zoomScale,
                                        activity.offsetX, activity.offsetY, x, y);
                                int pointX = (int) mapped.x;
                                int pointY = (int) mapped.y;
                                curX = pointX;
                                curY = pointY;
                                prevX = pointX;
                                prevY = pointY;
                                prevPrevX = pointX;
                                prevPrevY = pointY;
                                downX = pointX;
                                downY = pointY;
                                downTime = System.currentTimeMillis();
                                historyXs.clear();
                                historyYs.clear();
                                historyXs.add(pointX);
                                historyYs.add(pointY);
                                pointCount = 0;
                                strokeXs.clear();
                                strokeYs.clear();
                                angles.clear();
                                float startX = lastX = pointX;
                                float startY = lastY = pointY;
                                lengthSum = 0.0F;
                                prevLengthSum = 0.0F;
                                flags.clear();
                                previousSize = currentSize = activity.brushSize;
                                activity.eraseNear(startX, startY);
                            } else if (type == 1) {
                                baseWidth = activity.brushSize;
                                strokeAlpha = activity.brushAlpha;
                                getBasePaint(activity).setStrokeWidth(baseWidth);
                                getBasePaint(activity).setPathEffect(new CornerPathEffect(activity.brushSize / 2.0F));
                                getBasePaint(activity).setColor(activity.brushColor);
                                getBasePaint(activity).setAlpha(strokeAlpha);
                                PorterDuffXfermode srcXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
                                getBasePaint(activity).setXfermode(srcXfermode);
                                // The eraser preview layer punches out what lies below it
                                Paint eraseLayerPaint = new Paint();
                                eraseLayerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                                activity.imageviewTemp.setLayerType(View.LAYER_TYPE_HARDWARE, eraseLayerPaint);
                                float x = event.getX();
                                float y = event.getY();
                                PointF mapped = App.getInstance().rotatePoint(activity.rotation, activity.zoomScale * activity.baseScale,
                                        activity.offsetX, activity.offsetY, x, y);
                                int pointX = (int) mapped.x;
                                int pointY = (int) mapped.y;
                                curX = pointX;
                                curY = pointY;
                                prevX = pointX;
                                prevY = pointY;
                                prevPrevX = pointX;
                                prevPrevY = pointY;
                                downX = pointX;
                                downY = pointY;
                                lastX = pointX;
                                lastY = pointY;
                                downTime = System.currentTimeMillis();
                                pointCount = 0;
                                strokeXs.clear();
                                strokeYs.clear();
                                angles.clear();
                            }
                        }
                    }
                    event.getX();
                    event.getY();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (!isActive) {
                        return true;
                    }
                    if (activity.isPaused) {
                        activity.uiHandler.removeCallbacksAndMessages(null);
                    }
                    // The pinch results are committed here even when no pinch took place. In that
                    // case they still equal the values copied at ACTION_DOWN, so nothing changes.
                    activity.offsetY = pendingOffsetY;
                    activity.offsetX = pendingOffsetX;
                    float scale = activity.zoomScale = pendingScale;
                    activity.rotation = pendingRotation;
                    // Scales below 0.5 are not kept. resetMatrix brings the view back to its reset
                    // state instead of building a matrix from the pending values.
                    if (scale < 0.5F) {
                        resetMatrix();
                    } else {
                        matrix = new Matrix();
                        matrix.postScale(activity.baseScale * activity.zoomScale, activity.baseScale * activity.zoomScale);
                        matrix.postRotate(activity.rotation);
                        matrix.postTranslate(activity.offsetX, activity.offsetY);
                    }
                    if (!activity.isBusy) {
                        if (activity.colorPickMode) {
                            if (touchMode == 1) {
                                float x = event.getX();
                                float y = event.getY();
                                activity.quseGuide.setVisibility(View.GONE);
                                // Pick the color under the guide, which sits above the finger
                                float pickY = y
                                        - (activity.quseGuide.getHeight() / 2 + App.getInstance().dpToPixels(null, 30.0F));
                                PointF mapped = App.getInstance().rotatePoint(activity.rotation, activity.zoomScale * activity.baseScale,
                                        activity.offsetX, activity.offsetY, x, pickY);
                                int pointX = (int) mapped.x;
                                int pointY = (int) mapped.y;
                                // Points off the canvas are ignored, so a tap outside the drawing
                                // picks nothing.
                                if (pointX >= 0 && pointX < activity.canvasWidth && pointY >= 0 && pointY < activity.canvasHeight) {
                                    activity.pickColorAt(pointX, pointY);
                                }
                            }
                        } else if (touchMode == 1) {
                            finishStroke(event, 0);
                        }
                    }
                    activity.thumbView.setVisibility(View.VISIBLE);
                    isActive = false;
                    // The brush layer is cleared after every lift, so the next stroke starts on an
                    // empty layer.
                    activity.brushCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (!isActive) {
                        return true;
                    }
                    if (touchMode == 1) {
                        if (!activity.isBusy) {
                            if (activity.colorPickMode) {
                                int touchX = (int) event.getX();
                                int touchY = (int) event.getY();
                                PointF mapped = App.getInstance().rotatePoint(activity.rotation, activity.zoomScale * activity.baseScale,
                                        activity.offsetX, activity.offsetY, touchX,
                                        touchY - activity.quseGuide.getWidth() / 2 - App.getInstance().dpToPixels(null, 30.0F));
                                int pickX = (int) mapped.x;
                                int pickY = (int) mapped.y;
                                if (pickX >= 0 && pickX < activity.canvasWidth && pickY >= 0 && pickY < activity.canvasHeight) {
                                    setPendingDrag(activity, true);
                                    RelativeLayout guide = activity.quseGuide;
                                    guide.layout(touchX - guide.getWidth() / 2,
                                            touchY - activity.quseGuide.getHeight() - App.getInstance().dpToPixels(null, 30.0F),
                                            touchX + activity.quseGuide.getWidth() / 2,
                                            touchY - App.getInstance().dpToPixels(null, 30.0F));
                                    callUpdateColorPreview(activity, pickX, pickY);
                                }
                            } else {
                                int type = activity.brushType;
                                if (type == 0) {
                                    float x = event.getX();
                                    float y = event.getY();
                                    PointF mapped = App.getInstance().rotatePoint(activity.rotation, activity.zoomScale * activity.baseScale,
                                            activity.offsetX, activity.offsetY, x, y);
                                    int pointX = (int) mapped.x;
                                    int pointY = (int) mapped.y;
                                    historyXs.add(pointX);
                                    historyYs.add(pointY);
                                    float fx = pointX;
                                    float fy = pointY;
                                    float moved = (float) Math.sqrt((fx - lastX) * (fx - lastX) + (fy - lastY) * (fy - lastY));
                                    // The moved distance is in canvas units. Multiplying by the
                                    // total scale compares it in screen pixels, so the minimum
                                    // spacing feels the same at any zoom. Example: 40 canvas px at
                                    // scale 0.2 is 8 screen px, which passes a 5 dp threshold of 5
                                    // px at density 1.
                                    if (moved * activity.baseScale * activity.zoomScale < activity.brushMinPx) {
                                        return true;
                                    }
                                    lastX = fx;
                                    lastY = fy;
                                    // The stroke draws one point behind the finger. The segment
                                    // drawn runs from prevX to curX, and the snapped new point
                                    // only shapes the curve's end tangent.
                                    PointF snapped = activity.snapToPath(pointX, pointY, curX, curY);
                                    int nextX = (int) snapped.x;
                                    int nextY = (int) snapped.y;
                                    float nextSize = activity.brushSize;
                                    // Smooth the segment between the previous and current point with a cubic curve
                                    float prevSegment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                    float backSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                                    float nextSegment = (float) Math.sqrt((curX - nextX) * (curX - nextX) + (curY - nextY) * (curY - nextY));
                                    float backSum = backSegment + prevSegment;
                                    float nextSum = nextSegment + prevSegment;
                                    prevLengthSum = lengthSum;
                                    lengthSum = prevLengthSum + prevSegment;
                                    strokePath.reset();
                                    strokePath.moveTo(prevX, prevY);
                                    // The control points follow neighbouring chords, scaled by the
                                    // segment's share of each chord pair and damped by 2.5. If
                                    // prevPrev, prev and cur all coincide, backSum is 0 and the
                                    // division gives NaN.
                                    strokePath.cubicTo(prevX + (curX - prevPrevX) * prevSegment / backSum / 2.5F,
                                            prevY + (curY - prevPrevY) * prevSegment / backSum / 2.5F,
                                            curX - (nextX - prevX) * prevSegment / nextSum / 2.5F,
                                            curY - (nextY - prevY) * prevSegment / nextSum / 2.5F, curX, curY);
                                    // Taper the start of the stroke until its length reaches brushBaseSize
                                    if (activity.brushBaseSize / activity.zoomScale / activity.baseScale >= 6.0F
                                            && prevLengthSum * activity.zoomScale * activity.baseScale < activity.brushBaseSize) {
                                        PathMeasure measure = new PathMeasure(strokePath, false);
                                        float length = measure.getLength();
                                        // The tapered segment is cut into pieces of about 2 px, at
                                        // most 25. Example: a 30 px curve gives 15 lines.
                                        int steps = (int) length / 2;
                                        if (steps > 25) {
                                            steps = 25;
                                        }
                                        float[] tangent = new float[2];
                                        int step = 0;
                                        while (step < steps) {
                                            float[] from = new float[2];
                                            float[] to = new float[2];
                                            float stepCount = steps;
                                            measure.getPosTan(step * length / stepCount, from, tangent);
                                            step++;
                                            float progress = step;
                                            measure.getPosTan(length * progress / stepCount, to, tangent);
                                            float drawnLength = prevLengthSum + (lengthSum - prevLengthSum) * progress / stepCount;
                                            // Width grows in a straight line from 0 to full over
                                            // the first brushBaseSize screen pixels, then stays at
                                            // full width.
                                            float widthFactor = drawnLength * activity.zoomScale * activity.baseScale / activity.brushBaseSize;
                                            if (widthFactor > 1.0F) {
                                                widthFactor = 1.0F;
                                            }
                                            getBasePaint(activity).setStrokeWidth(baseWidth * widthFactor);
                                            getBasePaint(activity).setPathEffect(new CornerPathEffect(baseWidth * widthFactor / 2.0F));
                                            activity.strokeCanvas.drawLine(from[0], from[1], to[0], to[1], getBasePaint(activity));
                                        }
                                    } else {
                                        activity.strokeCanvas.drawPath(strokePath, getBasePaint(activity));
                                    }
                                    // The full width is restored after tapering so later draws do
                                    // not keep the last tapered width.
                                    getBasePaint(activity).setStrokeWidth(baseWidth);
                                    activity.drawBrushDot(curX, curY);
                                    // Points are stored as shorts, so canvas coordinates must stay
                                    // within -32768..32767.
                                    strokeXs.add((short) nextX);
                                    strokeYs.add((short) nextY);
                                    pointCount++;
                                    activity.imageviewTemp.setImageBitmap(activity.tempBitmap);
                                    activity.imageviewTemp.setVisibility(View.VISIBLE);
                                    prevPrevX = prevX;
                                    prevPrevY = prevY;
                                    prevX = curX;
                                    prevY = curY;
                                    curX = nextX;
                                    curY = nextY;
                                    // A flag is added for every stored point, so flags has the
                                    // same length as strokeXs.
                                    flags.add((byte) 100);
                                    activity.eraseNear(curX, curY);
                                    previousSize = currentSize;
                                    currentSize = nextSize;
                                } else if (type == 1) {
                                    float x = event.getX();
                                    float y = event.getY();
                                    PointF mapped = App.getInstance().rotatePoint(activity.rotation, activity.zoomScale * activity.baseScale,
                                            activity.offsetX, activity.offsetY, x, y);
                                    int pointX = (int) mapped.x;
                                    int pointY = (int) mapped.y;
                                    float fx = pointX;
                                    float fy = pointY;
                                    float moved = (float) Math.sqrt((fx - lastX) * (fx - lastX) + (fy - lastY) * (fy - lastY));
                                    if (moved * activity.baseScale * activity.zoomScale < activity.brushMinPx) {
                                        return true;
                                    }
                                    lastX = fx;
                                    lastY = fy;
                                    float prevSegment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                    float backSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                                    // The eraser uses the raw mapped point without snapping. It
                                    // stores every point and does not fill historyXs.
                                    float nextSegment = (float) Math.sqrt((curX - pointX) * (curX - pointX) + (curY - pointY) * (curY - pointY));
                                    float backSum = backSegment + prevSegment;
                                    float nextSum = nextSegment + prevSegment;
                                    strokePath.reset();
                                    strokePath.moveTo(prevX, prevY);
                                    strokePath.cubicTo(prevX + (curX - prevPrevX) * prevSegment / backSum / 2.5F,
                                            (curY - prevPrevY) * prevSegment / backSum / 2.5F + prevY,
                                            curX - (pointX - prevX) * prevSegment / nextSum / 2.5F,
                                            curY - (pointY - prevY) * prevSegment / nextSum / 2.5F, curX, curY);
                                    activity.strokeCanvas.drawPath(strokePath, getBasePaint(activity));
                                    activity.imageviewTemp.setImageBitmap(activity.tempBitmap);
                                    activity.imageviewTemp.setVisibility(View.VISIBLE);
                                    strokeXs.add((short) pointX);
                                    strokeYs.add((short) pointY);
                                    pointCount++;
                                    // Clear the pending markers the eraser passes over
                                    boolean erased = false;
                                    // A pending marker counts as hit when the eraser is within
                                    // brushSize2 on both axes, which is a square test. Each hit
                                    // lowers activeCount once, because it is no longer pending
                                    // afterwards.
                                    for (int index = 0; index < activity.pointXs.size(); index++) {
                                        if (activity.pointDrawn.get(index)) {
                                            float distanceX = Math.abs(curX - activity.pointXs.get(index));
                                            if (distanceX < activity.brushSize2) {
                                                float distanceY = Math.abs(curY - activity.pointYs.get(index));
                                                if (distanceY < activity.brushSize2) {
                                                    activity.pointDrawn.set(index, Boolean.FALSE);
                                                    activity.activeCount--;
                                                    erased = true;
                                                }
                                            }
                                        }
                                    }
                                    // Markers and progress are redrawn only when something was
                                    // hit, not on every move.
                                    if (erased) {
                                        activity.redrawPoints(activity.pointXs, activity.pointYs, activity.pointDrawn);
                                        activity.updateProgressBar();
                                    }
                                    prevPrevX = prevX;
                                    prevPrevY = prevY;
                                    prevX = curX;
                                    prevY = curY;
                                    curX = pointX;
                                    curY = pointY;
                                } else if (type == 21) {
                                    float x = event.getX();
                                    float y = event.getY();
                                    PointF mapped = App.getInstance().rotatePoint(activity.rotation, activity.zoomScale * activity.baseScale,
                                            activity.offsetX, activity.offsetY, x, y);
                                    int pointX = (int) mapped.x;
                                    int pointY = (int) mapped.y;
                                    historyXs.add(pointX);
                                    historyYs.add(pointY);
                                    float fx = pointX;
                                    float fy = pointY;
                                    float moved = (float) Math.sqrt((fx - lastX) * (fx - lastX) + (fy - lastY) * (fy - lastY));
                                    if (moved * activity.baseScale * activity.zoomScale < activity.brushMinPx) {
                                        return true;
                                    }
                                    lastX = fx;
                                    lastY = fy;
                                    PointF snapped = activity.snapToPath(pointX, pointY, curX, curY);
                                    int nextX = (int) snapped.x;
                                    int nextY = (int) snapped.y;
                                    float nextSize = activity.brushSize;
                                    // A segment of zero length is skipped. Its stamps would land
                                    // on one spot, and the spline divisions could divide by zero.
                                    if (curX != prevX || curY != prevY) {
                                        float prevSegment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                        float backSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                                        float nextSegment = (float) Math.sqrt((curX - nextX) * (curX - nextX) + (curY - nextY) * (curY - nextY));
                                        float backSum = backSegment + prevSegment;
                                        float nextSum = nextSegment + prevSegment;
                                        strokePath.reset();
                                        strokePath.moveTo(prevX, prevY);
                                        strokePath.cubicTo(prevX + (curX - prevPrevX) * prevSegment / backSum / 2.5F,
                                                prevY + (curY - prevPrevY) * prevSegment / backSum / 2.5F,
                                                curX - (nextX - prevX) * prevSegment / nextSum / 2.5F,
                                                curY - (nextY - prevY) * prevSegment / nextSum / 2.5F, curX, curY);
                                        PathMeasure measure = new PathMeasure(strokePath, false);
                                        float length = measure.getLength();
                                        // Stamp spacing comes from the average of the two sizes.
                                        // Example: length 40 and sizes 10 and 10 give 64 stamps,
                                        // which are then capped to 40, at most one per pixel.
                                        int steps = (int) (32.0F * length / (currentSize + previousSize));
                                        if (steps > length) {
                                            steps = (int) length;
                                        }
                                        // One stamp or none means the segment is too short to walk
                                        // along, so a single stamp is placed at its start.
                                        if (steps <= 1) {
                                            float size = previousSize;
                                            if (activity.brushBitmap6 != null) {
                                                Rect source = new Rect(0, 0, activity.brushBitmap6.getWidth(),
                                                        activity.brushBitmap6.getHeight());
                                                Rect target = new Rect((int) (-size / 2.0F), (int) (-size / 2.0F),
                                                        (int) (size / 2.0F), (int) (size / 2.0F));
                                                activity.strokeCanvas.save();
                                                activity.strokeCanvas.translate(prevX, prevY);
                                                // Each stamp is turned back by the view rotation so
                                                // it stays upright on screen, not on the canvas.
                                                activity.strokeCanvas.rotate(-pendingRotation);
                                                activity.strokeCanvas.drawBitmap(activity.brushBitmap6, source, target,
                                                        getBasePaint(activity));
                                                activity.strokeCanvas.restore();
                                            }
                                        } else {
                                            float[] tangent = new float[2];
                                            for (int step = 0; step < steps; step++) {
                                                float[] position = new float[2];
                                                float progress = step;
                                                float stepCount = steps;
                                                measure.getPosTan(length * progress / stepCount, position, tangent);
                                                // The size changes along the segment from
                                                // previousSize to currentSize, so size changes show
                                                // gradually.
                                                float size = previousSize + (currentSize - previousSize) * progress / stepCount;
                                                if (activity.brushBitmap6 != null) {
                                                    Rect source = new Rect(0, 0, activity.brushBitmap6.getWidth(),
                                                            activity.brushBitmap6.getHeight());
                                                    int low = (int) (-size / 2.0F);
                                                    int high = (int) (size / 2.0F);
                                                    Rect target = new Rect(low, low, high, high);
                                                    activity.strokeCanvas.save();
                                                    activity.strokeCanvas.translate(position[0], position[1]);
                                                    activity.strokeCanvas.rotate(-pendingRotation);
                                                    activity.strokeCanvas.drawBitmap(activity.brushBitmap6, source, target,
                                                            getBasePaint(activity));
                                                    activity.strokeCanvas.restore();
                                                }
                                            }
                                        }
                                    }
                                    activity.drawBrushDot(curX, curY);
                                    strokeXs.add((short) nextX);
                                    strokeYs.add((short) nextY);
                                    pointCount++;
                                    activity.imageviewTemp.setImageBitmap(activity.tempBitmap);
                                    activity.imageviewTemp.setVisibility(View.VISIBLE);
                                    activity.eraseNear(curX, curY);
                                    prevPrevX = prevX;
                                    prevPrevY = prevY;
                                    prevX = curX;
                                    prevY = curY;
                                    curX = nextX;
                                    curY = nextY;
                                    flags.add((byte) 100);
                                    previousSize = currentSize;
                                    currentSize = nextSize;
                                } else if (type == 22) {
                                    float x = event.getX();
                                    float y = event.getY();
                                    PointF mapped = App.getInstance().rotatePoint(activity.rotation, activity.zoomScale * activity.baseScale,
                                            activity.offsetX, activity.offsetY, x, y);
                                    int pointX = (int) mapped.x;
                                    int pointY = (int) mapped.y;
                                    historyXs.add(pointX);
                                    historyYs.add(pointY);
                                    float fx = pointX;
                                    float fy = pointY;
                                    float moved = (float) Math.sqrt((fx - lastX) * (fx - lastX) + (fy - lastY) * (fy - lastY));
                                    if (moved * activity.baseScale * activity.zoomScale < activity.brushMinPx) {
                                        return true;
                                    }
                                    lastX = fx;
                                    lastY = fy;
                                    PointF snapped = activity.snapToPath(pointX, pointY, curX, curY);
                                    int nextX = (int) snapped.x;
                                    int nextY = (int) snapped.y;
                                    if (curX != prevX || curY != prevY) {
                                        float prevSegment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                        float backSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                                        float nextSegment = (float) Math.sqrt((curX - nextX) * (curX - nextX) + (curY - nextY) * (curY - nextY));
                                        float backSum = backSegment + prevSegment;
                                        float nextSum = nextSegment + prevSegment;
                                        strokePath.reset();
                                        strokePath.moveTo(prevX, prevY);
                                        strokePath.cubicTo(prevX + (curX - prevPrevX) * prevSegment / backSum / 2.5F,
                                                prevY + (curY - prevPrevY) * prevSegment / backSum / 2.5F,
                                                curX - (nextX - prevX) * prevSegment / nextSum / 2.5F,
                                                curY - (nextY - prevY) * prevSegment / nextSum / 2.5F, curX, curY);
                                        PathMeasure measure = new PathMeasure(strokePath, false);
                                        float length = measure.getLength();
                                        // Spacing for this brush uses the fixed brush size at 48
                                        // per unit length, so its thin rectangles lie close
                                        // together.
                                        int steps = (int) (48.0F * length / activity.brushSize);
                                        if (steps > length) {
                                            steps = (int) length;
                                        }
                                        if (steps <= 1) {
                                            int centerX = prevX;
                                            float size = activity.brushSize;
                                            int centerY = prevY;
                                            activity.strokeCanvas.save();
                                            activity.strokeCanvas.translate(prevX, prevY);
                                            activity.strokeCanvas.rotate(-pendingRotation);
                                            activity.strokeCanvas.drawRect(centerX - size / 2.0F - prevX, centerY - size / 12.0F - prevY,
                                                    centerX + size / 2.0F - prevX, centerY + size / 12.0F - prevY,
                                                    getMarkerPaint(activity));
                                            activity.strokeCanvas.restore();
                                        } else {
                                            float[] tangent = new float[2];
                                            for (int step = 0; step < steps; step++) {
                                                float[] position = new float[2];
                                                measure.getPosTan(step * length / steps, position, tangent);
                                                float left = position[0];
                                                float size = activity.brushSize;
                                                // Each rectangle is one size wide and size/6 tall.
                                                // left minus size/2 and right come out centred on
                                                // the position after the translate.
                                                float right = position[0] + size / 2.0F;
                                                float top = position[1] - size / 12.0F;
                                                float bottom = position[1] + size / 12.0F;
                                                activity.strokeCanvas.save();
                                                activity.strokeCanvas.translate(position[0], position[1]);
                                                activity.strokeCanvas.rotate(-pendingRotation);
                                                activity.strokeCanvas.drawRect(left - size / 2.0F - position[0], top - position[1],
                                                        right - position[0], bottom - position[1],
                                                        getMarkerPaint(activity));
                                                activity.strokeCanvas.restore();
                                            }
                                        }
                                    }
                                    activity.drawBrushDot(curX, curY);
                                    strokeXs.add((short) nextX);
                                    strokeYs.add((short) nextY);
                                    pointCount++;
                                    activity.imageviewTemp.setImageBitmap(activity.tempBitmap);
                                    activity.imageviewTemp.setVisibility(View.VISIBLE);
                                    activity.eraseNear(curX, curY);
                                    prevPrevX = prevX;
                                    prevPrevY = prevY;
                                    prevX = curX;
                                    prevY = curY;
                                    curX = nextX;
                                    curY = nextY;
                                    flags.add((byte) 100);
                                    alpha = 255;
                                } else if (type == 23) {
                                    float x = event.getX();
                                    float y = event.getY();
                                    PointF mapped = App.getInstance().rotatePoint(activity.rotation, activity.zoomScale * activity.baseScale,
                                            activity.offsetX, activity.offsetY, x, y);
                                    int pointX = (int) mapped.x;
                                    int pointY = (int) mapped.y;
                                    historyXs.add(pointX);
                                    historyYs.add(pointY);
                                    float fx = pointX;
                                    float fy = pointY;
                                    float moved = (float) Math.sqrt((fx - lastX) * (fx - lastX) + (fy - lastY) * (fy - lastY));
                                    if (moved * activity.baseScale * activity.zoomScale < activity.brushMinPx) {
                                        return true;
                                    }
                                    lastX = fx;
                                    lastY = fy;
                                    // This brush draws its dot before the stamps, while the other
                                    // brushes draw it after.
                                    activity.drawBrushDot(curX, curY);
                                    PointF snapped = activity.snapToPath(pointX, pointY, curX, curY);
                                    int nextX = (int) snapped.x;
                                    int nextY = (int) snapped.y;
                                    float nextSize = activity.brushSize;
                                    if (curX != prevX || curY != prevY) {
                                        float prevSegment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                        float backSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                                        float nextSegment = (float) Math.sqrt((curX - nextX) * (curX - nextX) + (curY - nextY) * (curY - nextY));
                                        float backSum = backSegment + prevSegment;
                                        float nextSum = nextSegment + prevSegment;
                                        strokePath.reset();
                                        strokePath.moveTo(prevX, prevY);
                                        strokePath.cubicTo(prevX + (curX - prevPrevX) * prevSegment / backSum / 2.5F,
                                                prevY + (curY - prevPrevY) * prevSegment / backSum / 2.5F,
                                                curX - (nextX - prevX) * prevSegment / nextSum / 2.5F,
                                                curY - (nextY - prevY) * prevSegment / nextSum / 2.5F, curX, curY);
                                        PathMeasure measure = new PathMeasure(strokePath, false);
                                        float length = measure.getLength();
                                        int steps = (int) (32.0F * length / (currentSize + previousSize));
                                        if (steps > length) {
                                            steps = (int) length;
                                        }
                                        if (steps <= 1) {
                                            float size = previousSize;
                                            if (activity.brushBitmap1 != null) {
                                                Rect source = new Rect(0, 0, activity.brushBitmap1.getWidth(),
                                                        activity.brushBitmap1.getHeight());
                                                // This stamp is drawn one size wide and two thirds
                                                // of a size tall.
                                                Rect target = new Rect((int) (-size / 2.0F), (int) (-size / 3.0F),
                                                        (int) (size / 2.0F), (int) (size / 3.0F));
                                                activity.strokeCanvas.save();
                                                activity.strokeCanvas.translate(prevX, prevY);
                                                activity.strokeCanvas.rotate(-pendingRotation);
                                                activity.strokeCanvas.drawBitmap(activity.brushBitmap1, source, target,
                                                        getBasePaint(activity));
                                                activity.strokeCanvas.restore();
                                            }
                                        } else {
                                            float[] tangent = new float[2];
                                            for (int step = 0; step < steps; step++) {
                                                float[] position = new float[2];
                                                float progress = step;
                                                float stepCount = steps;
                                                measure.getPosTan(length * progress / stepCount, position, tangent);
                                                float size = previousSize + (currentSize - previousSize) * progress / stepCount;
                                                float negSize = -size;
                                                float left = negSize / 2.0F;
                                                float right = size / 2.0F;
                                                float top = negSize / 3.0F;
                                                float bottom = size / 3.0F;
                                                if (activity.brushBitmap1 != null) {
                                                    Rect source = new Rect(0, 0, activity.brushBitmap1.getWidth(),
                                                            activity.brushBitmap1.getHeight());
                                                    Rect target = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                                    activity.strokeCanvas.save();
                                                    activity.strokeCanvas.translate(position[0], position[1]);
                                                    activity.strokeCanvas.rotate(-pendingRotation);
                                                    activity.strokeCanvas.drawBitmap(activity.brushBitmap1, source, target,
                                                            getBasePaint(activity));
                                                    activity.strokeCanvas.restore();
                                                }
                                            }
                                        }
                                    }
                                    strokeXs.add((short) nextX);
                                    strokeYs.add((short) nextY);
                                    flags.add((byte) 100);
                                    pointCount++;
                                    activity.imageviewTemp.setImageBitmap(activity.tempBitmap);
                                    activity.imageviewTemp.setVisibility(View.VISIBLE);
                                    activity.eraseNear(curX, curY);
                                    prevPrevX = prevX;
                                    prevPrevY = prevY;
                                    prevX = curX;
                                    prevY = curY;
                                    curX = nextX;
                                    curY = nextY;
                                    previousSize = currentSize;
                                    currentSize = nextSize;
                                } else if (type == 31) {
                                    float x = event.getX();
                                    float y = event.getY();
                                    PointF mapped = App.getInstance().rotatePoint(activity.rotation, activity.zoomScale * activity.baseScale,
                                            activity.offsetX, activity.offsetY, x, y);
                                    int pointX = (int) mapped.x;
                                    int pointY = (int) mapped.y;
                                    historyXs.add(pointX);
                                    historyYs.add(pointY);
                                    float fx = pointX;
                                    float fy = pointY;
                                    float moved = (float) Math.sqrt((fx - lastX) * (fx - lastX) + (fy - lastY) * (fy - lastY));
                                    if (moved * activity.baseScale * activity.zoomScale < activity.brushMinPx) {
                                        return true;
                                    }
                                    lastX = fx;
                                    lastY = fy;
                                    PointF snapped = activity.snapToPath(pointX, pointY, curX, curY);
                                    int nextX = (int) snapped.x;
                                    int nextY = (int) snapped.y;
                                    float nextSize = activity.brushSize;
                                    if (curX != prevX || curY != prevY) {
                                        float prevSegment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                        float backSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                                        float nextSegment = (float) Math.sqrt((curX - nextX) * (curX - nextX) + (curY - nextY) * (curY - nextY));
                                        float backSum = backSegment + prevSegment;
                                        float nextSum = nextSegment + prevSegment;
                                        strokePath.reset();
                                        strokePath.moveTo(prevX, prevY);
                                        strokePath.cubicTo(prevX + (curX - prevPrevX) * prevSegment / backSum / 2.5F,
                                                prevY + (curY - prevPrevY) * prevSegment / backSum / 2.5F,
                                                curX - (nextX - prevX) * prevSegment / nextSum / 2.5F,
                                                curY - (nextY - prevY) * prevSegment / nextSum / 2.5F, curX, curY);
                                        PathMeasure measure = new PathMeasure(strokePath, false);
                                        float length = measure.getLength();
                                        int steps = (int) (32.0F * length / (currentSize + previousSize));
                                        if (steps > length) {
                                            steps = (int) length;
                                        }
                                        if (steps <= 1) {
                                            float size = previousSize;
                                            if (activity.brushBitmap5 != null) {
                                                Rect source = new Rect(0, 0, activity.brushBitmap5.getWidth(),
                                                        activity.brushBitmap5.getHeight());
                                                Rect target = new Rect((int) (-size / 2.0F), (int) (-size / 2.0F),
                                                        (int) (size / 2.0F), (int) (size / 2.0F));
                                                activity.strokeCanvas.save();
                                                activity.strokeCanvas.translate(prevX, prevY);
                                                activity.strokeCanvas.rotate(-pendingRotation);
                                                activity.strokeCanvas.drawBitmap(activity.brushBitmap5, source, target,
                                                        getBasePaint(activity));
                                                activity.strokeCanvas.restore();
                                            }
                                        } else {
                                            float[] tangent = new float[2];
                                            for (int step = 0; step < steps; step++) {
                                                float[] position = new float[2];
                                                float progress = step;
                                                float stepCount = steps;
                                                measure.getPosTan(length * progress / stepCount, position, tangent);
                                                float size = previousSize + (currentSize - previousSize) * progress / stepCount;
                                                if (activity.brushBitmap5 != null) {
                                                    Rect source = new Rect(0, 0, activity.brushBitmap5.getWidth(),
                                                            activity.brushBitmap5.getHeight());
                                                    int low = (int) (-size / 2.0F);
                                                    int high = (int) (size / 2.0F);
                                                    Rect target = new Rect(low, low, high, high);
                                                    activity.strokeCanvas.save();
                                                    activity.strokeCanvas.translate(position[0], position[1]);
                                                    activity.strokeCanvas.rotate(-pendingRotation);
                                                    activity.strokeCanvas.drawBitmap(activity.brushBitmap5, source, target,
                                                            getBasePaint(activity));
                                                    activity.strokeCanvas.restore();
                                                }
                                            }
                                        }
                                    }
                                    activity.drawBrushDot(curX, curY);
                                    strokeXs.add((short) nextX);
                                    strokeYs.add((short) nextY);
                                    pointCount++;
                                    activity.imageviewTemp.setImageBitmap(activity.tempBitmap);
                                    activity.imageviewTemp.setVisibility(View.VISIBLE);
                                    activity.eraseNear(curX, curY);
                                    prevPrevX = prevX;
                                    prevPrevY = prevY;
                                    prevX = curX;
                                    prevY = curY;
                                    curX = nextX;
                                    curY = nextY;
                                    flags.add((byte) 100);
                                    previousSize = currentSize;
                                    currentSize = nextSize;
                                } else if (type == 24) {
                                    float x = event.getX();
                                    float y = event.getY();
                                    PointF mapped = App.getInstance().rotatePoint(activity.rotation, activity.zoomScale * activity.baseScale,
                                            activity.offsetX, activity.offsetY, x, y);
                                    int pointX = (int) mapped.x;
                                    int pointY = (int) mapped.y;
                                    historyXs.add(pointX);
                                    historyYs.add(pointY);
                                    float fx = pointX;
                                    float fy = pointY;
                                    float moved = (float) Math.sqrt((fx - lastX) * (fx - lastX) + (fy - lastY) * (fy - lastY));
                                    if (moved * activity.baseScale * activity.zoomScale < activity.brushMinPx) {
                                        return true;
                                    }
                                    lastX = fx;
                                    lastY = fy;
                                    float nextSize = activity.brushSize;
                                    PointF snapped = activity.snapToPath(pointX, pointY, curX, curY);
                                    int nextX = (int) snapped.x;
                                    int nextY = (int) snapped.y;
                                    // Each segment gets a random stamp rotation
                                    int randomAngle = new Random().nextInt(360);
                                    if (curX != prevX || curY != prevY) {
                                        float prevSegment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                        float backSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                                        float nextSegment = (float) Math.sqrt((curX - nextX) * (curX - nextX) + (curY - nextY) * (curY - nextY));
                                        float backSum = backSegment + prevSegment;
                                        float nextSum = nextSegment + prevSegment;
                                        strokePath.reset();
                                        strokePath.moveTo(prevX, prevY);
                                        strokePath.cubicTo(prevX + (curX - prevPrevX) * prevSegment / backSum / 2.5F,
                                                prevY + (curY - prevPrevY) * prevSegment / backSum / 2.5F,
                                                curX - (nextX - prevX) * prevSegment / nextSum / 2.5F,
                                                curY - (nextY - prevY) * prevSegment / nextSum / 2.5F, curX, curY);
                                        PathMeasure measure = new PathMeasure(strokePath, false);
                                        float length = measure.getLength();
                                        // This brush uses half the stamp density of the others: 16
                                        // instead of 32.
                                        int steps = (int) (16.0F * length / (currentSize + previousSize));
                                        if (steps > length) {
                                            steps = (int) length;
                                        }
                                        if (steps <= 1) {
                                            float size = previousSize;
                                            if (activity.brushBitmap2 != null) {
                                                Rect source = new Rect(0, 0, activity.brushBitmap2.getWidth(),
                                                        activity.brushBitmap2.getHeight());
                                                Rect target = new Rect((int) (-size / 2.0F), (int) (-size / 2.0F),
                                                        (int) (size / 2.0F), (int) (size / 2.0F));
                                                activity.strokeCanvas.save();
                                                activity.strokeCanvas.translate(prevX, prevY);
                                                activity.strokeCanvas.rotate(-pendingRotation + randomAngle);
                                                activity.strokeCanvas.drawBitmap(activity.brushBitmap2, source, target,
                                                        getBasePaint(activity));
                                                activity.strokeCanvas.restore();
                                            }
                                        } else {
                                            float[] tangent = new float[2];
                                            for (int step = 0; step < steps; step++) {
                                                float[] position = new float[2];
                                                float progress = step;
                                                float stepCount = steps;
                                                measure.getPosTan(length * progress / stepCount, position, tangent);
                                                float size = previousSize + (currentSize - previousSize) * progress / stepCount;
                                                if (activity.brushBitmap2 != null) {
                                                    Rect source = new Rect(0, 0, activity.brushBitmap2.getWidth(),
                                                            activity.brushBitmap2.getHeight());
                                                    int low = (int) (-size / 2.0F);
                                                    int high = (int) (size / 2.0F);
                                                    Rect target = new Rect(low, low, high, high);
                                                    activity.strokeCanvas.save();
                                                    activity.strokeCanvas.translate(position[0], position[1]);
                                                    activity.strokeCanvas.rotate(-pendingRotation + randomAngle);
                                                    activity.strokeCanvas.drawBitmap(activity.brushBitmap2, source, target,
                                                            getBasePaint(activity));
                                                    activity.strokeCanvas.restore();
                                                }
                                            }
                                        }
                                    }
                                    activity.drawBrushDot(curX, curY);
                                    strokeXs.add((short) nextX);
                                    strokeYs.add((short) nextY);
                                    angles.add((short) randomAngle);
                                    pointCount++;
                                    activity.imageviewTemp.setImageBitmap(activity.tempBitmap);
                                    activity.imageviewTemp.setVisibility(View.VISIBLE);
                                    activity.eraseNear(curX, curY);
                                    prevPrevX = prevX;
                                    prevPrevY = prevY;
                                    prevX = curX;
                                    prevY = curY;
                                    curX = nextX;
                                    curY = nextY;
                                    flags.add((byte) 100);
                                    previousSize = currentSize;
                                    currentSize = nextSize;
                                } else if (type == 34) {
                                    float x = event.getX();
                                    float y = event.getY();
                                    PointF mapped = App.getInstance().rotatePoint(activity.rotation, activity.zoomScale * activity.baseScale,
                                            activity.offsetX, activity.offsetY, x, y);
                                    int pointX = (int) mapped.x;
                                    int pointY = (int) mapped.y;
                                    historyXs.add(pointX);
                                    historyYs.add(pointY);
                                    float fx = pointX;
                                    float fy = pointY;
                                    float moved = (float) Math.sqrt((fx - lastX) * (fx - lastX) + (fy - lastY) * (fy - lastY));
                                    if (moved * activity.baseScale * activity.zoomScale < activity.brushMinPx) {
                                        return true;
                                    }
                                    lastX = fx;
                                    lastY = fy;
                                    PointF snapped = activity.snapToPath(pointX, pointY, curX, curY);
                                    int nextX = (int) snapped.x;
                                    int nextY = (int) snapped.y;
                                    float nextSize = activity.brushSize;
                                    int randomAngle = new Random().nextInt(360);
                                    if (curX != prevX || curY != prevY) {
                                        float prevSegment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                        float backSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                                        float nextSegment = (float) Math.sqrt((curX - nextX) * (curX - nextX) + (curY - nextY) * (curY - nextY));
                                        float backSum = backSegment + prevSegment;
                                        float nextSum = nextSegment + prevSegment;
                                        strokePath.reset();
                                        strokePath.moveTo(prevX, prevY);
                                        strokePath.cubicTo(prevX + (curX - prevPrevX) * prevSegment / backSum / 2.5F,
                                                prevY + (curY - prevPrevY) * prevSegment / backSum / 2.5F,
                                                curX - (nextX - prevX) * prevSegment / nextSum / 2.5F,
                                                curY - (nextY - prevY) * prevSegment / nextSum / 2.5F, curX, curY);
                                        PathMeasure measure = new PathMeasure(strokePath, false);
                                        float length = measure.getLength();
                                        int steps = (int) (32.0F * length / (currentSize + previousSize));
                                        if (steps > length) {
                                            steps = (int) length;
                                        }
                                        if (steps <= 1) {
                                            float size = previousSize;
                                            // The stamp keeps its 356:250 aspect ratio
                                            float left = -size / 2.0F;
                                            float right = size / 2.0F;
                                            // Example: size 356 gives a rect 356 wide and 250
                                            // tall.
                                            float top = -size * 250.0F / 2.0F / 356.0F;
                                            float bottom = size * 250.0F / 2.0F / 356.0F;
                                            if (activity.brushBitmap4 != null) {
                                                Rect source = new Rect(0, 0, activity.brushBitmap4.getWidth(),
                                                        activity.brushBitmap4.getHeight());
                                                Rect target = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                                activity.strokeCanvas.save();
                                                activity.strokeCanvas.translate(prevX, prevY);
                                                activity.strokeCanvas.rotate(-pendingRotation + randomAngle);
                                                activity.strokeCanvas.drawBitmap(activity.brushBitmap4, source, target,
                                                        getBasePaint(activity));
                                                activity.strokeCanvas.restore();
                                            }
                                        } else {
                                            float[] tangent = new float[2];
                                            for (int step = 0; step < steps; step++) {
                                                float[] position = new float[2];
                                                float progress = step;
                                                float stepCount = steps;
                                                measure.getPosTan(length * progress / stepCount, position, tangent);
                                                float size = previousSize + (currentSize - previousSize) * progress / stepCount;
                                                float negSize = -size;
                                                float left = negSize / 2.0F;
                                                float right = size / 2.0F;
                                                float top = negSize * 250.0F / 2.0F / 356.0F;
                                                float bottom = size * 250.0F / 2.0F / 356.0F;
                                                if (activity.brushBitmap4 != null) {
                                                    Rect source = new Rect(0, 0, activity.brushBitmap4.getWidth(),
                                                            activity.brushBitmap4.getHeight());
                                                    Rect target = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                                    activity.strokeCanvas.save();
                                                    activity.strokeCanvas.translate(position[0], position[1]);
                                                    activity.strokeCanvas.rotate(-pendingRotation + randomAngle);
                                                    activity.strokeCanvas.drawBitmap(activity.brushBitmap4, source, target,
                                                            getBasePaint(activity));
                                                    activity.strokeCanvas.restore();
                                                }
                                            }
                                        }
                                    }
                                    activity.drawBrushDot(curX, curY);
                                    strokeXs.add((short) nextX);
                                    strokeYs.add((short) nextY);
                                    angles.add((short) randomAngle);
                                    pointCount++;
                                    activity.imageviewTemp.setImageBitmap(activity.tempBitmap);
                                    activity.imageviewTemp.setVisibility(View.VISIBLE);
                                    activity.eraseNear(curX, curY);
                                    prevPrevX = prevX;
                                    prevPrevY = prevY;
                                    prevX = curX;
                                    prevY = curY;
                                    curX = nextX;
                                    curY = nextY;
                                    flags.add((byte) 100);
                                    previousSize = currentSize;
                                    currentSize = nextSize;
                                } else if (type == 32) {
                                    float x = event.getX();
                                    float y = event.getY();
                                    PointF mapped = App.getInstance().rotatePoint(activity.rotation, activity.zoomScale * activity.baseScale,
                                            activity.offsetX, activity.offsetY, x, y);
                                    int pointX = (int) mapped.x;
                                    int pointY = (int) mapped.y;
                                    historyXs.add(pointX);
                                    historyYs.add(pointY);
                                    float fx = pointX;
                                    float fy = pointY;
                                    float moved = (float) Math.sqrt((fx - lastX) * (fx - lastX) + (fy - lastY) * (fy - lastY));
                                    if (moved * activity.baseScale * activity.zoomScale < activity.brushMinPx) {
                                        return true;
                                    }
                                    lastX = fx;
                                    lastY = fy;
                                    PointF snapped = activity.snapToPath(pointX, pointY, curX, curY);
                                    int nextX = (int) snapped.x;
                                    int nextY = (int) snapped.y;
                                    float nextSize = activity.brushSize;
                                    int randomAngle = new Random().nextInt(360);
                                    if (curX != prevX || curY != prevY) {
                                        float prevSegment = (float) Math.sqrt((curX - prevX) * (curX - prevX) + (curY - prevY) * (curY - prevY));
                                        float backSegment = (float) Math.sqrt((prevPrevX - prevX) * (prevPrevX - prevX) + (prevPrevY - prevY) * (prevPrevY - prevY));
                                        float nextSegment = (float) Math.sqrt((curX - nextX) * (curX - nextX) + (curY - nextY) * (curY - nextY));
                                        float backSum = backSegment + prevSegment;
                                        float nextSum = nextSegment + prevSegment;
                                        strokePath.reset();
                                        strokePath.moveTo(prevX, prevY);
                                        strokePath.cubicTo(prevX + (curX - prevPrevX) * prevSegment / backSum / 2.5F,
                                                prevY + (curY - prevPrevY) * prevSegment / backSum / 2.5F,
                                                curX - (nextX - prevX) * prevSegment / nextSum / 2.5F,
                                                curY - (nextY - prevY) * prevSegment / nextSum / 2.5F, curX, curY);
                                        PathMeasure measure = new PathMeasure(strokePath, false);
                                        float length = measure.getLength();
                                        int steps = (int) (32.0F * length / (currentSize + previousSize));
                                        if (steps > length) {
                                            steps = (int) length;
                                        }
                                        if (steps <= 1) {
                                            float size = previousSize;
                                            if (activity.brushBitmap3 != null) {
                                                Rect source = new Rect(0, 0, activity.brushBitmap3.getWidth(),
                                                        activity.brushBitmap3.getHeight());
                                                Rect target = new Rect((int) (-size / 2.0F), (int) (-size / 2.0F),
                                                        (int) (size / 2.0F), (int) (size / 2.0F));
                                                activity.strokeCanvas.save();
                                                activity.strokeCanvas.translate(prevX, prevY);
                                                activity.strokeCanvas.rotate(-pendingRotation + randomAngle);
                                                activity.strokeCanvas.drawBitmap(activity.brushBitmap3, source, target,
                                                        getBasePaint(activity));
                                                activity.strokeCanvas.restore();
                                            }
                                        } else {
                                            float[] tangent = new float[2];
                                            for (int step = 0; step < steps; step++) {
                                                float[] position = new float[2];
                                                float progress = step;
                                                float stepCount = steps;
                                                measure.getPosTan(length * progress / stepCount, position, tangent);
                                                float size = previousSize + (currentSize - previousSize) * progress / stepCount;
                                                if (activity.brushBitmap3 != null) {
                                                    Rect source = new Rect(0, 0, activity.brushBitmap3.getWidth(),
                                                            activity.brushBitmap3.getHeight());
                                                    int low = (int) (-size / 2.0F);
                                                    int high = (int) (size / 2.0F);
                                                    Rect target = new Rect(low, low, high, high);
                                                    activity.strokeCanvas.save();
                                                    activity.strokeCanvas.translate(position[0], position[1]);
                                                    activity.strokeCanvas.rotate(-pendingRotation + randomAngle);
                                                    activity.strokeCanvas.drawBitmap(activity.brushBitmap3, source, target,
                                                            getBasePaint(activity));
                                                    activity.strokeCanvas.restore();
                                                }
                                            }
                                        }
                                    }
                                    activity.drawBrushDot(curX, curY);
                                    strokeXs.add((short) nextX);
                                    strokeYs.add((short) nextY);
                                    angles.add((short) randomAngle);
                                    pointCount++;
                                    activity.imageviewTemp.setImageBitmap(activity.tempBitmap);
                                    activity.imageviewTemp.setVisibility(View.VISIBLE);
                                    activity.eraseNear(curX, curY);
                                    prevPrevX = prevX;
                                    prevPrevY = prevY;
                                    prevX = curX;
                                    prevY = curY;
                                    curX = nextX;
                                    curY = nextY;
                                    flags.add((byte) 100);
                                    previousSize = currentSize;
                                    currentSize = nextSize;
                                }
                            }
                        }
                    } else if (touchMode == 2 && !getPendingDrag(activity)) {
                        try {
                            float distance = getPointerDistance(event);
                            float angle = getAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                            // A distance of 10 px or less is skipped. This keeps fingers that are
                            // almost together from giving a tiny or zero pinch ratio.
                            if (distance > 10.0F) {
                                float ratio = distance / startDistance;
                                // Zoom is capped at 30. The ratio is recomputed so the matrix and
                                // pendingScale stay in step. Example: zoomScale 20 and ratio 2
                                // give 40, which is clamped to 30, so the ratio becomes 1.5.
                                if ((pendingScale = activity.zoomScale * ratio) > 30.0F) {
                                    pendingScale = 30.0F;
                                    ratio = 30.0F / activity.zoomScale;
                                }
                                matrix.set(savedMatrix);
                                matrix.postScale(ratio, ratio, startMid.x, startMid.y);
                                // Rotation follows the fingers only while rotateEnabled is set.
                                // Otherwise pendingRotation keeps the value copied at ACTION_DOWN.
                                if (App.getInstance().rotateEnabled) {
                                    matrix.postRotate(angle - startAngle, startMid.x, startMid.y);
                                    pendingRotation = activity.rotation + (angle - startAngle);
                                }
                                PointF newMid = midPoint(event);
                                // The new pinch midpoint minus the starting one pans the view, so
                                // a two-finger drag moves the canvas even when the distance
                                // between the fingers stays the same.
                                float translateX = newMid.x - startMid.x;
                                float translateY = newMid.y - startMid.y;
                                matrix.postTranslate(translateX, translateY);
                                // Recompute the offset so the content stays anchored under the fingers
                                double sin = Math.sin(activity.rotation * Math.PI / 180.0);
                                double cos = Math.cos(activity.rotation * Math.PI / 180.0);
                                double newSin = Math.sin(pendingRotation * Math.PI / 180.0);
                                double newCos = Math.cos(pendingRotation * Math.PI / 180.0);
                                // across and along are the start midpoint's offset from the canvas
                                // origin, in screen pixels, split into the parts perpendicular and
                                // parallel to the canvas's rotated x axis.
                                double across = startMid.y * cos - startMid.x * sin + activity.offsetX * sin
                                        - activity.offsetY * cos;
                                double along = startMid.x * cos + startMid.y * sin - activity.offsetX * cos
                                        - activity.offsetY * sin;
                                // Scaling both parts by the pinch ratio and rotating them by the
                                // pending angle gives the new origin, so the canvas point under
                                // the fingers stays under them. Example: with no rotation,
                                // midpoint x 500, offsetX 100 and ratio 2, along is 400 and the
                                // new offsetX is 500 - 800 = -300.
                                double scaledAcross = across * ratio;
                                double scaledAlong = ratio * along;
                                // These pending values are applied to the activity only on
                                // ACTION_UP. Until then the gesture is measured against the state
                                // saved at ACTION_DOWN.
                                pendingOffsetX = (float) (newMid.x + scaledAcross * newSin - scaledAlong * newCos);
                                pendingOffsetY = (float) (newMid.y - scaledAlong * newSin - scaledAcross * newCos);
                                activity.drawStrokes(activity.pointXs, activity.pointYs, activity.pointDrawn,
                                        pendingOffsetX, pendingOffsetY, pendingRotation, pendingScale);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    if (!isActive) {
                        return true;
                    }
                    if (!getPendingDrag(activity)) {
                        // A stroke already in progress is committed before the gesture switches to
                        // pinch, so its points are not lost.
                        if (pointCount > 0) {
                            finishStroke(event, 1);
                        }
                        // Pinch mode needs the pointers more than 10 px apart, because
                        // startDistance is later used as a divisor. Closer pointers set touchMode
                        // 0, which stops both drawing and pinching until the next ACTION_DOWN.
                        if ((startDistance = getPointerDistance(event)) > 10.0F) {
                            touchMode = 2;
                            startMid = midPoint(event);
                            startAngle = getAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                        } else {
                            touchMode = 0;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    if (!isActive) {
                        return true;
                    }
                    if (!getPendingDrag(activity)) {
                        touchMode = 0;
                        historyXs.clear();
                        historyYs.clear();
                    }
                    break;
                }
                default:
                    break;
            }
            // All five layers get the same matrix, so background, reference and strokes move
            // together.
            activity.imgBackGround.setImageMatrix(matrix);
            activity.imageview0.setImageMatrix(matrix);
            activity.imageviewTemp0.setImageMatrix(matrix);
            activity.imageview.setImageMatrix(matrix);
            activity.imageviewTemp.setImageMatrix(matrix);
            return true;
        }
    }

    /**
     * Shows the reference intro once, then keeps triggering the idle thumbnail animation while the screen runs.
     */
    public class IntroAnimationThread extends Thread {
        @Override
        public void run() {
            SketchPaintActivity activity = SketchPaintActivity.this;
            // The reference intro runs only on a fresh start with a reference image. It waits one
            // second, then shows the clean image at 30% alpha.
            if (activity.freshStart && activity.referenceBitmap != null) {
                App.getInstance().sleep(1000);
                SketchPaintActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SketchPaintActivity activity = SketchPaintActivity.this;
                        activity.imageview0.setImageBitmap(activity.cleanBitmap);
                        SketchPaintActivity.this.imageviewBoth0.setAlpha(0.3F);
                        SketchPaintActivity.this.animateStroke();
                    }
                });
            } else {
                App.getInstance().sleep(300);
                SketchPaintActivity.this.animateStroke();
            }
            // The loop checks every 200 ms and ends once adPending is cleared. The thumbnail
            // animation runs at most once every 2 seconds, and only after animationDone is set.
            while (true) {
                SketchPaintActivity current = SketchPaintActivity.this;
                if (!current.adPending) {
                    return;
                }
                if (current.animationDone) {
                    long now = System.currentTimeMillis();
                    if (now - current.lastTime >= 2000L) {
                        current.animateThumb();
                        SketchPaintActivity.this.lastTime = System.currentTimeMillis();
                    }
                }
                App.getInstance().sleep(200);
            }
        }
    }
}
