/*
 * Handles the continue and restart choices of the dialog shown for a video-list sketch. Continue
 * starts SketchPaintActivity with the item's width, height, tuse and colorArray extras under
 * request code 16. Restart first deletes the saved sketch file and six other per-sketch paths,
 * then starts the same screen the same way. The entry is read from activity.videos at click time,
 * so index must still be in range.
 */
package app.sketch.ui;

import android.content.Intent;

import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.activity.SketchPaintActivity;
import com.cydalia.huahuasketch.activity.VideoListActivity;

import app.dialog.ConfirmDialog;

import java.io.File;

public class VideoItemClickListener implements ConfirmDialog.ConfirmDialogListener {

    public final VideoListActivity activity;
    public final int index;
    /**
     * Deleted on restart. The other deleted paths are built from sketchId under
     * App.getCssDirPath().
     */
    public final File sketchFile;
    public final int sketchId;

    public VideoItemClickListener(VideoListActivity activity, int index, File sketchFile, int sketchId) {
        this.activity = activity;
        this.index = index;
        this.sketchFile = sketchFile;
        this.sketchId = sketchId;
    }

    /**
     * 继续创作
     */
    @Override
    public void onClickGoOn() {
        Intent sketchIt = new Intent(activity, SketchPaintActivity.class); //创建Intent
        // Both methods pass the same four extras, so a change to one launch must be mirrored in
        // the other.
        sketchIt.putExtra("bmWidth", activity.videos.get(index).getWidth());
        sketchIt.putExtra("bmHeight", activity.videos.get(index).getHeight());
        sketchIt.putExtra("tuse", activity.videos.get(index).getTuse());
        sketchIt.putExtra("colorArray", activity.videos.get(index).getColorArray());
        activity.startActivityForResult(sketchIt, 16); //开始Activity
        activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }

    /**
     * 重新开始
     */
    @Override
    public void onClickRestart() {
        // Every listed path is removed before the paint screen starts. The launch below matches
        // continue, and only the files on disk differ.
        App.getInstance().deleteRecursive(sketchFile);
        App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/sketch/" + sketchId + "/c.txt"));
        App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/sketch/" + sketchId + "/actionCount"));
        App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/sketch/" + sketchId + "/finished"));
        App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/sketch/" + sketchId + "/thumb"));
        App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/sketch/" + sketchId + "/thumbTuse"));
        App.getInstance().deleteRecursive(new File(App.getCssDirPath() + "/sketch/" + sketchId + "/tusePic"));
        Intent sketchIt = new Intent(activity, SketchPaintActivity.class); //创建Intent
        sketchIt.putExtra("bmWidth", activity.videos.get(index).getWidth());
        sketchIt.putExtra("bmHeight", activity.videos.get(index).getHeight());
        sketchIt.putExtra("tuse", activity.videos.get(index).getTuse());
        sketchIt.putExtra("colorArray", activity.videos.get(index).getColorArray());
        activity.startActivityForResult(sketchIt, 16); //开始Activity
        activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
    }
}
