/*
 * Erases every pixel of the activity's brush canvas to transparent, then puts circleBitmap back
 * into the circle image view so that layer shows its current bitmap.
 */
package app.sketch.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;

import com.cydalia.huahuasketch.activity.SketchPaintActivity;

/**
 * 清空画笔画布并刷新圆点图层
 */
public class ClearCanvasTask implements Runnable {

    public final SketchPaintActivity.PaintTouchListener canvasHolder;

    public ClearCanvasTask(SketchPaintActivity.PaintTouchListener canvasHolder) {
        this.canvasHolder = canvasHolder;
    }

    @Override
    public void run() {
        canvasHolder.activity.brushCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvasHolder.activity.imageviewCircle.setImageBitmap(canvasHolder.activity.circleBitmap);
    }

}
