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
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.model.Stroke;
import app.sketch.ui.BaseSketchActivity;
import app.sketch.ui.ClearCanvasTask;
import butterknife.BindView;
import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.view.PaintSelectDialogSketch;
import com.cydalia.huahuasketch.view.ThumbView;
import java.util.ArrayList;
import java.util.Random;

@SuppressLint("ResourceType")
public class SketchPaintActivity extends BaseSketchActivity implements PaintSelectDialogSketch.PaintChangeListener {
    /**
     * The stroke history is static, so it is shared by every instance of this screen and outlives
     * any single one.
     */
    public static ArrayList<Stroke> strokeHistory = new ArrayList<>();
    public float offsetX;
    public float offsetY;
    public float originX;
    public float originY;
    public int taskId;
    @BindView(5733)
    public ImageView imageview;
    @BindView(5581)
    public ImageView imageviewTemp;
    public Canvas circlePreviewCanvas;
    @BindView(5745)
    public ThumbView thumbView;
    /**
     * The sizes of the drawing surface in canvas units. Bounds checks and full-layer merges use
     * them.
     */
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
    public Bitmap brushBitmap = null;
    public Bitmap circleBitmap = null;
    public long startTime = 0L;
    public int brushColor = -13583123;
    public int brushAlpha = 255;
    public float brushSize = 10.0F;
    public float brushSize2 = 10.0F;
    public float markerSize = 10.0F;
    public float boldStrokeWidth = 10.0F;
    public float brushSize3 = 10.0F;
    public float largeStrokeWidth = 10.0F;
    public int chalkOpacity = 100;
    public int brushType = 32;
    public Canvas canvasA = null;
    public Canvas strokeCanvas = null;
    public Canvas canvasC = null;
    public ArrayList<Stroke> redoStack = new ArrayList<>();
    public float brushBaseSize = App.getInstance().dpToPixels(null, 8.0F);
    public Bitmap brushBitmap1 = null;
    public Bitmap brushBitmap2 = null;
    public Bitmap brushBitmap3 = null;
    public Bitmap brushBitmap4 = null;
    public Bitmap brushBitmap5 = null;
    public Bitmap brushBitmap6 = null;
    public ArrayList<Integer> pointXs = new ArrayList<>();
    public ArrayList<Integer> pointYs = new ArrayList<>();
    public ArrayList<Boolean> pointDrawn = new ArrayList<>();
    public boolean drawing = false;
    /**
     * The canvas is shown at baseScale × zoomScale. Touch mapping and brush-size conversion both
     * divide by this product.
     */
    public float baseScale = 0.2F;
    public float zoomScale = 1.0F;
    public float rotation = 0.0F;
    public Matrix baseMatrix = new Matrix();
    public int activeCount = 0;
    public int accuracy = 100;
    public Paint circlePaint = null;
    public Bitmap circlePreviewBitmap = null;
    public boolean drawingEnabled = true;
    public Bitmap snapshotBitmap = null;

    /**
     * Handles touches on the drawing view. It keeps the view transform for pan, zoom and rotate,
     * plus the points of the stroke in progress.
     */
    public final class PaintTouchListener implements View.OnTouchListener {
        public float startDistance;
        public int pointerCount = 0;
        public Matrix drawMatrix = new Matrix();
        public Matrix savedMatrix = new Matrix();
        public float startAngle = 0.0F;
        public float offsetX;
        public float offsetY;
        public float scale;
        public float rotation;
        public Path strokePath;
        public int curX;
        public int curY;
        public int prevX;
        public int prevY;
        public int interval;
        /**
         * Together with interval, this holds the point before prev. It is used as the outer
         * neighbour in the spline.
         */
        public int lastSelected;
        public int downX;
        public int downY;
        public float lastBrushSize;
        public long downTime;
        public float baseWidth;
        public ArrayList<Short> strokeXs;
        public ArrayList<Short> strokeYs;
        public ArrayList<Short> angles;
        public ArrayList<Byte> flags;
        public int pointCount;
        public ArrayList<Integer> historyXs;
        public ArrayList<Integer> historyYs;
        public boolean active;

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
                    float dist0 = (float) Math.sqrt((interval - prevX) * (interval - prevX)
                            + (lastSelected - prevY) * (lastSelected - prevY));
                    float dist2 = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                    float prevSum = dist0 + dist1;
                    float nextSum = dist2 + dist1;
                    // Smooths the last two segments with cubic curves.
                    strokePath.reset();
                    strokePath.moveTo(prevX, prevY);
                    // The control points sit on the tangents formed by the neighbouring points,
                    // and 2.5 sets how far out they go. A smaller divisor gives rounder bends, and
                    // a larger one gives straighter segments.
                    strokePath.cubicTo(prevX + (curX - interval) * dist1 / prevSum / 2.5F,
                            prevY + (curY - lastSelected) * dist1 / prevSum / 2.5F,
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
                    canvasA.drawBitmap(tempBitmap, srcRect, destRect, getEraserPaint(activity));
                    getEraserPaint(activity).setXfermode(null);
                }
                eraseAlongLine(curX, curY, x, y);
                imageview.setImageBitmap(sketchBitmap);
                // Clears the stroke layer only after it has been merged onto canvasA. Clearing it
                // earlier would drop the last span.
                strokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                imageviewTemp.setImageBitmap(tempBitmap);
                thumbView.updateThumbnail(sketchBitmap);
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
                    float dist0 = (float) Math.sqrt((interval - prevX) * (interval - prevX)
                            + (lastSelected - prevY) * (lastSelected - prevY));
                    float dist2 = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                    float prevSum = dist0 + dist1;
                    float nextSum = dist2 + dist1;
                    strokePath.reset();
                    strokePath.moveTo(prevX, prevY);
                    strokePath.cubicTo(prevX + (curX - interval) * dist1 / prevSum / 2.5F,
                            prevY + (curY - lastSelected) * dist1 / prevSum / 2.5F,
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
                    getEraserPaint(activity).setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    canvasA.drawBitmap(tempBitmap, srcRect, destRect, getEraserPaint(activity));
                    getEraserPaint(activity).setXfermode(null);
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
                strokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                imageviewTemp.setImageBitmap(tempBitmap);
                // The eraser mode makes the temp view visible again after the merge.
                imageviewTemp.setVisibility(View.VISIBLE);
                thumbView.updateThumbnail(sketchBitmap);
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
                float dist0 = (float) Math.sqrt((interval - prevX) * (interval - prevX)
                        + (lastSelected - prevY) * (lastSelected - prevY));
                float dist2 = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                float prevSum = dist0 + dist1;
                float nextSum = dist2 + dist1;
                strokePath.reset();
                strokePath.moveTo(prevX, prevY);
                strokePath.cubicTo(prevX + (curX - interval) * dist1 / prevSum / 2.5F,
                        prevY + (curY - lastSelected) * dist1 / prevSum / 2.5F,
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
                        strokeCanvas.rotate(-rotation);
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
                            strokeCanvas.rotate(-rotation);
                            strokeCanvas.drawBitmap(brushBitmap6, srcRect, destRect, getBasePaint(activity));
                            strokeCanvas.restore();
                        }
                    }
                }
                Rect srcRect = new Rect(0, 0, canvasWidth, canvasHeight);
                Rect destRect = new Rect(0, 0, canvasWidth, canvasHeight);
                // brushAlpha is applied once when the layer is merged, not to each stamp.
                // Overlapping stamps therefore cannot grow darker than the chosen opacity.
                getEraserPaint(activity).setAlpha(brushAlpha);
                canvasA.drawBitmap(tempBitmap, srcRect, destRect, getEraserPaint(activity));
                // Puts the eraser paint back to opaque with no transfer mode, ready for the next
                // merge.
                getEraserPaint(activity).setAlpha(255);
                getEraserPaint(activity).setXfermode(null);
                eraseAlongLine(curX, curY, x, y);
                imageview.setImageBitmap(sketchBitmap);
                strokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                imageviewTemp.setImageBitmap(tempBitmap);
                imageviewTemp.setAlpha(1.0F);
                thumbView.updateThumbnail(sketchBitmap);
                int duration = (int) (System.currentTimeMillis() - downTime);
                Stroke stroke = new Stroke((byte) 21, (short) downX, (short) downY, (short) x, (short) y,
                        (short) brushAlpha, brushSize, brushColor, strokeXs, strokeYs, duration, (byte) 0,
                        0.0F, rotation);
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
                float dist0 = (float) Math.sqrt((interval - prevX) * (interval - prevX)
                        + (lastSelected - prevY) * (lastSelected - prevY));
                float dist2 = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                float prevSum = dist0 + dist1;
                float nextSum = dist2 + dist1;
                strokePath.reset();
                strokePath.moveTo(prevX, prevY);
                strokePath.cubicTo(prevX + (curX - interval) * dist1 / prevSum / 2.5F,
                        prevY + (curY - lastSelected) * dist1 / prevSum / 2.5F,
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
                    strokeCanvas.rotate(-rotation);
                    // Subtracting prev cancels the translate, so the bar is centred on the origin:
                    // brushSize wide and brushSize/6 tall. For size 12 that is a 12 × 2 bar.
                    strokeCanvas.drawRect(startX - size / 2.0F - prevX, startY - size / 12.0F - prevY,
                            startX + size / 2.0F - prevX, startY + size / 12.0F - prevY, getGuidePaint(activity));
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
                        strokeCanvas.rotate(-rotation);
                        // After the pos offsets cancel, the rectangle spans -size/2..size/2 across
                        // and -size/12..size/12 down. This matches the single-stamp bar above.
                        strokeCanvas.drawRect(left - size / 2.0F - pos[0], top - pos[1], right - pos[0],
                                bottom - pos[1], getGuidePaint(activity));
                        strokeCanvas.restore();
                    }
                }
                Rect srcRect = new Rect(0, 0, canvasWidth, canvasHeight);
                Rect destRect = new Rect(0, 0, canvasWidth, canvasHeight);
                getEraserPaint(activity).setAlpha(brushAlpha);
                canvasA.drawBitmap(tempBitmap, srcRect, destRect, getEraserPaint(activity));
                getEraserPaint(activity).setAlpha(255);
                getEraserPaint(activity).setXfermode(null);
                eraseAlongLine(curX, curY, x, y);
                imageview.setImageBitmap(sketchBitmap);
                strokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                imageviewTemp.setImageBitmap(tempBitmap);
                imageviewTemp.setAlpha(1.0F);
                thumbView.updateThumbnail(sketchBitmap);
                int duration = (int) (System.currentTimeMillis() - downTime);
                Stroke stroke = new Stroke((byte) 22, (short) downX, (short) downY, (short) x, (short) y,
                        (short) brushAlpha, brushSize, brushColor, strokeXs, strokeYs, duration, (byte) 0,
                        0.0F, rotation);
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
                float dist0 = (float) Math.sqrt((interval - prevX) * (interval - prevX)
                        + (lastSelected - prevY) * (lastSelected - prevY));
                float dist2 = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                float prevSum = dist0 + dist1;
                float nextSum = dist2 + dist1;
                strokePath.reset();
                strokePath.moveTo(prevX, prevY);
                strokePath.cubicTo(prevX + (curX - interval) * dist1 / prevSum / 2.5F,
                        prevY + (curY - lastSelected) * dist1 / prevSum / 2.5F,
                        curX - (x - prevX) * dist1 / nextSum / 2.5F,
                        curY - (y - prevY) * dist1 / nextSum / 2.5F, curX, curY);
                strokePath.cubicTo(curX + (x - prevX) * dist2 / nextSum / 2.5F,
                        curY + (y - prevY) * dist2 / nextSum / 2.5F,
                        x - (x - curX) / 2.5F, y - (y - curY) / 2.5F, x, y);
                PathMeasure measure = new PathMeasure(strokePath, false);
                float length = measure.getLength();
                // The stamp count here uses the sum of the previous and current widths, because
                // the stamp size changes along the path.
                int count = (int) (32.0F * length / (lastBrushSize + strokeWidth));
                if (count > length) {
                    count = (int) length;
                }
                if (count <= 1) {
                    // A single stamp uses the previous width, not the current one.
                    float size = lastBrushSize;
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
                        strokeCanvas.rotate(-rotation);
                        strokeCanvas.drawBitmap(brushBitmap1, srcRect, destRect, getBasePaint(activity));
                        strokeCanvas.restore();
                    }
                } else {
                    float[] tan = new float[2];
                    for (int i = 0; i <= count; i++) {
                        float[] pos = new float[2];
                        measure.getPosTan(length * i / count, pos, tan);
                        // Grows the stamp from the previous size to the current one.
                        float size = lastBrushSize + (strokeWidth - lastBrushSize) * i / count;
                        float left = -size / 2.0F;
                        float right = size / 2.0F;
                        float top = -size / 3.0F;
                        float bottom = size / 3.0F;
                        if (brushBitmap1 != null) {
                            Rect srcRect = new Rect(0, 0, brushBitmap1.getWidth(), brushBitmap1.getHeight());
                            Rect destRect = new Rect((int) left, (int) top, (int) right, (int) bottom);
                            strokeCanvas.save();
                            strokeCanvas.translate(pos[0], pos[1]);
                            strokeCanvas.rotate(-rotation);
                            strokeCanvas.drawBitmap(brushBitmap1, srcRect, destRect, getBasePaint(activity));
                            strokeCanvas.restore();
                        }
                    }
                }
                Rect srcRect = new Rect(0, 0, canvasWidth, canvasHeight);
                Rect destRect = new Rect(0, 0, canvasWidth, canvasHeight);
                getEraserPaint(activity).setAlpha(brushAlpha);
                canvasA.drawBitmap(tempBitmap, srcRect, destRect, getEraserPaint(activity));
                getEraserPaint(activity).setAlpha(255);
                getEraserPaint(activity).setXfermode(null);
                eraseAlongLine(curX, curY, x, y);
                imageview.setImageBitmap(sketchBitmap);
                strokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                imageviewTemp.setImageBitmap(tempBitmap);
                imageviewTemp.setAlpha(1.0F);
                thumbView.updateThumbnail(sketchBitmap);
                int duration = (int) (System.currentTimeMillis() - downTime);
                Stroke stroke = new Stroke((byte) 23, (short) downX, (short) downY, (short) x, (short) y,
                        (short) brushAlpha, brushSize, brushColor, strokeXs, strokeYs, duration, (byte) 0,
                        0.0F, rotation);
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
                float dist0 = (float) Math.sqrt((interval - prevX) * (interval - prevX)
                        + (lastSelected - prevY) * (lastSelected - prevY));
                float dist2 = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                float prevSum = dist0 + dist1;
                float nextSum = dist2 + dist1;
                strokePath.reset();
                strokePath.moveTo(prevX, prevY);
                strokePath.cubicTo(prevX + (curX - interval) * dist1 / prevSum / 2.5F,
                        prevY + (curY - lastSelected) * dist1 / prevSum / 2.5F,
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
                        strokeCanvas.rotate(-rotation);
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
                            strokeCanvas.rotate(-rotation);
                            strokeCanvas.drawBitmap(brushBitmap5, srcRect, destRect, getBasePaint(activity));
                            strokeCanvas.restore();
                        }
                    }
                }
                Rect srcRect = new Rect(0, 0, canvasWidth, canvasHeight);
                Rect destRect = new Rect(0, 0, canvasWidth, canvasHeight);
                getEraserPaint(activity).setAlpha(brushAlpha);
                canvasA.drawBitmap(tempBitmap, srcRect, destRect, getEraserPaint(activity));
                getEraserPaint(activity).setAlpha(255);
                getEraserPaint(activity).setXfermode(null);
                eraseAlongLine(curX, curY, x, y);
                imageview.setImageBitmap(sketchBitmap);
                strokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                imageviewTemp.setImageBitmap(tempBitmap);
                imageviewTemp.setAlpha(1.0F);
                thumbView.updateThumbnail(sketchBitmap);
                int duration = (int) (System.currentTimeMillis() - downTime);
                Stroke stroke = new Stroke((byte) 31, (short) downX, (short) downY, (short) x, (short) y,
                        (short) brushAlpha, brushSize, brushColor, strokeXs, strokeYs, duration, (byte) 0,
                        0.0F, rotation);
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
                float dist0 = (float) Math.sqrt((interval - prevX) * (interval - prevX)
                        + (lastSelected - prevY) * (lastSelected - prevY));
                float dist2 = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                float prevSum = dist0 + dist1;
                float nextSum = dist2 + dist1;
                strokePath.reset();
                strokePath.moveTo(prevX, prevY);
                strokePath.cubicTo(prevX + (curX - interval) * dist1 / prevSum / 2.5F,
                        prevY + (curY - lastSelected) * dist1 / prevSum / 2.5F,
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
                        strokeCanvas.rotate(-rotation + randomAngle);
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
                            strokeCanvas.rotate(-rotation + randomAngle);
                            strokeCanvas.drawBitmap(brushBitmap3, srcRect, destRect, getBasePaint(activity));
                            strokeCanvas.restore();
                        }
                    }
                }
                Rect srcRect = new Rect(0, 0, canvasWidth, canvasHeight);
                Rect destRect = new Rect(0, 0, canvasWidth, canvasHeight);
                getEraserPaint(activity).setAlpha(brushAlpha);
                canvasA.drawBitmap(tempBitmap, srcRect, destRect, getEraserPaint(activity));
                getEraserPaint(activity).setAlpha(255);
                getEraserPaint(activity).setXfermode(null);
                eraseAlongLine(curX, curY, x, y);
                imageview.setImageBitmap(sketchBitmap);
                strokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                imageviewTemp.setImageBitmap(tempBitmap);
                imageviewTemp.setAlpha(1.0F);
                thumbView.updateThumbnail(sketchBitmap);
                int duration = (int) (System.currentTimeMillis() - downTime);
                Stroke stroke = new Stroke((byte) 32, (short) downX, (short) downY, (short) x, (short) y,
                        (short) brushAlpha, brushSize, brushColor, strokeXs, strokeYs, angles, duration,
                        (byte) 0, (short) randomAngle, rotation);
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
                float dist0 = (float) Math.sqrt((interval - prevX) * (interval - prevX)
                        + (lastSelected - prevY) * (lastSelected - prevY));
                float dist2 = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                float prevSum = dist0 + dist1;
                float nextSum = dist2 + dist1;
                strokePath.reset();
                strokePath.moveTo(prevX, prevY);
                strokePath.cubicTo(prevX + (curX - interval) * dist1 / prevSum / 2.5F,
                        prevY + (curY - lastSelected) * dist1 / prevSum / 2.5F,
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
                        strokeCanvas.rotate(-rotation + randomAngle);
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
                            strokeCanvas.rotate(-rotation + randomAngle);
                            strokeCanvas.drawBitmap(brushBitmap2, srcRect, destRect, getBasePaint(activity));
                            strokeCanvas.restore();
                        }
                    }
                }
                Rect srcRect = new Rect(0, 0, canvasWidth, canvasHeight);
                Rect destRect = new Rect(0, 0, canvasWidth, canvasHeight);
                getEraserPaint(activity).setAlpha(brushAlpha);
                canvasA.drawBitmap(tempBitmap, srcRect, destRect, getEraserPaint(activity));
                getEraserPaint(activity).setAlpha(255);
                getEraserPaint(activity).setXfermode(null);
                eraseAlongLine(curX, curY, x, y);
                imageview.setImageBitmap(sketchBitmap);
                strokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                imageviewTemp.setImageBitmap(tempBitmap);
                imageviewTemp.setAlpha(1.0F);
                thumbView.updateThumbnail(sketchBitmap);
                int duration = (int) (System.currentTimeMillis() - downTime);
                Stroke stroke = new Stroke((byte) 24, (short) downX, (short) downY, (short) x, (short) y,
                        (short) brushAlpha, brushSize, brushColor, strokeXs, strokeYs, angles, duration,
                        (byte) 0, (short) randomAngle, rotation);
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
                float dist0 = (float) Math.sqrt((interval - prevX) * (interval - prevX)
                        + (lastSelected - prevY) * (lastSelected - prevY));
                float dist2 = (float) Math.sqrt((curX - x) * (curX - x) + (curY - y) * (curY - y));
                float prevSum = dist0 + dist1;
                float nextSum = dist2 + dist1;
                strokePath.reset();
                strokePath.moveTo(prevX, prevY);
                strokePath.cubicTo(prevX + (curX - interval) * dist1 / prevSum / 2.5F,
                        prevY + (curY - lastSelected) * dist1 / prevSum / 2.5F,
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
                        strokeCanvas.rotate(-rotation + randomAngle);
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
                            strokeCanvas.rotate(-rotation + randomAngle);
                            strokeCanvas.drawBitmap(brushBitmap4, srcRect, destRect, getBasePaint(activity));
                            strokeCanvas.restore();
                        }
                    }
                }
                Rect srcRect = new Rect(0, 0, canvasWidth, canvasHeight);
                Rect destRect = new Rect(0, 0, canvasWidth, canvasHeight);
                getEraserPaint(activity).setAlpha(brushAlpha);
                canvasA.drawBitmap(tempBitmap, srcRect, destRect, getEraserPaint(activity));
                getEraserPaint(activity).setAlpha(255);
                getEraserPaint(activity).setXfermode(null);
                eraseAlongLine(curX, curY, x, y);
                imageview.setImageBitmap(sketchBitmap);
                strokeCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                imageviewTemp.setImageBitmap(tempBitmap);
                imageviewTemp.setAlpha(1.0F);
                thumbView.updateThumbnail(sketchBitmap);
                int duration = (int) (System.currentTimeMillis() - downTime);
                Stroke stroke = new Stroke((byte) 34, (short) downX, (short) downY, (short) x, (short) y,
                        (short) brushAlpha, brushSize, brushColor, strokeXs, strokeYs, angles, duration,
                        (byte) 0, (short) randomAngle, rotation);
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
            drawMatrix.set(baseMatrix);
            SketchPaintActivity activity = SketchPaintActivity.this;
            float x = activity.offsetX = activity.originX;
            float y = activity.offsetY = activity.originY;
            offsetX = x;
            offsetY = y;
            activity.zoomScale = 1.0F;
            scale = 1.0F;
            activity.rotation = 0.0F;
            rotation = 0.0F;
        }
    }
}
