package com.cydalia.huahuasketch.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.model.GuidePage;
import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;

import app.sketch.ui.BaseSketchActivity;
import app.sketch.VideoAdHelper;
import app.sketch.core.ads.AdHolder;

@SuppressLint("ResourceType")
public class Huatu extends BaseSketchActivity {
    public Bitmap originalBitmap;
    public Bitmap maskBitmap;
    public Bitmap drawBitmap;
    public int maxProgress = 10;
    public ImageButton progressButton;
    public static boolean[] colorUsed = new boolean[1000];
    public ImageButton toolButtonB;
    public int currentStep = 0;
    public static int[] redValues = new int[1000], greenValues = new int[1000], blueValues = new int[1000];
    public static int[] slotSourceX = new int[1000], slotSourceY = new int[1000], slotExtra = new int[1000];
    public ImageButton cancelButton;
    public int currentRegion = 0;
    public ImageButton[] colorButtons = new ImageButton[56];
    public ImageButton[] toolButtons = new ImageButton[9];
    public ImageButton[] optionButtons = new ImageButton[5];
    public int drawMode = 1;
    public int brushCount = 5, colorIndex = 1;
    public int alphaValue = 100;
    public ImageButton redoButton;
    public int[] historyValueA = new int[2000];
    public int[] historyValueB = new int[2000];
    public int[] historyValueC = new int[2000];
    public int[] historySourceX = new int[2000];
    public int[] historySourceY = new int[2000];
    public int[] historyExtra = new int[2000];
    public boolean hasHistory = false;
    public boolean[] historyValid = new boolean[2000];
    public int[] pixelBuffer = null;
    public int[] pixelBuffer2 = null;
    public LinearLayout bottomRow;
    public ImageButton toolButtonI, toolButtonL, toolButtonG;
    public float currentScale = 1;
    public LinearLayout colorPanelA;
    public LinearLayout colorPanelB;
    public float offsetX, offsetY, baseScale2;

    public FrameLayout canvasFrame;

    public ImageView canvasView;
    public ImageView overlayView;
    public static int categoryId = 101;
    public boolean fadingOut = false;

    public TTAdNative adNative;
    public AdHolder adHolder;

    public SoundPool soundPool;

    public Controller adLoader;
    @BindView(R.id.huatuye)
    public TextView huatuye;
    @BindView(R.id.hscrol2)
    public HorizontalScrollView hscrol2;

    public SeekBar saturationBar;
    public SeekBar hueBar;
    public View divider;

    public void pickColor(int px, int py) {
        hasHistory = false;
        toolButtonB.setImageResource(R.drawable.quseguannew);

        if (drawMode != 1) {
            App.getInstance().showToast(this, "不能提取该图层的颜色");
            return;
        }

        // The pixel must lie inside drawBitmap. Only the RGB channels are read, and alpha is
        // dropped.
        int pixel = drawBitmap.getPixel(px, py);
        int r = (pixel & 0x00ff0000) >> 16;
        int g = (pixel & 0x0000ff00) >> 8;
        int b = (pixel & 0x000000ff);

        setColorFromRgb(r, g, b);
        App.getInstance().showToast(this, "取色成功");
    }

    public void resetPickState() {
        hasHistory = false;
        toolButtonB.setImageResource(R.drawable.quseguannew);
    }

    public void clearBrushSelection() {
        toolButtons[brushCount - 1].setImageBitmap(null);
    }

    public void selectBrush() {
        resetPickState();
        toolButtons[brushCount - 1].setImageResource(R.drawable.goutuse);
    }

    /**
     * Composites the original bitmap, at the current alpha, over a copy of
     * the drawing and saves the result to the picture cache.
     */
    public void saveComposite() {
        Bitmap composite = App.getInstance()
                .resizeBitmap(drawBitmap, 500, 500)
                .copy(Bitmap.Config.ARGB_8888, true);
        Canvas compositeCanvas = new Canvas(composite);
        Paint overlayPaint = new Paint();
        overlayPaint.setAlpha(0xFF);

        Rect source = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());
        Rect dest = new Rect(0, 0, composite.getWidth(), composite.getHeight());
        // alphaValue is a percentage scaled to 0..255. For example, 60 gives 60 * 255 / 100 = 153.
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

    public void applyColorPreset() {
        // colorIndex is 1-based and the presets hold 56 rows, so values above 56 are ignored. A
        // value of 0 or below would index out of range.
        if (colorIndex > 56) {
            return;
        }
        for (int i = 0; i < 9; i++) {
            toolButtons[i].setBackgroundColor(
                    App.getInstance().colorTable[colorIndex - 1][i]);
        }
    }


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

        adLoader = builder.build();
        return adLoader;

    }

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

    public void applyBrush(int px, int py, int red, int green, int blue, int brushMode, int restoring) {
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
        // The region map is indexed with the same row stride as the drawing, so pixelBuffer must
        // match drawBitmap's size; a pixel whose RGB is zero belongs to no region and the tap is
        // ignored.
        int targetColor = pixelBuffer[working.getWidth() * py + px];
        if ((targetColor & 0x00ffffff) == 0) {
            return;
        }
        // the region map colour encodes the region's slot index
        int r1 = (int) ((targetColor & 0x00ff0000) >> 16);
        int g1 = (int) ((targetColor & 0x0000ff00) >> 8);
        int b1 = (int) ((targetColor & 0x000000ff) >> 0);
        // Each channel is stored as 25 + 20*n, so (c - 25) / 20 recovers the digit n; red gives
        // units, green tens and blue hundreds. For example, a map colour of (65, 45, 25) gives 2 +
        // 1*10 + 0*100 = slot 12. The slot tables hold 1000 entries, so each digit must stay
        // within 0..9.
        int v1 = (int) ((g1 - 25) / 20);
        int v2 = (int) ((b1 - 25) / 20);
        int colorIndex = (r1 - 25) / 20 + v1 * 10 + v2 * 100;

        // A restoring value of 1 replays a stored step: it repaints without touching the history,
        // the slot tables or the progress count.
        if (restoring != 1) {
            // The first fill of a region counts towards progress and records 256 for each channel
            // in the history, a value no real channel can hold, so the step is marked as having no
            // earlier colour.
            if (!colorUsed[colorIndex]) {
                currentRegion++;
                colorUsed[colorIndex] = true;
                historySourceX[currentStep] = px;
                historySourceY[currentStep] = py;
                historyValueA[currentStep] = 256;
                historyValueB[currentStep] = 256;
                historyValueC[currentStep] = 256;

                int cursorXY[] = new int[2];
                canvasView.getLocationOnScreen(cursorXY);
                int pY[] = new int[2];
                divider.getLocationOnScreen(pY);
                cursorXY[1] -= pY[1];
                // Maps the tapped bitmap pixel to screen space: scaled by the base and zoom
                // factors, shifted by the pan offsets and the canvas position, and centred on the
                // flying marker. Screen Y is taken relative to the divider, the same reference
                // used for the target.
                float beginX = (int) (px * baseScale2 * currentScale + offsetX + cursorXY[0] - toolButtonL.getWidth() / 2);
                float beginY = (int) (py * baseScale2 * currentScale + offsetY + cursorXY[1] - toolButtonL.getHeight() / 2);
                // The target X walks along the progress bar in proportion to currentRegion /
                // maxProgress. With maxProgress 10 and the third region, that is 384 + 3 * 682 /
                // 10 = 588 on a 1088-unit layout, scaled to the screen width less a 10-pixel
                // margin on each side.
                float aimX = 10 + (screenWidth - 20) * (384 + currentRegion * 682 / maxProgress) / (1080 + 8) - toolButtonL.getWidth() / 2;
                progressButton.getLocationOnScreen(cursorXY);
                cursorXY[1] -= pY[1];
                float aimY = cursorXY[1] + progressButton.getHeight() / 2 - toolButtonL.getHeight() / 2;
                ObjectAnimator xTranslate = ObjectAnimator.ofFloat(toolButtonL, "translationX", beginX, aimX);
                ObjectAnimator yTranslate = ObjectAnimator.ofFloat(toolButtonL, "translationY", beginY, aimY);
                AnimatorSet xyAnimator = new AnimatorSet();
                xyAnimator.play(xTranslate).with(yTranslate);
                // The duration grows with the travel distance, 2000 ms per screen height, and is
                // clamped to 600..2000 ms. A move of half a screen takes 1000 ms.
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
                        // The progress bar is redrawn only after the marker arrives, so the new
                        // count appears when the animation ends.
                        drawProgressBar();
                        toolButtonL.setVisibility(View.INVISIBLE);
                    }


                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });


                // Reuses xTranslate for the cancel button's rise of a sixteenth of the screen
                // height while it fades to 0.2 alpha.
                aimY = beginY - screenHeight / 16;
                xTranslate = ObjectAnimator.ofFloat(cancelButton, "translationY", beginY, aimY);
                ObjectAnimator xScale = ObjectAnimator.ofFloat(cancelButton, "alpha", 1f, 0.2f);
                cancelButton.setTranslationX(beginX);
                AnimatorSet cancelAnimator = new AnimatorSet();
                cancelAnimator.play(xTranslate).with(xScale);
                cancelAnimator.setDuration(1000);
                cancelAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        cancelButton.setVisibility(View.INVISIBLE);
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
                toolButtonL.setVisibility(View.VISIBLE);

                cancelButton.setVisibility(View.VISIBLE);
            } else {
                // Repainting a region records its previous colour, source point and mode so the
                // step can be undone. A slot value of -1 means no source point was stored, so the
                // current tap point is used.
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
                historyValueA[currentStep] = redValues[colorIndex];
                historyValueB[currentStep] = greenValues[colorIndex];
                historyValueC[currentStep] = blueValues[colorIndex];
                historyExtra[currentStep] = slotExtra[colorIndex];
            }
            currentStep++;

            // Once the history is full, the oldest step is dropped by shifting every entry down
            // one, and currentStep stays at 1999. historyValid is not shifted with the others.
            if (currentStep >= 2000) {
                for (int slot = 0; slot < 2000 - 1; slot++) {
                    historyValueA[slot] = historyValueA[slot + 1];
                    historyValueB[slot] = historyValueB[slot + 1];
                    historyValueC[slot] = historyValueC[slot + 1];
                    historySourceX[slot] = historySourceX[slot + 1];
                    historySourceY[slot] = historySourceY[slot + 1];
                    historyExtra[slot] = historyExtra[slot + 1];
                }
                currentStep = 2000 - 1;
            }
            // The slot tables always hold the latest colour of each region, which the next repaint
            // of that region saves as its undo entry.
            redValues[colorIndex] = red;
            greenValues[colorIndex] = green;
            blueValues[colorIndex] = blue;
            slotSourceX[colorIndex] = px;
            slotSourceY[colorIndex] = py;
            slotExtra[colorIndex] = brushMode;
        }
        // pixelBuffer2 holds the region's source shading. The pixel under the tap supplies the
        // reference r, g, b used by the tone-mapping modes.
        newColor = pixelBuffer2[py * drawBitmap.getWidth() + px];
        b = newColor & 0x000000ff;
        g = (newColor & 0x0000ff00) >> 8;
        r = (newColor & 0x00ff0000) >> 16;
        int a = newColor;
        int a1;
        // Mode 2 is a flat fill: every pixel of the region gets the opaque brush colour, ignoring
        // the shading.
        if (brushMode == 2) {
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
            int[] factor = new int[256];
            int[] factor2 = new int[256];
            int[] factor3 = new int[256];
            // The lookup index is a mean of three channels, so it stays within 0..255, matching
            // the table size.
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
                        a1 = (b + g + r) / 3;
                        b = factor3[a1];
                        g = factor2[a1];
                        r = factor[a1];
                        pixels[py2 * working.getWidth() + px2] = 0xFF000000 + (r << 16) + (g << 8) + b;
                    }

                }
            }
        } else {
            int rPro, gPro, bPro;// mapped channel values
            int[] rgb = {0, 0, 0};// rgb for cal
            int s[] = new int[3];
            int s_[] = new int[3];
            int r_[] = {r, g, b};
            int s1_[] = {-1, -1, -1};
            int r1_[] = {red, green, blue};
            boolean base_color_done = false;
            // A brush colour that equals one of the first nine presets in row 0 skips the channel
            // matching and maps each channel straight across.
            for (int i = 0; i < 9; i++) {
                if (red == App.getInstance().colorPresets[0][i][0] && green == App.getInstance().colorPresets[0][i][1] && blue == App.getInstance().colorPresets[0][i][2]) {
                    base_color_done = true;
                    break;
                }
            }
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

                // Any position left unset or out of range falls back to 0, so the later
                // rgb[s1_[i]] lookups cannot go out of bounds.
                for (int i = 0; i <= 2; i++) {
                    if (s1_[i] < 0 || s1_[i] > 2) {
                        s1_[i] = 0;
                    }
                }
            } else {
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
            // Each table maps a source channel level i to an output level. The tapped level maps
            // to the target value, and the ranges below and above it are stretched or shifted to
            // reach 0 and 255. A source channel of 0 cannot be divided by, so it is spread
            // linearly from the target up to 255.
            for (int i = 0; i < 256; i++) {
                if (r == 0) {
                    rPro = r_[0] + (255 - r_[0]) * i / 255;
                } else if (i <= r) {
                    if (r_[0] / r >= 1) {
                        rPro = r_[0] - (r - i);
                    } else {
                        rPro = r_[0] * i / r;
                    }
                } else {
                    // When i is above r, r is below 255, so 255 - r is never zero here.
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
                        // The output channels are picked through s1_, so the channel order can be
                        // permuted.
                        pixels[py2 * working.getWidth() + px2] = 0xFF000000 + (rgb[s1_[0]] << 16) + (rgb[s1_[1]] << 8) + rgb[s1_[2]];
                    }

                }
            }
        }
        // A new bitmap replaces drawBitmap; the older copy taken before the change stays in
        // maskBitmap for the fade.
        drawBitmap = Bitmap.createBitmap(pixels, working.getWidth(), working.getHeight(), Bitmap.Config.ARGB_8888);

        try {
            // Only a fresh, non-restoring change that has a snapshot starts the fade: the old
            // image is laid over the new one and faded out by ProgressThread. fadingOut blocks a
            // second fade from starting while one is running.
            if (!fadingOut && restoring == 0 && maskBitmap != null) {

                overlayView.setImageBitmap(maskBitmap);
                overlayView.setAlpha(1f);
                overlayView.setVisibility(View.VISIBLE);
                fadingOut = true;
                new Huatu.ProgressThread().start();

            } else {
                overlayView.setVisibility(View.INVISIBLE);

            }
        } catch (Throwable ignored) {
        }
        canvasView.setImageBitmap(drawBitmap);
        canvasView.setVisibility(View.VISIBLE);

    }

    /**
     * Sends ten messages (what 69) at about 30 ms intervals, with arg1 falling from 90 to 0 as an
     * alpha percentage. It stops early once fadingOut is cleared.
     */
    public class ProgressThread extends Thread {
        @Override
        public void run() {
            int i;
            Message message;

            for (i = 1; i <= 10; i++) {
                App.getInstance().sleep(30);
                if (fadingOut) {
                    message = new Message();
                    message.what = 69;
                    message.arg1 = 100 - i * 10;
                    messageHandler.sendMessage(message);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Polls every 200 ms while adPending is set. Once monitorPending is set and the hint view is
     * no longer visible, it sends message 20 a single time and clears the flag.
     */
    public class AutoSaveThread extends Thread {
        @Override
        public void run() {
            while (adPending) {
                if (monitorPending
                        && getHintView(Huatu.this).getVisibility()
                        != View.VISIBLE) {
                    monitorPending = false;
                    Message message = new Message();
                    message.what = 20;
                    messageHandler.sendMessage(message);
                }
                App.getInstance().sleep(200);
            }
        }
    }

}
