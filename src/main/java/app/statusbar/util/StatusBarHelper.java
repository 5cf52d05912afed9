package app.statusbar.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity's window.
 */
public class StatusBarHelper {

    private StatusBarHelper() {
    }

    /**
     * Lets the window draw the status bar's background itself, so its colour can be set.
     */
    public static void setImmersive(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    /**
     * Sets the status bar to the colour darkened by alpha (0 leaves it as it is, 255 makes it
     * black).
     */
    public static void setColor(Activity activity, int color, int alpha) {
        setImmersive(activity);
        float keep = 1 - alpha / 255f;
        activity.getWindow().setStatusBarColor(Color.rgb((int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep)));
    }
}
