/*
 * Draws a 2-D color picker plane whose thumb marks two components of the current color. The
 * background comes from the inherited drawing with the shader from createShader. getThumbPosition
 * maps the inherited hsv array to a pair of 0-1 fractions for the current mode, and onDraw
 * converts those fractions to pixels, flipping y so that 1 is the top.
 */
package com.cydalia.huahuasketch.pallette;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import app.color.palette.core.ColorMode;
import app.color.palette.core.ColorShaderBase;
import app.color.palette.core.ShaderFactory;

public class ColorShaderViewPlane extends ColorShaderBase {

    //Cached thumb position.
    public float[] position;

    //Stroke Paint.
    public Paint strokePaint;

    public ColorShaderViewPlane(Context context, AttributeSet attrs) {
        super(context, attrs);
        position = new float[2];
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2);
        strokePaint.setColor(Color.WHITE);
    }

    @Override
    public Shader createShader() {
        // default is grouped with VAL, so every mode returns the same plane shader, built from the
        // current hue with ColorMode.HUE.
        switch (mode) {
            default:
            case VAL:
                return ShaderFactory.createPlaneShader(hsv[0], ColorMode.HUE, getWidth(), getHeight());
        }
    }

    /**
     * Fills pos with the thumb position; pos[1] is measured from the bottom.
     */
    public float[] getThumbPosition(float[] pos) {
        if (pos == null) {
            pos = new float[2];
        }
        // RGB modes scale their 0-255 channels to 0-1 fractions, matching onDraw's multiply by width.
        switch (mode) {
            case HUE:
                // In HUE mode saturation runs across and value runs upward.
                pos[0] = hsv[1];
                pos[1] = hsv[2];
                break;
            case SAT:
                pos[0] = hsv[2];
                // A hue of 180 here gives pos[1] = 0.5.
                pos[1] = hsv[0] / 360f;
                break;
            case VAL:
                pos[0] = hsv[0] / 360f;
                pos[1] = hsv[1];
                break;
            case RED:
                pos[0] = Color.green(Color.HSVToColor(hsv)) / 255f;
                pos[1] = Color.blue(Color.HSVToColor(hsv)) / 255f;
                break;
            case GREEN:
                pos[0] = Color.blue(Color.HSVToColor(hsv)) / 255f;
                pos[1] = Color.red(Color.HSVToColor(hsv)) / 255f;
                break;
            case BLUE:
                pos[0] = Color.red(Color.HSVToColor(hsv)) / 255f;
                pos[1] = Color.green(Color.HSVToColor(hsv)) / 255f;
                break;

        }
        return pos;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        getThumbPosition(position);
        // pos[1] counts from the bottom, so it is flipped; with a 400 x 400 view, s = 0.25 and v =
        // 0.8 in HUE mode give a center of (100, 80). The radius is a fixed 30 px whatever the
        // view's size.
        canvas.drawCircle(position[0] * getWidth(), (1 - position[1]) * getHeight(), 30, shadowPaint);
        // Drawn after the shadow circle with the same center and radius, so the white outline sits
        // on top.
        canvas.drawCircle(position[0] * getWidth(), (1 - position[1]) * getHeight(), 30, strokePaint);
    }

}
