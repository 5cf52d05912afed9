/*
 * Applies one Matrix to the background and four layer ImageViews, so every layer shares the same
 * pan and zoom. It then calls drawStrokes with the activity's point arrays and the start and end
 * coordinates fixed at construction. Because it changes views directly, it must run on the main
 * thread.
 */
package app.sketch.ui;

import android.graphics.Matrix;

import com.cydalia.huahuasketch.activity.SketchPaintActivity;

/**
 * 将指定的Matrix应用到背景与各图层ImageView，
 * 然后重绘笔迹。
 */
public class MatrixApplyTask implements Runnable {

    public final SketchPaintActivity activity;
    public final Matrix matrix;
    public final float startX, startY, endX, endY;

    public MatrixApplyTask(SketchPaintActivity activity, Matrix matrix,
                     float startX, float startY, float endX, float endY) {
        this.activity = activity;
        this.matrix = matrix;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    @Override
    public void run() {
        activity.imgBackGround.setImageMatrix(matrix);
        activity.imageview0.setImageMatrix(matrix);
        activity.imageviewTemp0.setImageMatrix(matrix);
        activity.imageview.setImageMatrix(matrix);
        activity.imageviewTemp.setImageMatrix(matrix);
        activity.drawStrokes(
                activity.pointXs,
                activity.pointYs,
                activity.pointDrawn,
                startX, startY, endX, endY);
    }
}
