package com.cydalia.huahuasketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import app.ads.AdManagerHolder;

import com.cydalia.huahuasketch.activity.Entry;
import com.cydalia.huahuasketch.activity.MainActivity;
import com.cydalia.huahuasketch.activity.TuseListActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


/**
 * The start: Entry (server config, auto-login) to MainActivity (privacy, notice, tabs, back).
 * MainActivity is only created here: the tab fragments' views are other areas' (home, me,
 * calendar), so the tabs are checked as MainActivity's fragment transactions leave them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Before anything reaches Retrofit or the network (see LocalServer).
        LocalServer.start();
    }

    @Test
    public void firstStartAsksForPrivacyThenShowsHome() throws Exception {
        AdManagerHolder.initialized = false;
        MainActivity main = createMain(startEntry());
        assertEquals(0xFFFAFAFA, app.colorTable[34][8]);
        dialog("隐私政策").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Boolean.TRUE, app.preferences.getValue(app, "privatepolicy", false));
        assertTrue(app.privacyAgreed && app.umengReady && AdManagerHolder.initialized);
        assertTrue(main.rbHome.isChecked());
        assertShown(main.homeFragment, main);
    }

    @Test
    public void refusingPrivacyFinishes() {
        File agreed = new File(App.getCssDirPath() + "/privatepolicyagree/");
        assertTrue(agreed.mkdirs());
        MainActivity main = createMain(new Intent(app, MainActivity.class));
        dialog("隐私政策").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
        assertFalse(agreed.exists());
        assertEquals(Boolean.FALSE, app.preferences.getValue(app, "privatepolicy", true));
    }

    @Test
    public void savedUidLogsInAndARejectedOneIsCleared() throws Exception {
        LocalServer.start();
        JsonObject account = JsonParser.parseString(new String(LocalServer.fetch(
                "http://sketch.api.example:51702/func/loginverify?kind=4&token=start-test"), StandardCharsets.UTF_8)).getAsJsonObject();
        String uid = account.get("uid").getAsString();
        app.preferences.putValue(app, "uid", uid);
        app.preferences.putValue(app, "token", account.get("token").getAsString());
        app.preferences.putValue(app, "huiyuan", 1);
        startEntry();
        assertEquals(2, App.initCount);
        assertEquals(uid, App.cachedTitle);
        assertEquals(0, app.vipLevel);
        assertEquals(0, app.preferences.getValue(app, "huiyuan", 1));
        assertEquals(1, app.loginDays);

        app.preferences.putValue(app, "token", "not-the-token");
        startEntry();
        assertEquals(0, App.initCount);
        assertEquals("", app.preferences.getValue(app, "uid", ""));
        assertEquals("", app.preferences.getValue(app, "token", ""));
    }

    @Test
    public void anAnnouncementShowsOnlyOnce() throws Exception {
        JsonObject config = LocalServer.start().settings.getAsJsonObject("config");
        JsonObject saved = config.deepCopy();
        config.addProperty("announcement", "新画稿上线啦");
        config.addProperty("announcement_all", true);
        app.privacyAgreed = true;
        app.permissionsGranted = true;
        try {
            createMain(startEntry());
            assertEquals("新画稿上线啦", shadowOf(dialog("最新公告")).getMessage());
            createMain(startEntry());
            int shown = 0;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && "新画稿上线啦".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) shown++;
            }
            assertEquals(1, shown);
        } finally {
            config.entrySet().clear();
            saved.entrySet().forEach(e -> config.add(e.getKey(), e.getValue()));
        }
    }

    @Test
    public void eachTabShowsItsFragment() {
        MainActivity main = createMain(new Intent(app, MainActivity.class));
        assertShown(main.homeFragment, main);
        main.rbCalendar.performClick();
        idle();
        assertShown(main.calendarFragment, main);
        main.rbMe.performClick();
        idle();
        assertShown(main.meFragment, main);
        main.rbTuse.performClick();
        idle();
        assertEquals(TuseListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.rbMe.isChecked());
        assertShown(main.meFragment, main);
        main.rbHome.performClick();
        idle();
        assertShown(main.homeFragment, main);
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity main = createMain(new Intent(app, MainActivity.class));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    /** Launches the manifest's launcher, Entry, and returns the activity it starts within its 2.5 s. */
    Intent startEntry() throws Exception {
        LocalServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, launchers.size());
        assertEquals(Entry.class.getName(), launchers.get(0).activityInfo.name);
        Entry entry = Robolectric.buildActivity(Entry.class, launch.setClass(app, Entry.class)).setup().get();
        // App's ActivityTracker follows the started activity.
        assertSame(entry, app.currentActivity);
        for (int i = 0; i < 300; i++) {
            idle();
            Intent next = shadowOf(entry).getNextStartedActivity();
            if (next != null) {
                assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("Entry started nothing");
    }

    static MainActivity createMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).create().get();
        idle();
        return main;
    }

    /** The tab's fragment is added and is the only one of MainActivity's fragments not hidden. */
    static void assertShown(Fragment tab, MainActivity main) {
        assertNotNull(tab);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            assertEquals(fragment == tab, !fragment.isHidden());
        }
        assertTrue(tab.isAdded());
    }

    static AlertDialog dialog(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && String.valueOf(shadowOf((AlertDialog) d).getTitle()).startsWith(title)) {
                return (AlertDialog) d;
            }
        }
        throw new AssertionError("no dialog " + title);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
