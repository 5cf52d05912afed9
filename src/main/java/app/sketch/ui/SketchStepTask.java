/*
 * Hides the thumbnail button, repaints the points, then zooms onto one stroke through an enlarged
 * bounding box and logs a SketchNextStep event.
 */
package app.sketch.ui;

import android.view.View;

import com.cydalia.huahuasketch.activity.SketchPaintActivity;
import com.umeng.analytics.MobclickAgent;

import app.model.Stroke;

/**
 * 显示画稿当前步骤下的绘画内容（放大到当前笔画包围盒区域）。
 */
public class SketchStepTask implements Runnable {

    public final SketchPaintActivity activity;
    public final Stroke strokeData;

    public SketchStepTask(SketchPaintActivity activity, Stroke strokeData) {
        this.activity = activity;
        this.strokeData = strokeData;
    }

    @Override
    public void run() {
        activity.thumbBtn.setVisibility(View.GONE);
        activity.redrawPoints(activity.pointXs, activity.pointYs, activity.pointDrawn);
        // The minimums start at the canvas size and the maximums at 0, so any point inside the
        // canvas replaces them. With no points the box stays inverted, with width minus
        // canvasWidth, and the minimum-size step below recentres it on the canvas middle.
        float left = activity.canvasWidth;
        float top = activity.canvasHeight;
        float right = 0;
        float bottom = 0;
        // 计算当前帧的包围盒（水平/垂直方向最大最小坐标）
        for (int i = 0; i < strokeData.pointsX.size(); ++i) {
            if (strokeData.pointsX.get(i) < left)
                left = strokeData.pointsX.get(i);
            if (strokeData.pointsX.get(i) > right)
                right = strokeData.pointsX.get(i);
        }
        for (int i = 0; i < strokeData.pointsY.size(); ++i) {
            if (strokeData.pointsY.get(i) < top)
                top = strokeData.pointsY.get(i);
            if (strokeData.pointsY.get(i) > bottom)
                bottom = strokeData.pointsY.get(i);
        }
        // 包围盒区域
        float width = right - left;
        float height = bottom - top;
        // 宽高至少为画布宽高的1/8
        if (width < activity.canvasWidth / 8) {
            width = activity.canvasWidth / 8;
            float centerX = (left + right) / 2;
            right = centerX + width / 2;
            left = centerX - width / 2;
        }
        if (height < activity.canvasHeight / 8) {
            height = activity.canvasHeight / 8;
            float centerY = (top+ bottom) / 2;
            bottom = centerY + height / 2;
            top = centerY - height / 2;
        }
        // 按四周外扩1/6的包围盒显示
        SketchPaintActivity.callFitImageToScreen(activity, left - width / 6, right + width / 6, top - height / 6, bottom + height / 6);
        MobclickAgent.onEvent(activity,"SketchNextStep");
    }

}
