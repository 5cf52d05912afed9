/*
 * A color swatch view that fills a rounded rectangle with its paint color, which is black until
 * setColor is called. Its bounds and corner radius come from onSizeChanged, inset on each side by
 * a twentieth of the width.
 */
package com.cydalia.huahuasketch.pallette;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class PaletteItemView extends View {

    public Paint paint;
    public RectF bounds;
    public float cornerRadius;

    public PaletteItemView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setColor(int color) {
        paint.setColor(color);
        // Requests a redraw so the new color appears without a layout pass.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The width alone sets both the inset and the radius: a 100 x 60 view gets r = 5, bounds
        // from (5, 5) to (95, 55) and a corner radius of 5.
        float r = w / 20f;
        bounds = new RectF(r, r, w - r, h - r);
        cornerRadius = r;
    }
}
