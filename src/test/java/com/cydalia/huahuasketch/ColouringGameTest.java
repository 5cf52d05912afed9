package com.cydalia.huahuasketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalia.huahuasketch.activity.Entry;
import com.cydalia.huahuasketch.activity.Huatu;
import com.cydalia.huahuasketch.activity.Login;
import com.cydalia.huahuasketch.activity.MainActivity;
import com.cydalia.huahuasketch.activity.TuseListActivity;
import com.cydalia.huahuasketch.activity.TuseResultActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The colouring game as a user reaches it: Entry, MainActivity's 涂色 button, the template list
 * from the stand-in server, Huatu on a downloaded template, and the result poster.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColouringGameTest {

    App app = (App) RuntimeEnvironment.getApplication();
    TuseListActivity list;

    @Before
    public void start() throws Exception {
        LocalServer.start();
    }

    @Test
    public void theListShowsTheServersTemplates() throws Exception {
        app.preferences.putValue(app, "firstOpenTuseList", false);
        openList();
        List<Integer> numbers = new ArrayList<>();
        for (int i = 0; i < list.tuseList.size(); i++) numbers.add(list.tuseList.get(i).getNumber());
        numbers.sort(null);
        assertEquals("[18201, 19145, 19462, 19740, 21146, 21171, 22355, 27093]", numbers.toString());
        assertEquals(View.VISIBLE, list.tuseRv.getVisibility());
        assertEquals(View.GONE, list.nothing.getVisibility());
        assertEquals(View.GONE, list.firstGuide.getVisibility());
        assertEquals(1, list.tuseRv.getChildCount());
    }

    @Test
    public void theFirstOpenShowsTheGuideWhoseTapOpensTheFirstFixedTemplate() throws Exception {
        openList();
        assertEquals(19145, list.tuseList.get(0).getNumber());
        assertEquals(21171, list.tuseList.get(7).getNumber());
        assertEquals(View.VISIBLE, list.firstGuide.getVisibility());
        list.firstGuide.performClick();
        assertEquals(View.GONE, list.firstGuide.getVisibility());
        assertEquals(Huatu.class.getName(), started().getComponent().getClassName());
        assertEquals(19145, App.lastSavedIndex);
    }

    @Test
    public void aClickDownloadsTheThreeFilesAndOpensHuatu() throws Exception {
        openList();
        int number = list.tuseList.get(1).getNumber();
        Intent intent = clickTemplate(1);
        assertEquals(Huatu.class.getName(), intent.getComponent().getClassName());
        assertEquals(number, App.lastSavedIndex);
        for (String name : new String[] {"lunkuodata", "shilidata", "fengedata"}) {
            File file = new File(App.getCssDirPath() + "/zuixinpic/" + number + "/" + name);
            assertTrue(name, file.length() > 0);
        }
    }

    @Test
    public void aTapFillsTheRegionWithTheChosenShade() throws Exception {
        Huatu huatu = openHuatu();
        int[] p = regionPixel(huatu, 0);
        assertEquals(0xFFF6F8F4, huatu.drawBitmap.getPixel(p[0], p[1]));
        huatu.findViewById(R.id.color29).performClick();
        huatu.findViewById(R.id.sekuai3).performClick();
        tap(huatu, p[0], p[1]);
        assertEquals(app.colorTable[28][2], huatu.drawBitmap.getPixel(p[0], p[1]));
        assertEquals(1, huatu.currentRegion);
    }

    @Test
    public void undoRestoresTheRegion() throws Exception {
        Huatu huatu = openHuatu();
        int[] p = regionPixel(huatu, 0);
        huatu.findViewById(R.id.color29).performClick();
        tap(huatu, p[0], p[1]);
        huatu.findViewById(R.id.undo).performClick();
        assertEquals(Color.WHITE, huatu.drawBitmap.getPixel(p[0], p[1]));
        assertEquals(0, huatu.currentRegion);
        huatu.findViewById(R.id.redo).performClick();
        assertEquals(app.colorTable[28][4], huatu.drawBitmap.getPixel(p[0], p[1]));
    }

    @Test
    public void theEraserAndTheLocateButtonPassOverTheBlackBoundaries() throws Exception {
        Huatu huatu = openHuatu();
        int black = 0;
        while ((huatu.pixelBuffer[black] & 0xFFFFFF) != 0) black++;
        int width = huatu.drawBitmap.getWidth();
        huatu.findViewById(R.id.xiangpica).performClick();
        tap(huatu, black % width, black / width);
        assertEquals(0, huatu.currentRegion);
        huatu.findViewById(R.id.find).performClick();
        assertEquals("定位未完成区域", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void erasingAnUncolouredRegionLeavesUndoAndRedoToTheLastFill() throws Exception {
        Huatu huatu = openHuatu();
        int[] coloured = regionPixel(huatu, 0);
        int[] blank = regionPixel(huatu, 1);
        huatu.findViewById(R.id.color29).performClick();
        tap(huatu, coloured[0], coloured[1]);
        huatu.findViewById(R.id.xiangpica).performClick();
        tap(huatu, blank[0], blank[1]);
        huatu.findViewById(R.id.undo).performClick();
        assertEquals(Color.WHITE, huatu.drawBitmap.getPixel(coloured[0], coloured[1]));
        huatu.findViewById(R.id.redo).performClick();
        assertEquals(app.colorTable[28][4], huatu.drawBitmap.getPixel(coloured[0], coloured[1]));
    }

    @Test
    public void theEyedropperPicksTheColourUnderTheTap() throws Exception {
        Huatu huatu = openHuatu();
        int[] p = regionPixel(huatu, 0);
        huatu.findViewById(R.id.color29).performClick();
        tap(huatu, p[0], p[1]);
        huatu.findViewById(R.id.color1).performClick();
        huatu.findViewById(R.id.quseguan).performClick();
        tap(huatu, p[0], p[1]);
        assertEquals(32, huatu.colorIndex);
        int picked = ((ColorDrawable) huatu.brushButton.getBackground()).getColor();
        int want = app.colorTable[28][4];
        assertTrue(Integer.toHexString(picked), Math.abs(Color.red(picked) - Color.red(want)) <= 3
                && Math.abs(Color.green(picked) - Color.green(want)) <= 3 && Math.abs(Color.blue(picked) - Color.blue(want)) <= 3);
    }

    @Test
    public void reopeningRestoresTheAutoSavedPicture() throws Exception {
        openList();
        Intent intent = clickTemplate(0);
        ActivityController<Huatu> first = Robolectric.buildActivity(Huatu.class, intent).setup();
        int[] p = regionPixel(first.get(), 0);
        first.get().findViewById(R.id.color29).performClick();
        tap(first.get(), p[0], p[1]);
        first.pause().stop().destroy();
        Huatu again = Robolectric.buildActivity(Huatu.class, intent).setup().get();
        assertEquals(app.colorTable[28][4], again.drawBitmap.getPixel(p[0], p[1]));
        assertEquals(1, again.currentRegion);
    }

    @Test
    public void aVipColourAsksToLogIn() throws Exception {
        Huatu huatu = openHuatu();
        huatu.findViewById(R.id.color11).performClick();
        assertEquals(View.VISIBLE, huatu.hintView.getVisibility());
        huatu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> {
            Intent next = shadowOf(huatu).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(Login.class.getName());
        });
        assertEquals(1, huatu.colorIndex);
    }

    @Test
    public void finishingOpensTheResultAndSaveWritesAnImage() throws Exception {
        openList();
        ActivityController<Huatu> controller = Robolectric.buildActivity(Huatu.class, clickTemplate(0)).setup();
        Huatu huatu = controller.get();
        huatu.findViewById(R.id.color29).performClick();
        for (int i = 0; i < huatu.maxProgress; i++) {
            int[] p = regionPixel(huatu, i);
            tap(huatu, p[0], p[1]);
        }
        assertEquals(huatu.maxProgress, huatu.currentRegion);
        huatu.findViewById(R.id.finish).performClick();
        Intent result = shadowOf(huatu).getNextStartedActivity();
        assertEquals(TuseResultActivity.class.getName(), result.getComponent().getClassName());
        controller.pause();

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TuseResultActivity poster = Robolectric.buildActivity(TuseResultActivity.class, result).setup().get();
        assertNotNull(((ImageButton) poster.findViewById(R.id.result)).getDrawable());
        ((ViewGroup) poster.findViewById(R.id.set_save)).getChildAt(0).performClick();
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("保存", shadowOf(save).getTitle());
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        File saved = new File(App.getStoragePath() + "/" + app.appName + "/1.jpg");
        assertTrue(saved.length() > 0);
    }

    /** Taps the template's card and waits for its files and the activity that OpenHuahuaTask starts. */
    Intent clickTemplate(int position) throws Exception {
        list.tuseRv.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.tuseRv.findViewHolderForAdapterPosition(position);
        holder.itemView.findViewById(R.id.imageView).performClick();
        return started();
    }

    Intent started() throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(list).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the list from MainActivity's 涂色 button, after Entry (which fills App.colorTable). */
    void openList() throws Exception {
        Intent main = startEntry();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).create().get();
        idle();
        activity.rbTuse.performClick();
        Intent tuse = shadowOf(activity).getNextStartedActivity();
        list = Robolectric.buildActivity(TuseListActivity.class, tuse).setup().get();
        waitFor(() -> list.tuseList.size() > 0);
    }

    Huatu openHuatu() throws Exception {
        openList();
        return Robolectric.buildActivity(Huatu.class, clickTemplate(0)).setup().get();
    }

    /** The middle pixel (in reading order) of the template's n-th region. */
    static int[] regionPixel(Huatu huatu, int n) {
        int width = huatu.drawBitmap.getWidth();
        List<Integer> keys = new ArrayList<>();
        List<List<Integer>> pixels = new ArrayList<>();
        for (int i = 0; i < huatu.pixelBuffer.length; i++) {
            int c = huatu.pixelBuffer[i];
            if ((c & 0xFFFFFF) == 0) continue;
            int key = (Color.red(c) - 25) / 20 + (Color.green(c) - 25) / 20 * 10 + (Color.blue(c) - 25) / 20 * 100;
            if (!keys.contains(key)) {
                keys.add(key);
                pixels.add(new ArrayList<>());
            }
            pixels.get(keys.indexOf(key)).add(i);
        }
        List<Integer> region = pixels.get(n);
        int i = region.get(region.size() / 2);
        return new int[] {i % width, i / width};
    }

    /** A finger down and up on the canvas over the bitmap's pixel (x, y). */
    static void tap(Huatu huatu, int x, int y) {
        float sx = (x + 0.5f) * huatu.baseScale2 * huatu.currentScale + huatu.offsetX;
        float sy = (y + 0.5f) * huatu.baseScale2 * huatu.currentScale + huatu.offsetY;
        long t = SystemClock.uptimeMillis();
        huatu.canvasView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sx, sy, 0));
        huatu.canvasView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, sx, sy, 0));
        idle();
    }

    /** Launches Entry as the launcher does (it fills App.colorTable) and returns the intent it starts. */
    Intent startEntry() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, Entry.class);
        Entry entry = Robolectric.buildActivity(Entry.class, launch).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(entry).getNextStartedActivity()) != null);
        return next[0];
    }

    interface Condition {
        boolean met() throws Exception;
    }

    static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.met()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
