package com.cydalia.huahuasketch.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.sketch.core.dialog.ColorPickDialog;
import app.model.Stroke;
import app.sketch.ui.BaseSketchActivity;
import app.sketch.ui.SketchRedrawTask;
import app.ads.ToastUtils;
import butterknife.BindView;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.app.hubert.guide.core.Controller;
import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.view.PaintSelectDialogSketch;
import com.cydalia.huahuasketch.view.ThumbView;
import com.zyao89.view.zloading.ZLoadingDialog;

import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;

@SuppressLint("ResourceType")
public class SketchPaintActivity extends BaseSketchActivity implements PaintSelectDialogSketch.OnPaintSelectedListener {
    /**
     * Static, so the history is shared by every instance of this activity and outlives any single
     * one. The undo button state and the undo replay both read it.
     */
    public static ArrayList<Stroke> strokeHistory = new ArrayList<>();
    public float offsetX;
    public float offsetY;
    public Controller adLoader;
    public PaintSelectDialogSketch paintDialog;
    @BindView(R.id.eraserChoose)
    public ImageButton eraserChoose;
    public int brushIndex;
    @BindView(R.id.imageview)
    public ImageView imageview;
    @BindView(R.id.imageview0)
    public ImageView imageview0;
    @BindView(R.id.imageview3)
    public ImageView imageview3;
    @BindView(R.id.imageviewBoth0)
    public FrameLayout imageviewBoth0;
    @BindView(R.id.imageviewBoth1)
    public FrameLayout imageviewBoth1;
    @BindView(R.id.imageviewCircle)
    public ImageView imageviewCircle;
    @BindView(R.id.imageviewTemp)
    public ImageView imageviewTemp;
    @BindView(R.id.imageviewTemp0)
    public ImageView imageviewTemp0;
    @BindView(R.id.imgBackGround)
    public ImageView imgBackGround;
    @BindView(R.id.jindutiaoBtn)
    public ImageButton jindutiaoBtn;
    public Canvas circlePreviewCanvas;
    @BindView(R.id.penChoose)
    public ImageButton penChoose;
    @BindView(R.id.redoButton)
    public ImageView redoButton;
    @BindView(R.id.thumbView)
    public ThumbView thumbView;
    @BindView(R.id.undoButton)
    public ImageView undoButton;
    public ColorPickDialog brushHelper;
    public int canvasWidth = 800;
    public int canvasHeight = 800;
    public String statusText = "";
    public Bitmap sketchBitmap = null;
    public Bitmap cacheBitmap = null;
    public Bitmap tempBitmap = null;
    public Bitmap backgroundBitmap = null;
    public Bitmap referenceBitmap = null;
    public Bitmap baseBitmap2 = null;
    public Bitmap baseBitmap = null;
    public Bitmap circleBitmap = null;
    public Bitmap previewBitmap2 = null;
    public Bitmap maskBitmap = null;
    public long lastTime = 0L;
    public int brushColor = -13583123;
    public int brushAlpha = 255;
    public float brushSize = 10.0F;
    public float brushSize2 = 10.0F;
    public float markerSize = 10.0F;
    public float blurSize = 10.0F;
    public float boldStrokeWidth = 10.0F;
    public float brushSize3 = 10.0F;
    public float dashLength = 10.0F;
    public float dashGap = 10.0F;
    public float largeStrokeWidth = 10.0F;
    public int cellWidth = 100;
    public int cellHeight = 100;
    public int chalkOpacity = 100;
    public int dotSize = 100;
    public int pencilOpacity = 100;
    public int extraOpacity = 100;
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
    public Paint basePaint = null;
    public Paint dotPaint = null;
    public ArrayList<Stroke> redoStack = new ArrayList<>();
    public boolean undoRunning = false;
    public float baseSpacing = App.getInstance().dpToPixels(null, 8.0F);
    public Bitmap brushBitmap = null;
    public Bitmap brushBitmap1 = null;
    public Bitmap brushBitmap2 = null;
    public Bitmap brushBitmap3 = null;
    public Bitmap brushBitmap4 = null;
    public Bitmap brushBitmap5 = null;
    public ArrayList<Stroke> strokes = new ArrayList<>();
    public int strokeIndex = 0;
    public ArrayList<Integer> pointXs = new ArrayList<>();
    public ArrayList<Integer> pointYs = new ArrayList<>();
    public ArrayList<Boolean> pointDrawn = new ArrayList<>();
    public float baseScale = 0.2F;
    public float zoomScale = 1.0F;
    public float rotation = 0.0F;
    public ImageButton[] diamondButtons = new ImageButton[20];
    public int activeCount = 0;
    public int defaultOpacity = 100;
    public boolean animating = false;
    public long lastEraseTime = 0L;
    public boolean isBusy = false;
    public Bitmap cursorBitmap = null;
    public Bitmap purpleDiamond = null;
    public Bitmap pinkDiamond = null;
    public Bitmap pinkDiamond2 = null;
    public Bitmap pinkDiamond3 = null;
    public Bitmap pinkDiamond4 = null;
    public int colorIndex = 0;
    public boolean firstTuseOpen = false;

    public void initViews() {
        pinkDiamond = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.damond_pink));
        pinkDiamond2 = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.damond_pink2));
        pinkDiamond3 = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.damond_pink3));
        pinkDiamond4 = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.damond_pink4));
        cursorBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.damond_red));
        purpleDiamond = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.damond_purple));

        for (int i = 0; i < 20; i++) {
            diamondButtons[i] = (ImageButton) findViewById(getResources().getIdentifier("star" + (i + 1), "id", getPackageName()));
        }

        // Drawing area height is the screen height minus 40dp and 58dp of bars. At three pixels
        // per dp on a 1920px screen, that is 1920 - 120 - 174 = 1626.
        brushIndex = screenHeight - App.getInstance().dpToPixels(this, 40.0F) - App.getInstance().dpToPixels(this, 58.0F);
        // The extra 45dp is removed only when a banner can actually appear. In the example above
        // that leaves 1626 - 135 = 1491.
        if (App.getInstance().paintBannerAd && App.getInstance().vipLevel == 0 && App.getInstance().privacyAgreed
                && App.getInstance().permissionsGranted && !firstTuseOpen) {
            brushIndex = brushIndex - App.getInstance().dpToPixels(this, 45.0F);
        }
        // 设置背景图片容器尺寸
        ViewGroup.LayoutParams lp = imgBackGround.getLayoutParams();
        lp.width = screenWidth;
        lp.height = brushIndex;
        imgBackGround.setLayoutParams(lp);
        imgBackGround.setMaxWidth(lp.width);
        imgBackGround.setMaxHeight(lp.height);

        // 设置画布容器尺寸
        ViewGroup.LayoutParams lp0 = imageview0.getLayoutParams();
        lp0.width = screenWidth;
        lp0.height = brushIndex;
        imageview0.setLayoutParams(lp0);
        imageview0.setMaxWidth(lp0.width);
        imageview0.setMaxHeight(lp0.height);

        // 设置画布容器尺寸
        ViewGroup.LayoutParams lp0_temp = imageviewTemp0.getLayoutParams();
        lp0_temp.width = screenWidth;
        lp0_temp.height = brushIndex;
        imageviewTemp0.setLayoutParams(lp0_temp);
        imageviewTemp0.setMaxWidth(lp0_temp.width);
        imageviewTemp0.setMaxHeight(lp0_temp.height);

        // 设置画布容器尺寸
        ViewGroup.LayoutParams lp2 = imageview.getLayoutParams();
        lp2.width = screenWidth;
        lp2.height = brushIndex;
        imageview.setLayoutParams(lp2);
        imageview.setMaxWidth(lp2.width);
        imageview.setMaxHeight(lp2.height);

        // 设置画布容器尺寸
        ViewGroup.LayoutParams lp2_temp = imageviewTemp.getLayoutParams();
        lp2_temp.width = screenWidth;
        lp2_temp.height = brushIndex;
        imageviewTemp.setLayoutParams(lp2_temp);
        imageviewTemp.setMaxWidth(lp2_temp.width);
        imageviewTemp.setMaxHeight(lp2_temp.height);

        ViewGroup.LayoutParams lp3 = imageview3.getLayoutParams();
        lp3.width = screenWidth;
        lp3.height = brushIndex;
        imageview3.setLayoutParams(lp3);
        imageview3.setMaxWidth(lp3.width);
        imageview3.setMaxHeight(lp3.height);

        ViewGroup.LayoutParams lp4 = imageviewCircle.getLayoutParams();
        lp4.width = screenWidth;
        lp4.height = brushIndex;
        imageviewCircle.setLayoutParams(lp4);
        imageviewCircle.setMaxWidth(lp4.width);
        imageviewCircle.setMaxHeight(lp4.height);

        // The diamond overlay is sized to the drawing area rather than to the sketch. That is why
        // drawStrokes maps sketch coordinates into it with a transform.
        previewBitmap2 = Bitmap.createBitmap(screenWidth, brushIndex, Bitmap.Config.ARGB_8888);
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
            thumbView.setBaseImage(baseBitmap2);
        }
        thumbView.setSketchImage(sketchBitmap);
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
            if (brushHelper != null) {
                try {
                    brushHelper.show(getSupportFragmentManager(), "color", brushColor);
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
                cellWidth = pencilOpacity;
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
        if (isBusy) {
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
        thumbView.setSketchImage(sketchBitmap);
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
        if (isBusy) {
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
            undoRunning = true;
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
        setupDislike(bannerAd, false);

        // A download listener is attached only for ads reporting interaction type 4.
        if (bannerAd.getInteractionType() == 4) {
            bannerAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {
                }

                @Override
                public void onDownloadActive(long l, long l1, String s, String s1) {
                    // The flag is set once and is never cleared here.
                    if (!SketchPaintActivity.isAnimating(SketchPaintActivity.this)) {
                        SketchPaintActivity.setAnimating(SketchPaintActivity.this, true);
                    }
                }

                @Override
                public void onDownloadPaused(long l, long l1, String s, String s1) {
                    ToastUtils.show(SketchPaintActivity.this, "下载暂停，点击继续", 1);
                }

                @Override
                public void onDownloadFailed(long l, long l1, String s, String s1) {
                    ToastUtils.show(SketchPaintActivity.this, "下载失败，点击重新下载", 1);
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
                overlayCanvas.drawBitmap(cursorBitmap, src, dst, new Paint());
            } else if (colorIndex == 5) {
                overlayCanvas.drawBitmap(purpleDiamond, src, dst, new Paint());
            }
        }
        // Restoring undoes the transform so that the next clear acts on the whole overlay.
        overlayCanvas.restore();
        imageview3.setImageBitmap(previewBitmap2);
        imageview3.setVisibility(View.VISIBLE);
    }
}
