/*
 * Counts activities that are started but not yet stopped, to mark the moments the app enters and
 * leaves the foreground; BaseSketchActivity.onStart reads the static fields. Each start also
 * stores the activity as App's current activity. The last stop records when the app went to the
 * background.
 */
package app.sketch.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cydalia.huahuasketch.App;

import android.util.Log;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Becomes 1 when a start lifts the count to one, and 2 when a stop drops it to zero. Any other
     * start or stop sets it to 0.
     */
    public static int foregroundState = 0;
    public static long backgroundSince = 0;
    public int activityCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
        Log.d("viewdata5", "onstart:" + activity.getClass().getName());
        App.getInstance().currentActivity = activity;
        if (activityCount == 1) {
            foregroundState = 1;
        } else {
            foregroundState = 0;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        if (activityCount == 0) {
            foregroundState = 2;
            backgroundSince = System.currentTimeMillis();
        } else {
            foregroundState = 0;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
