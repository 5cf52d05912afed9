/*
 * Hands the chosen picture number to Huatu through the static App.lastSavedIndex, then starts
 * Huatu with request code 1 and a zoom transition. Finally it closes the list's loading dialog.
 */
package app.sketch.ui;

import android.content.Intent;

import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.activity.Huatu;
import com.cydalia.huahuasketch.activity.TuseListActivity;

/**
 * 设置 lastSavedIndex 后打开 Huatu 页面，并关闭加载框。
 */
public class OpenHuahuaTask implements Runnable {

    public final TuseListActivity activity;
    public final int number;

    public OpenHuahuaTask(TuseListActivity activity, int number) {
        this.activity = activity;
        this.number = number;
    }

    @Override
    public void run() {
        // Set before the page starts so Huatu can read the chosen picture's number.
        App.lastSavedIndex = number;
        Intent intent = new Intent(activity, Huatu.class);
        activity.startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        // loadingDialog may never have been created, hence the null check.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }
}
