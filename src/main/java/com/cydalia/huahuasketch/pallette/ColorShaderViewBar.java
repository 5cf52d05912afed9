/*
 * Draws a horizontal color slider: a pill-shaped track filled by the inherited trackPaint, whose
 * shader comes from createShader, and a round thumb placed along it. The thumb's fraction comes
 * from getThumbPosition, which reads the inherited hsv array for the current mode. onSizeChanged
 * must run before drawing, because it builds the track bounds, the thumb paths at x = 0 and the
 * clamp range that onDraw uses.
 */
package com.cydalia.huahuasketch.pallette;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import app.color.palette.core.ColorMode;
import app.color.palette.core.ColorShaderBase;
import app.color.palette.core.ShaderFactory;

public class ColorShaderViewBar extends ColorShaderBase {

    //Fill Paint.
    public Paint fillPaint;

    //Path for the thumb.
    public Path thumbPath;
    /**
     * Solid disc the size of the ring's inner edge, filled with shadowPaint inside the white ring.
     */
    public Path innerPath;

    //Largest x of the thumb center.
    public float maxX;

    public RectF bounds;
    /**
     * Set to 40% of the height, so the thumb's inner disc spans 80% of the bar's height.
     */
    public float thumbRadius;
    public float centerY;

    public ColorShaderViewBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);

        thumbPath = new Path();
        innerPath = new Path();
        bounds = new RectF();
    }

    @Override
    public Shader createShader() {
        // HUE draws the full hue strip; the other modes get a gradient built from hsv, so the
        // track follows the current color.
        switch (mode) {
            case HUE:
                return ShaderFactory.createModeShader(ColorMode.HUE, getWidth(), getHeight(), false);
            default:
                return ShaderFactory.createColorShader(hsv, mode, getWidth(), getHeight(), false);
        }
    }

    //Thumb position: pos[0] as a fraction of the width (0-1), pos[1] the center y.
    public float[] getThumbPosition(float[] pos) {
        // A caller may pass an array to reuse; otherwise a new one is allocated. A mode not listed
        // below leaves pos[0] unchanged.
        if (pos == null) {
            pos = new float[2];
        }

        pos[1] = getHeight() * 0.5f;
        switch (mode) {
            case VAL:
                pos[0] = hsv[2];
                break;
            case HUE:
                // Hue runs 0-360, so it is scaled to a fraction; for example, a hue of 90 gives
                // 0.25.
                pos[0] = hsv[0] / 360f;
                break;
            case SAT:
                pos[0] = hsv[1];
                break;
            case RED:
                // Converts the whole HSV color to ARGB and takes one 0-255 channel; a red value of
                // 51 gives 0.2.
                pos[0] = (float) Color.red(Color.HSVToColor(hsv)) / 255;
                break;
            case GREEN:
                pos[0] = (float) Color.green(Color.HSVToColor(hsv)) / 255;
                break;
            case BLUE:
                pos[0] = (float) Color.blue(Color.HSVToColor(hsv)) / 255;
                break;
        }
        return pos;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // A corner radius of half the height rounds both ends into semicircles.
        canvas.drawRoundRect(bounds, getHeight() * 0.5f, getHeight() * 0.5f, trackPaint);
        float[] pos = getThumbPosition(null);
        float x = pos[0] * getWidth();
        // Keeps the whole thumb inside the view: with w = 500 and h = 100, a fraction of 1.0 gives
        // x = 500, which is clamped to maxX = 460, and a fraction of 0 is raised to 40.
        x = androidx.core.math.MathUtils.clamp(x, thumbRadius, maxX);
        // The paths are kept centered at x = 0 and shifted only for this draw; each offset is
        // undone straight after, otherwise the thumb would drift further on every frame.
        thumbPath.offset(x, 0);
        canvas.drawPath(thumbPath, fillPaint);
        thumbPath.offset(-x, 0);
        innerPath.offset(x, 0);
        canvas.drawPath(innerPath, shadowPaint);
        innerPath.offset(-x, 0);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds, radius and paths are all rebuilt here, so before the first size change they are
        // empty or zero.
        bounds.set(0, 0, w, h);
        thumbRadius = h * 0.4f;
        maxX = w - thumbRadius;
        centerY = h * 0.5f;

        thumbPath.reset();
        // Two circles wound in opposite directions: under Path's default winding fill, the area
        // inside both cancels out, leaving a ring. With h = 100 the ring runs from radius 40 out
        // to 45.
        thumbPath.addCircle(0f, centerY, 0.9f * centerY, Path.Direction.CCW);
        thumbPath.addCircle(0f, centerY, thumbRadius, Path.Direction.CW);

        innerPath.reset();
        innerPath.addCircle(0f, centerY, thumbRadius, Path.Direction.CCW);
    }

}
