package com.cydalia.huahuasketch.activity;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.view.PaintSelectDialogSketch;
import com.cydalia.huahuasketch.view.ThumbView;
import app.helper.SketchHelper;
import app.model.Stroke;
import app.sketch.ui.BaseSketchActivity;
import java.util.ArrayList;
import java.util.Random;

@SuppressLint("ResourceType")
public class SketchPaintActivity extends BaseSketchActivity implements PaintSelectDialogSketch.PaintChangeListener {
    public float offsetX;
    public float offsetY;
    public int currentIndex;
    @BindView(R.id.imageview)
    public ImageView imageview;
    @BindView(R.id.imageview0)
    public ImageView imageview0;
    @BindView(R.id.imageviewBoth0)
    public FrameLayout imageviewBoth0;
    @BindView(R.id.imageviewTemp)
    public ImageView imageviewTemp;
    @BindView(R.id.imageviewTemp0)
    public ImageView imageviewTemp0;
    @BindView(R.id.imgBackGround)
    public ImageView imgBackGround;
    @BindView(R.id.quseGuide)
    public RelativeLayout quseGuide;
    @BindView(R.id.thumbView)
    public ThumbView thumbView;
    public SketchHelper sketchHelper;
    public String filePath = "";
    public int canvasWidth = 800;
    public int canvasHeight = 800;
    public int lastMode = 0;
    public String colorArray = "";
    public Bitmap cleanBitmap = null;
    public Bitmap previewBitmap = null;
    public Bitmap tempBitmap = null;
    public Bitmap fillPreviewBitmap = null;
    public Bitmap referenceBitmap = null;
    public Bitmap lineOverlayBitmap = null;
    public Bitmap cacheBitmap = null;
    public Bitmap baseBitmap = null;
    public Bitmap backupBitmap = null;
    public Bitmap exportBitmap = null;
    public long startTime = 0L;
    public int brushColor = -13583123;
    public int brushAlpha = 255;
    public float brushSize = 10.0F;
    public float hitRadius = 10.0F;
    public float penSize = 10.0F;
    public float eraserSize = 10.0F;
    public float watercolorSize = 10.0F;
    public float markerSize = 10.0F;
    public float crayonSize = 10.0F;
    public float pencilSize = 10.0F;
    public float sprayStampSize = 10.0F;
    public float inkSize = 10.0F;
    public int maxProgress = 100;
    public int brushType = 32;
    public boolean colorPickMode = false;
    public Canvas strokeCanvas = null;
    public Canvas previewCanvas = null;
    public Canvas brushCanvas = null;
    public Paint bitmapPaint = null;
    public Paint linePaint = null;
    public Paint cursorPaint = null;
    public boolean isBusy = false;
    public int minStrokeDistance = App.getInstance().dpToPixels(null, 5.0F);
    public float taperLength = App.getInstance().dpToPixels(null, 8.0F);
    public Bitmap brushStamp23 = null;
    public Bitmap brushStamp24 = null;
    public Bitmap brushStamp32 = null;
    public Bitmap brushStamp34 = null;
    public Bitmap brushStamp31 = null;
    public Bitmap brushStamp21 = null;
    public ArrayList<Stroke> strokes = new ArrayList<>();
    public ArrayList<Integer> markerXs = new ArrayList<>();
    public ArrayList<Integer> markerYs = new ArrayList<>();
    public ArrayList<Boolean> markerPending = new ArrayList<>();
    public boolean isPaused = false;
    public float baseScale = 0.2F;
    public float zoomScale = 1.0F;
    public float rotation = 0.0F;
    public int activeCount = 0;
    public int selectedId = -1;
    public int progressLimit = 100;
    public boolean animationDone = false;
    public long lastTime = 0L;
    public Handler uiHandler = new Handler();
    public Paint circlePaint = null;
    public Bitmap cursorBitmap = null;
    public boolean drawingEnabled = true;
    public Bitmap overlayBitmap = null;
    public boolean freshStart = true;

    /**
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
        public float startAngle = 0.0F;
        public float pendingOffsetX;
        public float pendingOffsetY;
        public float pendingScale;
        public float pendingRotation;
        public Path strokePath;
        public int curX;
        public int curY;
        public int prevX;
        public int prevY;
        public int prevPrevX;
        public int prevPrevY;
        public int downX;
        public int downY;
        public float currentSize;
        public float previousSize;
        public int alpha;
        public long downTime;
        public float baseWidth;
        public int strokeAlpha;
        public ArrayList<Short> strokeXs;
        public ArrayList<Short> strokeYs;
        public ArrayList<Short> angles;
        public ArrayList<Byte> flags;
        public int pointCount;
        public float lastX;
        public float lastY;
        public ArrayList<Integer> historyXs;
        public ArrayList<Integer> historyYs;
        public boolean isActive;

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
                    setPickingColor(activity, false);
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
                                getGuidePaint(activity).setPathEffect(new CornerPathEffect(activity.brushSize / 12.0F));
                                getGuidePaint(activity).setColor(activity.brushColor);
                                getGuidePaint(activity).setAlpha(255);
                                getGuidePaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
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
                            drawStroke(event, 0);
                        }
                    }
                    activity.thumbView.setVisibility(View.VISIBLE);
                    isActive = false;
                    // The brush layer is cleared after every lift, so the next stroke starts on an
                    // empty layer.
                    activity.brushCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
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
                                    setPickingColor(activity, true);
                                    RelativeLayout guide = activity.quseGuide;
                                    guide.layout(touchX - guide.getWidth() / 2,
                                            touchY - activity.quseGuide.getHeight() - App.getInstance().dpToPixels(null, 30.0F),
                                            touchX + activity.quseGuide.getWidth() / 2,
                                            touchY - App.getInstance().dpToPixels(null, 30.0F));
                                    showPickPreview(activity, pickX, pickY);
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
                                    if (moved * activity.baseScale * activity.zoomScale < activity.minStrokeDistance) {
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
                                    // Taper the start of the stroke until its length reaches taperLength
                                    if (activity.taperLength / activity.zoomScale / activity.baseScale >= 6.0F
                                            && prevLengthSum * activity.zoomScale * activity.baseScale < activity.taperLength) {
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
                                            // the first taperLength screen pixels, then stays at
                                            // full width.
                                            float widthFactor = drawnLength * activity.zoomScale * activity.baseScale / activity.taperLength;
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
                                    if (moved * activity.baseScale * activity.zoomScale < activity.minStrokeDistance) {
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
                                    // hitRadius on both axes, which is a square test. Each hit
                                    // lowers activeCount once, because it is no longer pending
                                    // afterwards.
                                    for (int index = 0; index < activity.markerXs.size(); index++) {
                                        if (activity.markerPending.get(index)) {
                                            float distanceX = Math.abs(curX - activity.markerXs.get(index));
                                            if (distanceX < activity.hitRadius) {
                                                float distanceY = Math.abs(curY - activity.markerYs.get(index));
                                                if (distanceY < activity.hitRadius) {
                                                    activity.markerPending.set(index, Boolean.FALSE);
                                                    activity.activeCount--;
                                                    erased = true;
                                                }
                                            }
                                        }
                                    }
                                    // Markers and progress are redrawn only when something was
                                    // hit, not on every move.
                                    if (erased) {
                                        activity.redrawMarkers(activity.markerXs, activity.markerYs, activity.markerPending);
                                        activity.refreshProgress();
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
                                    if (moved * activity.baseScale * activity.zoomScale < activity.minStrokeDistance) {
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
                                            if (activity.brushStamp21 != null) {
                                                Rect source = new Rect(0, 0, activity.brushStamp21.getWidth(),
                                                        activity.brushStamp21.getHeight());
                                                Rect target = new Rect((int) (-size / 2.0F), (int) (-size / 2.0F),
                                                        (int) (size / 2.0F), (int) (size / 2.0F));
                                                activity.strokeCanvas.save();
                                                activity.strokeCanvas.translate(prevX, prevY);
                                                // Each stamp is turned back by the view rotation so
                                                // it stays upright on screen, not on the canvas.
                                                activity.strokeCanvas.rotate(-pendingRotation);
                                                activity.strokeCanvas.drawBitmap(activity.brushStamp21, source, target,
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
                                                if (activity.brushStamp21 != null) {
                                                    Rect source = new Rect(0, 0, activity.brushStamp21.getWidth(),
                                                            activity.brushStamp21.getHeight());
                                                    int low = (int) (-size / 2.0F);
                                                    int high = (int) (size / 2.0F);
                                                    Rect target = new Rect(low, low, high, high);
                                                    activity.strokeCanvas.save();
                                                    activity.strokeCanvas.translate(position[0], position[1]);
                                                    activity.strokeCanvas.rotate(-pendingRotation);
                                                    activity.strokeCanvas.drawBitmap(activity.brushStamp21, source, target,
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
                                    if (moved * activity.baseScale * activity.zoomScale < activity.minStrokeDistance) {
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
                                                    getGuidePaint(activity));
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
                                                        getGuidePaint(activity));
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
                                    if (moved * activity.baseScale * activity.zoomScale < activity.minStrokeDistance) {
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
                                            if (activity.brushStamp23 != null) {
                                                Rect source = new Rect(0, 0, activity.brushStamp23.getWidth(),
                                                        activity.brushStamp23.getHeight());
                                                // This stamp is drawn one size wide and two thirds
                                                // of a size tall.
                                                Rect target = new Rect((int) (-size / 2.0F), (int) (-size / 3.0F),
                                                        (int) (size / 2.0F), (int) (size / 3.0F));
                                                activity.strokeCanvas.save();
                                                activity.strokeCanvas.translate(prevX, prevY);
                                                activity.strokeCanvas.rotate(-pendingRotation);
                                                activity.strokeCanvas.drawBitmap(activity.brushStamp23, source, target,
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
                                                if (activity.brushStamp23 != null) {
                                                    Rect source = new Rect(0, 0, activity.brushStamp23.getWidth(),
                                                            activity.brushStamp23.getHeight());
                                                    Rect target = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                                    activity.strokeCanvas.save();
                                                    activity.strokeCanvas.translate(position[0], position[1]);
                                                    activity.strokeCanvas.rotate(-pendingRotation);
                                                    activity.strokeCanvas.drawBitmap(activity.brushStamp23, source, target,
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
                                    if (moved * activity.baseScale * activity.zoomScale < activity.minStrokeDistance) {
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
                                            if (activity.brushStamp31 != null) {
                                                Rect source = new Rect(0, 0, activity.brushStamp31.getWidth(),
                                                        activity.brushStamp31.getHeight());
                                                Rect target = new Rect((int) (-size / 2.0F), (int) (-size / 2.0F),
                                                        (int) (size / 2.0F), (int) (size / 2.0F));
                                                activity.strokeCanvas.save();
                                                activity.strokeCanvas.translate(prevX, prevY);
                                                activity.strokeCanvas.rotate(-pendingRotation);
                                                activity.strokeCanvas.drawBitmap(activity.brushStamp31, source, target,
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
                                                if (activity.brushStamp31 != null) {
                                                    Rect source = new Rect(0, 0, activity.brushStamp31.getWidth(),
                                                            activity.brushStamp31.getHeight());
                                                    int low = (int) (-size / 2.0F);
                                                    int high = (int) (size / 2.0F);
                                                    Rect target = new Rect(low, low, high, high);
                                                    activity.strokeCanvas.save();
                                                    activity.strokeCanvas.translate(position[0], position[1]);
                                                    activity.strokeCanvas.rotate(-pendingRotation);
                                                    activity.strokeCanvas.drawBitmap(activity.brushStamp31, source, target,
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
                                    if (moved * activity.baseScale * activity.zoomScale < activity.minStrokeDistance) {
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
                                            if (activity.brushStamp24 != null) {
                                                Rect source = new Rect(0, 0, activity.brushStamp24.getWidth(),
                                                        activity.brushStamp24.getHeight());
                                                Rect target = new Rect((int) (-size / 2.0F), (int) (-size / 2.0F),
                                                        (int) (size / 2.0F), (int) (size / 2.0F));
                                                activity.strokeCanvas.save();
                                                activity.strokeCanvas.translate(prevX, prevY);
                                                activity.strokeCanvas.rotate(-pendingRotation + randomAngle);
                                                activity.strokeCanvas.drawBitmap(activity.brushStamp24, source, target,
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
                                                if (activity.brushStamp24 != null) {
                                                    Rect source = new Rect(0, 0, activity.brushStamp24.getWidth(),
                                                            activity.brushStamp24.getHeight());
                                                    int low = (int) (-size / 2.0F);
                                                    int high = (int) (size / 2.0F);
                                                    Rect target = new Rect(low, low, high, high);
                                                    activity.strokeCanvas.save();
                                                    activity.strokeCanvas.translate(position[0], position[1]);
                                                    activity.strokeCanvas.rotate(-pendingRotation + randomAngle);
                                                    activity.strokeCanvas.drawBitmap(activity.brushStamp24, source, target,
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
                                    if (moved * activity.baseScale * activity.zoomScale < activity.minStrokeDistance) {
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
                                            if (activity.brushStamp34 != null) {
                                                Rect source = new Rect(0, 0, activity.brushStamp34.getWidth(),
                                                        activity.brushStamp34.getHeight());
                                                Rect target = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                                activity.strokeCanvas.save();
                                                activity.strokeCanvas.translate(prevX, prevY);
                                                activity.strokeCanvas.rotate(-pendingRotation + randomAngle);
                                                activity.strokeCanvas.drawBitmap(activity.brushStamp34, source, target,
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
                                                if (activity.brushStamp34 != null) {
                                                    Rect source = new Rect(0, 0, activity.brushStamp34.getWidth(),
                                                            activity.brushStamp34.getHeight());
                                                    Rect target = new Rect((int) left, (int) top, (int) right, (int) bottom);
                                                    activity.strokeCanvas.save();
                                                    activity.strokeCanvas.translate(position[0], position[1]);
                                                    activity.strokeCanvas.rotate(-pendingRotation + randomAngle);
                                                    activity.strokeCanvas.drawBitmap(activity.brushStamp34, source, target,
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
                                    if (moved * activity.baseScale * activity.zoomScale < activity.minStrokeDistance) {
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
                                            if (activity.brushStamp32 != null) {
                                                Rect source = new Rect(0, 0, activity.brushStamp32.getWidth(),
                                                        activity.brushStamp32.getHeight());
                                                Rect target = new Rect((int) (-size / 2.0F), (int) (-size / 2.0F),
                                                        (int) (size / 2.0F), (int) (size / 2.0F));
                                                activity.strokeCanvas.save();
                                                activity.strokeCanvas.translate(prevX, prevY);
                                                activity.strokeCanvas.rotate(-pendingRotation + randomAngle);
                                                activity.strokeCanvas.drawBitmap(activity.brushStamp32, source, target,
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
                                                if (activity.brushStamp32 != null) {
                                                    Rect source = new Rect(0, 0, activity.brushStamp32.getWidth(),
                                                            activity.brushStamp32.getHeight());
                                                    int low = (int) (-size / 2.0F);
                                                    int high = (int) (size / 2.0F);
                                                    Rect target = new Rect(low, low, high, high);
                                                    activity.strokeCanvas.save();
                                                    activity.strokeCanvas.translate(position[0], position[1]);
                                                    activity.strokeCanvas.rotate(-pendingRotation + randomAngle);
                                                    activity.strokeCanvas.drawBitmap(activity.brushStamp32, source, target,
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
                    } else if (touchMode == 2 && !isPickingColor(activity)) {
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
                                activity.layoutMarkers(activity.markerXs, activity.markerYs, activity.markerPending,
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
                    if (!isPickingColor(activity)) {
                        // A stroke already in progress is committed before the gesture switches to
                        // pinch, so its points are not lost.
                        if (pointCount > 0) {
                            drawStroke(event, 1);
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
                    if (!isPickingColor(activity)) {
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
    public class AutoSaveThread extends Thread {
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
