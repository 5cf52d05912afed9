package com.cydalia.huahuasketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import app.ads.CrashHandler;

import com.cydalia.huahuasketch.activity.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsFromTheManifest() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.instance);
        assertEquals(App.dataVersion, app.preferences.getValue(app, "version", -1));
        assertEquals(Boolean.FALSE, app.preferences.getValue(app, "rate", Boolean.TRUE));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        // A later start keeps what the preferences already hold.
        app.preferences.putValue(app, "version", 7);
        app.preferences.putValue(app, "rate", Boolean.TRUE);
        app.onCreate();
        assertEquals(7, app.preferences.getValue(app, "version", -1));
        assertEquals(Boolean.TRUE, app.preferences.getValue(app, "rate", Boolean.FALSE));

        // ActivityTracker follows the started activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, app.currentActivity);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        assertEquals(Entry.class.getName(), found.get(0).activityInfo.name);
    }
}
