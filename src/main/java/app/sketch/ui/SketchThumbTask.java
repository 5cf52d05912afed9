/*
 * Resets the base layer to cleanBitmap and moves thumbBtn to a point given in image coordinates.
 * The point is converted to screen pixels with baseScale and the origin offset.
 */
package app.sketch.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.cydalia.huahuasketch.activity.SketchPaintActivity;

/**
 * 更新底图并将缩略图按钮定位到指定坐标
 */
public class SketchThumbTask implements Runnable {

    public final SketchPaintActivity activity;
    /**
     * Only the first two entries are read, x then y.
     */
    public final float[] points;

    public SketchThumbTask(SketchPaintActivity activity, float[] points) {
        this.activity = activity;
        this.points = points;
    }

    @Override
    public void run() {
        activity.imageview0.setImageBitmap(activity.cleanBitmap);
        // Example: x 100 with baseScale 2 and originX 40 lands at pixel 240. The int cast below
        // drops any fraction.
        float ptX = points[0] * activity.baseScale + activity.originX;
        float ptY = points[1] * activity.baseScale + activity.originY;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) activity.thumbBtn.getLayoutParams();
        int left = (int)ptX;
        int top = (int)ptY;
        // Right and bottom margins keep a 400 by 200 box; the bottom edge uses drawAreaHeight, not
        // screen height.
        lp.setMargins(left,top,activity.screenWidth-left-400,activity.drawAreaHeight-top-200);
        activity.thumbBtn.setLayoutParams(lp);
        activity.thumbBtn.setVisibility(View.VISIBLE);
    }

}
