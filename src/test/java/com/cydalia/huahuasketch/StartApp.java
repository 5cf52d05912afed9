package com.cydalia.huahuasketch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.cydalia.huahuasketch.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as Android would: App, then the manifest's launcher, then each screen that the
 * last one starts, until MainActivity shows. Each screen is drawn (Robolectric's native graphics)
 * into target/screenshots, with the dialogs it shows on top. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The app's server is the stand-in of stubs/server, started here (see LocalServer).
        LocalServer.start();
        // A phone's storage is mounted (Robolectric's default is none, which reads as 0 MB free).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        App app = (App) RuntimeEnvironment.getApplication();
        System.out.println("started " + app.getClass().getName());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(app, launcher.activityInfo.name);
        File shots = new File("target/screenshots");
        shots.mkdirs();
        for (int screens = 1; intent != null && screens <= 10; screens++) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("showing " + screen.getName());
            intent = null;
            if (screen == MainActivity.class) {
                idle(1000);
            } else {
                for (long end = System.currentTimeMillis() + 5000; intent == null
                        && System.currentTimeMillis() < end; ) {
                    idle(50);
                    intent = shadowOf(app).getNextStartedActivity();
                }
            }
            File shot = new File(shots, screens + "-" + screen.getSimpleName() + ".png");
            screenshot(activity, shot);
            System.out.println("screenshot " + shot.getPath());
        }
    }

    static void idle(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The activity's window, dimmed under the dialogs that show over it, each one centred. */
    static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) shown.add(dialog);
        }
        if (!shown.isEmpty()) canvas.drawColor(Color.argb(150, 0, 0, 0));
        for (Dialog dialog : shown) {
            System.out.println("dialog " + shadowOf(dialog).getTitle());
            View view = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((bitmap.getWidth() - view.getWidth()) / 2f, (bitmap.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
