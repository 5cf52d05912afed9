package com.cydalia.huahuasketch.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import app.entity.PaletteColor;
import app.entity.SketchRecord;
import app.model.Stroke;
import app.sketch.ui.BaseSketchActivity;
import app.sketch.ui.SketchStepTask;
import app.sketch.ui.SketchThumbTask;
import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.pallette.PaletteDatabase;
import com.cydalia.huahuasketch.view.PaintSelectDialogSketch;
import com.plattysoft.leonids.ParticleSystem;
import java.util.ArrayList;
import java.util.Random;

@SuppressLint("ResourceType")
public class SketchPaintActivity extends BaseSketchActivity implements PaintSelectDialogSketch.PaintChangeListener {

    public SketchRecord brushHelper;
    public int canvasWidth = 800;
    public int canvasHeight = 800;
    public int lastMode = 0;
    public String colorArray = "";

    @BindView(R.id.iv_imgbackground)
    public ImageView imgBackGround;

    @BindView(R.id.iv_sketch0)
    public ImageView imageview0;

    @BindView(R.id.iv_sketch)
    public ImageView imageview;

    @BindView(R.id.iv_temp0)
    public ImageView imageviewTemp0;

    @BindView(R.id.iv_temp)
    public ImageView imageviewTemp;

    @BindView(R.id.btn_thumb)
    public ImageButton thumbBtn;

    @BindView(R.id.colorbutton)
    public ImageButton paletteButton;

    public Bitmap sketchBitmap = null;
    public Bitmap cacheBitmap = null;
    public Bitmap tempBitmap = null;
    public Bitmap circleBitmap = null;

    //笔刷粗细
    public int brushColor = -13583123;
    public float brushSize = 10; //当前画笔粗细
    public float brushSize2 = 10;
    public float markerSize = 10;
    public float guideWidth = 10;
    public float blurSize = 10;
    public float boldStrokeWidth = 10;
    public float brushSize3 = 10;
    public float dashLength = 10;
    public float dashGap = 10;
    public float largeStrokeWidth = 10;
    public float brushWidth = 10;
    public int chalkOpacity = 100;
    public int brushType = 32;

    public boolean colorPickMode = false; //取色模式

    public Canvas strokeCanvas = null;
    public Canvas canvasC = null;
    public Canvas overlayCanvas = null;
    public Paint basePaint = null;
    public Paint eraserPaint = null;
    public Paint eraserPaint2 = null;
    public Paint bitmapPaint = null;
    public Paint dotPaint = null;
    public Paint guidePaint = null;
    public Bitmap brushBitmap6 = null;

    public ArrayList<Stroke> strokes = new ArrayList<>();
    public int strokeIndex = 0;
    public ArrayList<Integer> pointXs = new ArrayList<>();
    public ArrayList<Integer> pointYs = new ArrayList<>();
    public ArrayList<Boolean> pointDrawn = new ArrayList<>();
    public boolean isAnimating = false;
    public boolean eraseChanged = false;
    public Path currentPath = null;
    public PathMeasure pathMeasure = null;
    public float originX;
    public float originY;
    public float offsetX;
    public float offsetY;
    public float baseScale = 0.2f;  //当前底图尺寸比例
    public float zoomScale = 1.0f;
    public float rotation = 0;
    public Matrix baseMatrix = new Matrix();
    public float lastTouchX;
    public float lastTouchY;
    public int activeCount = 0;
    public int accuracy = 100;
    public int brushIndex;
    public boolean animating = false;
    public boolean animationDone = false;
    public long lastTime = 0;
    public boolean drawingEnabled = true;
    public int colorIndex = 0;

    /**
     * Fits the canvas into a screenWidth by brushIndex area, keeping its aspect ratio and centring
     * it on the other axis. For example, an 800x800 canvas, screenWidth 1080 and brushIndex 1600
     * gives baseScale 1.35, a fitted size of 1080x1080, offsetX 0 and offsetY 260.
     */
    public final void fitImageToView() {
        Matrix matrix = new Matrix();
        // Each of these values is a divisor below. Zero or negative values close the activity
        // instead of producing an infinite or negative scale.
        if (canvasHeight <= 0 || canvasWidth <= 0 || brushIndex <= 0) {
            App.getInstance().showToast(this, "数据出错!");
            finish();
            return;
        }
        // Compares the canvas aspect ratio with the area's ratio, both times 100. A wider or equal
        // canvas fills the width, and a taller one fills brushIndex.
        if ((float) (100 * canvasWidth) / (float) canvasHeight >= 100.0 * screenWidth / brushIndex) {
            baseScale = (float) this.screenWidth / (float) canvasWidth;
            lastTouchX = screenWidth;
            lastTouchY = canvasHeight * baseScale;
            offsetX = 0;
            offsetY = (brushIndex - lastTouchY) / 2;
        } else {
            baseScale = (float) brushIndex / (float) canvasHeight;
            lastTouchX = canvasWidth * baseScale;
            lastTouchY = brushIndex;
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
        Bitmap purpleBitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        Bitmap pinkBitmapPre2 = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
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
        Canvas canvas8 = new Canvas(purpleBitmap);
        Canvas canvas9 = new Canvas(pinkBitmapPre2);
        Paint paint = new Paint();
        paint.setColor(-65536);
        paint.setAlpha(200);
        float radius = 16.0f;
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setColor(-16711936);
        canvas2.drawCircle(radius, radius, radius, paint);
        paint.setColor(-16776961);
        canvas3.drawCircle(radius, radius, radius, paint);
        paint.setColor(-65281);
        canvas4.drawCircle(radius, radius, radius, paint);
        paint.setColor(-256);
        canvas5.drawCircle(radius, radius, radius, paint);
        paint.setColor(-16711681);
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
        bubbles = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), purpleBitmap), lifeTime);
        bubbles.setSpeedModuleAndAngleRange(0.1f, 0.4f, 0, 360);
        bubbles.setScaleRange(Math.min(0.2f, density / 2), density * 3.0f);
        bubbles.setAcceleration(0.0005f, 90);
        bubbles.emit(centerX, centerY, rate, durationMs);
        bubbles = new ParticleSystem(this, 1000, new BitmapDrawable(getResources(), pinkBitmapPre2), lifeTime);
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
                                layoutP.setMargins(leftMargin, topMargin, screenWidth - leftMargin - 400, brushIndex - topMargin - 200);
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

}
