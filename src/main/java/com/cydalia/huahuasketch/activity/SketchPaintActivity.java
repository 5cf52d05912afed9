package com.cydalia.huahuasketch.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.view.PaintSelectDialogSketch;
import com.cydalia.huahuasketch.view.StrokeTextView;
import com.cydalia.huahuasketch.view.ThumbView;
import com.umeng.analytics.MobclickAgent;

import ads.sdk.banner.core.loader.AdLoader;
import app.sketch.core.data.SketchSession;
import app.model.Stroke;
import app.sketch.ui.BaseSketchActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ResourceType")
public class SketchPaintActivity extends BaseSketchActivity implements PaintSelectDialogSketch.PaintChangeListener {
    @BindView
    public ThumbView thumbView;
    @BindView
    public ImageView backButton;
    @BindView
    public View achor;
    @BindView
    public RelativeLayout seekbarMesRl;
    @BindView
    public StrokeTextView seekbarTv;
    @BindView
    public TextView progressTxt;
    @BindView
    public ImageView quseColor;
    @BindView
    public ImageView seekbarImg;
    @BindView
    public ImageView imageview;
    @BindView
    public FrameLayout imageviewBoth0;
    @BindView
    public ImageView imgBackGround;
    @BindView
    public RelativeLayout quseGuide;
    @BindView
    public ImageView redoButton;
    @BindView
    public ImageView undoButton;
    @BindView
    public ImageButton paletteButton;
    @BindView
    public ImageButton jindutiaoBtn;
    @BindView
    public ImageView imageviewTemp0;
    @BindView
    public ImageView imageview0;
    @BindView
    public FrameLayout imageviewBoth1;
    @BindView
    public ImageButton penBtn;
    @BindView
    public ImageButton eraserBtn;
    @BindView
    public ImageButton penChoose;
    @BindView
    public ImageButton eraserChoose;
    @BindView
    public ImageButton thumbBtn;
    @BindView
    public ImageView imageviewTemp;
    @BindView
    public ImageView imageview3;
    @BindView
    public ImageView imageviewCircle;
    @BindView
    public ImageView nextButton;
    public static SketchPaintActivity instance;
    public static ArrayList<Stroke> strokeHistory = new ArrayList<>();
    public PaintSelectDialogSketch paintDialog;
    public int brushIndex;

    public Canvas circlePreviewCanvas;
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
    public int sparkleOpacity = 100;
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
    public Paint bitmapPaint = null;
    public Paint dotPaint = null;
    public Paint guidePaint = null;
    public Paint brushPaint = null;
    public ArrayList<Stroke> redoStack = new ArrayList<>();
    public boolean processing = false;
    public int brushMinPx = App.getInstance().dpToPixels(null, 5.0f);
    public float brushBaseSize = App.getInstance().dpToPixels(null, 8.0f);
    public Bitmap brushBitmap1 = null;
    public Bitmap brushBitmap2 = null;
    public Bitmap brushBitmap3 = null;
    public Bitmap brushBitmap4 = null;
    public Bitmap brushBitmap5 = null;
    public Bitmap brushBitmap6 = null;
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
    public PathMeasure pathMeasure = null;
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
    public AdLoader adLoader;
    public int activeCount = 0;
    public int lastIndex = -1;

    public int defaultOpacity = 100;
    public int accuracy = 100;

    public boolean animating = false;
    public boolean animationDone = false;
    public long lastClickTime = 0L;
    public boolean isBusy = false;
    public Handler handler = new Handler();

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

    public static Paint getGuidePaint(SketchPaintActivity activity) {
        return activity.guidePaint;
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
     * Moves on once every point of the current stroke is drawn. isBusy blocks re-entry while the
     * delayed stroke animation runs on its worker thread.
     */
    public void advanceStep() {
        if (isBusy) return;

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
                    isBusy = true;
                    new Thread(
                            () -> {App.getInstance().sleep(500); animateStroke(); isBusy = false;}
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
            } else if (diamondButtons[i].getVisibility() != 0) {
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
        // Clamped to at least 1 because defaultOpacity is the divisor for the progress position
        // below.
        if (this.defaultOpacity < 1) {
            this.defaultOpacity = 1;
        }
        // Target x moves along the screen width between two 50dp margins in proportion to
        // activeCount / defaultOpacity. Example: width 1080, padding 150, activeCount 30 of 100
        // gives 150 + 780 * 30 / 100 = 384, before half the button width is subtracted. The int
        // arithmetic truncates before the float conversion.
        float toX = padding + (this.screenWidth - padding * 2) * this.activeCount / this.defaultOpacity - this.diamondButtons[i].getWidth() / 2;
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
}
