/*
 * Runs the colouring screen for one picture. onCreate loads a line-art image, a region map and a
 * coloured reference image from the picture's folders, merges tiny regions, and counts the rest
 * into maxProgress. It then restores any saved drawing and slot state from the piccache folder.
 * CanvasTouchListener turns a tap into bitmap coordinates and hands it to applyBrush, which
 * recolours the pixels sharing the tapped region-map colour and keys that region into the static
 * 1000-entry slot arrays by quantising the colour. Each tap or erase pushes one stroke entry,
 * which redo replays through historyCursor, and one region-state entry, which undo pops through
 * currentStep. onPause writes the bitmap and slot arrays back to disk, and finish(View) scores the
 * slot colours against the reference image before opening the result screen.
 */
package com.cydalia.huahuasketch.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.app.hubert.guide.core.Controller;
import com.plattysoft.leonids.ParticleSystem;
import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;

import app.sketch.ui.BaseSketchActivity;
import app.ads.AdManagerHolder;
import app.ads.ToastUtils;
import java.io.InputStream;
import java.util.List;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;
import app.ads.DislikeDialog;
import app.sketch.ImageZoomHelper;
import app.sketch.VideoAdHelper;
import app.sketch.core.dialog.ColorPaletteDialog;
import butterknife.ButterKnife;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.model.GuidePage;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.umeng.analytics.MobclickAgent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import org.greenrobot.eventbus.EventBus;

// Coloring screen: lays out the tool buttons, palette, seek bars and image
// panels from the screen size, and scores the finished picture.
@SuppressLint("ResourceType")
public class Huatu extends BaseSketchActivity {

    /**
     * Highlighted by the first page of the guide that buildGuide assembles.
     */
    @BindView(R.id.huatuye) public TextView huatuye;

    /**
     * Highlighted by the second guide page, the one about swiping sideways.
     */
    @BindView(R.id.hscrol2) public HorizontalScrollView hscrol2;

    /**
     * canvasView shows whichever bitmap the current drawMode selects, and overlayView carries the
     * pre-tap snapshot while FadeThread fades it. imageView3 shows the line art at alphaValue
     * opacity, and hintView shows the full-screen member guide image. canvasView, overlayView and
     * imageView3 are given one shared image matrix by fitImageToScreen, setZoomTransform and
     * onTouch, so the line art stays aligned with the painting.
     */
    public ImageView imageView3, canvasView, overlayView, hintView;

    /**
     * plusOneMarker and starView are the two markers animated from a newly coloured region in
     * applyBrush. progressButton displays the bitmap composed by drawProgressBar.
     */
    public ImageButton  brushButton, starView, redoButton, eraserButton, btnFill,
            toolButtonA, pickColorButton, bucketButton, toolButtonH, toolButtonI, plusOneMarker
            , progressButton, undoButton, toolButtonM;

    /**
     * Holds the rendered banner ad view. It is hidden by findExpressContainer and made visible by
     * loadBannerAd.
     */
    public FrameLayout expressContainer;

    /**
     * colorPanelA holds the nine preset shade swatches, colorPanelB the custom-colour seek bars,
     * and bottomRow the line-art depth slider. refreshColorButtons and showDepthSlider make one of
     * the three visible and hide the others.
     */
    public LinearLayout colorPanelA, colorPanelB, bottomRow;

    /**
     * saturationBar, hueBar and brightnessBar hold HSV saturation (0..100), hue (0..360) and value
     * (0..100), as set in initViews. alphaSeekBar holds line-art opacity in 20 steps of 5 percent.
     */
    public SeekBar saturationBar, hueBar, brightnessBar, alphaSeekBar;

    public TextView depthText, countTextView;

    public RadioGroup radioGroup;

    public RadioButton radioButton2, radioButton3, radioButton4;

    public View divider;

    /**
     * originalBitmap is the line art, possibly converted to an alpha mask in onCreate. drawBitmap
     * is the painted picture; applyBrush, clearRegion and undo replace it with a new bitmap rather
     * than editing it. maskBitmap is a copy taken just before a fresh tap so that the old picture
     * can be faded out over the new one.
     */
    public Bitmap originalBitmap, drawBitmap, maskBitmap;

    public SoundPool soundPool;

    /**
     * clearAllowed is set in onCreate and cleared in onDestroy and gates the clear dialog and
     * several alerts. colorChanged marks that the current colour came from a recent-colour button.
     * fadingOut is true while a fade runs and is read by FadeThread on every step.
     */
    public boolean lastAdLoaded, adLoaded = false,
            clearAllowed = false, colorPickMode = false, eraserMode = false,
            alphaMode = false, colorChanged = false, fadingOut = false, soundEnabled = true;

    /**
     * Picture index used to build every cache path. onCreate copies it from App.lastSavedIndex and
     * ends the screen when it is below 101. Being static, it keeps the value of the last picture
     * opened.
     */
    public static int categoryId = 101;

    /**
     * Number of paintable regions, recounted in onCreate from the region map. drawProgressBar,
     * find and finish(View) treat currentRegion reaching this value as completion, and showResult
     * divides by it.
     */
    public int maxProgress = 10;
    /**
     * Number of slots written to and read back from c.txt and scored by showResult. It is parsed
     * from the name of the first entry in the picture's total folder, or stays 10 when that folder
     * is absent.
     */
    public int itemCount = 10;
    /**
     * Line-art opacity in percent, 0..100. onPause stores it as the name of a folder under sd, and
     * onCreate parses that name back.
     */
    public int alphaValue = 100;
    /**
     * Next free index in the region-state history (historyRed through historyBrushMode).
     * applyBrush and clearRegion push entries here, and undo pops them.
     */
    public int currentStep = 0;
    // 当前画到哪一片区域
    public int currentRegion = 0;
    /**
     * Handle of the completion sound loaded in onCreate. drawProgressBar and finish(View) play it
     * when soundEnabled is set.
     */
    public int soundId = 0;
    /**
     * The currentRegion value the progress bar was last drawn for. The initial -1 cannot match any
     * count, so the first drawProgressBar call always draws.
     */
    public int activeIndex = -1;

    // 是否已全部完成
    public boolean completed = false;

    /**
     * Set by showResult to the clamped average colour distance, 0..100, and passed to the result
     * screen.
     */
    public int innovation = 100;
    /**
     * colorIndex is the 1-based id of the selected colour button, 1..56. Id 32 means the custom
     * HSV colour, and button 33 opens the depth slider.
     */
    public int clickCount = 0, colorIndex = 1;

    /**
     * Height in pixels left for the image panels, computed near the end of initViews.
     * fitImageToScreen and setZoomTransform centre the picture inside screenWidth by this height.
     */
    public int contentHeight;

    /**
     * colorButtons[i] holds the button for colour id i + 1. shadeButtons are the nine shade
     * swatches, and historyButtons the five recent-colour swatches.
     */
    public ImageButton[] colorButtons = new ImageButton[56];
    public ImageButton[] shadeButtons = new ImageButton[9];
    public ImageButton[] historyButtons = new ImageButton[5];

    /**
     * 1 shows the painted draft, 2 the reference image (onBitmapLoaded), and 3 the finished-area
     * map (wcquyu). Undo, redo and pickColor act only in mode 1, and taps paint only outside modes
     * 2 and 3.
     */
    public int drawMode = 1;
    /**
     * These statics are shared by every instance of this screen. Per-slot data is indexed
     * 0..itemCount-1 and must stay below 1000.
     */
    // Indexed by the quantized color key computed in find(); 1000 slots cover keys 0..999 only.
    // Static, so it is shared by every instance. Its 1000 entries match the three-digit bucket
    // index built in wcquyu.
    public static boolean[] colorUsed = new boolean[1000];
    /**
     * redValues, greenValues and blueValues hold the colour last applied to each region slot.
     * slotSourceX and slotSourceY hold the bitmap point where it was applied, -1 when none, and
     * slotBrushMode the brush mode used. All share the region key that indexes colorUsed.
     */
    public static int[] redValues = new int[1000];
    public static int[] greenValues = new int[1000];
    public static int[] blueValues = new int[1000];
    public static int[] slotSourceX = new int[1000];
    public static int[] slotSourceY = new int[1000];
    public static int[] slotBrushMode = new int[1000];

    /**
     * 1-based index of the selected shade swatch, 1..9. shadeByColor keeps it per colour button,
     * so switching back to a colour restores its shade (onCreate starts every entry at 5).
     */
    public int shadeIndex = 5;
    public int[] shadeByColor = new int[56];

    /**
     * Region-state history for undo, indexed below currentStep. Each entry holds the slot's
     * previous colour and brush mode and a point whose region-map colour finds the slot again.
     * Red, green and blue all at 256 mean the slot was empty before the step, so undo clears the
     * region instead of repainting it.
     */
    public int[] historyRed = new int[2000];
    public int[] historyGreen = new int[2000];
    public int[] historyBlue = new int[2000];
    public int[] historySourceX = new int[2000];
    public int[] historySourceY = new int[2000];
    public int[] historyBrushMode = new int[2000];
    /**
     * The five most recently used colours, oldest at index 0 and newest at index 4, drawn as the
     * backgrounds of historyButtons. onCreate fills all three channels with 250.
     */
    public int[] recentRed = new int[5];
    public int[] recentGreen = new int[5];
    public int[] recentBlue = new int[5];

    // Undoable operation history
    public int[] strokeX = new int[2000];
    /**
     * With strokeX, these record the tap point, colour and brush mode of each tap or erase at
     * historyCursor. Redo replays the entry at the cursor and stops at historyLength.
     */
    public int[] strokeY = new int[2000];
    public int[] strokeRed = new int[2000];
    public int[] strokeGreen = new int[2000];
    public int[] strokeBlue = new int[2000];
    public int[] strokeBrushMode = new int[2000];

    // Undoable history flag
    // The array is sized at twice the 1000 colour buckets.
    public boolean[] historyValid = new boolean[2000];
    // Next free slot in the history
    public int historyCursor = 0;
    /**
     * End of the redoable stroke entries. Each new tap or erase sets it equal to historyCursor,
     * which cuts off anything beyond the cursor.
     */
    public int historyLength = 0;
    /**
     * Region-map pixels decoded from fengedata, rewritten in onCreate so that tiny regions take a
     * neighbour's colour. The colour of a pixel identifies its region, and RGB 0 marks a boundary.
     */
    public int[] pixelBuffer = null;
    /**
     * Pixels of the coloured reference image decoded from shilidata. applyBrush derives shading
     * from them, and showResult compares slot colours against them.
     */
    public int[] pixelBuffer2 = null;

    /**
     * Passed to applyBrush as the brush mode of each tap and stored with the stroke: 2 gives a
     * flat fill, 1 a brightness-scaled tint, and any other value channel-mapped shading.
     */
    public int brushSize = 0;

    /**
     * Fit-to-screen scale set by fitImageToScreen. A bitmap point lands on screen at point ×
     * baseScale × currentScale + offset.
     */
    public float baseScale = 0.2F;
    /**
     * User zoom on top of the fit scale; 1 means fitted. The touch listener snaps back to the
     * fitted view when it falls below 0.33.
     */
    public float currentScale = 1.0F;
    /**
     * Matrix of the fitted, unzoomed view, saved by fitImageToScreen. The touch listener restores
     * it on a zoom-out reset.
     */
    public Matrix drawMatrix = new Matrix();
    /**
     * offsetX and offsetY are the current screen position of the bitmap's origin. initialOffsetX
     * and initialOffsetY are the fitted values that a zoom-out reset restores.
     */
    public float offsetX, offsetY, initialOffsetX, initialOffsetY;
    /**
     * fitHeight or fitWidth holds the fitted extent of the scaled side, depending on which axis
     * fitImageToScreen matched. baseScale2 copies baseScale and is used to convert screen points
     * back to bitmap points.
     */
    public float fitHeight, fitWidth, baseScale2;

    /**
     * The reference image as a bitmap. onBitmapLoaded shows it in canvasView for drawMode 2.
     */
    public Bitmap overlayBitmap = null;
    public TTAdNative adNative;
    public TTNativeExpressAd expressAd;
    /**
     * Time of the last accepted finish tap; finish(View) ignores taps within one second of it.
     */
    public long lastFinishTime = 0L;

    public Controller guideController;

    public static boolean sharedFlag;
    /**
     * Set when the member guide is shown. AutoSaveThread clears it and posts MESSAGE_ADAUTO once
     * hintView is no longer visible.
     */
    public boolean monitorPending = false;
    public ColorPaletteDialog colorPaletteDialog;

    /**
     * Posted by AutoSaveThread after the member guide closes. It leads to the login or member
     * page.
     */
    public static final int MESSAGE_ADAUTO = 20;
    /**
     * Set to 2 when the member guide is shown. The MESSAGE_ADAUTO handler acts only in that state
     * and resets it to 0.
     */
    public int adState = 0;

    /**
     * Posted by FadeThread, with the overlay opacity in percent carried in arg1.
     */
    public static final int MESSAGE_FADE_STEP = 69;
    // 用于保存颜色是否被使用过
    public boolean[] flagsB = new boolean[1000];

    public ImageButton finishButton;
    public ImageButton paletteButton;
    public ImageButton clearButton;
    public ImageButton tutorialButton;
    public ImageButton findButton;
    public ImageButton bottomArrowButton;
    public ImageButton backButton;
    /**
     * 100 minus the clamped average colour distance, set by showResult and passed to the result
     * screen.
     */
    public int similarityScore = 0;
    public RadioButton originalRadio;
    public RadioButton draftRadio;
    public RadioButton finishedAreaRadio;
    public TextView historyText;
    public LinearLayout panelLayout;
    // 线稿是否多半透明
    public static boolean lineArtTransparent;
    public ImageButton fastButton;
    public ImageButton bottomButton;
    public ImageButton eraseButton;
    public ImageButton recoverButton;
    public LinearLayout bottomScroll;
    public TextView tv;
    public ImageButton hintButton;
    public ImageButton shareButton;
    public int progressValue = 0;
    public boolean d_gg = false;
    public ImageButton btnLeft;
    public ImageButton btnCamera;
    public ImageButton btnHint;
    public LinearLayout buttonRow;

    /**
     * Fades overlayView out in ten steps. Between calls to sleep(30) it posts MESSAGE_FADE_STEP
     * with opacity 90, 80 and so on down to 0 percent. It stops early once fadingOut has been
     * cleared, which clearRegion, clearCanvas and the handler's final step do.
     */
    public class FadeThread extends Thread {

        @Override
        public void run() {
            for (int step = 1; step <= 10; step++) {
                // 停留30ms
                App.getInstance().sleep(30);
                // Checked before every post, so a fade cancelled on the UI thread ends the loop
                // instead of making the hidden overlay visible again.
                if(fadingOut) {
                    Message msg = new Message();
                    msg.what = MESSAGE_FADE_STEP;
                    msg.arg1 = 100 - step * 10;
                    messageHandler.sendMessage(msg);
                }else {
                    break;
                }
            }
        }
    }

    /**
     * A background poller. It touches UI state only through messageHandler, so the actual work
     * runs on the handler's thread.
     * Polls every 200 ms while adPending is set. Once monitorPending is set and the hint view is
     * no longer visible, it sends message 20 a single time and clears the flag.
     */
    public class AutoSaveThread extends Thread{
        @Override
        public void run(){
            // The loop condition reads adPending, which onCreate and the clear dialog set. The 200
            // ms pause between checks sets how soon a closed guide is noticed.
            while(adPending) {
                // monitorPending is cleared before posting, so each hit sends a single message, and
                // only while hintView is not visible.
                if (monitorPending && hintView.getVisibility() != View.VISIBLE ) {
                    monitorPending = false;
                    Message msg = new Message();
                    msg.what = MESSAGE_ADAUTO;
                    messageHandler.sendMessage(msg);
                }
                App.getInstance().sleep(200);
            }
        }
    }

    /**
     * Built with the no-argument constructor while the activity object is created on the main
     * thread. It is therefore bound to the main looper, and its handler can change views.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Arrives once after the member guide closes. adState 2 shows that the guide was
            // opened by a locked colour or the palette.
            if (msg.what == MESSAGE_ADAUTO) {
                // adState is cleared before acting, so repeated auto messages trigger the
                // action at most once.
                if(adState == 2){
                    adState = 0;
                    // When App.initCount is not 2 the login flow starts. Otherwise the member page
                    // opens with request code 58, which onActivityResult checks before unlocking
                    // the member colours.
                    if(App.initCount != 2){
                        App.getInstance().startLoginForResult(Huatu.this, Huatu.this);
                    }else {// 转入会员页面
                        Intent myIntent = new Intent(Huatu.this, VipCharge.class);
                        startActivityForResult(myIntent, 58);
                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    }
                }
            }else if (msg.what == MESSAGE_FADE_STEP) {
                // 设置不透明度
                float h = msg.arg1 / 100.0f;
                // arg1 is a percentage, so 30 becomes alpha 0.3. The clamp keeps any out-of-range
                // argument within what setAlpha accepts.
                if (h < 0.0f) {
                    h = 0.0f;
                }else if (h > 1.0f) {
                    h = 1.0f;
                }
                // Alpha changes only while the overlay is visible, so a step that arrives after
                // clearRegion hid it leaves it hidden.
                if (overlayView.getVisibility() == View.VISIBLE) {
                    overlayView.setAlpha(h);
                }
                // The last step carries 0 and lands here. It hides the overlay and clears
                // fadingOut so that the next fresh tap can start a new fade.
                if (h < 0.05f) {
                    fadingOut = false;
                    overlayView.setVisibility(View.INVISIBLE);
                }
            }
        }

    };

    /**
     * One listener serves all four seek bars. In depth mode any change reads alphaSeekBar.
     * Otherwise only the custom colour 32 reacts, by previewing the HSV colour on brushButton.
     */
    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if(alphaMode) {
                // The seek bar works in steps of 5 percent. For example, progress 20 gives
                // alphaValue 100, which is alpha 1.0. showDepthSlider maps back with alphaValue/5.
                alphaValue = alphaSeekBar.getProgress() * 5;
                imageView3.setAlpha(alphaValue / 100.0f);
                setDepthText(alphaValue + "%");
            }else {
                // The preview also clears colorChanged and the recent-colour check marks, because
                // a hand-tuned colour no longer matches a history slot.
                if (colorIndex == 32) {
                    float[] hsv = new float[3]; // HSV值
                    hsv[0] = hueBar.getProgress();
                    hsv[1] = saturationBar.getProgress() / 100.0f;
                    hsv[2] = brightnessBar.getProgress() / 100.0f;
                    int color = Color.HSVToColor(hsv); // 转换为RGB颜色
                    brushButton.setBackgroundColor(color);
                    colorChanged = false;
                    resetHistoryButtons();
                }
            }
        }
    };

    /**
     * Fits the whole bitmap into screenWidth by contentHeight, keeping its aspect ratio and
     * centring it on the other axis. For example, a 1000×1000 image on 1080×1600 is relatively
     * wider (100 ≥ 67.5), so the scale is 1.08, fitHeight is 1080 and offsetY is 260. The result
     * becomes the home state: drawMatrix, baseScale2 and the initial offsets are saved and
     * currentScale returns to 1.
     */
    public final void fitImageToScreen(){
        Matrix matrix2 = new Matrix();
        int imageWidth = drawBitmap.getWidth();
        int imageHeight = drawBitmap.getHeight();
        float scale;

        int availableWidth = screenWidth;
        int availableHeight = contentHeight;

        // Compares width-to-height ratios multiplied by 100. The image side uses integer division,
        // so its ratio is truncated; a 1000×1500 image gives 66, against 67.5 for a 1080×1600
        // screen, and is fitted to the height.
        if ((imageWidth*100) / imageHeight >= (availableWidth*100.0) / availableHeight) {
            // 图片更宽，适配屏幕宽
            scale = availableWidth / (float) imageWidth;
            fitHeight = imageHeight * scale;
            offsetX = 0;
            offsetY = (availableHeight - fitHeight) / 2;
            baseScale = scale;
        }else { // 图片更高，适配屏幕高
            scale = availableHeight / (float) imageHeight;
            fitWidth = imageWidth * scale;
            offsetX = (availableWidth - fitWidth) / 2;
            offsetY = 0;
            baseScale = scale;
        }
        // Scale is applied before translation, so the offsets are in screen pixels.
        matrix2.postScale(scale, scale);
        matrix2.postTranslate(offsetX, offsetY);

        canvasView.setImageMatrix(matrix2);
        overlayView.setImageMatrix(matrix2);
        imageView3.setImageMatrix(matrix2);
        // Kept for the touch listener, which restores this matrix when the user zooms out below a
        // third.
        drawMatrix.set(matrix2);
        baseScale2 = baseScale;
        initialOffsetX = offsetX;
        initialOffsetY = offsetY;
        currentScale = 1.0f;
    }

    /**
     * Zooms so that bitmap point (centerX, centerY) lands at the centre of the content area, at
     * scale times the fit scale. With baseScale 1.08, a 1080×1600 area, point (200, 300) and scale
     * 2: offsetX = 540 − 432 = 108 and offsetY = 800 − 648 = 152. offsetX, offsetY and
     * currentScale are updated and the touch listener reloads them on the next touch, while
     * drawMatrix keeps the fitted home matrix.
     */
    public void setZoomTransform(int centerX, int centerY, float scale){
        Matrix matrix2 = new Matrix();
        int availableWidth = screenWidth;
        int availableHeight = contentHeight;

        // The centre uses integer halves of the width and height, so odd sizes round down by half
        // a pixel.
        currentScale = scale;
        offsetX = (availableWidth/2) - baseScale * centerX * scale;
        offsetY = (availableHeight/2) - baseScale * centerY * scale;

        matrix2.postScale(baseScale * scale, baseScale * scale);
        matrix2.postTranslate(offsetX, offsetY);

        canvasView.setImageMatrix(matrix2);
        overlayView.setImageMatrix(matrix2);
        imageView3.setImageMatrix(matrix2);
    }

    /**
     * Hides both colour panels, shows the depth row and gives button 33 its selected image. It
     * then sets alphaMode, so the shared seek listener drives line-art opacity until
     * resetColorButton clears it.
     */
    public void showDepthSlider(){
        colorPanelA.setVisibility(View.INVISIBLE);
        colorPanelB.setVisibility(View.INVISIBLE);
        colorButtons[32].setImageResource(R.drawable.color33j);
        bottomRow.setVisibility(View.VISIBLE);
        alphaMode = true;
        alphaSeekBar.setProgress(alphaValue/5);
        setDepthText(alphaValue + "%");
    }

    /**
     * Restores the plain image on the five recent-colour buttons, removing whichever check mark
     * history() or a tap placed.
     */
    public void resetHistoryButtons(){
        for (int hindex = 0; hindex < 5; ++hindex) {
            historyButtons[hindex].setImageResource(R.drawable.historybk);
        }
    }

    /**
     * Creates the ad loader that loadBannerAd uses. onCreate calls it just before loadBannerAd,
     * inside the same try block.
     */
    public final void initAds(){
        // 初始化广告
        adNative = AdManagerHolder.getAdManager().createAdNative(this);
        AdManagerHolder.getAdManager().requestPermissionIfNecessary(this);
    }

    public final void findExpressContainer(){
        expressContainer = (FrameLayout) findViewById(R.id.express_container);
        expressContainer.setVisibility(View.GONE);
    }

    /**
     * Switches to drawMode 2, in which taps do not paint, and shows the reference image alone. A
     * null drawBitmap ends the screen with a toast instead. When overlayBitmap is null, only the
     * mode changes.
     */
    public void onBitmapLoaded(){
        drawMode = 2;
        if(drawBitmap == null) {
            // 提示不足
            App.getInstance().showToast(this,"手机内存不足，退出页面");
            finish();
            return;
        }
        if(overlayBitmap != null) {
        canvasView.setImageBitmap(overlayBitmap);
        canvasView.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.INVISIBLE);
        imageView3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Redraws the progress button as one bitmap. It combines a background image that depends on
     * completion, the "done x/total" text scaled to 57 px tall and, while unfinished, a fill bar
     * proportional to currentRegion. It returns early when the count has not changed since the
     * last draw.
     */
    public void drawProgressBar(){
        if(currentRegion == activeIndex){
            return;
        }
        InputStream inputStream;
        // completed guards the sound, fireworks, vibration and new-user alert, so they run only
        // while completed is still false. onCreate sets it first for a picture that was already
        // finished when opened.
        if(currentRegion >= maxProgress){
            inputStream = getResources().openRawResource(R.drawable.jindutiao2tuse);
            if(!completed) {
                if(App.getInstance().newUser)
                    App.getInstance().showAlert(this,"已全部完成啦！<（￣▽￣）>点击右上角提交吧~~");
                completed = true;
                try {
                    if(soundEnabled)
                        soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
                }catch (Throwable e){}
                spawnFireworks(1000);
                vibrate(100);
            }
        }else {
            inputStream = getResources().openRawResource(R.drawable.jindutiaotuse);
        }

        // Decoded resources are immutable, so a mutable ARGB copy is made for the Canvas to draw
        // on.
        Bitmap baseBitmap = BitmapFactory.decodeStream(inputStream).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(baseBitmap);
        //底图上面画的任何内容都是是画在 baseBitmap 上的，所以在后边显示时 需要显示 baseBitmap 图片；

        Paint paint = new Paint();        //加载画笔
        paint.setAlpha(255);    //设置不透明

        Bitmap textImage = App.getInstance().createTextBitmap("已完成" + currentRegion + "/" + maxProgress, 0xFFFE779C, 10);
        Rect src1=new Rect(0,0,textImage.getWidth(),textImage.getHeight());
        // The text is scaled to 57 px high, keeping its aspect ratio, and capped at 280 px wide. A
        // 200×40 text image would be 285 wide, so p becomes 56 and the width 280; it is drawn into
        // (35, 12)-(315, 68), with its bottom fixed at y 68.
        int p = 57;
        int imgWidth = p* textImage.getWidth() / textImage.getHeight();//缩放文字

        if (imgWidth > 280) {
            p = 280 * textImage.getHeight() / textImage.getWidth();
            imgWidth = 280;
        }
        Rect dst1=new Rect(35,68-p,35+imgWidth,68);
        canvas.drawBitmap(textImage, src1, dst1, paint);

        if (currentRegion < maxProgress) {
            inputStream = getResources().openRawResource(R.drawable.progresstuse);
            //在合成图片时进度条就需要的是读图
            Bitmap bit2 = BitmapFactory.decodeStream(inputStream).copy(Bitmap.Config.ARGB_8888, true);

            // Fill width is proportional to the count. A 600 px wide bar image at 3 of 10 regions
            // gives 180: its left 180 px are copied to x 325..505, stretched vertically into rows
            // 19..61.
            int stage = (currentRegion * bit2.getWidth()) / maxProgress;

            Rect src2=new Rect(0,0,stage,bit2.getHeight());
            Rect dst2=new Rect(325,19,325+stage,61);
            //这里和下面显示的时候需要的是调整指定进度 进度条的长宽，并非是调整进度图片原本的长款
            canvas.drawBitmap(bit2,src2,dst2,paint);
        }
        // The text bitmap is recycled once drawn, because it is needed only for this frame.
        progressButton.setImageBitmap(baseBitmap);
        if(textImage != null && !textImage.isRecycled()){
            textImage.recycle();
        }
        // Records the count just drawn, so repeated calls for the same count return at the top.
        activeIndex = currentRegion;
    }

    /**
     * Requests up to three banner ads for the given slot and size. On success the first ad is
     * bound with bindNativeAd and rendered; on an error the container is emptied and hidden. Any
     * exception thrown while building or sending the request is caught and ignored.
     */
    public final void loadBannerAd(final String codeId, final int expressViewWidth, final int expressViewHeight) {
        try {
            //清空之前的广告
            expressContainer.removeAllViews();
            expressContainer.setVisibility(View.VISIBLE);
            //设置广告的宽高等参数
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)//广告位ID
                    .setSupportDeepLink(true)
                    .setAdCount(3)//请求广告数量为1到3条
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)//期望模板广告view的size
                    .setImageAcceptedSize(600, 90)
                    .build();

            adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    ToastUtils.showShort(Huatu.this, "load error : " + code + ", " + message);
                    expressContainer.removeAllViews();
                    expressContainer.setVisibility(View.GONE);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // An empty result hides the container, so the reserved 45dp row stays blank
                    // instead of holding an empty frame.
                    if (ads == null || ads.size() == 0){
                        expressContainer.setVisibility(View.GONE);
                        return;
                    }
                    expressAd = ads.get(0);
                    // Carousel interval of 30 seconds, in milliseconds.
                    expressAd.setSlideIntervalTime(30 * 1000);
                    // Listeners are attached before render(), so onRenderSuccess can put the
                    // rendered view into the container.
                    bindNativeAd(expressAd);
                    expressAd.render();//调用render开始渲染广告
                }
            });
        }catch (Throwable e){}
    }

    /**
     * Bursts translucent dots of the given colour at a screen point. Each dot is a 32 px circle
     * scaled down to about 6dp; particles live 400 ms and are emitted at 200 per second for
     * lifeTime milliseconds, in all directions.
     */
    public void spawnBubble(int color, int burstX, int burstY, int lifeTime) {
        // 创建图片
        float sizeInDp = 6.0f;
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        int newSize = App.getInstance().dpToPixels(this, sizeInDp);
        float scale = newSize * 1.0f / bitmap.getWidth();

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        // The colour from the tap handler has no alpha byte, so setColor alone would give a
        // transparent paint. setAlpha(200) after it supplies the alpha.
        paint.setAlpha(200);
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
                Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2, paint);

        // 初始化粒子系统
        ParticleSystem parSystem = new ParticleSystem(this, 1000,
                new BitmapDrawable(getResources(), bitmap), 400);

        parSystem.setSpeedModuleAndAngleRange(0.05f, 0.4f, 0, 360);

        // Scale range runs from the smaller of 0.2 and a quarter of the 6dp scale up to 1.5 times
        // that scale, so the dots vary in size.
        parSystem.setScaleRange(Math.min(0.2f, scale / 4),
                scale * 1.5f);

        parSystem.emit(burstX, burstY, 200, lifeTime);
    }

    /**
     * Launches nine overlapping particle systems, one per colour, from the horizontal centre a
     * quarter of the way down the screen. Particles live 3 s, fly in all directions and accelerate
     * toward 90 degrees, which is downward in screen coordinates.
     */
    public void spawnFireworks(int lifeTime) {
        // 创建图片
        int clickX = screenWidth/2, clickY = screenHeight/4;
        // Each square is 32×32, so the size of redSquare serves when drawing the circle on any of
        // them.
        ParticleSystem sfixedSystem;
        Bitmap redSquare = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap greenSquare = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap blueSquare = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap purpleSquare = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap yellowSquare = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap cyanSquare = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap pinkSquare = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap brownSquare = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap orangeSquare = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        float sizeInDp = 6.0f;
        int sizeInPixels = App.getInstance().dpToPixels(this, sizeInDp);
        float scale = sizeInPixels * 1.0f / redSquare.getWidth();

        Canvas tmpcanvas = new Canvas(redSquare);
        Canvas tmpcanvas2 = new Canvas(greenSquare);
        Canvas tmpcanvas3 = new Canvas(blueSquare);
        Canvas tmpcanvas4 = new Canvas(purpleSquare);
        Canvas tmpcanvas5 = new Canvas(yellowSquare);
        Canvas tmpcanvas6 = new Canvas(cyanSquare);
        Canvas tmpcanvas7 = new Canvas(pinkSquare);
        Canvas tmpcanvas8 = new Canvas(brownSquare);
        Canvas tmpcanvas9 = new Canvas(orangeSquare);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // setAlpha(200) affects only the red circle. Each later setColor call takes the alpha of
        // its opaque argument, so the other eight colours are drawn fully opaque.
        paint.setAlpha(200);
        tmpcanvas.drawCircle(redSquare.getWidth() / 2, redSquare.getHeight() / 2,
                Math.min(redSquare.getWidth(), redSquare.getHeight()) / 2, paint);
        paint.setColor(Color.GREEN);
        tmpcanvas2.drawCircle(redSquare.getWidth() / 2, redSquare.getHeight() / 2,
                Math.min(redSquare.getWidth(), redSquare.getHeight()) / 2, paint);
        paint.setColor(Color.BLUE);
        tmpcanvas3.drawCircle(redSquare.getWidth() / 2, redSquare.getHeight() / 2,
                Math.min(redSquare.getWidth(), redSquare.getHeight()) / 2, paint);
        paint.setColor(Color.MAGENTA);
        tmpcanvas4.drawCircle(redSquare.getWidth() / 2, redSquare.getHeight() / 2,
                Math.min(redSquare.getWidth(), redSquare.getHeight()) / 2, paint);
        paint.setColor(Color.YELLOW);
        tmpcanvas5.drawCircle(redSquare.getWidth() / 2, redSquare.getHeight() / 2,
                Math.min(redSquare.getWidth(), redSquare.getHeight()) / 2, paint);
        paint.setColor(Color.CYAN);
        tmpcanvas6.drawCircle(redSquare.getWidth() / 2, redSquare.getHeight() / 2,
                Math.min(redSquare.getWidth(), redSquare.getHeight()) / 2, paint);
        paint.setColor(0xFFFA7296);
        tmpcanvas7.drawCircle(redSquare.getWidth() / 2, redSquare.getHeight() / 2,
                Math.min(redSquare.getWidth(), redSquare.getHeight()) / 2, paint);
        paint.setColor(0xFF7D2500);
        tmpcanvas8.drawCircle(redSquare.getWidth() / 2, redSquare.getHeight() / 2,
                Math.min(redSquare.getWidth(), redSquare.getHeight()) / 2, paint);
        paint.setColor(0xFFFB8C4A);
        tmpcanvas9.drawCircle(redSquare.getWidth() / 2, redSquare.getHeight() / 2,
                Math.min(redSquare.getWidth(), redSquare.getHeight()) / 2, paint);
        // 初始化粒子系统
        int fireNum = 60;
        // Screens narrower than 720 px emit 30 particles per second per colour instead of 60,
        // which halves the total burst.
        if(screenWidth < 720) fireNum = 60/2;
        sfixedSystem = new ParticleSystem(this, 1000,
                new BitmapDrawable(getResources(), redSquare), 3000);

        sfixedSystem.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);

        sfixedSystem.setScaleRange(Math.min(0.2f, scale / 2),
                scale * 3);

        sfixedSystem.setAcceleration(0.0005f, 90);

        sfixedSystem.emit(clickX, clickY, fireNum, lifeTime);

        ParticleSystem sfixedSystem2 = new ParticleSystem(this, 1000,
                new BitmapDrawable(getResources(), greenSquare), 3000);

        sfixedSystem2.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);

        sfixedSystem2.setScaleRange(Math.min(0.2f, scale / 2),
                scale * 3);

        sfixedSystem2.setAcceleration(0.0005f, 90);

        sfixedSystem2.emit(clickX, clickY, fireNum, lifeTime);

        ParticleSystem sfixedSystem3 = new ParticleSystem(this, 1000,
                new BitmapDrawable(getResources(), blueSquare), 3000);

        sfixedSystem3.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);

        sfixedSystem3.setScaleRange(Math.min(0.2f, scale / 2),
                scale * 3);

        sfixedSystem3.setAcceleration(0.0005f, 90);

        sfixedSystem3.emit(clickX, clickY, fireNum, lifeTime);

        ParticleSystem sfixedSystem4 = new ParticleSystem(this, 1000,
                new BitmapDrawable(getResources(), purpleSquare), 3000);

        sfixedSystem4.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);

        sfixedSystem4.setScaleRange(Math.min(0.2f, scale / 2),
                scale * 3);

        sfixedSystem4.setAcceleration(0.0005f, 90);

        sfixedSystem4.emit(clickX, clickY, fireNum, lifeTime);

        ParticleSystem sfixedSystem5 = new ParticleSystem(this, 1000,
                new BitmapDrawable(getResources(), yellowSquare), 3000);

        sfixedSystem5.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);

        sfixedSystem5.setScaleRange(Math.min(0.2f, scale / 2),
                scale * 3);

        sfixedSystem5.setAcceleration(0.0005f, 90);

        sfixedSystem5.emit(clickX, clickY, fireNum, lifeTime);

        ParticleSystem sfixedSystem6 = new ParticleSystem(this, 1000,
                new BitmapDrawable(getResources(), cyanSquare), 3000);

        sfixedSystem6.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);

        sfixedSystem6.setScaleRange(Math.min(0.2f, scale / 2),
                scale * 3);

        sfixedSystem6.setAcceleration(0.0005f, 90);

        sfixedSystem6.emit(clickX, clickY, fireNum, lifeTime);

        ParticleSystem sfixedSystem7 = new ParticleSystem(this, 1000,
                new BitmapDrawable(getResources(), pinkSquare), 3000);

        sfixedSystem7.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);

        sfixedSystem7.setScaleRange(Math.min(0.2f, scale / 2),
                scale * 3);

        sfixedSystem7.setAcceleration(0.0005f, 90);

        sfixedSystem7.emit(clickX, clickY, fireNum, lifeTime);

        ParticleSystem sfixedSystem8 = new ParticleSystem(this, 1000,
                new BitmapDrawable(getResources(), brownSquare), 3000);

        sfixedSystem8.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);

        sfixedSystem8.setScaleRange(Math.min(0.2f, scale / 2),
                scale * 3);

        sfixedSystem8.setAcceleration(0.0005f, 90);

        sfixedSystem8.emit(clickX, clickY, fireNum, lifeTime);

        ParticleSystem sfixedSystem9 = new ParticleSystem(this, 1000,
                new BitmapDrawable(getResources(), orangeSquare), 3000);

        sfixedSystem9.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);

        sfixedSystem9.setScaleRange(Math.min(0.2f, scale / 2),
                scale * 3);

        sfixedSystem9.setAcceleration(0.0005f, 90);

        sfixedSystem9.emit(clickX, clickY, fireNum, lifeTime);
    }

    /**
     * Writes the depth label, for example "线稿深度 60%".
     */
    public void setDepthText(String depth) {depthText.setText("线稿深度" + " " + depth);}

    /**
     * Makes the painted colour under bitmap point (px, py) the custom colour 32 through
     * setColorFromRgb. Pick mode ends in all cases; outside drawMode 1 the call shows a toast and
     * returns. A pixel 0xFF80402A, for example, yields r 128, g 64 and b 42.
     */
    public void pickColor(int px, int py) {
        colorPickMode = false;
        pickColorButton.setImageResource(R.drawable.quseguannew);

        if (drawMode != 1) {
            App.getInstance().showToast(this, "不能提取该图层的颜色");
            return;
        }

        int pixel = drawBitmap.getPixel(px, py);
        int r = (pixel & 0x00ff0000) >> 16;
        int g = (pixel & 0x0000ff00) >> 8;
        int b = (pixel & 0x000000ff);

        setColorFromRgb(r, g, b);
        App.getInstance().showToast(this, "取色成功");
    }

    public void resetPickState() {
        colorPickMode = false;
        pickColorButton.setImageResource(R.drawable.quseguannew);
    }

    /**
     * Removes the check mark from the current shade swatch. Callers run it before shadeIndex
     * changes and call selectBrush afterwards.
     */
    public void clearBrushSelection() {
        shadeButtons[shadeIndex - 1].setImageBitmap(null);
    }

    /**
     * Ends pick mode and puts the check mark on swatch shadeIndex, which is 1-based.
     */
    public void selectBrush() {
        resetPickState();
        shadeButtons[shadeIndex - 1].setImageResource(R.drawable.goutuse);
    }

    /**
     * Composites the original bitmap, at the current alpha, over a copy of
     * the drawing and saves the result to the picture cache.
     */
    public void saveComposite() {
        // The drawing is resized to a 500×500 request and then copied, because the Canvas needs a
        // mutable bitmap.
        Bitmap composite = App.getInstance()
                .resizeBitmap(drawBitmap, 500, 500)
                .copy(Bitmap.Config.ARGB_8888, true);
        Canvas compositeCanvas = new Canvas(composite);
        Paint overlayPaint = new Paint();
        overlayPaint.setAlpha(0xFF);

        Rect source = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        Rect dest = new Rect(0, 0, composite.getWidth(), composite.getHeight());
        // Line-art opacity converted from percent to 0..255; alphaValue 60 gives 153. This value
        // replaces the 0xFF set just above.
        int alpha255 = alphaValue * 0xFF / 100;
        overlayPaint.setAlpha(alpha255);
        compositeCanvas.drawBitmap(originalBitmap, source, dest, overlayPaint);

        try {
            App.getInstance().saveBitmapToDir(composite,
                    "/piccache/" + categoryId + "/", "data3");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the nine shade swatches from row colorIndex − 1 of colorTable. Ids above 56 have no
     * row and are skipped.
     */
    public void applyColorPreset() {
        if (colorIndex > 56) {
            return;
        }
        for (int i = 0; i < 9; i++) {
            shadeButtons[i].setBackgroundColor(
                    App.getInstance().colorTable[colorIndex - 1][i]);
        }
    }

    /**
     * Builds, stores and returns a four-page guide with 500 ms fade-in and fade-out animations.
     * The pages highlight the top text, the colour strip, the finished-area radio button and the
     * find button. setShowCounts(1) limits how often label "huatu" is shown, and tutorial() resets
     * that label before showing the guide again.
     */
    public final Controller buildGuide() {

        RadioButton checkwcquyuButton = (RadioButton) findViewById(R.id.checkwcquyu);

        ImageButton guideFindButton = (ImageButton) findViewById(R.id.find);
        Animation enterAnimation = new AlphaAnimation(0f, 1f);
        enterAnimation.setDuration(500);
        enterAnimation.setFillAfter(true);
        Animation exitAnimation = new AlphaAnimation(1f, 0f);
        exitAnimation.setDuration(500);
        exitAnimation.setFillAfter(true);
        Builder builder = NewbieGuide.with(this);
        builder.setLabel("huatu");

        builder.setShowCounts(1);
        GuidePage page = GuidePage.newInstance();
        page.addHighLight(huatuye);
        page.setLayoutRes(R.layout.view_guide_fangsuo);
        page.setEnterAnimation(enterAnimation);
        page.setExitAnimation(exitAnimation);
        builder.addGuidePage(page);

        GuidePage page2 = GuidePage.newInstance();
        page2.addHighLight(hscrol2);
        page2.setLayoutRes(R.layout.view_guide_zuoyouhuadong);
        page2.setEnterAnimation(enterAnimation);
        page2.setExitAnimation(exitAnimation);
        builder.addGuidePage(page2);

        GuidePage page3 = GuidePage.newInstance();
        page3.addHighLight(checkwcquyuButton);
        page3.setLayoutRes(R.layout.view_guide_weiwancheng);
        page3.setEnterAnimation(enterAnimation);
        page3.setExitAnimation(exitAnimation);
        builder.addGuidePage(page3);

        GuidePage page4 = GuidePage.newInstance();
        page4.addHighLight(guideFindButton);
        page4.setLayoutRes(R.layout.view_guide_dingwei);
        page4.setEnterAnimation(enterAnimation);
        page4.setExitAnimation(exitAnimation);
        builder.addGuidePage(page4);

        guideController = builder.build();
        return guideController;

    }

    /**
     * Shows the entry video ad only to non-members (vipLevel 0) who granted permissions and agreed
     * to the privacy terms, with the drawing and privateCheck flags off and tuseEnterVideoAd on.
     */
    public final void showAdIfReady() {
        boolean shouldLoad = App.getInstance().vipLevel == 0
                && App.getInstance().permissionsGranted
                && App.getInstance().privacyAgreed
                && !App.getInstance().drawing
                && !App.getInstance().privateCheck
                && App.getInstance().tuseEnterVideoAd;
        if (!shouldLoad) {
            return;
        }
        VideoAdHelper.showVideoAd(this, "YOUR_AD_CODE_ID", null);
    }

    /**
     * Recolours the pixels whose region-map colour matches the one at (px, py) and installs the
     * result as the new drawBitmap. restoring says who calls: 0 is a fresh tap, which records undo
     * state and fades from a snapshot; 1 is undo, which only repaints; 2 is redo, which records
     * undo state without a fade. brushMode chooses the shading: 2 gives a flat colour, 1 a tint
     * scaled by reference brightness, and other values per-channel curves anchored at the tap
     * point.
     */
    public void applyBrush(int px, int py, int red, int green, int blue, int brushMode, int restoring) {
        // The snapshot feeds the fade. A failed copy, such as an OutOfMemoryError caught as
        // Throwable, leaves maskBitmap null, and the fade is then skipped.
        if (restoring == 0) {
            try {
                maskBitmap = drawBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (Throwable ignored) {
                maskBitmap = null;
            }
        }

        Bitmap working = drawBitmap;
        int[] pixels = new int[working.getWidth() * working.getHeight()];
        int brushColor, newColor;
        int r, g, b;

        working.getPixels(pixels, 0, working.getWidth(), 0, 0,
                working.getWidth(), working.getHeight());
        // The region colour under the tap decides which pixels change. RGB 0 is a boundary, so the
        // method returns with the bitmap and the counts unchanged.
        int targetColor = pixelBuffer[working.getWidth() * py + px];
        if ((targetColor & 0x00ffffff) == 0) {
            return;
        }
        // the region map colour encodes the region's slot index
        int r1 = (int) ((targetColor & 0x00ff0000) >> 16);
        int g1 = (int) ((targetColor & 0x0000ff00) >> 8);
        int b1 = (int) ((targetColor & 0x000000ff) >> 0);
        // Each channel becomes one decimal digit through (value − 25) / 20, giving red units,
        // green tens and blue hundreds. A region colour (65, 45, 25) gives 2 + 1·10 + 0·100, key
        // 12. The local colorIndex shadows the field of the same name.
        int v1 = (int) ((g1 - 25) / 20);
        int v2 = (int) ((b1 - 25) / 20);
        int colorIndex = (r1 - 25) / 20 + v1 * 10 + v2 * 100;

        // Fresh taps and redo push region state here. Undo passes 1 and skips this block, so
        // repainting an old colour adds no new history.
        if (restoring != 1) {
            // First colour in this slot: the region is counted, and the 256 markers tell undo to
            // clear the region rather than repaint it.
            if (!colorUsed[colorIndex]) {
                currentRegion++;
                colorUsed[colorIndex] = true;
                historySourceX[currentStep] = px;
                historySourceY[currentStep] = py;
                historyRed[currentStep] = 256;
                historyGreen[currentStep] = 256;
                historyBlue[currentStep] = 256;

                // The marker's start and end points are both made relative to divider's top edge,
                // so the two screen positions share one origin.
                int cursorXY[] = new int[2];
                canvasView.getLocationOnScreen(cursorXY);
                int pY[] = new int[2];
                divider.getLocationOnScreen(pY);
                cursorXY[1] -= pY[1];
                // Tap point on screen: bitmap coordinate × baseScale2 × currentScale + offset +
                // the canvas position, minus half the marker size so that the marker is centred on
                // the tap.
                float beginX = (int) (px * baseScale2 * currentScale + offsetX + cursorXY[0] - plusOneMarker.getWidth() / 2);
                float beginY = (int) (py * baseScale2 * currentScale + offsetY + cursorXY[1] - plusOneMarker.getHeight() / 2);
                // Target on the progress bar, from a fixed 1088-unit layout scaled to screenWidth
                // − 20 plus a 10 px margin, in integer arithmetic. At screenWidth 1080 with region
                // 5 of 10: 682·5/10 = 341, and 1060·725/1088 = 706, so aimX is 716 minus half the
                // marker width.
                float aimX = 10 + (screenWidth - 20) * (384 + currentRegion * 682 / maxProgress) / (1080 + 8) - plusOneMarker.getWidth() / 2;
                progressButton.getLocationOnScreen(cursorXY);
                cursorXY[1] -= pY[1];
                float aimY = cursorXY[1] + progressButton.getHeight() / 2 - plusOneMarker.getHeight() / 2;
                ObjectAnimator xTranslate = ObjectAnimator.ofFloat(plusOneMarker, "translationX", beginX, aimX);
                ObjectAnimator yTranslate = ObjectAnimator.ofFloat(plusOneMarker, "translationY", beginY, aimY);
                AnimatorSet xyAnimator = new AnimatorSet();
                xyAnimator.play(xTranslate).with(yTranslate);
                // Duration grows with path length at 2000 ms per screen height, clamped to
                // 600..2000 ms. An 800 px path on a 1600 px screen takes 1000 ms.
                int distance = (int) (Math.sqrt((aimX - beginX) * (aimX - beginX) + (aimY - beginY) * (aimY - beginY)) * 2000 / screenHeight);
                if (distance <= 600) {
                    distance = 600;
                } else if (distance >= 2000) {
                    distance = 2000;
                }
                xyAnimator.setDuration(distance);
                xyAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The progress bar is redrawn only when the marker arrives, so the count
                        // on the bar changes as the marker lands.
                        drawProgressBar();
                        plusOneMarker.setVisibility(View.INVISIBLE);
                    }


                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });


                // The star rises a sixteenth of the screen height from the tap point and fades to
                // alpha 0.2 over one second, alongside the flying marker.
                aimY = beginY - screenHeight / 16;
                xTranslate = ObjectAnimator.ofFloat(starView, "translationY", beginY, aimY);
                ObjectAnimator xScale = ObjectAnimator.ofFloat(starView, "alpha", 1f, 0.2f);
                starView.setTranslationX(beginX);
                AnimatorSet cancelAnimator = new AnimatorSet();
                cancelAnimator.play(xTranslate).with(xScale);
                cancelAnimator.setDuration(1000);
                cancelAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        starView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                xyAnimator.start();
                cancelAnimator.start();
                plusOneMarker.setVisibility(View.VISIBLE);

                starView.setVisibility(View.VISIBLE);
            } else {
                // Slot already coloured: its current colour, brush mode and source point are saved
                // so that undo can repaint them. A source of -1 means none was recorded, and the
                // tap point is used instead.
                if (slotSourceX[colorIndex] == -1) {
                    historySourceX[currentStep] = px;
                } else {
                    historySourceX[currentStep] = slotSourceX[colorIndex];
                }
                if (slotSourceY[colorIndex] == -1) {
                    historySourceY[currentStep] = py;
                } else {
                    historySourceY[currentStep] = slotSourceY[colorIndex];
                }
                historyRed[currentStep] = redValues[colorIndex];
                historyGreen[currentStep] = greenValues[colorIndex];
                historyBlue[currentStep] = blueValues[colorIndex];
                historyBrushMode[currentStep] = slotBrushMode[colorIndex];
            }
            // Advances in both branches, so each recorded tap takes exactly one history entry.
            currentStep++;

            // Uses the same 2000-entry cap as clearRegion: when full, the oldest entry is shifted
            // out and the index stays at 1999.
            if (currentStep >= 2000) {
                for (int slot = 0; slot < 2000 - 1; slot++) {
                    historyRed[slot] = historyRed[slot + 1];
                    historyGreen[slot] = historyGreen[slot + 1];
                    historyBlue[slot] = historyBlue[slot + 1];
                    historySourceX[slot] = historySourceX[slot + 1];
                    historySourceY[slot] = historySourceY[slot + 1];
                    historyBrushMode[slot] = historyBrushMode[slot + 1];
                }
                currentStep = 2000 - 1;
            }
            // The new colour and its tap point become the slot's current state. onPause saves this
            // state, showResult scores it, and a later tap on the slot pushes it to history.
            redValues[colorIndex] = red;
            greenValues[colorIndex] = green;
            blueValues[colorIndex] = blue;
            slotSourceX[colorIndex] = px;
            slotSourceY[colorIndex] = py;
            slotBrushMode[colorIndex] = brushMode;
        }
        // Reference colour under the tap. It anchors the shading in modes 1 and the default; mode
        // 2 ignores it.
        newColor = pixelBuffer2[py * drawBitmap.getWidth() + px];
        b = newColor & 0x000000ff;
        g = (newColor & 0x0000ff00) >> 8;
        r = (newColor & 0x00ff0000) >> 16;
        int a = newColor;
        int a1;
        if (brushMode == 2) {
            // Mode 2 writes one opaque colour to the whole region, so the reference shading does
            // not show.
            brushColor = (red << 16) + (green << 8) + blue + 0xFF000000;
            for (int py2 = 0; py2 < working.getHeight(); py2++) {
                for (int px2 = 0; px2 < working.getWidth(); px2++) {
                    a1 = working.getWidth() * py2 + px2;
                    if (pixelBuffer[a1] == targetColor) {
                        pixels[a1] = brushColor;
                    }
                }
            }
        } else if (brushMode == 1) {
            // Mode 1 uses three lookup tables that map a reference pixel's grey level, the average
            // of its channels, to each output channel. They are scaled so the grey level at the
            // tap gives exactly the chosen colour. With tap grey 100 and red 200, grey 50 gives
            // red 100 and grey 150 gives 300, clamped to 255.
            int[] factor = new int[256];
            int[] factor2 = new int[256];
            int[] factor3 = new int[256];
            a1 = (b + r + g) / 3;
            a1 = a1 >= 1 ? a1 : 1; //prevent dividing by 0
            for (int i = 0; i < 256; i++) {
                factor[i] = i * red / a1;
                factor2[i] = i * green / a1;
                factor3[i] = i * blue / a1;
                if (factor[i] > 255) {
                    factor[i] = 255;
                } else if (factor[i] < 0) {
                    factor[i] = 0;
                }
                if (factor2[i] > 255) {
                    factor2[i] = 255;
                } else if (factor2[i] < 0) {
                    factor2[i] = 0;
                }
                if (factor3[i] > 255) {
                    factor3[i] = 255;
                } else if (factor3[i] < 0) {
                    factor3[i] = 0;
                }
            }

            for (int py2 = 0; py2 < working.getHeight(); py2++) {
                for (int px2 = 0; px2 < working.getWidth(); px2++) {
                    a1 = working.getWidth() * py2 + px2;
                    if (pixelBuffer[a1] == targetColor) {
                        a = pixelBuffer2[a1];
                        b = (int) ((a & 0x000000ff));
                        g = (int) ((a & 0x0000ff00) >> 8);
                        r = (int) ((a & 0x00ff0000) >> 16);
                        // a1 is reused here as the grey level of the reference pixel, which
                        // indexes the three tables.
                        a1 = (b + g + r) / 3;
                        b = factor3[a1];
                        g = factor2[a1];
                        r = factor[a1];
                        pixels[py2 * working.getWidth() + px2] = 0xFF000000 + (r << 16) + (g << 8) + b;
                    }

                }
            }
        } else {
            // Default mode: each reference channel passes through a piecewise-linear curve that
            // sends its value at the tap point to a target. Channels are then routed so that the
            // tap point ends up with the chosen colour while the light and dark around it keep
            // their relative shape.
            int rPro, gPro, bPro;// mapped channel values
            int[] rgb = {0, 0, 0};// rgb for cal
            int s[] = new int[3];
            int s_[] = new int[3];
            int r_[] = {r, g, b};
            int s1_[] = {-1, -1, -1};
            int r1_[] = {red, green, blue};
            boolean base_color_done = false;
            // A chosen colour equal to one of the nine entries in colorPresets[0] is mapped
            // straight across, red to red and so on, with no reordering.
            for (int i = 0; i < 9; i++) {
                if (red == App.getInstance().colorPresets[0][i][0] && green == App.getInstance().colorPresets[0][i][1] && blue == App.getInstance().colorPresets[0][i][2]) {
                    base_color_done = true;
                    break;
                }
            }
            // After the two ranking blocks below, s_[c] and s[c] hold the rank of channel c in the
            // reference and in the chosen colour. Rank 0 is the largest, and ties go to the
            // earlier channel: equal green and blue give green rank 0.
            if (!base_color_done) {
                // rank the channels of the region's source colour
                if (r >= g && r >= b) {
                    if (g >= b) {
                        s_[0] = 0;
                        s_[1] = 1;
                        s_[2] = 2;
                    } else {
                        s_[0] = 0;
                        s_[1] = 2;
                        s_[2] = 1;
                    }
                } else if (g >= r && g >= b) {
                    if (r >= b) {
                        s_[0] = 1;
                        s_[1] = 0;
                        s_[2] = 2;
                    } else {
                        s_[0] = 2;
                        s_[1] = 0;
                        s_[2] = 1;
                    }
                } else if (b >= r && b >= g) {
                    if (r >= g) {
                        s_[0] = 1;
                        s_[1] = 2;
                        s_[2] = 0;
                    } else {
                        s_[0] = 2;
                        s_[1] = 1;
                        s_[2] = 0;
                    }
                }
                // rank the channels of the new colour
                if (red >= green && red >= blue) {
                    if (green >= blue) {
                        s[0] = 0;
                        s[1] = 1;
                        s[2] = 2;
                    } else {
                        s[0] = 0;
                        s[1] = 2;
                        s[2] = 1;
                    }
                } else if (green >= red && green >= blue) {
                    if (red >= blue) {
                        s[0] = 1;
                        s[1] = 0;
                        s[2] = 2;
                    } else {
                        s[0] = 2;
                        s[1] = 0;
                        s[2] = 1;
                    }
                } else if (blue >= red && blue >= green) {
                    if (red >= green) {
                        s[0] = 1;
                        s[1] = 2;
                        s[2] = 0;
                    } else {
                        s[0] = 2;
                        s[1] = 1;
                        s[2] = 0;
                    }
                }
                // pair channels of equal rank and record the channel permutation
                for (int i = 0; i <= 2; i++) {
                    for (int j = 0; j <= 2; j++) {
                        if (s_[j] == i) {
                            for (int m = 0; m <= 2; m++) {
                                if (s_[j] == s[m]) {
                                    if (r1_[j] == r1_[m] && s1_[j] == -1) {
                                        r_[j] = r1_[j];
                                        s1_[j] = j;
                                        a1 = s[j];
                                        s[j] = s[m];
                                        s[m] = a1;
                                        break;
                                    } else {
                                        r_[j] = r1_[m];
                                        s1_[m] = j;
                                        break;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }

                // After pairing, r_[j] is the target for reference channel j, and output channel m
                // takes mapped channel s1_[m]. Reference (200, 100, 50) with chosen (30, 60, 180)
                // gives r_ = (180, 60, 30) and s1_ = (2, 1, 0), so the tap point comes out as (30,
                // 60, 180). A slot still at -1 falls back to channel 0.
                for (int i = 0; i <= 2; i++) {
                    if (s1_[i] < 0 || s1_[i] > 2) {
                        s1_[i] = 0;
                    }
                }
            } else {
                // Preset colour: each channel keeps its place and the target is the chosen value
                // itself.
                s1_[0] = 0;
                s1_[1] = 1;
                s1_[2] = 2;
                r_[0] = red;
                r_[1] = green;
                r_[2] = blue;
            }
            int[] newRed = new int[256];
            int[] newGreen = new int[256];
            int[] newBlue = new int[256];
            // Each curve passes through (reference value, target). Below that point it shifts down
            // by a constant when the target is not smaller; otherwise it scales toward 0. Above
            // the point it shifts up when there is room; otherwise it compresses toward 255. With
            // reference 100 and target 180: i 50 gives 130, i 100 gives 180, and i 200 gives 180 +
            // 100·75/155 = 228.
            for (int i = 0; i < 256; i++) {
                // A reference channel of 0 has nothing to scale, so the whole range maps linearly
                // from the target up to 255.
                if (r == 0) {
                    rPro = r_[0] + (255 - r_[0]) * i / 255;
                } else if (i <= r) {
                    // Integer division: the ratio test is true when the target is at least the
                    // reference value, so darker pixels keep the same gap below the target.
                    if (r_[0] / r >= 1) {
                        rPro = r_[0] - (r - i);
                    } else {
                        rPro = r_[0] * i / r;
                    }
                } else {
                    // The shift is used only when the space above the target is at least the space
                    // above the reference value, so the shifted values cannot pass 255 before the
                    // clamp.
                    if ((255 - (r_[0])) / (255 - r) >= 1) {
                        rPro = r_[0] + (i - r);
                    } else {
                        rPro = r_[0] + (i - r) * (255 - (r_[0])) / (255 - r);
                    }
                }
                if (rPro > 255) {
                    rPro = 255;
                } else if (rPro < 0) {
                    rPro = 0;
                }
                newRed[i] = (int) rPro;

                if (g == 0) {
                    gPro = r_[1] + (255 - r_[1]) * i / 255;
                } else if (i <= g) {
                    if (r_[1] / g >= 1) {
                        gPro = r_[1] - (g - i);
                    } else {
                        gPro = r_[1] * i / g;
                    }
                } else {
                    if ((255 - (r_[1])) / (255 - g) >= 1) {
                        gPro = r_[1] + (i - g);
                    } else {
                        gPro = r_[1] + (i - g) * (255 - (r_[1])) / (255 - g);
                    }
                }
                if (gPro > 255) {
                    gPro = 255;
                } else if (gPro < 0) {
                    gPro = 0;
                }
                newGreen[i] = (int) gPro;

                if (b == 0) {
                    bPro = r_[2] + (255 - r_[2]) * i / 255;
                } else if (i <= b) {
                    if (r_[2] / b >= 1) {
                        bPro = r_[2] - (b - i);
                    } else {
                        bPro = r_[2] * i / b;
                    }
                } else {
                    if ((255 - (r_[2])) / (255 - b) >= 1) {
                        bPro = r_[2] + (i - b);
                    } else {
                        bPro = r_[2] + (i - b) * (255 - (r_[2])) / (255 - b);
                    }
                }
                if (bPro > 255) {
                    bPro = 255;
                } else if (bPro < 0) {
                    bPro = 0;
                }
                newBlue[i] = (int) bPro;
            }
            for (int py2 = 0; py2 < working.getHeight(); py2++) {
                for (int px2 = 0; px2 < working.getWidth(); px2++) {
                    a1 = working.getWidth() * py2 + px2;
                    if (pixelBuffer[a1] == targetColor) {
                        a = pixelBuffer2[a1];
                        rgb[0] = newRed[(a & 0x00ff0000) >> 16];
                        rgb[1] = newGreen[(a & 0x0000ff00) >> 8];
                        rgb[2] = newBlue[a & 0x000000ff];
                        // The three mapped channels are written through the s1_ routing, so the
                        // output red, green and blue take the mapped reference channels of
                        // matching rank.
                        pixels[py2 * working.getWidth() + px2] = 0xFF000000 + (rgb[s1_[0]] << 16) + (rgb[s1_[1]] << 8) + rgb[s1_[2]];
                    }

                }
            }
        }
        // A new bitmap is built from the edited pixel array. canvasView switches to it at the end
        // of the method, after the overlay is arranged.
        drawBitmap = Bitmap.createBitmap(pixels, working.getWidth(), working.getHeight(), Bitmap.Config.ARGB_8888);

        try {
            // Only a fresh, non-restoring change that has a snapshot starts the fade: the old
            // image is laid over the new one and faded out by FadeThread. fadingOut blocks a
            // second fade from starting while one is running.
            if (!fadingOut && restoring == 0 && maskBitmap != null) {

                overlayView.setImageBitmap(maskBitmap);
                overlayView.setAlpha(1f);
                overlayView.setVisibility(View.VISIBLE);
                fadingOut = true;
                new Huatu.FadeThread().start();

            } else {
                // No fade this time, so the overlay is hidden and cannot show an older snapshot
                // over the new picture.
                overlayView.setVisibility(View.INVISIBLE);

            }
        } catch (Throwable ignored) {
        }
        canvasView.setImageBitmap(drawBitmap);
        canvasView.setVisibility(View.VISIBLE);

    }

    /**
     * Scores the picture and opens the result screen. For each used slot below itemCount it adds
     * the absolute per-channel differences between the slot's colour and the reference pixel at
     * its source point. A point that fails the bounds check compares against 0. For example,
     * maxProgress 5 and two slots differing by 60 and 90 give 150 / 5 / 3 = 10, so innovation is
     * 10 and similarity 90.
     */
    public void showResult() {
        if(drawBitmap == null) {
            App.getInstance().showToast(this, "手机内存不足，退出页面");
            finish();
            return;
        }
        App app = App.getInstance();
        // Creates the finish folder under the picture's cache folder before the result screen
        // opens.
        String saveDir = app.getCssDirPath() + "/piccache/" + categoryId + "/finish";
        new File(saveDir).mkdirs();
        int total = 0;
        for(int i = 0; i < itemCount; i++) {
            if(colorUsed[i]) {
                int pixel = 0;
                if(slotSourceX[i] >= 0 && slotSourceY[i] >= 0 && slotSourceX[i] <= drawBitmap.getWidth() && slotSourceY[i] <= drawBitmap.getHeight()) {
                    pixel = pixelBuffer2[slotSourceY[i] * drawBitmap.getWidth() + slotSourceX[i]];
                }
                int b = pixel & 255;
                int g = (pixel & 0xFF00) >> 8;
                int r = (pixel & 0xFF0000) >> 16;
                total += Math.abs(b - blueValues[i]) + Math.abs(g - greenValues[i]) + Math.abs(r - redValues[i]);
            }
        }
        int avg = total / maxProgress / 3;
        // An average above 100 is clamped so that innovation stays within 0..100 and similarityScore never
        // goes negative. Otherwise similarityScore is the complement of innovation; with avg 20,
        // innovation is 20 and similarityScore is 80.
        if(avg <= 100) {
            innovation = avg;
            similarityScore = 100 - avg;
        } else {
            innovation = 100;
            similarityScore = 0;
        }
        // Step count, region counts, picture index, line-art opacity and both scores travel to the
        // result screen under these keys.
        Bundle extras = new Bundle();
        extras.putInt("js", currentStep);
        extras.putInt("totalquyu", maxProgress);
        extras.putInt("totalquyu0", itemCount);
        extras.putInt("picnum", categoryId);
        extras.putInt("xgsd", alphaValue);
        extras.putInt("xiangsi", similarityScore);
        extras.putInt("chuangxin", innovation);
        Intent intent = new Intent(this, TuseResultActivity.class);
        intent.putExtras(extras);
        // Request code 1. onActivityResult closes this screen when the result screen has set
        // returnToHome.
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * Sizes every control from screenWidth and screenHeight, then gives the image panels whatever
     * height is left. The order matters, because contentHeight reads sizes computed earlier in this
     * method.
     */
    public void initViews() {
        divider = findViewById(R.id.achor);
        backButton = findViewById(R.id.back);
        undoButton = findViewById(R.id.undo);
        redoButton = findViewById(R.id.redo);
        finishButton = findViewById(R.id.finish);
        // Back button: width is 2/14 of the screen width minus a fiftieth, height is 8 percent of
        // the screen height. The longer side is then shrunk to fit a 1.5:1 box. At 1080×1920,
        // 133×153 becomes 133×88.
        ViewGroup.LayoutParams param = backButton.getLayoutParams();
        param.width = screenWidth * 2 / 14 - screenWidth / 50;
        param.height = screenHeight * 8 / 100;
        float rate = (float)param.width / (float)param.height;
        if(rate >= 1.5f) {
            param.width = (int)((float)param.height * 1.5f);
        } else {
            param.height = (int)((float)param.width / 1.5f);
        }
        backButton.setLayoutParams(param);
        backButton.setMaxWidth(param.width);
        backButton.setMaxHeight(param.height);
        // Undo, redo and finish share one params object clamped to 2.2:1. At 1080×1920, 221×153
        // becomes 221×100.
        ViewGroup.LayoutParams param2 = undoButton.getLayoutParams();
        param2.width = screenWidth * 3 / 14 - screenWidth / 100;
        param2.height = screenHeight * 8 / 100;
        rate = (float)param2.width / (float)param2.height;
        if(rate >= 2.2f) {
            param2.width = (int)((float)param2.height * 2.2f);
        } else {
            param2.height = (int)((float)param2.width / 2.2f);
        }
        undoButton.setLayoutParams(param2);
        undoButton.setMaxWidth(param2.width);
        undoButton.setMaxHeight(param2.height);
        redoButton.setLayoutParams(param2);
        redoButton.setMaxWidth(param2.width);
        redoButton.setMaxHeight(param2.height);
        finishButton.setLayoutParams(param2);
        finishButton.setMaxWidth(param2.width);
        finishButton.setMaxHeight(param2.height);
        clearButton = findViewById(R.id.clear);
        tutorialButton = findViewById(R.id.tutorial);
        findButton = findViewById(R.id.find);
        // The ratio-1 clamps in this method shrink the longer side, so each of those buttons ends
        // up square with the shorter side. Here 90×96 becomes 90×90 at 1080×1920.
        ViewGroup.LayoutParams param3 = clearButton.getLayoutParams();
        param3.width = screenWidth / 12;
        param3.height = screenHeight / 20;
        rate = (float)param3.width / (float)param3.height;
        if(rate >= 1.0f) {
            param3.width = (int)((float)param3.height * 1.0f);
        } else {
            param3.height = (int)((float)param3.width / 1.0f);
        }
        clearButton.setLayoutParams(param3);
        clearButton.setMaxWidth(param3.width);
        clearButton.setMaxHeight(param3.height);
        tutorialButton.setLayoutParams(param3);
        tutorialButton.setMaxWidth(param3.width);
        tutorialButton.setMaxHeight(param3.height);
        findButton.setLayoutParams(param3);
        findButton.setMaxWidth(param3.width);
        findButton.setMaxHeight(param3.height);
        originalRadio = findViewById(R.id.checkyuantu);
        draftRadio = findViewById(R.id.checktusegao);
        finishedAreaRadio = findViewById(R.id.checkwcquyu);
        ViewGroup.LayoutParams param4 = originalRadio.getLayoutParams();
        // Each radio button gets half of what remains after the three small buttons and 100dp,
        // capped at 60dp.
        param4.width = (screenWidth - param3.width * 3 - App.getInstance().dpToPixels(this, 100.0f)) / 2;
        if(param4.width > App.getInstance().dpToPixels(this, 60.0f)) {
            param4.width = App.getInstance().dpToPixels(this, 60.0f);
        }
        param4.height = screenHeight / 20;
        originalRadio.setLayoutParams(param4);
        originalRadio.setMaxWidth(param4.width);
        originalRadio.setMaxHeight(param4.height);
        draftRadio.setLayoutParams(param4);
        draftRadio.setMaxWidth(param4.width);
        draftRadio.setMaxHeight(param4.height);
        finishedAreaRadio.setLayoutParams(param4);
        finishedAreaRadio.setMaxWidth(param4.width);
        finishedAreaRadio.setMaxHeight(param4.height);
        radioGroup = findViewById(R.id.radiobutton);
        // Checking any radio button runs applyCheckedTool, which switches the view mode to match.
        RadioGroup.OnCheckedChangeListener radioListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                applyCheckedTool();
            }
        };
        radioGroup.setOnCheckedChangeListener(radioListener);
        draftRadio.setChecked(true);
        // GONE, so the original-image option takes no space in the row.
        originalRadio.setVisibility(View.GONE);
        progressButton = findViewById(R.id.jindutiao);
        ViewGroup.LayoutParams param5 = progressButton.getLayoutParams();
        param5.width = screenWidth;
        // The progress bar spans the full width, with its height fixed at 5/68 of the width: 79 px
        // at 1080.
        param5.height = screenWidth * 5 / 68;
        progressButton.setLayoutParams(param5);
        progressButton.setMaxWidth(param5.width);
        progressButton.setMaxHeight(param5.height);
        colorButtons[0] = findViewById(R.id.color1);
        colorButtons[1] = findViewById(R.id.color2);
        colorButtons[2] = findViewById(R.id.color3);
        colorButtons[3] = findViewById(R.id.color4);
        colorButtons[4] = findViewById(R.id.color5);
        colorButtons[5] = findViewById(R.id.color6);
        colorButtons[6] = findViewById(R.id.color7);
        colorButtons[7] = findViewById(R.id.color8);
        colorButtons[8] = findViewById(R.id.color9);
        colorButtons[9] = findViewById(R.id.color10);
        colorButtons[10] = findViewById(R.id.color11);
        colorButtons[11] = findViewById(R.id.color12);
        colorButtons[12] = findViewById(R.id.color13);
        colorButtons[13] = findViewById(R.id.color14);
        colorButtons[14] = findViewById(R.id.color15);
        colorButtons[15] = findViewById(R.id.color16);
        colorButtons[16] = findViewById(R.id.color17);
        colorButtons[17] = findViewById(R.id.color18);
        colorButtons[18] = findViewById(R.id.color19);
        colorButtons[19] = findViewById(R.id.color20);
        colorButtons[20] = findViewById(R.id.color21);
        colorButtons[21] = findViewById(R.id.color22);
        colorButtons[22] = findViewById(R.id.color23);
        colorButtons[23] = findViewById(R.id.color24);
        colorButtons[24] = findViewById(R.id.color25);
        colorButtons[25] = findViewById(R.id.color26);
        colorButtons[26] = findViewById(R.id.color27);
        colorButtons[27] = findViewById(R.id.color28);
        colorButtons[28] = findViewById(R.id.color29);
        colorButtons[29] = findViewById(R.id.color30);
        colorButtons[30] = findViewById(R.id.color31);
        colorButtons[31] = findViewById(R.id.color32);
        colorButtons[32] = findViewById(R.id.color33);
        colorButtons[33] = findViewById(R.id.color34);
        colorButtons[34] = findViewById(R.id.color35);
        colorButtons[35] = findViewById(R.id.color36);
        colorButtons[36] = findViewById(R.id.color37);
        colorButtons[37] = findViewById(R.id.color38);
        colorButtons[38] = findViewById(R.id.color39);
        colorButtons[39] = findViewById(R.id.color40);
        colorButtons[40] = findViewById(R.id.color41);
        colorButtons[41] = findViewById(R.id.color42);
        colorButtons[42] = findViewById(R.id.color43);
        colorButtons[43] = findViewById(R.id.color44);
        colorButtons[44] = findViewById(R.id.color45);
        colorButtons[45] = findViewById(R.id.color46);
        colorButtons[46] = findViewById(R.id.color47);
        colorButtons[47] = findViewById(R.id.color48);
        colorButtons[48] = findViewById(R.id.color49);
        colorButtons[49] = findViewById(R.id.color50);
        colorButtons[50] = findViewById(R.id.color51);
        colorButtons[51] = findViewById(R.id.color52);
        colorButtons[52] = findViewById(R.id.color53);
        colorButtons[53] = findViewById(R.id.color54);
        colorButtons[54] = findViewById(R.id.color55);
        colorButtons[55] = findViewById(R.id.color56);
        // The colour buttons are square, using the smaller of a tenth of the width and 6 percent
        // of the height: 108 px at 1080×1920.
        ViewGroup.LayoutParams layoutParamscps = colorButtons[0].getLayoutParams();
        layoutParamscps.width = screenWidth / 10;
        layoutParamscps.height = screenHeight * 6 / 100;
        rate = (float)layoutParamscps.width / (float)layoutParamscps.height;
        if(rate >= 1.0f) {
            layoutParamscps.width = (int)((float)layoutParamscps.height * 1.0f);
        } else {
            layoutParamscps.height = (int)((float)layoutParamscps.width / 1.0f);
        }
        for(int i = 0; i < 28; i++) {
            colorButtons[i].setLayoutParams(layoutParamscps);
            colorButtons[i].setMaxWidth(layoutParamscps.width);
            colorButtons[i].setMaxHeight(layoutParamscps.height);
            // Only the first 10 buttons of the first group get a preset colour, from column 4 of
            // colorTable.
            if(i < 10) {
                colorButtons[i].setBackgroundColor(App.getInstance().colorTable[i][4]);
            }
        }
        ViewGroup.LayoutParams layoutParamscps2 = colorButtons[28].getLayoutParams();
        layoutParamscps2.width = layoutParamscps.width;
        layoutParamscps2.height = layoutParamscps.height;
        for(int i = 28; i < 56; i++) {
            colorButtons[i].setLayoutParams(layoutParamscps2);
            colorButtons[i].setMaxWidth(layoutParamscps2.width);
            colorButtons[i].setMaxHeight(layoutParamscps2.height);
            // In the second group, only ids 34..38 get preset backgrounds, from column 4 of
            // colorTable.
            if(i >= 33 && i <= 37) {
                colorButtons[i].setBackgroundColor(App.getInstance().colorTable[i][4]);
            }
        }
        // Frames around each colour button; their background shows whether a member-only colour is
        // locked.
        FrameLayout[] frameLayouts = new FrameLayout[56];
        frameLayouts[0] = findViewById(R.id.colorframe1);
        frameLayouts[1] = findViewById(R.id.colorframe2);
        frameLayouts[2] = findViewById(R.id.colorframe3);
        frameLayouts[3] = findViewById(R.id.colorframe4);
        frameLayouts[4] = findViewById(R.id.colorframe5);
        frameLayouts[5] = findViewById(R.id.colorframe6);
        frameLayouts[6] = findViewById(R.id.colorframe7);
        frameLayouts[7] = findViewById(R.id.colorframe8);
        frameLayouts[8] = findViewById(R.id.colorframe9);
        frameLayouts[9] = findViewById(R.id.colorframe10);
        frameLayouts[10] = findViewById(R.id.colorframe11);
        frameLayouts[11] = findViewById(R.id.colorframe12);
        frameLayouts[12] = findViewById(R.id.colorframe13);
        frameLayouts[13] = findViewById(R.id.colorframe14);
        frameLayouts[14] = findViewById(R.id.colorframe15);
        frameLayouts[15] = findViewById(R.id.colorframe16);
        frameLayouts[16] = findViewById(R.id.colorframe17);
        frameLayouts[17] = findViewById(R.id.colorframe18);
        frameLayouts[18] = findViewById(R.id.colorframe19);
        frameLayouts[19] = findViewById(R.id.colorframe20);
        frameLayouts[20] = findViewById(R.id.colorframe21);
        frameLayouts[21] = findViewById(R.id.colorframe22);
        frameLayouts[22] = findViewById(R.id.colorframe23);
        frameLayouts[23] = findViewById(R.id.colorframe24);
        frameLayouts[24] = findViewById(R.id.colorframe25);
        frameLayouts[25] = findViewById(R.id.colorframe26);
        frameLayouts[26] = findViewById(R.id.colorframe27);
        frameLayouts[27] = findViewById(R.id.colorframe28);
        frameLayouts[28] = findViewById(R.id.colorframe29);
        frameLayouts[29] = findViewById(R.id.colorframe30);
        frameLayouts[30] = findViewById(R.id.colorframe31);
        frameLayouts[31] = findViewById(R.id.colorframe32);
        frameLayouts[32] = findViewById(R.id.colorframe33);
        frameLayouts[33] = findViewById(R.id.colorframe34);
        frameLayouts[34] = findViewById(R.id.colorframe35);
        frameLayouts[35] = findViewById(R.id.colorframe36);
        frameLayouts[36] = findViewById(R.id.colorframe37);
        frameLayouts[37] = findViewById(R.id.colorframe38);
        frameLayouts[38] = findViewById(R.id.colorframe39);
        frameLayouts[39] = findViewById(R.id.colorframe40);
        frameLayouts[40] = findViewById(R.id.colorframe41);
        frameLayouts[41] = findViewById(R.id.colorframe42);
        frameLayouts[42] = findViewById(R.id.colorframe43);
        frameLayouts[43] = findViewById(R.id.colorframe44);
        frameLayouts[44] = findViewById(R.id.colorframe45);
        frameLayouts[45] = findViewById(R.id.colorframe46);
        frameLayouts[46] = findViewById(R.id.colorframe47);
        frameLayouts[47] = findViewById(R.id.colorframe48);
        frameLayouts[48] = findViewById(R.id.colorframe49);
        frameLayouts[49] = findViewById(R.id.colorframe50);
        frameLayouts[50] = findViewById(R.id.colorframe51);
        frameLayouts[51] = findViewById(R.id.colorframe52);
        frameLayouts[52] = findViewById(R.id.colorframe53);
        frameLayouts[53] = findViewById(R.id.colorframe54);
        frameLayouts[54] = findViewById(R.id.colorframe55);
        frameLayouts[55] = findViewById(R.id.colorframe56);
        // Frame width is 2/19 of the screen width, 113 px at 1080.
        ViewGroup.LayoutParams flscps = frameLayouts[0].getLayoutParams();
        flscps.width = screenWidth * 2 / 19;
        // The frames are the button height plus padding: 5dp for the first group and 10dp for the
        // second. Both heights are subtracted later from contentHeight.
        flscps.height = layoutParamscps.height + App.getInstance().dpToPixels(this, 5.0f);
        for(int i = 0; i < 28; i++) {
            frameLayouts[i].setLayoutParams(flscps);
            // && binds tighter than ||, so the frame is left alone for a member who passes all
            // three checks, or for the first ten free colours. Ids 11..28 get a fixed background
            // otherwise, which setColorFrameHighlight replaces after unlocking.
            if(App.getInstance().vipLevel > 0 && App.initCount == 2 && App.cachedTitle.length() == 32 || i < 10) {

            } else {
                frameLayouts[i].setBackgroundColor(-5197648);
            }
        }
        ViewGroup.LayoutParams flscps2 = frameLayouts[28].getLayoutParams();
        flscps2.width = screenWidth * 2 / 19;
        flscps2.height = layoutParamscps.height + App.getInstance().dpToPixels(this, 10.0f);
        for(int i = 28; i < 56; i++) {
            frameLayouts[i].setLayoutParams(flscps2);
            // In the second group, the free colours are indices below 38 (ids 29..38), and the
            // rest follow the same member rule as above.
            if(App.getInstance().vipLevel > 0 && App.initCount == 2 && App.cachedTitle.length() == 32 || i < 38) {

            } else {
                frameLayouts[i].setBackgroundColor(-5197648);
            }
        }
        // Custom-colour swatch, a square 5 percent of the screen height on each side.
        brushButton = findViewById(R.id.colorzdy);
        ViewGroup.LayoutParams zdyp = brushButton.getLayoutParams();
        zdyp.width = screenHeight * 5 / 100;
        zdyp.height = screenHeight * 5 / 100;
        brushButton.setLayoutParams(zdyp);
        brushButton.setMaxWidth(zdyp.width);
        brushButton.setMaxHeight(zdyp.height);
        paletteButton = findViewById(R.id.palette);
        ViewGroup.LayoutParams pp = paletteButton.getLayoutParams();
        pp.width = screenWidth * 15 / 100;
        pp.height = screenHeight * 5 / 100;
        rate = (float)pp.width / (float)pp.height;
        if(rate >= 1.0f) {
            pp.width = (int)((float)pp.height * 1.0f);
        } else {
            pp.height = (int)((float)pp.width / 1.0f);
        }
        paletteButton.setLayoutParams(pp);
        paletteButton.setMaxWidth(pp.width);
        paletteButton.setMaxHeight(pp.height);
        colorPanelA = findViewById(R.id.sekuaiquyu);
        colorPanelB = findViewById(R.id.zidingyiquyu);
        bottomRow = findViewById(R.id.hbmsquyu);
        colorPanelA.setVisibility(View.VISIBLE);
        colorPanelB.setVisibility(View.INVISIBLE);
        bottomRow.setVisibility(View.INVISIBLE);
        depthText = findViewById(R.id.nongdutext);
        saturationBar = findViewById(R.id.rbar);
        hueBar = findViewById(R.id.gbar);
        brightnessBar = findViewById(R.id.bbar);
        ViewGroup.LayoutParams blp = saturationBar.getLayoutParams();
        // Each seek bar takes half the width left after the palette button, 72dp and the custom
        // swatch, less 1 percent of the screen width.
        blp.width = (screenWidth - pp.width - App.getInstance().dpToPixels(this, 72.0f) - screenHeight * 5 / 100) / 2;
        blp.width -= screenWidth / 100;
        blp.height = screenHeight * 5 / 100;
        saturationBar.setLayoutParams(blp);
        hueBar.setLayoutParams(blp);
        brightnessBar.setLayoutParams(blp);
        // The ranges are 0..100 for saturationBar and brightnessBar and 0..360 for hueBar. hueBar is hidden here but
        // still wired to the same listener.
        saturationBar.setMax(100);
        hueBar.setMax(360);
        brightnessBar.setMax(100);
        // The custom colour starts at saturation 100, hue 0 and value 100.
        saturationBar.setProgress(100);
        hueBar.setProgress(0);
        brightnessBar.setProgress(100);
        saturationBar.setOnSeekBarChangeListener(seekListener);
        hueBar.setOnSeekBarChangeListener(seekListener);
        brightnessBar.setOnSeekBarChangeListener(seekListener);
        hueBar.setVisibility(View.GONE);
        shadeButtons[0] = findViewById(R.id.sekuai1);
        shadeButtons[1] = findViewById(R.id.sekuai2);
        shadeButtons[2] = findViewById(R.id.sekuai3);
        shadeButtons[3] = findViewById(R.id.sekuai4);
        shadeButtons[4] = findViewById(R.id.sekuai5);
        shadeButtons[5] = findViewById(R.id.sekuai6);
        shadeButtons[6] = findViewById(R.id.sekuai7);
        shadeButtons[7] = findViewById(R.id.sekuai8);
        shadeButtons[8] = findViewById(R.id.sekuai9);
        ViewGroup.LayoutParams sekuaips = shadeButtons[0].getLayoutParams();
        sekuaips.width = screenWidth / 11;
        sekuaips.height = screenHeight * 5 / 100;
        for(int i = 0; i < 9; i++) {
            shadeButtons[i].setLayoutParams(sekuaips);
            shadeButtons[i].setMaxWidth(sekuaips.width);
            shadeButtons[i].setMaxHeight(sekuaips.height);
        }
        pickColorButton = findViewById(R.id.quseguan);
        bucketButton = findViewById(R.id.tsms);
        eraserButton = findViewById(R.id.xiangpica);
        historyText = findViewById(R.id.history);
        historyButtons[0] = findViewById(R.id.history1);
        historyButtons[1] = findViewById(R.id.history2);
        historyButtons[2] = findViewById(R.id.history3);
        historyButtons[3] = findViewById(R.id.history4);
        historyButtons[4] = findViewById(R.id.history5);
        // Pick, bucket and eraser buttons share one square params object: the smaller of a ninth
        // of the width and 7 percent of the height.
        ViewGroup.LayoutParams qsgps = pickColorButton.getLayoutParams();
        qsgps.width = screenWidth / 9;
        qsgps.height = screenHeight * 7 / 100;
        rate = (float)qsgps.width / (float)qsgps.height;
        if(rate >= 1.0f) {
            qsgps.width = (int)((float)qsgps.height * 1.0f);
        } else {
            qsgps.height = (int)((float)qsgps.width / 1.0f);
        }
        pickColorButton.setLayoutParams(qsgps);
        pickColorButton.setMaxWidth(qsgps.width);
        pickColorButton.setMaxHeight(qsgps.height);
        bucketButton.setLayoutParams(qsgps);
        bucketButton.setMaxWidth(qsgps.width);
        bucketButton.setMaxHeight(qsgps.height);
        eraserButton.setLayoutParams(qsgps);
        eraserButton.setMaxWidth(qsgps.width);
        eraserButton.setMaxHeight(qsgps.height);
        // The recent-colour label and the five history buttons share this square size, the smaller
        // of a tenth of the width and 7 percent of the height.
        ViewGroup.LayoutParams historyps = historyText.getLayoutParams();
        historyps.width = screenWidth / 10;
        historyps.height = screenHeight * 7 / 100;
        rate = (float)historyps.width / (float)historyps.height;
        if(rate >= 1.0f) {
            historyps.width = (int)((float)historyps.height * 1.0f);
        } else {
            historyps.height = (int)((float)historyps.width / 1.0f);
        }
        ViewGroup.LayoutParams historypsi = historyButtons[0].getLayoutParams();
        historypsi.width = historyps.width;
        historypsi.height = historyps.height;
        historyText.setLayoutParams(historyps);
        historyText.setMaxWidth(historyps.width);
        historyText.setMaxHeight(historyps.height);
        for(int i = 0; i < 5; i++) {
            historyButtons[i].setLayoutParams(historyps);
            historyButtons[i].setMaxWidth(historyps.width);
            historyButtons[i].setMaxHeight(historyps.height);
        }
        alphaSeekBar = findViewById(R.id.sizebar);
        ViewGroup.LayoutParams xzps = alphaSeekBar.getLayoutParams();
        xzps.width = screenWidth - App.getInstance().dpToPixels(this, 90.0f);
        xzps.height = screenHeight * 5 / 100;
        alphaSeekBar.setLayoutParams(xzps);
        // Twenty steps of 5 percent, starting at 20 (full opacity), matching alphaValue 100.
        alphaSeekBar.setMax(20);
        alphaSeekBar.setProgress(20);
        alphaSeekBar.setOnSeekBarChangeListener(seekListener);
        try {
            // Tints the four thumbs pink; a failure to get or tint a thumb is ignored.
            alphaSeekBar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
            saturationBar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
            hueBar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
            brightnessBar.getThumb().setColorFilter(Color.parseColor("#fe779C"), PorterDuff.Mode.SRC_ATOP);
        } catch (Throwable thr) {

        }
        // The +1 marker and the star are squares of 30dp and 25dp that start invisible until
        // applyBrush animates them.
        plusOneMarker = findViewById(R.id.numplus);
        ViewGroup.LayoutParams numpluspm = plusOneMarker.getLayoutParams();
        numpluspm.width = App.getInstance().dpToPixels(this, 30.0f);
        numpluspm.height = numpluspm.width;
        rate = (float)numpluspm.width / (float)numpluspm.height;
        if(rate >= 1.0f) {
            numpluspm.width = (int)((float)numpluspm.height * 1.0f);
        } else {
            numpluspm.height = (int)((float)numpluspm.width / 1.0f);
        }
        plusOneMarker.setLayoutParams(numpluspm);
        plusOneMarker.setMaxWidth(numpluspm.width);
        plusOneMarker.setMaxHeight(numpluspm.height);
        starView = findViewById(R.id.star);
        ViewGroup.LayoutParams starpm = starView.getLayoutParams();
        starpm.width = App.getInstance().dpToPixels(this, 25.0f);
        starpm.height = starpm.width;
        rate = (float)starpm.width / (float)starpm.height;
        if(rate >= 1.0f) {
            starpm.width = (int)((float)starpm.height * 1.0f);
        } else {
            starpm.height = (int)((float)starpm.width / 1.0f);
        }
        starView.setLayoutParams(starpm);
        starView.setMaxWidth(starpm.width);
        starView.setMaxHeight(starpm.height);
        starView.setVisibility(View.INVISIBLE);
        plusOneMarker.setVisibility(View.INVISIBLE);
        // Bottom arrow: the smaller of an eighth of the width and 6 percent of the height, square,
        // and hidden.
        bottomArrowButton = findViewById(R.id.bottomarrow);
        ViewGroup.LayoutParams bottompm = bottomArrowButton.getLayoutParams();
        bottompm.width = screenWidth / 8;
        bottompm.height = screenHeight * 6 / 100;
        rate = (float)bottompm.width / (float)bottompm.height;
        if(rate >= 1.0f) {
            bottompm.width = (int)((float)bottompm.height * 1.0f);
        } else {
            bottompm.height = (int)((float)bottompm.width / 1.0f);
        }
        bottomArrowButton.setLayoutParams(bottompm);
        bottomArrowButton.setMaxWidth(bottompm.width);
        bottomArrowButton.setMaxHeight(bottompm.height);
        bottomArrowButton.setVisibility(View.INVISIBLE);
        // The guide starts once every view it highlights has been found. The height left for the
        // picture is computed next, from the sizes set above.
        buildGuide().show();
        // The image panels take the height left over by all the tool rows.
        contentHeight = screenHeight - flscps.height - flscps2.height - blp.height - qsgps.height - param5.height - Math.max(param2.height, param.height) - Math.max(param4.height, param3.height) - App.getInstance().dpToPixels(this, 6.0f);
        // A further 45dp is reserved below the image only when vipLevel is 0 and tuseBizhiBannerAd is
        // set.
        if(App.getInstance().vipLevel == 0 && App.getInstance().tuseBizhiBannerAd) {
            // A 45dp strip is subtracted for the banner that onCreate may load under the same two
            // conditions.
            contentHeight -= App.getInstance().dpToPixels(this, 45.0f);
        }
        // The image views are found only now, because their height is contentHeight, which needs
        // every row size above.
        canvasView = findViewById(R.id.imageview);
        overlayView = findViewById(R.id.imageview2);
        imageView3 = findViewById(R.id.imageview3);
        // All three image views share one LayoutParams object at full width and contentHeight. The
        // second view starts hidden.
        ViewGroup.LayoutParams ivrp = canvasView.getLayoutParams();
        ivrp.width = screenWidth;
        ivrp.height = contentHeight;
        canvasView.setLayoutParams(ivrp);
        canvasView.setMaxWidth(ivrp.width);
        canvasView.setMaxHeight(ivrp.height);
        overlayView.setLayoutParams(ivrp);
        overlayView.setMaxWidth(ivrp.width);
        overlayView.setMaxHeight(ivrp.height);
        imageView3.setLayoutParams(ivrp);
        imageView3.setMaxWidth(ivrp.width);
        imageView3.setMaxHeight(ivrp.height);
        overlayView.setVisibility(View.INVISIBLE);
        // Runs after the panels, shade swatches and tool buttons exist, since it updates all of
        // them for the current colour.
        refreshColorButtons();
        hintView = findViewById(R.id.imageviewall);
        // GONE, so the combined view takes no layout space until it is shown.
        hintView.setVisibility(View.GONE);
    }

    /**
     * Vibrates for the given number of milliseconds. A missing service or permission error is
     * caught and ignored.
     */
    public void vibrate(int millis) {
        try {
            ((Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate((long) millis);
        } catch (Throwable e) {
        }
    }

    /**
     * Clears the region first, then, if a region was cleared, records the tap in the history
     * arrays at historyCursor. Any redo tail beyond the cursor is discarded, because
     * historyLength is set equal to the cursor.
     */
    public void eraseRegion(int x, int y) {
        int beforeRegion = this.currentRegion;
        clearRegion(x, y);
        // clearRegion lowers currentRegion only when it clears a used region. An unchanged count
        // means the tap hit a boundary or an empty region, and nothing is recorded.
        if (this.currentRegion == beforeRegion) {
            return;
        }
        this.vibrate(25);
        // The value 256 is written into the red, green and blue slots as a marker. strokeBrushMode
        // is left unset for this entry.
        this.strokeRed[this.historyCursor] = 256;
        this.strokeGreen[this.historyCursor] = 256;
        this.strokeBlue[this.historyCursor] = 256;
        this.strokeX[this.historyCursor] = x;
        this.strokeY[this.historyCursor] = y;
        this.historyValid[this.historyCursor] = true;
        ++this.historyCursor;
        if (this.historyCursor >= 2000) {
            // History is full: drop the oldest entry
            for (int i = 0; i < 1999; ++i) {

                this.strokeRed[i] = this.strokeRed[i + 1];
                this.strokeGreen[i] = this.strokeGreen[i + 1];
                this.strokeBlue[i] = this.strokeBlue[i + 1];
                this.strokeX[i] = this.strokeX[i + 1];
                this.strokeY[i] = this.strokeY[i + 1];
                this.historyValid[i] = this.historyValid[i + 1];
                this.strokeBrushMode[i] = this.strokeBrushMode[i + 1];
            }

            this.historyCursor = 1999;
        }

        this.historyLength = this.historyCursor;
        // The undo button gets its enabled image. Redo gets the image that redo itself sets when
        // the stack is used up, since the stroke history now ends at the cursor.
        this.undoButton.setImageResource(R.drawable.undo_xml);
        this.redoButton.setImageResource(R.drawable.redog_xml);
    }

    /**
     * Leaves eraser mode and gives the eraser and bucket buttons their bucket-tool images.
     */
    public void resetTool() {
        this.eraserMode = false;
        this.eraserButton.setImageResource(R.drawable.xpcnew);
        this.bucketButton.setImageResource(R.drawable.tsmsj);
    }

    public void back(View view) {
        this.exitActivity();
    }

    /**
     * Asks for confirmation before wiping the canvas, only while clearAllowed is set. The clearing
     * action sits on the negative button; the positive button only closes the dialog.
     */
    public void clear(View view) {
        if (this.clearAllowed) {
            (new android.app.AlertDialog.Builder(this)).setTitle("提示").setIcon(R.drawable.logosmall).setMessage("清空画布后不可撤销哦").setNegativeButton("清除", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Huatu.this.clearCanvas();
                    Huatu.this.alphaValue = 100;
                    Huatu.this.alphaSeekBar.setProgress(20);
                    Huatu.getTopView(Huatu.this).setAlpha((float) Huatu.this.alphaValue / 100.0F);
                    // After the wipe, opacity returns to 100 percent (slider 20) and adPending is
                    // set again, which is the condition AutoSaveThread loops on.
                    Huatu.this.adPending = true;
                }
            }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }
    }

    /**
     * Handles taps on the 56 colour buttons. Button 32 either reselects the custom colour or loads
     * the current preset shade into it, and button 33 opens the depth slider. Other buttons select
     * their colour when it is free or the user passes the member checks. Otherwise the member
     * guide appears.
     */
    public void color(View view) {
        if (view.getId() == R.id.color32) {
            if (this.colorIndex == 32) {
                this.resetColorButton();
                this.colorIndex = 32;
                this.refreshColorButtons();
            } else {
                // Tapping color32 while another color is selected applies the entry in
                // colorTable for the current color and brush count. The packed RGB is split into
                // its three channels, for example 0x3366CC gives 0x33, 0x66 and 0xCC. colorIndex
                // and shadeIndex are 1-based, hence the -1.
                this.setColorFromRgb((App.getInstance().colorTable[this.colorIndex - 1][this.shadeIndex - 1] & 16711680) >> 16, (App.getInstance().colorTable[this.colorIndex - 1][this.shadeIndex - 1] & '\uff00') >> 8, App.getInstance().colorTable[this.colorIndex - 1][this.shadeIndex - 1] & 255);
            }
            return;
        }
        if (view.getId() == R.id.color33) {
            this.showDepthSlider();
            return;
        }
        int colorId;
        // Maps each button id to its 1-based colour id. Any other view keeps the current
        // colorIndex.
        switch (view.getId()) {
            case R.id.color1:
                colorId = 1;
                break;
            case R.id.color10:
                colorId = 10;
                break;
            case R.id.color11:
                colorId = 11;
                break;
            case R.id.color12:
                colorId = 12;
                break;
            case R.id.color13:
                colorId = 13;
                break;
            case R.id.color14:
                colorId = 14;
                break;
            case R.id.color15:
                colorId = 15;
                break;
            case R.id.color16:
                colorId = 16;
                break;
            case R.id.color17:
                colorId = 17;
                break;
            case R.id.color18:
                colorId = 18;
                break;
            case R.id.color19:
                colorId = 19;
                break;
            case R.id.color2:
                colorId = 2;
                break;
            case R.id.color20:
                colorId = 20;
                break;
            case R.id.color21:
                colorId = 21;
                break;
            case R.id.color22:
                colorId = 22;
                break;
            case R.id.color23:
                colorId = 23;
                break;
            case R.id.color24:
                colorId = 24;
                break;
            case R.id.color25:
                colorId = 25;
                break;
            case R.id.color26:
                colorId = 26;
                break;
            case R.id.color27:
                colorId = 27;
                break;
            case R.id.color28:
                colorId = 28;
                break;
            case R.id.color29:
                colorId = 29;
                break;
            case R.id.color3:
                colorId = 3;
                break;
            case R.id.color30:
                colorId = 30;
                break;
            case R.id.color31:
                colorId = 31;
                break;
            case R.id.color32:
                colorId = 32;
                break;
            case R.id.color33:
                colorId = 33;
                break;
            case R.id.color34:
                colorId = 34;
                break;
            case R.id.color35:
                colorId = 35;
                break;
            case R.id.color36:
                colorId = 36;
                break;
            case R.id.color37:
                colorId = 37;
                break;
            case R.id.color38:
                colorId = 38;
                break;
            case R.id.color39:
                colorId = 39;
                break;
            case R.id.color4:
                colorId = 4;
                break;
            case R.id.color40:
                colorId = 40;
                break;
            case R.id.color41:
                colorId = 41;
                break;
            case R.id.color42:
                colorId = 42;
                break;
            case R.id.color43:
                colorId = 43;
                break;
            case R.id.color44:
                colorId = 44;
                break;
            case R.id.color45:
                colorId = 45;
                break;
            case R.id.color46:
                colorId = 46;
                break;
            case R.id.color47:
                colorId = 47;
                break;
            case R.id.color48:
                colorId = 48;
                break;
            case R.id.color49:
                colorId = 49;
                break;
            case R.id.color5:
                colorId = 5;
                break;
            case R.id.color50:
                colorId = 50;
                break;
            case R.id.color51:
                colorId = 51;
                break;
            case R.id.color52:
                colorId = 52;
                break;
            case R.id.color53:
                colorId = 53;
                break;
            case R.id.color54:
                colorId = 54;
                break;
            case R.id.color55:
                colorId = 55;
                break;
            case R.id.color56:
                colorId = 56;
                break;
            case R.id.color6:
                colorId = 6;
                break;
            case R.id.color7:
                colorId = 7;
                break;
            case R.id.color8:
                colorId = 8;
                break;
            case R.id.color9:
                colorId = 9;
                break;
            default:
                colorId = this.colorIndex;
                break;
        }
        // Colors 11-28 and above 38 are reserved for members
        boolean isVipColor = (colorId > 10 && colorId <= 28) || colorId > 38;
        // The old button is reset before colorIndex changes, so resetColorButton restores the
        // image of the colour being left.
        if ((App.getInstance().vipLevel > 0 && App.getInstance().initCount == 2 && App.getInstance().cachedTitle.length() == 32) || !isVipColor) {
            this.resetColorButton();
            this.colorIndex = colorId;
            this.refreshColorButtons();
        } else {
            // A locked colour shows the member guide over a black background and arms adState and
            // monitorPending. After the guide closes, AutoSaveThread posts MESSAGE_ADAUTO, which
            // opens login or the member page.
            this.hintView.setBackgroundColor(Color.BLACK);
            Bitmap bm = BitmapFactory.decodeStream(this.getResources().openRawResource(R.drawable.vip_guide));
            ImageZoomHelper zoomHelper = new ImageZoomHelper();
            zoomHelper.showBitmap(this, bm, this.hintView, true);
            this.adState = 2;
            this.monitorPending = true;
            App.getInstance().showToast(this, "高级颜色需要会员解锁哦");
        }
    }

    /**
     * Zooms to the first unpainted region found in a row-major scan of the region map. The first
     * pixel whose key is in range and unused fixes the target key. The bounding box of all pixels
     * with that key sets a zoom that makes the box about a quarter of the screen, clamped to
     * 2..10. The view is centred on that first pixel, not on the box centre.
     */
    public void find(View view) {
        if (this.drawBitmap == null) {
            return;
        }
        // A finished picture has nothing to find, so only a toast is shown.
        if (this.currentRegion >= this.maxProgress) {
            App.getInstance().showToast(this, "已经完成了哦");
            return;
        }

        int target = -1;
        int maxY = -1;
        int minX = 10000;
        int minY = 10000;
        int maxX = -1;
        int firstX = -1;
        int firstY = -1;

        for (int row = 0; row < this.drawBitmap.getHeight(); ++row) {
            for (int col = 0; col < this.drawBitmap.getWidth(); ++col) {
                int pixel = this.pixelBuffer[this.drawBitmap.getWidth() * row + col];
                // Quantize the RGB value into a region key
                int colorKey = (((16711680 & pixel) >> 16) - 25) / 20
                        + (((pixel & '\uff00') >> 8) - 25) / 20 * 10
                        + ((pixel & 255) - 25) / 20 * 100;
                // Boundary pixels with RGB 0 give key −1 − 10 − 100 = −111 and fail the range
                // test, so only region pixels can become the target.
                if (colorKey >= 0 && colorKey < colorUsed.length && !colorUsed[colorKey]) {
                    if (target == -1) {
                        minX = col;
                        maxX = col;
                        firstX = col;
                        minY = row;
                        maxY = row;
                        firstY = row;
                        target = colorKey;
                    } else if (colorKey == target) {
                        if (col < minX) {
                            minX = col;
                        }

                        if (col > maxX) {
                            maxX = col;
                        }

                        if (row < minY) {
                            minY = row;
                        }

                        if (row > maxY) {
                            maxY = row;
                        }

                    }
                }
            }
        }

        // For a box 100×150 px with baseScale2 1.08 on 1080×1920: 1080 / 432 = 2.5 and 1920 / 648
        // ≈ 2.96, so the scale is 2.5. Math.max(1, …) keeps a one-pixel-wide box from dividing by
        // zero.
        float widthScale = this.screenWidth
                / (Math.max(1, maxX - minX) * this.baseScale2 * 4.0F);
        float heightScale = this.screenHeight
                / (Math.max(1, maxY - minY) * this.baseScale2 * 4.0F);
        float fitScale = Math.min(widthScale, heightScale);

        float scale;
        if (fitScale < 2.0F) {
            scale = 2.0F;
        } else if (fitScale > 10.0F) {
            scale = 10.0F;
        } else {
            scale = fitScale;
        }

        // Centres on the first pixel of the region found, which is the top-most, left-most pixel
        // of that key.
        this.setZoomTransform(firstX, firstY, scale);
        App.getInstance().showToast(this, "定位未完成区域");
    }

    /**
     * Submits the picture when every region is coloured; otherwise it explains why it cannot. A
     * tap less than one second after the previous accepted one is ignored.
     */
    public void finish(View view) {
        if (Math.abs(System.currentTimeMillis() - this.lastFinishTime) < 1000L) return;
        lastFinishTime = System.currentTimeMillis();
        this.resetPickState();
        if (this.currentRegion >= this.maxProgress) {
            // The completion sound plays only when the file r/<lastSavedIndex> under the css dir
            // path does not exist.
            File file = new File(App.getInstance().getCssDirPath() + "/r/" + App.lastSavedIndex);
            if (!file.exists()) {
                try {
                    if (this.soundEnabled) {
                        this.soundPool.play(this.soundId, 1.0F, 1.0F, 0, 0, 1.0F);
                    }
                } catch (Throwable t) {
                }
            }
            // The video-ad path needs tuseSubmitVideoAd, lastSavedIndex other than 19145, vipLevel
            // 0, privacy agreement, permissions, and the drawing and privateCheck flags off. On
            // that path the result opens from the ad's skip callback, or at once if creating the
            // ad throws.
            if (App.getInstance().tuseSubmitVideoAd) {
                if (App.lastSavedIndex != 19145) {
                    if (App.getInstance().vipLevel == 0) {
                        if (App.getInstance().privacyAgreed) {
                            if (App.getInstance().permissionsGranted) {
                                if (!App.getInstance().drawing) {
                                    if (!App.getInstance().privateCheck) {
                                        try {
                                            new VideoAdHelper(this, this, "YOUR_AD_SLOT_ID", 1).setAdSkipListener(new VideoAdHelper.AdSkipListener() {
                                                @Override
                                                public void adSkip() {
                                                    Huatu.this.showResult();
                                                }
                                            });
                                        } catch (Throwable t) {
                                            this.showResult();
                                        }
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached when any ad condition fails, so the result opens directly.
            this.showResult();
        } else {
            // The alert is shown only while clearAllowed is set.
            App.getInstance().showAlertIf(this, this.clearAllowed, "尚未涂完，涂完后才能提交哦~~点击<未完成>可查看尚未涂完区块");
        }
    }

    /**
     * Applies one of the five recent colours as the custom colour and marks its button. Buttons
     * other than history2..history5 map to slot 0.
     */
    public void history(View view) {
        this.resetPickState();
        int index;
        switch (view.getId()) {
            case R.id.history2:
                index = 1;
                break;
            case R.id.history3:
                index = 2;
                break;
            case R.id.history4:
                index = 3;
                break;
            case R.id.history5:
                index = 4;
                break;
            default:
                index = 0;
                break;
        }

        // setColorFromRgb ends in refreshColorButtons, which clears colorChanged and all history
        // check marks. The flag and the new check mark are therefore set after it.
        this.setColorFromRgb(this.recentRed[index], this.recentGreen[index], this.recentBlue[index]);
        this.resetHistoryButtons();
        this.colorChanged = true;
        this.historyButtons[index].setImageResource(R.drawable.goubk);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 58 comes from the member page. If the user is now a member with a 32-character
        // cachedTitle, the locked frames are repainted and a toast says so.
        if (requestCode == 58) {
            if (App.getInstance().vipLevel > 0 && App.getInstance().cachedTitle.length() == 32) {
                this.setColorFrameHighlight(true);
                App.getInstance().showToast(this, "高级颜色和调色板已解锁~~");
            }
        } else if (TuseResultActivity.returnToHome) {
            // Any other result, such as the result screen with request 1, closes this screen when
            // returnToHome was set there.
            this.exitActivity();
        }

    }

    /**
     * Resets the shared slot and history arrays and lays out the views. It then loads the
     * picture's line art, region map, reference image and any saved drawing and state, fits the
     * image, attaches the touch listener, and starts the poller, sound and ads. A load failure or
     * a categoryId below 101 ends the screen with a toast.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huatu);
        ButterKnife.bind(this);

        // The slot arrays are static and shared between instances, so they are cleared here before
        // any saved state is loaded.
        currentStep=0;
        for(int i=0;i<56;i++){
            shadeByColor[i]=5;
        }
        for(int i=0;i<2000;i++){
            historyRed[i]=0;
            historyGreen[i]=0;
            historyBlue[i]=0;
            historySourceX[i] = 0;
            historySourceY[i] = 0;
            historyBrushMode[i] = 0;
            strokeRed[i]=0;
            strokeGreen[i]=0;
            strokeBlue[i]=0;
            strokeX[i]=0;
            strokeY[i]=0;
            // Sources of -1 in the slot loop below mean no point recorded. clearRegion and
            // applyBrush then fall back to the tap point.
            historyValid[i]=true;
            strokeBrushMode[i]=0;
        }
        for(int i=0;i<1000;i++){
            colorUsed[i]=false;
            redValues[i]=0;
            greenValues[i]=0;
            blueValues[i]=0;
            slotSourceX[i]=-1;
            slotSourceY[i]=-1;
            slotBrushMode[i] = 0;
        }
        // The recent-colour swatches start at (250, 250, 250).
        for(int i=0;i<5;i++){
            recentRed[i]=250;
            recentGreen[i]=250;
            recentBlue[i]=250;
        }
        currentRegion = 0;
        // returnToHome is cleared so that a value left by an earlier result screen cannot close
        // this one in onActivityResult.
        clearAllowed = true;
        TuseResultActivity.returnToHome = false;
        alphaValue=100;
        initViews();


        // Set after initViews and before any cache path below is built from it.
        categoryId = App.lastSavedIndex;
        // 透明度保存在 sd 目录下子目录的名字里
        File f = new File(App.getInstance().getCssDirPath() + "/piccache/" + categoryId + "/sd/");
        // Opacity is the name of the first entry in the sd folder. Values above 100 become 100,
        // and negative values leave the default 100.
        if (f.exists()) {
            File[] t = f.listFiles();
            if (t.length > 0) {
                int value = Integer.parseInt(t[0].getName());
                if (value <= 100 && value >= 0) {
                    alphaValue = value;
                } else if (value >= 100) {
                    alphaValue = 100;
                }
            }
        }
        imageView3.setAlpha(alphaValue/ 100.0f);
        // Copies the line art and the reference image from zuixinpic into this picture's piccache
        // folder.
        App.getInstance().copyFile(App.getInstance().getCssDirPath() + "/zuixinpic/" + categoryId + "/lunkuodata", App.getInstance().getCssDirPath() + "/piccache/" + categoryId + "/lunkuodata");
        App.getInstance().copyFile(App.getInstance().getCssDirPath() + "/zuixinpic/" + categoryId + "/shilidata", App.getInstance().getCssDirPath() + "/piccache/" + categoryId + "/shilidata");
        try {


            // The three source files are opened from zuixinpic. Any Throwable raised in this block
            // ends the screen with a toast.
            FileInputStream lineArtStream = new FileInputStream(App.getInstance().getCssDirPath() + "/zuixinpic/" + categoryId + "/lunkuodata");
            FileInputStream segmentStream = new FileInputStream(App.getInstance().getCssDirPath() + "/zuixinpic/" + categoryId + "/fengedata");
            FileInputStream shiliStream = new FileInputStream(App.getInstance().getCssDirPath() + "/zuixinpic/" + categoryId + "/shilidata");
            originalBitmap = BitmapFactory.decodeStream(lineArtStream).copy(Bitmap.Config.ARGB_8888,true);
            int[] pixels0 = new int[originalBitmap.getWidth() * originalBitmap.getHeight()];
            originalBitmap.getPixels(pixels0, 0, originalBitmap.getWidth(), 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
            // 如果多半透明，才按多半透明处理。
            int sum0=0;
            // Counts pixels with alpha above 128. If at least half of the image is that opaque,
            // the line art is treated as opaque and converted below.
            for (int i = 0; i < originalBitmap.getHeight(); i++)
                for (int j = 0; j < originalBitmap.getWidth(); j++) {
                    int alpha = (pixels0[i * originalBitmap.getWidth() + j] >> 24) & 0xFF;

                    if(alpha>128){
                        sum0=sum0+1;
                    }
                }
            if(sum0>=originalBitmap.getHeight()* originalBitmap.getWidth()/2)
                lineArtTransparent=false;
            else
                lineArtTransparent=true;
            if(!lineArtTransparent){
                // 不透明线稿：按最暗通道换算成透明度
                for (int i = 0; i < originalBitmap.getHeight(); i++)
                    for (int j = 0; j < originalBitmap.getWidth(); j++) {
                        // The three channels are split out of the low 24 bits. Only their minimum
                        // is used, so which variable holds which channel does not change the
                        // result.
                        int R = pixels0[i * originalBitmap.getWidth() + j] & 0x00FFFFFF;
                        int G = (R >> 8) % 256;
                        int B = (R >> 16) % 256;
                        R = R % 256;
                        // White (255, 255, 255) becomes fully transparent, black fully opaque, and
                        // grey 128 alpha 127. The colour bits are left at 0, so the lines draw
                        // black over the painting.
                        int newAlpha = 255 - (Math.min(R, Math.min(G, B)));
                        if (newAlpha > 255) newAlpha = 255;
                        if (newAlpha < 0) newAlpha = 0;
                        pixels0[i * originalBitmap.getWidth() + j] = (newAlpha << 24);
                    }
                originalBitmap = Bitmap.createBitmap(pixels0, originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            }
            Bitmap bmptt = BitmapFactory.decodeStream(segmentStream);
            // The region map is read into a buffer sized from the line art's width and height.
            pixelBuffer=new int[originalBitmap.getWidth()*originalBitmap.getHeight()];
            bmptt.getPixels(pixelBuffer,0,originalBitmap.getWidth(),0,0,originalBitmap.getWidth(),originalBitmap.getHeight());
            if(bmptt!=null&&!bmptt.isRecycled())
                bmptt.recycle();

            // The reference image is read the same way into pixelBuffer2, sized from the line art.
            overlayBitmap = BitmapFactory.decodeStream(shiliStream);
            pixelBuffer2=new int[originalBitmap.getWidth()*originalBitmap.getHeight()];
            overlayBitmap.getPixels(pixelBuffer2,0,originalBitmap.getWidth(),0,0,originalBitmap.getWidth(),originalBitmap.getHeight());

            // Merges tiny regions: keys with fewer pixels than W·H/2500 (400 for a 1000×1000 map)
            // count as noise. Their pixels are given the colour of a real region, so they behave
            // as part of it.
            int[] thirdTotalCount = new int[1000];
            boolean[] thirdCommon = new boolean[1000];
            int[] thirdCommonColor = new int[1000]; // 每个颜色区间锁定的颜色值
            int col=0;

            for (int i = 0; i < originalBitmap.getHeight(); i++)
                for (int j = 0; j < originalBitmap.getWidth(); j++) {
                    // First pass: counts pixels per key. col takes the first non-black colour,
                    // which is the fallback if a noise pixel comes before any real one.
                    int R = pixelBuffer[i * originalBitmap.getWidth() + j];
                    if ((R&0x00FFFFFF) > 0) {
                        int rr = (((R & 0x00FF0000) >> 16) - 25) / 20;
                        int gg = (((R & 0x0000FF00) >> 8) - 25) / 20;
                        int bb =(((R & 0x000000FF)) - 25) / 20;
                        //10进制记录
                        int count = rr + 10 * gg + 100 * bb;
                        thirdTotalCount[count]++;
                        if(col==0)
                            col=R;
                    }
                }
            // 像素数少于该值的颜色区间视为杂色
            int com=originalBitmap.getHeight() * originalBitmap.getWidth() / 50 / 50;
            // Marks noise keys, clears each key's locked colour, and clears flagsB, which ends up
            // marking the real regions.
            for (int i = 0; i < 1000; i++) {
                if (thirdTotalCount[i] < com)
                    thirdCommon[i] = true;
                else
                    thirdCommon[i] = false;
                // 初始为 0（无效颜色）
                thirdCommonColor[i] = 0;
                flagsB[i] = false;
            }
            // Second pass in row-major order: col follows the last real-region pixel seen. Each
            // noise key locks onto the col value at its first pixel, and its later pixels reuse
            // that colour.
            for (int i = 0; i < originalBitmap.getHeight(); i++)
                for (int j = 0; j < originalBitmap.getWidth(); j++) {
                    int R = pixelBuffer[i * originalBitmap.getWidth() + j];
                    if ((R&0x00FFFFFF) > 0) {
                        int rr = (((R & 0x00FF0000) >> 16) - 25) / 20;
                        int gg = (((R & 0x0000FF00) >> 8) - 25) / 20;
                        int bb = (((R & 0x000000FF) ) - 25) / 20;
                        int count = rr + 10 * gg + 100 * bb;
                        if (thirdCommon[count])
                        {
                            if (thirdCommonColor[count] != 0) {
                                // 该区间已找到有效颜色，应用于当前像素
                                pixelBuffer[i * originalBitmap.getWidth() + j] = thirdCommonColor[count];
                            } else {
                                // 该区间尚未找到有效颜色，选择当前像素颜色并锁定
                                pixelBuffer[i * originalBitmap.getWidth() + j] = col;
                                thirdCommonColor[count] = col; // 只有确保该区间还未找到颜色时才锁定
                            }
                        }
                        else
                        {
                            if(flagsB[count]==false)
                            	flagsB[count]=true;
                            col=R;
                        }
                    }
                }
            // maxProgress is the number of keys that had enough pixels to count as real regions.
            maxProgress=0;
            for(int i=0;i<1000;i++)
                if(flagsB[i])
                    maxProgress=maxProgress+1;
            itemCount = 10;
            // The slot count comes from the name of the first entry in the total folder.
            File ff = new File(App.getInstance().getCssDirPath() + "/zuixinpic/" + categoryId + "/total");
            if (ff.exists()) {
                File[] t = ff.listFiles();
                if (t.length > 0) {
                    int value = Integer.parseInt(t[0].getName());
                    itemCount = value;
                }
            }
        }catch (Throwable t){
            App.getInstance().showToast(Huatu.this,"加载出错,退出页面");
            finish();
            return;
        }

        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        drawBitmap = null;

        // A saved drawing is reloaded from data2. If it cannot be decoded, the picture's whole
        // cache folder is deleted and a fresh canvas is used.
        File g = new File(App.getInstance().getCssDirPath() + "/piccache/" + categoryId + "/data2");
        if (g.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(g);
                drawBitmap = BitmapFactory.decodeStream(fis);
                if(drawBitmap==null){
                    App.getInstance().deleteRecursive(new File(App.getInstance().getCssDirPath() + "/piccache/" + categoryId));
                }else{
                    drawBitmap = drawBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
            } catch (Throwable e) {
                App.getInstance().showToast(Huatu.this,"加载出错,退出页面");
                finish();
                return;
            }
            if (!new File(App.getInstance().getCssDirPath() + "/piccache/" + categoryId + "/c.txt").exists()) {
                // With no c.txt, no region counts as coloured; the slot arrays were cleared above.
                currentRegion = 0;
            } else {
                FileInputStream fis3;
                try {
                    // Read as GBK. onPause writes only digits, minus signs and line breaks, so the
                    // charset does not change the values.
                    fis3 = new FileInputStream(App.getInstance().getCssDirPath() + "/piccache/" + categoryId + "/c.txt");
                    //fis3是这个路径指向的FileInputStream
                    //构建Reader
                    InputStreamReader r = new InputStreamReader(fis3, "GBK");
                    //构建BufferedReader
                    BufferedReader reader = new BufferedReader(r);
                    //逐行读入文本内容
                    int iteration=-1;
                    String string;
                    try {
                        if ((string = reader.readLine()) != null) {
                            iteration = Integer.valueOf(string);
                        }
                        // 首行大于1000表示带位置数据的新格式，下一行才是当前区域
                        if(iteration>1000)
                        {
                            if ((string = reader.readLine()) != null) {
                                currentRegion = Integer.valueOf(string);
                            }
                        }
                        else
                        {
                            currentRegion = iteration;
                        }

                        // Next come itemCount used flags (1 means used). Then, for each slot: red,
                        // green, blue, source x and y (new format only) and brush mode, the layout
                        // onPause writes. Lines missing at the end leave the cleared defaults.
                        for(int i=0;i<itemCount;i++)
                        {
                            if ((string = reader.readLine()) != null) {
                                int dd = Integer.valueOf(string);
                                if (dd == 1)
                                    colorUsed[i] = true;
                                else
                                    colorUsed[i] = false;
                            }
                        }

                        for(int i=0;i<itemCount;i++)
                        {
                            if ((string = reader.readLine()) != null) {
                                int rr = Integer.valueOf(string);
                                redValues[i]=rr;
                            }
                            if ((string = reader.readLine()) != null) {
                                int gg = Integer.valueOf(string);
                                greenValues[i]=gg;
                            }
                            if ((string = reader.readLine()) != null) {
                                int bb = Integer.valueOf(string);
                                blueValues[i]=bb;
                            }
                            if(iteration>1000) {
                                if ((string = reader.readLine()) != null) {
                                    int qq = Integer.valueOf(string);
                                    slotSourceX[i] = qq;
                                }
                                if ((string = reader.readLine()) != null) {
                                    int rr = Integer.valueOf(string);
                                    slotSourceY[i] = rr;
                                }
                            }
                            if ((string = reader.readLine()) != null) {
                                int hh = Integer.valueOf(string);
                                slotBrushMode[i]=hh;
                            }
                        }
                        r.close();

                    } catch (NumberFormatException e) {
                    e.printStackTrace();
                }catch (IOException e) {
                    e.printStackTrace();
                }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // Keeps a saved count inside the region total that was just recomputed.
        if ( currentRegion > maxProgress) {
            currentRegion = maxProgress;
        }

        // No usable saved drawing: a blank canvas of the line art's size, filled with one fixed
        // opaque colour.
        if (drawBitmap == null) {
            drawBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawBitmap.eraseColor(0xFFF6F8F4);
        }

        String cachePath = App.getInstance().getCssDirPath() + "/piccache/" + categoryId + "/";

        canvasView.setImageBitmap(drawBitmap);
        imageView3.setImageBitmap(originalBitmap);

        // Runs after the bitmap is set and after initViews has computed contentHeight.
        fitImageToScreen();
        // The listener copies offsetX, offsetY and currentScale in its constructor, so it is
        // created after the fit.
        canvasView.setOnTouchListener(new CanvasTouchListener());

        // completed is set before drawProgressBar, so opening an already finished picture skips
        // the completion sound and fireworks.
        if (currentRegion >= maxProgress) {
            completed = true;
        }

        drawProgressBar();

        if (drawBitmap == null || categoryId < 101) {
            App.getInstance().showToast(Huatu.this,"手机内存不足，退出页面");
            finish();
        }
        else
        {
            MobclickAgent.onEvent(Huatu.this, "tuseOpen");
            try {
                colorPaletteDialog = new ColorPaletteDialog();
                // The palette dialog reports an ARGB int, which is split into its three channels
                // for setColorFromRgb.
                colorPaletteDialog.setOnColorSelected(color -> setColorFromRgb(color >> 16 & 0xFF, color >> 8 & 0xFF, color & 0xFF));
            }catch (Throwable t){
            }

            // Starts the poller that watches for the member guide closing; it loops while
            // adPending is set.
            adPending=true;
            AutoSaveThread autoSaveThread =new AutoSaveThread();
            autoSaveThread.start();
            App.getInstance().dpToPixels(this,20.0f);
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
            soundId = soundPool.load(this, R.raw.finishall, 2);
            findExpressContainer();
            // On the very first open the flag is cleared and no banner is requested; later opens
            // may show one.
            boolean v= (boolean) App.getInstance().preferences.getValue(Huatu.this, "firstOpenHuatu", true);
            if(v)
            {
                App.getInstance().preferences.putValue(Huatu.this, "firstOpenHuatu", false);
            }
            if(App.getInstance().vipLevel ==0&&App.getInstance().permissionsGranted&&App.getInstance().privacyAgreed&&App.getInstance().tuseBizhiBannerAd&&!v){
                try{
                    initAds();
                    // Banner at least 300 dp wide and 45 dp tall, matching the 45dp that initViews
                    // reserved below the picture.
                    loadBannerAd("YOUR_AD_SLOT_ID", Math.max(300, App.getInstance().pxToDp(this, screenWidth)),45);

                }catch (Throwable t){
                }
            }
            showAdIfReady();
        }
    }

    @Override
    public void onDestroy() {
        // Releases views, bitmaps, buffers and the banner ad. Views drop their bitmaps before the
        // recycle calls, so none is left displaying a recycled bitmap.
        try{
            if (canvasView != null) {
                canvasView.setImageBitmap(null);
            }
            if (overlayView != null) {
                overlayView.setImageBitmap(null);
            }
            if (imageView3 != null) {
                imageView3.setImageBitmap(null);
            }
            if (hintView != null) {
                hintView.setImageBitmap(null);
            }
            if (drawBitmap != null
                    && !drawBitmap.isRecycled()) {
                drawBitmap.recycle();
                drawBitmap = null;
            }

            if (originalBitmap != null
                    && !originalBitmap.isRecycled()) {
                originalBitmap.recycle();
                originalBitmap = null;
            }
        }catch (Throwable t){}
        // Region buffers are dropped and clearAllowed cleared, which also stops alerts gated on
        // it.
        pixelBuffer2=null;
        pixelBuffer=null;
        clearAllowed=false;
        if(expressAd!=null) {
            expressAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back first closes an open member guide and frees its image; otherwise it leaves the
            // screen.
            if(hintView.getVisibility() == View.VISIBLE){
                hintView.setVisibility(View.GONE);
                hintView.setImageBitmap(null);
            }else {
                exitActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves the painted bitmap as data2, the line-art opacity as a folder name, and currentRegion
     * plus the slot arrays in c.txt, then writes the composite preview. Write failures are caught
     * and ignored.
     */
    @Override
    public void onPause() {
     try {
         App.getInstance().saveBitmapToDir(drawBitmap, "/piccache/" + categoryId + "/", "data2");
     } catch (Exception e) {
     }
        try{
            //记录步数
            File f2=new File(App.getInstance().getCssDirPath()+"/piccache/" + categoryId+"/c.txt");
            // The old file is deleted first, because the writer below opens in append mode.
            if(f2.exists()){
                f2.delete();
            }
            // The sd folder is replaced with a single entry named by the opacity, such as sd/60,
            // which onCreate parses.
            File flage = new File(App.getInstance().getCssDirPath()+"/piccache/" + categoryId+"/sd/");
            if(flage.exists()){
                App.getInstance().deleteRecursive(flage);
            }
            File flage2 = new File(App.getInstance().getCssDirPath()+"/piccache/" + categoryId+"/sd/"+alphaValue);
            flage2.mkdirs();

            String sdd = App.getInstance().getCssDirPath() + "/piccache/" + categoryId + "/" + "c.txt";
            FileWriter fw = new FileWriter(sdd, true);
            // 1001 marks the format that includes source points; onCreate checks for a first line
            // above 1000.
            fw.write((1001)+"\r\n");
            fw.write((currentRegion)+"\r\n");
            // The flags are written for slots 0..itemCount−1 only, followed by six lines per slot
            // in the order onCreate reads them.
            for(int i=0;i<itemCount;i++)
            {
                if(colorUsed[i])
                    fw.write(""+1+"\r\n");
                else
                    fw.write(""+0+"\r\n");
            }
            for(int i=0;i<itemCount;i++)
            {
                fw.write(redValues[i] + "\r\n");
                fw.write(greenValues[i] + "\r\n");
                fw.write(blueValues[i] + "\r\n");
                fw.write(slotSourceX[i] + "\r\n");
                fw.write(slotSourceY[i] + "\r\n");
                fw.write(slotBrushMode[i] + "\r\n");
            }
                fw.close();
        }
        catch (Throwable e) {
        }

        // The composite is written only when there is a drawing to combine with the line art.
        if (drawBitmap != null) {
            saveComposite();
        }
        super.onPause();
    }

    /**
     * Members who pass all three checks get the colour palette dialog, seeded with the current
     * custom colour. Others get the member guide, with adState and monitorPending armed just as in
     * color().
     */
    public void palette(View v){

        if(App.getInstance().vipLevel >0&&App.getInstance().initCount ==2&&App.getInstance().cachedTitle.length()==32){
            synchronized (this) {
                if(colorPaletteDialog!=null) {
                    try {
                        // The array is hue, saturation bar, brightness bar: the same HSV order the
                        // seek listener and the tap handler use, whatever the local names say.
                        float h = hueBar.getProgress();
                        float b = saturationBar.getProgress() / 100.0f;
                        float s = brightnessBar.getProgress() / 100.0f;
                        float[] hsb = new float[]{h, b, s};
                        int c2 = Color.HSVToColor(hsb);
                        colorPaletteDialog.showDialog(getSupportFragmentManager(), "color", c2);
                        App.getInstance().sleep(100);
                    } catch (Throwable t){

                    }
                }
                return;
            }
        }
        try {
            hintView.setBackgroundColor(0xFF000000);
            Bitmap bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.vip_guide));
            new ImageZoomHelper().showBitmap(this, bitmap,hintView,true);
            adState=2;
            monitorPending=true;
        }catch (Throwable t){}
        App.getInstance().showToast(Huatu.this,"调色板功能需要开通会员才能使用哦");

    }

    /**
     * Attaches interaction, dislike and, for download-type ads, download listeners. A successful
     * render replaces the container's contents with the ad view.
     */
    public final void bindNativeAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {


            }


            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Huatu.getExpressContainer(Huatu.this).removeAllViews();
                Huatu.getExpressContainer(Huatu.this).addView(view);

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

        });

        setupDislike(ad,false);

        int mInteractionType = ad.getInteractionType();
        if (mInteractionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ad.setDownloadListener(new TTAppDownloadListener() {

                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    // The first active download callback sets adLoaded; later ones leave it as it
                    // is.
                    if (!Huatu.isAdLoaded(Huatu.this)) {
                        Huatu.setAdLoaded(Huatu.this, true);

                    }

                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    ToastUtils.show(Huatu.this, "下载暂停，点击继续", Toast.LENGTH_LONG);
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    ToastUtils.show(Huatu.this, "下载失败，点击重新下载", Toast.LENGTH_LONG);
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

    /**
     * Toggles pick-colour mode.
     */
    public void quseguan(View view) {
        if (colorPickMode == false) {
            pickColorButton.setImageResource(R.drawable.quseguanjnew);
            colorPickMode = true;
            App.getInstance().showToast(this, "点击取色");
        } else {
            pickColorButton.setImageResource(R.drawable.quseguannew);
            colorPickMode = false;
        }
    }

    /**
     * Installs the dislike handling. The custom branch needs filter words from the ad and uses
     * DislikeDialog; otherwise the SDK callback is used, and choosing a reason removes the ad
     * views.
     */
    public final void setupDislike(TTNativeExpressAd ad, boolean custom) {
        if (custom) {
            DislikeInfo info = ad.getDislikeInfo();
            if (info == null || info.getFilterWords() == null || info.getFilterWords().isEmpty()) {
                return;
            }
            final DislikeDialog dialog = new DislikeDialog(this, info);
            dialog.setFilterListener(new DislikeDialog.FilterListener() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    ToastUtils.showShort(Huatu.this, "点击 " + filterWord.getName());
                    Huatu.getExpressContainer(Huatu.this).removeAllViews();
                }
            });
            dialog.setPersonalizeListener(new DislikeDialog.PersonalizeListener() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                    ToastUtils.showShort(Huatu.this, "点击了为什么看到此广告");
                }
            });
            ad.setDislikeDialog(dialog);
            return;
        }
        ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                ToastUtils.showShort(Huatu.this, "点击 " + value);

                Huatu.getExpressContainer(Huatu.this).removeAllViews();

                //用户选择不喜欢原因后，移除广告展示
                if (enforce) {
                    ToastUtils.showShort(Huatu.this, "NativeExpressActivity " + "模版信息流" + " sdk强制移除View ");
                }
            }

            @Override
            public void onCancel() {
                ToastUtils.showShort(Huatu.this, "点击取消 ");

            }
        });
    }

    /**
     * Replays the stroke at historyCursor, only in drawMode 1 and only while the cursor is below
     * historyLength.
     */
    public void redo(View v) {
        if (drawMode != 1) {
            return; // 如果当前不是涂色模式，则直接返回，避免执行涂色操作
        }
        if (this.historyCursor < this.historyLength) {
            // An entry with strokeRed, strokeGreen and strokeBlue all set to 256 marks a region clear,
            // so it is replayed through clearRegion. Any other entry is replayed as a stroke
            // through applyBrush in mode 2.
            if (this.strokeRed[this.historyCursor] == 256 && this.strokeGreen[this.historyCursor] == 256 && this.strokeBlue[this.historyCursor] == 256) {
                clearRegion(this.strokeX[this.historyCursor], this.strokeY[this.historyCursor]);
                this.historyCursor++;
            } else {
                int x = this.strokeX[this.historyCursor];
                int y = this.strokeY[this.historyCursor];
                int color = this.strokeRed[this.historyCursor];
                int size = this.strokeGreen[this.historyCursor];
                // color and size carry the stored red and green values. Restoring 2 records region
                // state again, so the redone step can be undone, but no fade is started.
                applyBrush(x, y, color, size, this.strokeBlue[this.historyCursor], this.strokeBrushMode[this.historyCursor], 2);
                this.historyCursor++;

            }

            this.undoButton.setImageResource(R.drawable.undo_xml);
            this.vibrate(35);
        }

        // The redo button switches image once no redoable entry remains.
        if (this.historyCursor == this.historyLength) {
            this.redoButton.setImageResource(R.drawable.redog_xml);
        }
    }

    /**
     * Turns the tapped region white (-1 is opaque white) and empties its slot. The slot's previous
     * colour and source point are recorded at currentStep so that undo can repaint it.
     */
    public void clearRegion(int x, int y) {
        int targetColor = this.pixelBuffer[x + y * this.drawBitmap.getWidth()];
        int index = (((targetColor & 0xff0000) >> 0x10) - 25) / 20 + (((targetColor & 0xff00) >> 8) - 25) / 20 * 10 + ((targetColor & 0xff) - 25) / 20 * 0x64;
        // A pixel outside every region (a black boundary) or a region whose slot is not marked in
        // colorUsed has nothing to clear, so no history step is recorded and the bitmap is left as
        // it is.
        if (index < 0 || index >= this.colorUsed.length || !this.colorUsed[index]) {
            return;
        }
        int[] pixels = new int[this.drawBitmap.getWidth() * this.drawBitmap.getHeight()];
        this.drawBitmap.getPixels(pixels, 0, this.drawBitmap.getWidth(), 0, 0, this.drawBitmap.getWidth(), this.drawBitmap.getHeight());
        for (int i = 0; i < this.drawBitmap.getHeight(); ++i) {
            for (int j = 0; j < this.drawBitmap.getWidth(); ++j) {
                // Matches pixels by exact region-map colour, so only the tapped region changes
                // even if another region shares its key.
                if (this.pixelBuffer[j + i * this.drawBitmap.getWidth()] == targetColor) {
                    pixels[j + i * this.drawBitmap.getWidth()] = -1;
                }
            }
        }

        // A source of -1 means none was recorded, so the tapped point is stored instead; undo
        // needs a point inside the region to find the slot again.
        if (this.slotSourceX[index] == -1) {
            this.historySourceX[this.currentStep] = x;
        } else {
            this.historySourceX[this.currentStep] = this.slotSourceX[index];
        }
        if (this.slotSourceY[index] == -1) {
            this.historySourceY[this.currentStep] = y;
        } else {
            this.historySourceY[this.currentStep] = this.slotSourceY[index];
        }
        this.historyRed[this.currentStep] = this.redValues[index];
        this.historyGreen[this.currentStep] = this.greenValues[index];
        this.historyBlue[this.currentStep] = this.blueValues[index];
        // The slot returns to its empty state: colour 0 and no source point.
        this.redValues[index] = 0;
        this.greenValues[index] = 0;
        this.blueValues[index] = 0;
        this.slotSourceX[index] = -1;
        this.slotSourceY[index] = -1;
        this.currentStep++;

        // The history is capped at 2000 steps. Once it is full, the oldest entry is shifted out
        // and currentStep stays at 1999.
        if (this.currentStep >= 2000) {

            for (int i = 0; i < 1999; ++i) {
                this.historyRed[i] = this.historyRed[i + 1];
                this.historyGreen[i] = this.historyGreen[i + 1];
                this.historyBlue[i] = this.historyBlue[i + 1];
                this.historySourceX[i] = this.historySourceX[i + 1];
                this.historySourceY[i] = this.historySourceY[i + 1];
                this.historyBrushMode[i] = this.historyBrushMode[i + 1];
            }
            this.currentStep = 1999;
        }

        // The count drops and the slot is marked unused, which wcquyu and find then show as
        // unpainted.
        this.currentRegion--;

        this.colorUsed[index] = false;
        this.drawBitmap = Bitmap.createBitmap(pixels, this.drawBitmap.getWidth(), this.drawBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        this.canvasView.setImageBitmap(this.drawBitmap);
        // Clearing fadingOut stops a running FadeThread at its next step, so the old snapshot
        // cannot fade in over the cleared region.
        this.fadingOut = false;
        this.overlayView.setVisibility(View.INVISIBLE);

        this.drawProgressBar();
    }

    /*点击色块*/
    public void sekuai(View v) {
        // The old swatch's check mark is removed before shadeIndex changes. selectBrush at the end
        // marks the new one, and the choice is remembered in shadeByColor for this colour.
        this.clearBrushSelection();
        switch (v.getId()) {
            case R.id.sekuai1:
                this.shadeIndex = 1;
                break;
            case R.id.sekuai2:
                this.shadeIndex = 2;
                break;
            case R.id.sekuai3:
                this.shadeIndex = 3;
                break;
            case R.id.sekuai4:
                this.shadeIndex = 4;
                break;
            case R.id.sekuai5:
                this.shadeIndex = 5;
                break;
            case R.id.sekuai6:
                this.shadeIndex = 6;
                break;
            case R.id.sekuai7:
                this.shadeIndex = 7;
                break;
            case R.id.sekuai8:
                this.shadeIndex = 8;
                break;
            case R.id.sekuai9:
                this.shadeIndex = 9;
                break;
        }

        // shadeByColor holds 56 entries, one for each colour button index from 1 to 56. The bound
        // check keeps any higher colorIndex from writing past the end of the array.
        if (this.colorIndex <= 56) {
            this.shadeByColor[this.colorIndex - 1] = this.shadeIndex;
        }

        this.selectBrush();
    }

    /**
     * Applies whichever view mode is checked in radioGroup. If nothing matches, nothing is applied.
     */
    public void applyCheckedTool() {
        int checkedId = this.radioGroup.getCheckedRadioButtonId();
        if (this.originalRadio.getId() == checkedId) {
            this.yuantu(null);
        } else if (this.draftRadio.getId() == checkedId) {
            this.tusegao(null);
        } else if (this.finishedAreaRadio.getId() == checkedId) {
            this.wcquyu(null);
        }
    }

    /**
     * Switches to the bucket tool and ends pick mode. If depth mode was active, the depth slider
     * is shown again.
     */
    public void tsms(View v) {
        this.resetTool();
        this.resetPickState();
        // resetTool does not touch alphaMode, so the depth panel stays in control while alphaMode
        // is set.
        if (this.alphaMode) {
            this.showDepthSlider();
        }

        App.getInstance().showToast(this,"切换为颜料桶");
    }

    /**显示涂色稿*/
    public void tusegao(View v) {
        // Draft view, drawMode 1: the painting with the line art on top and no overlay. This is
        // the mode where undo, redo and colour picking act.
        this.drawMode = 1;
        this.canvasView.setImageBitmap(this.drawBitmap);
        this.canvasView.setVisibility(View.VISIBLE);
        this.imageView3.setVisibility(View.VISIBLE);
        this.overlayView.setVisibility(View.INVISIBLE);
    }

    /**新手教程*/
    public void tutorial(View v) {
        // Resetting the label lifts the single-show limit, so the same guide plays again.
        guideController.resetLabel();
        buildGuide().show();
    }

    /**
     * Wipes the picture to white and empties every slot and both history stacks. completed keeps
     * its value.
     */
    public void clearCanvas() {
        this.resetPickState();
        // Bitmaps built from a pixel array are immutable, and eraseColor needs a mutable one, so
        // the drawing is copied first.
        this.drawBitmap = this.drawBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // -1 is opaque white, the same value clearRegion and undo use for empty regions.
        this.drawBitmap.eraseColor(-1);
        this.currentRegion = 0;

        // Clears all 1000 colour slots. -1 marks "no source point" for clearRegion and undo.
        for (int i = 0; i < 1000; ++i) {
            this.colorUsed[i] = false;
            this.redValues[i] = 0;
            this.greenValues[i] = 0;
            this.blueValues[i] = 0;
            this.slotSourceX[i] = -1;
            this.slotSourceY[i] = -1;
            this.slotBrushMode[i] = 0;
        }

        // Both stacks restart at zero, so undo and redo have nothing to replay.
        this.currentStep = 0;

        for (int i = 0; i < 2000; ++i) {
            this.historyRed[i] = 0;
            this.historyGreen[i] = 0;
            this.historyBlue[i] = 0;
            this.historySourceX[i] = 0;
            this.historySourceY[i] = 0;
            this.historyBrushMode[i] = 0;
            this.strokeRed[i] = 0;
            this.strokeGreen[i] = 0;
            this.strokeBlue[i] = 0;
            this.strokeX[i] = 0;
            this.strokeY[i] = 0;
            this.historyValid[i] = true;
            this.strokeBrushMode[i] = 0;
        }

        this.historyCursor = 0;
        this.historyLength = 0;

        // Both buttons get the images they show when there is nothing to undo or redo.
        this.undoButton.setImageResource(R.drawable.undog_xml);
        this.redoButton.setImageResource(R.drawable.redog_xml);
        if (this.drawMode == 1) {
            this.tusegao(null);
        }

        // Cancels any running fade; the progress bar is redrawn because currentRegion is now 0.
        this.fadingOut = false;
        this.drawProgressBar();
    }

    /**
     * Steps back one tap or erase, only in drawMode 1 with at least one stroke. historyCursor
     * moves back so that redo can replay the stroke, and the region change is reversed from the
     * region-state entry at currentStep − 1.
     */
    public void undo(View v) {
        this.resetPickState();
        if (this.drawMode != 1) {
            return;
        }
        if (this.historyCursor < 1) {
            return;
        }

        --this.historyCursor;
        int beforeRegionCount = this.currentRegion;
        // With the region-state stack empty, only the cursor moves and the picture stays as it is.
        if (this.currentStep > 0) {
            int[] pixels = new int[this.drawBitmap.getWidth() * this.drawBitmap.getHeight()];
            this.drawBitmap.getPixels(pixels, 0, this.drawBitmap.getWidth(), 0, 0, this.drawBitmap.getWidth(), this.drawBitmap.getHeight());
            // The region is found from the stored source point, using the same key formula as
            // clearRegion. The restored values go back to the slot they came from.
            int sourceX = this.historySourceX[this.currentStep - 1];
            int sourceY = this.historySourceY[this.currentStep - 1];
            // The slot index is worked out again from the stored source point using the same
            // formula as clearRegion, so the values undone go back to the slot they were taken
            // from.
            int sourceColor = this.pixelBuffer[sourceX + sourceY * this.drawBitmap.getWidth()];
            int prevA = this.historyRed[this.currentStep - 1];
            int prevB = this.historyGreen[this.currentStep - 1];
            int prevC = this.historyBlue[this.currentStep - 1];
            int prevExtra = this.historyBrushMode[this.currentStep - 1];
            --this.currentStep;
            int colorIndex = (((sourceColor & 0xff0000) >> 16) - 25) / 20
                    + (((sourceColor & 0xff00) >> 8) - 25) / 20 * 10
                    + ((sourceColor & 0xff) - 25) / 20 * 100;
            // The slot receives its previous colour, brush mode and source point, including 256
            // markers for a slot that was empty before.
            this.redValues[colorIndex] = prevA;
            this.greenValues[colorIndex] = prevB;
            this.blueValues[colorIndex] = prevC;
            this.slotSourceX[colorIndex] = sourceX;
            this.slotSourceY[colorIndex] = sourceY;
            this.slotBrushMode[colorIndex] = prevExtra;
            // The step had coloured an empty region, so undoing it clears the region to white,
            // marks it unused and lowers the count.
            if (prevA == 256 && prevB == 256 && prevC == 256) {
                for (int i = 0; i < this.drawBitmap.getHeight(); ++i) {
                    for (int j = 0; j < this.drawBitmap.getWidth(); ++j) {
                        if (this.pixelBuffer[j + i * this.drawBitmap.getWidth()] == sourceColor) {
                            pixels[j + i * this.drawBitmap.getWidth()] = -1;
                        }
                    }
                }

                this.colorUsed[colorIndex] = false;
                --this.currentRegion;
                this.drawBitmap = Bitmap.createBitmap(pixels, this.drawBitmap.getWidth(), this.drawBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            } else {
                // The step had recoloured or erased the region. If it was an erase, the slot is
                // used again and counted. The old colour is repainted with restoring 1, which adds
                // no history.
                if (!this.colorUsed[colorIndex]) {
                    this.colorUsed[colorIndex] = true;
                    ++this.currentRegion;
                }
                this.applyBrush(sourceX, sourceY, prevA, prevB, prevC, prevExtra, 1);
            }
            this.vibrate(35);
        }
        // The painting is shown again in draft layout, with any fade overlay hidden.
        this.canvasView.setImageBitmap(this.drawBitmap);
        this.canvasView.setVisibility(View.VISIBLE);
        this.overlayView.setVisibility(View.INVISIBLE);
        this.imageView3.setVisibility(View.VISIBLE);

        // The progress bar is redrawn only when the region count changed.
        if (this.currentRegion != beforeRegionCount) {
            this.drawProgressBar();
        }
        // Undo's image changes when the stroke stack is empty, and redo's when there is something
        // to replay.
        if (this.historyCursor < 1) {
            this.undoButton.setImageResource(R.drawable.undog_xml);
        }
        if (this.historyCursor < this.historyLength) {
            this.redoButton.setImageResource(R.drawable.redo_xml);
        }
    }

    /**
     * Marks the selected colour button, shows the panel for it and switches back to the bucket
     * tool. Ids 11..33 and 39..56 have their own selected image; the rest show the goutuse check
     * mark. It also clears colorChanged and the recent-colour check marks.
     */
    public void refreshColorButtons() {
        this.resetPickState();
        this.colorChanged = false;
        this.resetHistoryButtons();
        if (this.colorIndex == 11) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color11j);
        } else if (this.colorIndex == 12) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color12j);
        } else if (this.colorIndex == 13) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color13j);
        } else if (this.colorIndex == 14) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color14j);
        } else if (this.colorIndex == 15) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color15j);
        } else if (this.colorIndex == 16) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color16j);
        } else if (this.colorIndex == 17) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color17j);
        } else if (this.colorIndex == 18) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color18j);
        } else if (this.colorIndex == 19) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color19j);
        } else if (this.colorIndex == 20) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color20j);
        } else if (this.colorIndex == 21) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color21j);
        } else if (this.colorIndex == 22) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color22j);
        } else if (this.colorIndex == 23) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color23j);
        } else if (this.colorIndex == 24) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color24j);
        } else if (this.colorIndex == 25) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color25j);
        } else if (this.colorIndex == 26) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color26j);
        } else if (this.colorIndex == 27) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color27j);
        } else if (this.colorIndex == 28) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color28j);
        } else if (this.colorIndex == 29) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color29j);
        } else if (this.colorIndex == 30) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color30j);
        } else if (this.colorIndex == 31) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color31j);
        } else if (this.colorIndex == 32) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.colorzidingyij);
        }  else if (this.colorIndex == 33) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color33j);
        } else if (this.colorIndex == 39) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color39j);
        } else if (this.colorIndex == 40) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color40j);
        } else if (this.colorIndex == 41) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color41j);
        } else if (this.colorIndex == 42) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color42j);
        } else if (this.colorIndex == 43) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color43j);
        } else if (this.colorIndex == 44) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color44j);
        } else if (this.colorIndex == 45) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color45j);
        } else if (this.colorIndex == 46) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color46j);
        } else if (this.colorIndex == 47) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color47j);
        } else if (this.colorIndex == 48) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color48j);
        } else if (this.colorIndex == 49) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color49j);
        } else if (this.colorIndex == 50) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color50j);
        } else if (this.colorIndex == 51) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color51j);
        } else if (this.colorIndex == 52) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color52j);
        } else if (this.colorIndex == 53) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color53j);
        } else if (this.colorIndex == 54) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color54j);
        } else if (this.colorIndex == 55) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color55j);
        } else if (this.colorIndex == 56) {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.color56j);
        } else {
            this.colorButtons[colorIndex - 1].setImageResource(R.drawable.goutuse);
        }
        //自定义颜色
        if (this.colorIndex == 32) {

            // Custom colour: the HSV panel replaces the shade swatches, and the swatch takes the
            // current HSV colour.
            this.colorPanelA.setVisibility(View.INVISIBLE);
            this.colorPanelB.setVisibility(View.VISIBLE);
            this.bottomRow.setVisibility(View.INVISIBLE);
            float[] hsv = new float[3];
            // saturationBar sets HSV saturation and brightnessBar sets HSV value, as in the other
            // callers. Both are scaled from 0..100 to 0..1, and hue is taken directly in
            // degrees.
            hsv[2] = (float) this.brightnessBar.getProgress() / 100.0f;
            hsv[0] = this.hueBar.getProgress();
            hsv[1] = (float) this.saturationBar.getProgress() / 100.0f;
            int selectedColor = Color.HSVToColor(hsv);
            this.brushButton.setBackgroundColor(selectedColor);
        } else {

            // Preset colour: the shade swatches are refilled from colorTable and the remembered
            // shade for this colour is reselected.
            this.colorPanelA.setVisibility(View.VISIBLE);
            this.colorPanelB.setVisibility(View.INVISIBLE);
            this.bottomRow.setVisibility(View.INVISIBLE);
            this.applyColorPreset();
            this.clearBrushSelection();
            // The shade last chosen for this colour button is restored; onCreate starts it at 5.
            this.shadeIndex = this.shadeByColor[this.colorIndex - 1];
            this.selectBrush();
        }
        this.resetTool();
    }

    /**
     * Called after the member page succeeds. It repaints the frames of member-only colours (ids
     * 11..28 and 39..56) with 0xFFF0F0F0, replacing the lock background set in initViews. Passing
     * false changes nothing.
     */
    public void setColorFrameHighlight(boolean highlight) {
        FrameLayout[] frames = new FrameLayout[56];
        frames[0] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe1);
        frames[1] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe2);
        frames[2] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe3);
        frames[3] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe4);
        frames[4] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe5);
        frames[5] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe6);
        frames[6] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe7);
        frames[7] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe8);
        frames[8] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe9);
        frames[9] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe10);
        frames[10] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe11);
        frames[11] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe12);
        frames[12] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe13);
        frames[13] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe14);
        frames[14] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe15);
        frames[15] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe16);
        frames[16] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe17);
        frames[17] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe18);
        frames[18] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe19);
        frames[19] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe20);
        frames[20] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe21);
        frames[21] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe22);
        frames[22] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe23);
        frames[23] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe24);
        frames[24] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe25);
        frames[25] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe26);
        frames[26] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe27);
        frames[27] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe28);
        frames[28] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe29);
        frames[29] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe30);
        frames[30] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe31);
        frames[31] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe32);
        frames[32] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe33);
        frames[33] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe34);
        frames[34] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe35);
        frames[35] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe36);
        frames[36] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe37);
        frames[37] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe38);
        frames[38] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe39);
        frames[39] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe40);
        frames[40] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe41);
        frames[41] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe42);
        frames[42] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe43);
        frames[43] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe44);
        frames[44] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe45);
        frames[45] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe46);
        frames[46] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe47);
        frames[47] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe48);
        frames[48] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe49);
        frames[49] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe50);
        frames[50] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe51);
        frames[51] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe52);
        frames[52] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe53);
        frames[53] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe54);
        frames[54] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe55);
        frames[55] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe56);

        if (highlight) {
            for (int i = 0; i < 56; i++) {
                // Skips indices 0..9 and 28..37, the free colours, whose frames were never shaded.
                if ((i < 10 || i > 27) && i < 38) {
                    continue;
                }
                frames[i].setBackgroundColor(0xFFF0F0F0);
            }
        }
    }

    /**
     * Finished-area view, drawMode 3: a map built from the region buffer and colorUsed, with
     * boundaries and unused keys drawn blue and coloured regions yellow. The mode is set before
     * the null check, so it changes even without a drawing.
     */
    public void wcquyu(View v) {
        resetPickState();
        drawMode = 3;
        if (drawBitmap == null) return;

        int[] regionColors = new int[drawBitmap.getWidth() * drawBitmap.getHeight()];
        for (int y = 0; y < drawBitmap.getHeight(); y++) {
            for (int x = 0; x < drawBitmap.getWidth(); x++) {
                int pixel = pixelBuffer[y * drawBitmap.getWidth() + x];
                int r = (pixel & 0xFF0000) >> 16;
                int g = (pixel & 0xFF00) >> 8;
                int b = (pixel & 0xFF) >> 0;
                // each channel is bucketed in steps of 20 to index the colour-used table
                int colorIndex = (r - 25) / 20 + (g - 25) / 20 * 10 + (b - 25) / 20 * 100;
                if (colorIndex < 0 || colorIndex >= colorUsed.length || !colorUsed[colorIndex]) {
                    regionColors[y * drawBitmap.getWidth() + x] = 0xFF88ABDA; // blue: not coloured yet
                } else {
                    regionColors[y * drawBitmap.getWidth() + x] = 0xFFFFF899; // yellow: already coloured
                }
            }
        }

        Bitmap mapBitmap = Bitmap.createBitmap(regionColors, drawBitmap.getWidth(), drawBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvasView.setImageBitmap(mapBitmap);
        canvasView.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.INVISIBLE);
        imageView3.setVisibility(View.INVISIBLE);

        App.getInstance();
        // The hint toast appears only while the folder wcqy1 under the css dir path is missing.
        // The folder is created right after, so the hint shows once.
        File f = new File(App.getCssDirPath() + "wcqy1");
        if (!f.exists()) {
            App.getInstance().showTimedToast(this,
                    "\u9ec4\u8272\u4e3a\u5df2\u6d82\u8272\u533a\u57df\uff0c\u84dd\u8272\u4e3a\u672a\u6d82\u8272\u533a\u57df~~",
                    3000);
            f.mkdirs();
        }
    }

    /**
     * Undoes refreshColorButtons' marking: buttons with their own plain image get it back, and the
     * others have their check-mark image removed. It also leaves depth mode and resets button 33's
     * image.
     */
    public void resetColorButton() {
        int resId = 0;
        if (colorIndex == 11) resId = com.cydalia.huahuasketch.R.drawable.color11;
        else if (colorIndex == 12) resId = com.cydalia.huahuasketch.R.drawable.color12;
        else if (colorIndex == 13) resId = com.cydalia.huahuasketch.R.drawable.color13;
        else if (colorIndex == 14) resId = com.cydalia.huahuasketch.R.drawable.color14;
        else if (colorIndex == 15) resId = com.cydalia.huahuasketch.R.drawable.color15;
        else if (colorIndex == 16) resId = com.cydalia.huahuasketch.R.drawable.color16;
        else if (colorIndex == 17) resId = com.cydalia.huahuasketch.R.drawable.color17;
        else if (colorIndex == 18) resId = com.cydalia.huahuasketch.R.drawable.color18;
        else if (colorIndex == 19) resId = com.cydalia.huahuasketch.R.drawable.color19;
        else if (colorIndex == 20) resId = com.cydalia.huahuasketch.R.drawable.color20;
        else if (colorIndex == 21) resId = com.cydalia.huahuasketch.R.drawable.color21;
        else if (colorIndex == 22) resId = com.cydalia.huahuasketch.R.drawable.color22;
        else if (colorIndex == 23) resId = com.cydalia.huahuasketch.R.drawable.color23;
        else if (colorIndex == 24) resId = com.cydalia.huahuasketch.R.drawable.color24;
        else if (colorIndex == 25) resId = com.cydalia.huahuasketch.R.drawable.color25;
        else if (colorIndex == 26) resId = com.cydalia.huahuasketch.R.drawable.color26;
        else if (colorIndex == 27) resId = com.cydalia.huahuasketch.R.drawable.color27;
        else if (colorIndex == 28) resId = com.cydalia.huahuasketch.R.drawable.color28;
        else if (colorIndex == 29) resId = com.cydalia.huahuasketch.R.drawable.color29;
        else if (colorIndex == 30) resId = com.cydalia.huahuasketch.R.drawable.color30;
        else if (colorIndex == 31) resId = com.cydalia.huahuasketch.R.drawable.color31;
        else if (colorIndex == 32) resId = com.cydalia.huahuasketch.R.drawable.colorzidingyi;
        else if (colorIndex == 33) resId = com.cydalia.huahuasketch.R.drawable.color33;
        else if (colorIndex == 39) resId = com.cydalia.huahuasketch.R.drawable.color39;
        else if (colorIndex == 40) resId = com.cydalia.huahuasketch.R.drawable.color40;
        else if (colorIndex == 41) resId = com.cydalia.huahuasketch.R.drawable.color41;
        else if (colorIndex == 42) resId = com.cydalia.huahuasketch.R.drawable.color42;
        else if (colorIndex == 43) resId = com.cydalia.huahuasketch.R.drawable.color43;
        else if (colorIndex == 44) resId = com.cydalia.huahuasketch.R.drawable.color44;
        else if (colorIndex == 45) resId = com.cydalia.huahuasketch.R.drawable.color45;
        else if (colorIndex == 46) resId = com.cydalia.huahuasketch.R.drawable.color46;
        else if (colorIndex == 47) resId = com.cydalia.huahuasketch.R.drawable.color47;
        else if (colorIndex == 48) resId = com.cydalia.huahuasketch.R.drawable.color48;
        else if (colorIndex == 49) resId = com.cydalia.huahuasketch.R.drawable.color49;
        else if (colorIndex == 50) resId = com.cydalia.huahuasketch.R.drawable.color50;
        else if (colorIndex == 51) resId = com.cydalia.huahuasketch.R.drawable.color51;
        else if (colorIndex == 52) resId = com.cydalia.huahuasketch.R.drawable.color52;
        else if (colorIndex == 53) resId = com.cydalia.huahuasketch.R.drawable.color53;
        else if (colorIndex == 54) resId = com.cydalia.huahuasketch.R.drawable.color54;
        else if (colorIndex == 55) resId = com.cydalia.huahuasketch.R.drawable.color55;
        else if (colorIndex == 56) resId = com.cydalia.huahuasketch.R.drawable.color56;

        if (resId != 0) {
            colorButtons[colorIndex - 1].setImageResource(resId);
        } else {
            colorButtons[colorIndex - 1].setImageBitmap(null);
        }

        alphaMode = false;
        colorButtons[32].setImageResource(com.cydalia.huahuasketch.R.drawable.color33);
    }

    // Eraser state and the two button images are set before resetPickState runs.
    public void xiangpica(View v) {
        eraserMode = true;
        eraserButton.setImageResource(com.cydalia.huahuasketch.R.drawable.xpcjnew);
        bucketButton.setImageResource(com.cydalia.huahuasketch.R.drawable.tsms);
        resetPickState();
        App.getInstance().showToast(this, "\u5207\u6362\u4e3a\u6a61\u76ae\u64e6");
    }

    /**
     * Posts the string "haveTuse" on the default EventBus, ends pick mode, then closes the screen
     * with a slide-out animation.
     */
    public void exitActivity() {
        EventBus.getDefault().post("haveTuse");
        resetPickState();
        finish();
        overridePendingTransition(com.cydalia.huahuasketch.R.anim.zoominleft, com.cydalia.huahuasketch.R.anim.zoomoutright);
    }

    /**
     * Shows the reference image (drawMode 2) after ending pick mode.
     */
    public void yuantu(View v) {
        resetPickState();
        onBitmapLoaded();
    }

    /**
     * Turns an RGB colour into the custom colour 32. It converts to HSV, sets the three bars, and
     * switches the selection to button 32. For example (255, 128, 0) gives hue 30, saturation 100
     * and value 100.
     */
    public void setColorFromRgb(int r, int g, int b) {
        float[] hsv = new float[3];
        Color.RGBToHSV(r, g, b, hsv);
        // Each setProgress can fire seekListener. The final refreshColorButtons, with colorIndex
        // 32, paints the swatch from all three bars in any case.
        brightnessBar.setProgress((int) (hsv[2] * 100.0f));
        hueBar.setProgress((int) hsv[0]);
        saturationBar.setProgress((int) (hsv[1] * 100.0f));

        resetColorButton();
        colorIndex = 32;

        refreshColorButtons();
    }

    // Touch listener
    public final class CanvasTouchListener implements View.OnTouchListener {

        /**
         * A first finger starts MODE_DRAG, so a short, still touch counts as a tap on release. A
         * second finger more than 10 px away switches to MODE_ZOOM.
         */
        private static final int MODE_NONE = 0;
        private static final int MODE_DRAG = 1;
        private static final int MODE_ZOOM = 2;

        /**
         * transX, transY and scaleValue hold the pending offset and zoom during a gesture. They
         * are committed to offsetX, offsetY and currentScale when a zoom starts and on ACTION_UP.
         */
        public int touchMode = MODE_NONE;

        public long downTime;
        public float startDistance;
        public PointF midPoint;
        public float transX;
        public float transY;
        public float scaleValue;
        public long lastEventTime;
        public PointF downPoint = new PointF();
        /**
         * This drawMatrix is the listener's own field and is separate from the activity's fitted
         * drawMatrix, which the zoom-out reset copies into it. startMatrix is the matrix shown
         * when the current drag or zoom began.
         */
        public Matrix drawMatrix = new Matrix();
        public Matrix startMatrix = new Matrix();

        /**
         * Screen position of canvasView, taken on each finger-down and used to place the bubble
         * burst at the tap.
         */
        public int[] canvasOffset;

        /**
         * Starts from the activity's current offset and zoom, so the first gesture continues from
         * the fitted view.
         */
        public CanvasTouchListener() {
            super();
            transX = Huatu.this.offsetX;
            transY = Huatu.this.offsetY;
            scaleValue = Huatu.this.currentScale;
            canvasOffset = new int[2];
        }

        // Calculate distance between two fingers
        public final float spacing(MotionEvent event) {
            // Distance between the first two pointers, in pixels.
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Midpoint of the first two pointers; the zoom scales around this point.
         */
        public final PointF midPoint(MotionEvent event) {
            float x = (event.getX(1) + event.getX(0)) / 2;
            float y = (event.getY(1) + event.getY(0)) / 2;
            return new PointF(x, y);
        }

        /**
         * Tracks one-finger drags and two-finger pinch zoom on an image matrix. On release it
         * commits the new offset and zoom, treats a short still touch as a paint, erase or colour
         * pick, and rebuilds the matrix from the committed values. The matrix goes to all three
         * image views, and the method returns true.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            float totalDelta;
            float deltaX;
            float deltaY;

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchMode = MODE_DRAG;
                    // Starts from the matrix currently shown, which setZoomTransform may have
                    // changed since the last gesture.
                    startMatrix.set(getCanvasView(Huatu.this).getImageMatrix());
                    downPoint.set(event.getX(), event.getY());

                    event.getX();
                    event.getY();

                    drawMatrix.set(startMatrix);
                    transX = Huatu.this.offsetX;
                    transY = Huatu.this.offsetY;
                    scaleValue = Huatu.this.currentScale;

                    downTime = System.currentTimeMillis();
                    getCanvasView(Huatu.this).getLocationOnScreen(canvasOffset);
                    int[] frameOffset = new int[2];
                    divider.getLocationOnScreen(frameOffset);

                    break;

                // A second finger commits the drag so far, so the zoom math starts from the
                // current position.
                case MotionEvent.ACTION_POINTER_DOWN:
                    startDistance = spacing(event);
                    if (startDistance > 10f) {
                        touchMode = MODE_ZOOM;
                        midPoint = midPoint(event);
                        Huatu.this.offsetY = transY;
                        Huatu.this.offsetX = transX;
                        Huatu.this.currentScale = scaleValue;
                        startMatrix.set(getCanvasView(Huatu.this).getImageMatrix());
                    } else {
                        // Fingers within 10 px of each other are ignored, which also keeps the
                        // zoom ratio from dividing by a near-zero distance.
                        touchMode = MODE_NONE;
                    }
                    break;

                // Lifting one finger ends the gesture. The pending values are committed on
                // ACTION_UP, and the remaining finger does not drag.
                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = MODE_NONE;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (touchMode == MODE_DRAG) {
                        lastEventTime = System.currentTimeMillis();
                        // Deltas are measured from the down point and applied to startMatrix on
                        // each move, so movements do not accumulate rounding.
                        float deltaX2 = event.getX() - downPoint.x;
                        float deltaY2 = event.getY() - downPoint.y;
                        drawMatrix.set(startMatrix);
                        drawMatrix.postTranslate(deltaX2, deltaY2);
                        transX = Huatu.this.offsetX + deltaX2;
                        transY = Huatu.this.offsetY + deltaY2;
                    } else if (touchMode == MODE_ZOOM) {
                        float spacing = spacing(event);
                        if (spacing > 10f) {
                            // The ratio of current to starting finger spacing scales around the
                            // first midpoint, keeping the bitmap point under it fixed. With offset
                            // 100, midpoint 500 and ratio 2 the new offset is 500 − 400·2 = −300.
                            // The drift of the midpoint is then added as a pan.
                            float scaleDelta = spacing / startDistance;
                            scaleValue = Huatu.this.currentScale * scaleDelta;
                            drawMatrix.set(startMatrix);
                            drawMatrix.postScale(scaleDelta, scaleDelta, midPoint.x, midPoint.y);
                            transX = midPoint.x - (midPoint.x - Huatu.this.offsetX) * scaleDelta;
                            transY = midPoint.y - (midPoint.y - Huatu.this.offsetY) * scaleDelta;
                            PointF newMid = midPoint(event);
                            deltaX = newMid.x - midPoint.x;
                            deltaY = newMid.y - midPoint.y;
                            drawMatrix.postTranslate(deltaX, deltaY);
                            transX += deltaX;
                            transY += deltaY;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    lastEventTime = System.currentTimeMillis();
                    // Movement since the finger went down, used below to tell a tap from a drag.
                    totalDelta = Math.abs(transY - Huatu.this.offsetY);
                    float horizontalDelta = Math.abs(transX - Huatu.this.offsetX);
                    Huatu.this.offsetY = transY;
                    Huatu.this.offsetX = transX;
                    Huatu.this.currentScale = scaleValue;

                    // In modes 2 and 3 a single-finger release never paints. It only completes a
                    // colour pick, which pickColor then refuses outside mode 1, or warns in eraser
                    // mode.
                    boolean isTouch = (touchMode == MODE_DRAG && (drawMode == 2 || drawMode == 3));
                    // A tap lasts under 300 ms and moves less than 10 px on each axis.
                    boolean isTap = (touchMode == MODE_DRAG && lastEventTime - downTime < 300L && horizontalDelta < 10f && totalDelta < 10f);

                    if (isTouch) {
                        if (Huatu.this.colorPickMode) {
                            // Convert touch coordinates
                            float touchX = event.getX();
                            float touchY = event.getY();
                            // Screen to bitmap coordinates: (touch − offset) / currentScale /
                            // baseScale2. A touch at 540 with offset 108, zoom 2 and fit 1.08
                            // gives x 200.
                            float canvasX = (touchX - Huatu.this.offsetX) / Huatu.this.currentScale / Huatu.this.baseScale2;
                            float canvasY = (touchY - Huatu.this.offsetY) / Huatu.this.currentScale / Huatu.this.baseScale2;
                            if (canvasX >= 0f && canvasX < Huatu.this.drawBitmap.getWidth() && canvasY >= 0f && canvasY < Huatu.this.drawBitmap.getHeight()) {
                                if (Huatu.this.colorPickMode) {
                                    Huatu.this.pickColor((int) canvasX, (int) canvasY);
                                }
                            }
                        } else if (Huatu.this.eraserMode) {
                            App.getInstance().showToastIf(Huatu.this, Huatu.this.clearAllowed, "只能擦除涂色稿中的颜色哦");
                        }
                    } else if (isTap) {
                        float tapX = event.getX();
                        float tapY = event.getY();
                        float relX = (tapX - Huatu.this.offsetX) / Huatu.this.currentScale / Huatu.this.baseScale2;
                        float relY = (tapY - Huatu.this.offsetY) / Huatu.this.currentScale / Huatu.this.baseScale2;
                        // No drawing bitmap means it could not be created, so the screen closes
                        // instead of painting.
                        if (Huatu.this.drawBitmap == null) {
                            App.getInstance().showToast(Huatu.this, "手机内存不足，退出页面");
                            Huatu.this.finish();
                            return true;
                        } else if (relX >= 0f && relX < Huatu.this.drawBitmap.getWidth() && relY >= 0f && relY < Huatu.this.drawBitmap.getHeight()) {
                            if (Huatu.this.colorPickMode) {
                                Huatu.this.pickColor((int) relX, (int) relY);
                            } else if (!Huatu.this.eraserMode) {
                                int tapColor;
                                int red;
                                int green;
                                int blue;
                                // Indices 32 and 33 take the colour from the HSV seek bars; all
                                // others read the preset table by colour index and shade, both
                                // 1-based, so colorIndex and shadeIndex must be at least 1.
                                if (Huatu.this.colorIndex != 32 && Huatu.this.colorIndex != 33) {
                                    tapColor = App.getInstance().colorTable[Huatu.this.colorIndex - 1][Huatu.this.shadeIndex - 1];
                                    red = tapColor & 0xff0000;
                                    green = tapColor & 0xff00;
                                    blue = tapColor & 0xff;
                                } else {
                                    float[] hsv = new float[3];
                                    hsv[0] = (float) Huatu.this.hueBar.getProgress();
                                    hsv[1] = (float) Huatu.this.saturationBar.getProgress() / 100.0f;
                                    hsv[2] = (float) Huatu.this.brightnessBar.getProgress() / 100.0f;
                                    tapColor = Color.HSVToColor(hsv);
                                    red = tapColor & 0xff0000;
                                    green = tapColor & 0xff00;
                                    blue = tapColor & 0xff;
                                }
                                // The masked red and green values still sit in their byte
                                // positions and are shifted down to 0..255 here; blue needed no
                                // shift.
                                red >>= 16;
                                green >>= 8;
                                // The stroke's red, green and blue channels and its brush mode go into
                                // the history slots; the undo side must read them in the same layout.
                                Huatu.this.strokeRed[Huatu.this.historyCursor] = red;
                                Huatu.this.strokeGreen[Huatu.this.historyCursor] = green;
                                Huatu.this.strokeBlue[Huatu.this.historyCursor] = blue;
                                int tapRelX = (int) relX;
                                Huatu.this.strokeX[Huatu.this.historyCursor] = tapRelX;
                                int tapRelY = (int) relY;
                                Huatu.this.strokeY[Huatu.this.historyCursor] = tapRelY;
                                Huatu.this.strokeBrushMode[Huatu.this.historyCursor] = Huatu.this.brushSize;
                                Huatu.this.historyValid[Huatu.this.historyCursor] = true;
                                // The stroke stack follows the same 2000-entry cap as the
                                // region-state stack: when full, the oldest stroke is shifted out.
                                Huatu.this.historyCursor++;
                                int h;
                                if (Huatu.this.historyCursor >= 2000) {
                                    for (h = 0; h < 2000 - 1; h++) {
                                        Huatu.this.strokeRed[h] = Huatu.this.strokeRed[h + 1];
                                        Huatu.this.strokeGreen[h] = Huatu.this.strokeGreen[h + 1];
                                        Huatu.this.strokeBlue[h] = Huatu.this.strokeBlue[h + 1];
                                        Huatu.this.strokeX[h] = Huatu.this.strokeX[h + 1];
                                        Huatu.this.strokeY[h] = Huatu.this.strokeY[h + 1];
                                        Huatu.this.historyValid[h] = Huatu.this.historyValid[h + 1];
                                        Huatu.this.strokeBrushMode[h] = Huatu.this.strokeBrushMode[h + 1];
                                    }
                                    Huatu.this.historyCursor = 2000 - 1;
                                }
                                // A new stroke ends the redoable range at the cursor, discarding
                                // strokes that were undone.
                                Huatu.this.historyLength = Huatu.this.historyCursor;
                                Huatu.this.undoButton.setImageResource(R.drawable.undo_xml);
                                Huatu.this.redoButton.setImageResource(R.drawable.redog_xml);

                                // Updates the five recent colours. A colour already in the list
                                // moves to index 4, and the others keep their order; a new colour
                                // drops index 0. Tapping C on [A, B, C, D, E] gives [A, B, D, E,
                                // C]; a new F gives [B, C, D, E, F].
                                boolean isDup = false;
                                for (int idx = 4; idx >= 0; idx--) {
                                    if (Huatu.this.recentRed[idx] == red && Huatu.this.recentGreen[idx] == green && Huatu.this.recentBlue[idx] == blue) {
                                        for (int t = idx; t < 4; t++) {
                                            Huatu.this.recentRed[t] = Huatu.this.recentRed[t + 1];
                                            Huatu.this.recentGreen[t] = Huatu.this.recentGreen[t + 1];
                                            Huatu.this.recentBlue[t] = Huatu.this.recentBlue[t + 1];
                                        }
                                        Huatu.this.recentRed[4] = red;
                                        Huatu.this.recentGreen[4] = green;
                                        Huatu.this.recentBlue[4] = blue;
                                        isDup = true;
                                        break;
                                    }
                                }
                                int[] argbArr = new int[5];
                                if (!isDup) {
                                    for (int t2 = 0; t2 < 4; t2++) {
                                        Huatu.this.recentRed[t2] = Huatu.this.recentRed[t2 + 1];
                                        Huatu.this.recentGreen[t2] = Huatu.this.recentGreen[t2 + 1];
                                        Huatu.this.recentBlue[t2] = Huatu.this.recentBlue[t2 + 1];
                                    }
                                    Huatu.this.recentRed[4] = red;
                                    Huatu.this.recentGreen[4] = green;
                                    Huatu.this.recentBlue[4] = blue;
                                }

                                for (int i5 = 0; i5 < 5; i5++) {
                                    argbArr[i5] = Huatu.this.recentRed[i5] << 16;
                                    int shiftG = Huatu.this.recentGreen[i5] << 8;
                                    int shiftB = Huatu.this.recentBlue[i5];
                                    // Subtracting 16777216 sets the alpha byte to 0xFF
                                    argbArr[i5] = argbArr[i5] + shiftG + shiftB - 16777216;
                                    Huatu.this.historyButtons[i5].setBackgroundColor(argbArr[i5]);
                                }
                                // A colour chosen from a history button is now in slot 4, so the
                                // check mark moves to button 4.
                                if (Huatu.this.colorChanged) {
                                    Huatu.this.resetHistoryButtons();
                                    Huatu.this.historyButtons[4].setImageResource(R.drawable.goubk);
                                }
                                // The stroke is already on the redo stack; applyBrush with
                                // restoring 0 adds the region-state entry and starts the fade.
                                Huatu.this.applyBrush(tapRelX, tapRelY, red, green, blue, Huatu.this.brushSize, 0);
                                // The bubble burst is placed at the tap point shifted by the
                                // canvas's screen position taken at finger-down.
                                int pY = (int) (tapY + canvasOffset[1]);
                                int pX = (int) (tapX + canvasOffset[0]);
                                Huatu.this.spawnBubble((red << 16) + (green << 8) + blue, pX, pY, 300);
                                Huatu.this.vibrate(25);
                            } else {
                                // In eraser mode the tap clears the region and records an erase
                                // stroke.
                                Huatu.this.eraseRegion((int) relX, (int) relY);
                            }
                        }
                    }

                    // Zoomed out below a third: the fitted matrix and offsets come back and both
                    // zoom values return to 1. currentScale here is the activity's field.
                    if (Huatu.this.currentScale < 0.33f) {
                        drawMatrix.set(Huatu.this.drawMatrix);
                        currentScale = 1.0f;
                        scaleValue = 1.0f;
                        Huatu.this.offsetX = Huatu.this.initialOffsetX;
                        Huatu.this.offsetY = Huatu.this.initialOffsetY;
                    } else {
                        // Otherwise a fresh matrix is built from the committed offset and zoom.
                        // The picture drawn then matches the formula that converts taps to bitmap
                        // coordinates.
                        drawMatrix = new Matrix();
                        drawMatrix.postScale(Huatu.this.baseScale * Huatu.this.currentScale, Huatu.this.baseScale * Huatu.this.currentScale);
                        drawMatrix.postTranslate(Huatu.this.offsetX, Huatu.this.offsetY);
                    }
                    touchMode = MODE_NONE;
                    break;
            }

            // All three image views receive the same matrix, so the line art, the painting and the
            // fade overlay stay aligned.
            Huatu.getCanvasView(Huatu.this).setImageMatrix(drawMatrix);
            getOverlayView(Huatu.this).setImageMatrix(drawMatrix);
            getTopView(Huatu.this).setImageMatrix(drawMatrix);
            return true;
        }
    }

    public static ImageView getHintView(Huatu activity) {
        return activity.hintView;
    }

    public static ImageView getTopView(Huatu activity) {
        return activity.imageView3;
    }

    public static ImageView getCanvasView(Huatu activity) {
        return activity.canvasView;
    }

    public static ImageView getOverlayView(Huatu activity) {
        return activity.overlayView;
    }

    public static FrameLayout getExpressContainer(Huatu activity) {
        return activity.expressContainer;
    }

    public static boolean isAdLoaded(Huatu activity) {
        return activity.adLoaded;
    }

    public static void setAdLoaded(Huatu activity, boolean loaded) {
        activity.adLoaded = loaded;
    }
}
