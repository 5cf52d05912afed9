/*
 * Finishes a redraw. Only when strokeIndex is below the stroke count does it mark erased strokes
 * and repaint the points. It then pushes the bitmaps to the layers and thumbnail, refreshes the
 * undo and redo buttons, clears isBusy, closes the progress dialog and vibrates for 20 ms.
 */
package app.sketch.ui;

import android.app.Service;
import android.os.Vibrator;

import com.cydalia.huahuasketch.activity.SketchPaintActivity;

public class SketchRedrawTask implements Runnable {

    public final SketchPaintActivity activity;

    public SketchRedrawTask(SketchPaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity.strokeIndex < activity.strokes.size()) {
            activity.markErasedStrokes();
            activity.redrawPoints(activity.pointXs, activity.pointYs, activity.pointDrawn);
        }
        activity.imageview.setImageBitmap(activity.sketchBitmap);
        activity.imageviewTemp.setImageBitmap(activity.tempBitmap);
        activity.thumbView.setThumbImg1(activity.sketchBitmap);
        activity.updateUndoRedoButtons();
        activity.isBusy = false;
        if(activity.progressDialog != null) activity.progressDialog.dismiss();
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(20);
    }
}
