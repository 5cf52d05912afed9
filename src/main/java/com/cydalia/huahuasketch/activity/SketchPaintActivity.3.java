package com.cydalia.huahuasketch.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.view.PaintSelectDialogSketch;
import com.umeng.analytics.MobclickAgent;
import app.ads.AdManagerHolder;
import app.ads.ToastUtils;
import app.model.Stroke;
import app.sketch.ui.BaseSketchActivity;
import app.sketch.ui.MatrixApplyTask;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"ResourceType"})
public class SketchPaintActivity extends BaseSketchActivity implements PaintSelectDialogSketch.PaintChangeListener {
    // Static, so the list outlives a single activity instance; exitWithSave passes it to
    // saveActions when something was drawn.
    public static ArrayList<Stroke> strokeHistory = new ArrayList<>();
    public float offsetX;
    public float offsetY;
    public float originX;
    public float originY;
    public float dragDistance;
    public float fitOffsetY;
    public PaintSelectDialogSketch paintDialog;

    @BindView
            (R.id.erase_Choosed)
    public ImageButton eraserChoose;

    public int brushIndex;

    @BindView
            (R.id.imageview)
    public ImageView imageview;

    @BindView
            (R.id.imageview0)
    public ImageView  imageview0;

    @BindView
            (R.id.imageviewTemp)
    public ImageView   imageviewTemp;

    @BindView
            (R.id.imageviewTemp0)
    public ImageView imageviewTemp0;


    @BindView
            (R.id.backGround)
    public ImageView imgBackGround;

    @BindView
            (R.id.jindutiao_btn)
    public ImageButton jindutiaoBtn;

    public Canvas                circlePreviewCanvas;

    @BindView
            (R.id.pen_Btn)
    public ImageButton    penBtn;

    @BindView
            (R.id.pen_Choosed)
    public ImageButton    penChoose;

    @BindView
            (R.id.progress_txt)
    public TextView       progressTxt;

    public TTAdNative      adNative;
    public FrameLayout     adContainer;

    public int       canvasWidth;

    public int              canvasHeight;

    public String            colorArray;
    public Bitmap            tempBitmap;

    public Bitmap            baseBitmap;
     public Bitmap            referenceBitmap;
      public Bitmap            baseBitmap2;
          public Bitmap            brushBitmap;

    public long            startTime;
    public int                   brushColor;
    public int                   brushAlpha;

    public float                  brushSize;

    public float              markerSize;
    public float              guideWidth;
    public float              blurSize;

    public float              boldStrokeWidth;
    public float               brushSize3;
    public float               dashLength;

    public float               dashGap;
    public float               largeStrokeWidth;

    public float               brushWidth;
    public int               cellWidth;
    public int               cellHeight;

    public int              chalkOpacity;


    public int              dotSize;

    public int              tbOpacity;

    public int              crayonOpacity;

    public int                   hueLevel;
    public int                    glitterOpacity;
    public int                   mhbOpacity;
    public int                   colorMode;

    public int                    brushType;
    public Canvas            canvasA;
    public Canvas            strokeCanvas;

    public Canvas            canvasC;
    public Canvas            overlayCanvas;
    public Canvas            brushCanvas;
    public Paint                eraserPaint;
    public Paint             brushPaint;

    public ArrayList<Stroke> redoStack;
    public boolean      isBusy;

    public Bitmap                 brushBitmap6;

    public ArrayList<Stroke> strokes;
    public ArrayList<Integer> pointXs;

    public ArrayList<Integer> pointYs;

    public ArrayList<Boolean>   pointDrawn;

    public boolean          isAnimating;

    public boolean       eraseChanged;

    public boolean           drawing;
    public float               baseScale;
    public float                zoomScale;

    public float                  rotation;

    public float               targetScale;

    public int                    activeCount;

    public int                   lastIndex;

    public int            defaultOpacity;

    public int                     accuracy;

    public boolean                animating;

    public boolean           animationDone;

    public long             lastTime;

    public Paint            circlePaint;

    public Bitmap                previewBitmap;

    public boolean                drawingEnabled;

    {
        brushColor = -13583123;
        brushAlpha = 255;
        brushSize = 10.0f;
        markerSize = 10.0f;

        guideWidth = 10.0f;
        blurSize = 10.0f;
        boldStrokeWidth = 10.0f;
        brushSize3 = 10.0f;
        dashLength = 10.0f;

        dashGap = 10.0f;
        largeStrokeWidth = 10.0f;

        brushWidth = 10.0f;

        cellWidth = 100;
        cellHeight = 100;

        chalkOpacity = 100;

        dotSize = 100;

        tbOpacity = 100;
        crayonOpacity = 100;

        hueLevel = 100;

        glitterOpacity = 100;

        mhbOpacity = 100;
        colorMode = 0;
        brushType = 32;
        tempBitmap = null;

        baseBitmap = null;
        referenceBitmap = null;
        baseBitmap2 = null;
        brushBitmap = null;
        canvasA = null;
        strokeCanvas = null;
        canvasC = null;
        overlayCanvas = null;
        brushCanvas = null;
        eraserPaint = null;
        brushPaint = null;
        redoStack = new ArrayList();
        isBusy = false;
        brushBitmap6 = null;
        strokes = new ArrayList();
        pointXs = new ArrayList();
        pointYs = new ArrayList();
        pointDrawn = new ArrayList();
        isAnimating = false;
        eraseChanged = false;
        drawing = false;
        baseScale = 0.2f;
        zoomScale = 1.0f;
        rotation = 0.0f;
        targetScale = 1.0f;
        activeCount = 0;
        lastIndex = -1;
        defaultOpacity = 100;
        accuracy = 100;
        animating = false;
        animationDone = false;
        lastTime = 0;
        circlePaint = null;
        previewBitmap = null;
        drawingEnabled = true;
    }

    public SketchPaintActivity() {
        canvasWidth = 800;
        canvasHeight = 800;
        colorArray = "";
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
        this.paintDialog.setOnPaintChangeListener(this);
    }

    public final void initAd() {
        this.adNative = AdManagerHolder.getAdManager().createAdNative(this);
        AdManagerHolder.getAdManager().requestPermissionIfNecessary(this);
    }

    public final void hideAdContainer() {
        this.adContainer = (FrameLayout) findViewById(R.id.express_container);
        this.adContainer.setVisibility(8);
    }

    // Redraws the progress image only when activeCount has changed since the last call; lastIndex
    // starts at -1 so the first call always draws.
    public void updateProgressBar() {
        if (this.activeCount != this.lastIndex) {
            Bitmap bitmap;
            // The full bar image is used once activeCount reaches defaultOpacity; below that the
            // empty bar is the base and the filled part is laid over it.
            if (this.activeCount >= this.defaultOpacity) {
                bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.jindutiao2)).copy(Bitmap.Config.ARGB_8888, true);
            } else {
                bitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.jindutiao)).copy(Bitmap.Config.ARGB_8888, true);
            }
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAlpha(255);
            // Guards the divisions below against zero; a zero or negative total is treated as 1.
            if (this.defaultOpacity <= 0) {
                this.defaultOpacity = 1;
            }
            // Integer percent: 37 of 120 shows 30%; values past the total show above 100%.
            this.progressTxt.setText((this.activeCount * 100) / this.defaultOpacity + "%");
            if (this.activeCount < this.defaultOpacity) {
                // Overlay the filled part of the progress bar
                Bitmap bitmapToDraw = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.jindutiao2)).copy(Bitmap.Config.ARGB_8888, true);
                // Filled width scales with the ratio, e.g. a 300 pixel wide image at 37 of 120
                // fills 92 pixels.
                int filledWidth = (bitmapToDraw.getWidth() * this.activeCount) / this.defaultOpacity;
                canvas.drawBitmap(bitmapToDraw, new Rect(0, 0, filledWidth, bitmapToDraw.getHeight()), new Rect(0, 0, filledWidth, 42), paint);
            }
            this.jindutiaoBtn.setImageBitmap(bitmap);
            this.lastIndex = this.activeCount;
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
        this.adContainer.setVisibility(0);
        this.adNative.loadBannerExpressAd(new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setAdCount(3).setExpressViewAcceptedSize((float) expressWidth, (float) expressHeight).setImageAcceptedSize(600, 90).build(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                ToastUtils.showShort(SketchPaintActivity.this, "load error : " + code + ", " + message);
                SketchPaintActivity.getAdContainer(SketchPaintActivity.this).removeAllViews();
                SketchPaintActivity.getAdContainer(SketchPaintActivity.this).setVisibility(8);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is treated like a failure, apart from the toast.
                if (ads == null || ads.size() == 0) {
                    SketchPaintActivity.getAdContainer(SketchPaintActivity.this).setVisibility(8);
                    return;
                }
                MobclickAgent.onEvent(SketchPaintActivity.this, "huatubannerad");
                // Only the first returned ad is shown even though three are requested.
                SketchPaintActivity.setExpressAd(SketchPaintActivity.this, ads.get(0));
                SketchPaintActivity.getExpressAd(SketchPaintActivity.this).setSlideIntervalTime(30000);
                SketchPaintActivity activity = SketchPaintActivity.this;
                SketchPaintActivity.attachExpressAd(activity, SketchPaintActivity.getExpressAd(activity));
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
        int x1 = ((Integer) pointsX.get(0)).intValue();
        int y1 = ((Integer) pointsY.get(0)).intValue();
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
                x3 = ((Integer) pointsX.get(i2)).intValue();
                y3 = ((Integer) pointsY.get(i2)).intValue();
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
    // brushIndex it fills the width and centres vertically, otherwise it fills the height and
    // centres horizontally.
    public final void fitImageToScreen(float minX, float maxX, float minY, float maxY) {
        int screenWidth = this.screenWidth;
        // The aspect ratio is scaled by 100: a 1080 by 1620 area gives props 66.7.
        double props = ((((double) screenWidth) * 100.0d) / ((double) this.brushIndex));
        float realWidth = maxX - minX;
        float realHeight = maxY - minY;
        // Height is kept at least 1 to avoid dividing by zero; a zero width in the other branch
        // still divides by zero.
        if (100.0f * realWidth / Math.max(realHeight, 1.0f) >= props) {
            // Dividing by baseScale cancels the 0.2 base applied in the matrix, so baseScale times
            // targetScale maps realWidth to screenWidth.
            this.targetScale = (((float) screenWidth) / realWidth) / this.baseScale;
            this.dragDistance = ((-minX) * this.baseScale) * this.targetScale;
            this.fitOffsetY = (((float) this.brushIndex) - ((maxY + minY) * this.baseScale) * this.targetScale) / 2.0f;
        } else {
            this.targetScale = (((float) this.brushIndex) / realHeight) / this.baseScale;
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
        this.penChoose.setVisibility(8);
        this.eraserChoose.setVisibility(0);
    }
 }
