package app.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in dp, for the express splash ad's accepted view size.
 */
public class DisplayUtils {

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels / metrics.density;
    }

    public static float getScreenHeightDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels / metrics.density;
    }
}
