package com.cydalia.huahuasketch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would: App, then the manifest's launcher, then each screen that the
 * last one starts, for as long as screens keep being started. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The app's server is the stand-in of stubs/server, started here (see LocalServer).
        LocalServer.start();
        App app = (App) RuntimeEnvironment.getApplication();
        System.out.println("started " + app.getClass().getName());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(app, launcher.activityInfo.name);
        for (int screens = 0; intent != null && screens < 10; screens++) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Robolectric.buildActivity(screen, intent).setup();
            System.out.println("showing " + screen.getName());
            intent = null;
            for (long end = System.currentTimeMillis() + 5000; intent == null
                    && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }
}
