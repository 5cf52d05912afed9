package app.color.palette.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of the palette's shader views: paints createShader() as its track and reports touches as
 * fractions of its size (x from the left, y from the bottom, both 0-1).
 */
public abstract class ColorShaderBase extends View {

    public interface OnTouchPositionListener {
        void onTouchPosition(ColorShaderBase view, float x, float y);
    }

    public ColorMode mode = ColorMode.HUE;

    //The shared hsv color; the dialog hands the same array to every view.
    public float[] hsv = new float[]{0f, 1f, 1f};

    public Paint trackPaint;
    public Paint shadowPaint;

    public OnTouchPositionListener touchListener;

    public ColorShaderBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.FILL);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setShadowLayer(4f, 0f, 0f, 0x80000000);
    }

    public abstract Shader createShader();

    public abstract float[] getThumbPosition(float[] pos);

    public void setHsv(float[] hsv) {
        this.hsv = hsv;
        update();
    }

    public void setOnTouchPositionListener(OnTouchPositionListener listener) {
        touchListener = listener;
    }

    //Rebuilds the track and the thumb colour after hsv or the size changed.
    public void update() {
        if (getWidth() > 0 && getHeight() > 0) {
            trackPaint.setShader(createShader());
        }
        shadowPaint.setColor(Color.HSVToColor(hsv));
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        update();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener == null || getWidth() == 0 || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        float x = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        float y = Math.max(0f, Math.min(1f, 1f - event.getY() / getHeight()));
        touchListener.onTouchPosition(this, x, y);
        return true;
    }
}
