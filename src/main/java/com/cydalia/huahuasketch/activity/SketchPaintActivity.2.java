package com.cydalia.huahuasketch.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import app.sketch.base.helper.BrushHelper;
import app.model.Stroke;
import app.sketch.ui.BaseSketchActivity;
import com.cydalia.huahuasketch.view.PaintSelectDialogSketch;
import java.util.ArrayList;

/**
 * Activity that replays saved Stroke records onto the sketch, picking the drawing technique by
 * stroke type.
 */
@SuppressLint("ResourceType")
public class SketchPaintActivity extends BaseSketchActivity implements PaintSelectDialogSketch.PaintChangeListener {
    /**
     * Canvas over the brush preview circle; drawStroke never draws on it.
     */
    public Canvas circlePreviewCanvas;
    public BrushHelper brushHelper;
    /**
     * Its width and height size the final composite of a type 35 stroke; other types use the
     * sketch argument's size.
     */
    public Bitmap sketchBitmap = null;
    public float markerSize = 10.0F;
    /**
     * Composites the scratch layer onto the main canvas. drawStroke sets its alpha and xfermode
     * for one composite and then resets them, so it leaves each call at alpha 255 with no
     * xfermode.
     */
    public Paint bitmapPaint = null;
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
    public int brushColor = 0;
    public long lastTime = 0L;

    /**
     * Draws one stroke. Most types build it on forthCanvas first and then composite marker onto
     * mainCanvas with bitmapPaint, so the whole stroke gets one alpha and one blend mode instead
     * of darkening where segments overlap. Returns the stroke type, or -1 when the stroke is null
     * or anything inside throws.
     */
    public int drawStroke(Canvas forthCanvas, Canvas mainCanvas, Bitmap marker, Bitmap sketch, Stroke oneStroke) {
        if (oneStroke == null)
            return -1;
        short alpha = oneStroke.alpha;
        byte type = oneStroke.type;
        int color = oneStroke.color;
        short startX = oneStroke.startX;
        short startY = oneStroke.startY;
        short endX = oneStroke.endX;
        short endY = oneStroke.endY;
        byte contrast = oneStroke.contrast;
        byte brightness = oneStroke.brightness;
        float angle = oneStroke.angle;
        short endAngle = oneStroke.endAngle;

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
        float taperLength = oneStroke.taperLength;

        // The stamp types tint their brush bitmaps with the stroke colour, so the bitmaps are
        // rebuilt when the colour changes.
        if ((type == 21 || type == 23 || type == 24 || type == 31 || type == 32 || type == 34 || type == 37
                || type == 43 || type == 44 || type == 45 || type == 46 || type == 47 || type == 48 || type == 49)
                && color != brushColor)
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
                forthCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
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
                forthCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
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
}
