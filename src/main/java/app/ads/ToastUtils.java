/*
 * Shows short messages through one shared Toast built from the application context. Each call that
 * passes a context replaces the shared instance, and a null context falls back to the last one
 * created.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {
    public static Toast toast;

    @SuppressLint("ShowToast")
    public static Toast obtainToast(Context context) {
        if (null == context) {
            return toast;
        }

        toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        return toast;
    }

    public static void showShort(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int duration) {
        Toast toast = obtainToast(context);
        if (null != toast) {
            toast.setDuration(duration);
            // String.valueOf turns a null text into the four letters null rather than failing.
            toast.setText(String.valueOf(text));
            toast.show();
        } else {
            String msg = "toast msg: " + text;
        }
    }
}
