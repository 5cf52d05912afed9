package com.cydalia.huahuasketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.color.palette.core.ColorMode;
import app.model.Stroke;
import app.sketch.CalendarStore;

import com.cydalia.huahuasketch.activity.PaintSet;
import com.cydalia.huahuasketch.activity.SketchPaintActivity;
import com.cydalia.huahuasketch.activity.SketchResultActivity;
import com.cydalia.huahuasketch.pallette.ColorShaderViewBar;
import com.cydalia.huahuasketch.pallette.PaletteDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The drawing screen, opened with the files and extras SketchFragment gives it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {

    static final int N = 900, W = 200, H = 200;
    final String dir = App.getCssDirPath() + "sketch/" + N + "/";

    final ArrayList<ActivityController<SketchPaintActivity>> opened = new ArrayList<>();

    /** Ends each screen's threads (the idle thumbnail loop runs until the screen is destroyed). */
    @After
    public void tearDown() {
        for (ActivityController<SketchPaintActivity> screen : opened) {
            screen.pause().stop().destroy();
        }
    }

    @Before
    public void setUp() throws Exception {
        App.getInstance().ready = true;
        CalendarStore.instance = null;
        App.lastSavedIndex = N;
        App.getInstance().deleteRecursive(new File(dir));
        new File(dir).mkdirs();
        // The reference: one black line across the middle.
        Bitmap ref = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        new Canvas(ref).drawRect(20, 95, 180, 105, paint(Color.BLACK));
        App.getInstance().saveBitmapToDir(ref, "/sketch/" + N + "/", "reference");
        // The example: one stroke along that line, written as the app writes strokes.
        ArrayList<Short> xs = new ArrayList<>(), ys = new ArrayList<>(), alphas = new ArrayList<>();
        ArrayList<Integer> colours = new ArrayList<>();
        ArrayList<Float> widths = new ArrayList<>();
        for (int x = 20; x <= 180; x += 40) {
            xs.add((short) x);
            ys.add((short) 100);
            alphas.add((short) 255);
            colours.add(Color.BLACK);
            widths.add(6f);
        }
        ArrayList<Stroke> example = new ArrayList<>();
        example.add(new Stroke((byte) 35, xs, ys, alphas, colours, widths, (byte) 0));
        App.getInstance().saveRecord(App.getInstance(), dir + "ori.txt", false, example, W, H);
    }

    Paint paint(int colour) {
        Paint p = new Paint();
        p.setColor(colour);
        return p;
    }

    SketchPaintActivity open() {
        return open(0, "");
    }

    SketchPaintActivity open(int tuse, String colorArray) {
        return open(tuse, colorArray, W, H);
    }

    SketchPaintActivity open(int tuse, String colorArray, int width, int height) {
        Intent intent = new Intent(App.getInstance(), SketchPaintActivity.class);
        intent.putExtra("bmWidth", width);
        intent.putExtra("bmHeight", height);
        intent.putExtra("tuse", tuse);
        intent.putExtra("colorArray", colorArray);
        ActivityController<SketchPaintActivity> screen = Robolectric.buildActivity(SketchPaintActivity.class, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /** Runs the main looper until the condition holds (the screen's animations run on threads). */
    void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    int inked(Bitmap b) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                if (Color.alpha(b.getPixel(x, y)) != 0) n++;
            }
        }
        return n;
    }

    /** A finger drawn along the canvas line y from x0 to x1, after the example has played. */
    void drag(SketchPaintActivity a, int x0, int x1, int y) throws InterruptedException {
        until(() -> a.drawingEnabled && !a.animating);
        View v = a.imageview3;
        float s = a.baseScale * a.zoomScale;
        long t = SystemClock.uptimeMillis();
        int action = MotionEvent.ACTION_DOWN;
        for (int x = x0; x <= x1; x += 3) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + x, action, x * s + a.offsetX, y * s + a.offsetY, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + x1 + 1, MotionEvent.ACTION_UP, x1 * s + a.offsetX, y * s + a.offsetY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void referenceShowsAndTheExamplePlays() throws Exception {
        SketchPaintActivity a = open();
        assertEquals(Color.BLACK, a.referenceBitmap.getPixel(100, 100));
        // The thumbnail shows the reference (its checkered copy) under the drawing.
        Bitmap base = ((BitmapDrawable) a.thumbView.thumbImg0.getDrawable()).getBitmap();
        assertSame(a.baseBitmap2, base);
        assertEquals(Color.BLACK, base.getPixel(102, 100));
        until(() -> a.animationDone && a.drawingEnabled);
        // The example line was drawn on the example layer, which the screen now shows.
        assertTrue(inked(a.cleanBitmap) > 0);
        assertSame(a.cleanBitmap, ((BitmapDrawable) a.imageview0.getDrawable()).getBitmap());
        // Then the first-use guide comes up over the screen.
        ViewGroup content = a.findViewById(android.R.id.content);
        until(() -> content.getChildCount() == 2);
        assertNotNull(findText(content.getChildAt(1), "跟着示范线描画，涂到所有锚点后点右上角进入下一笔"));
    }

    @Test
    public void dragDrawsAStrokeThatUndoRemovesAndRedoBringsBack() throws Exception {
        SketchPaintActivity a = open();
        drag(a, 40, 160, 60);
        assertTrue(inked(a.sketchBitmap) > 0);
        assertEquals(1, SketchPaintActivity.strokeHistory.size());

        a.undo(null);
        until(() -> !a.isBusy && a.redoStack.size() == 1);
        assertEquals(0, inked(a.sketchBitmap));

        a.redo(null);
        assertTrue(inked(a.sketchBitmap) > 0);
        assertEquals(1, SketchPaintActivity.strokeHistory.size());
    }

    @Test
    public void colourChosenInTheDialogColoursTheNextStrokeAndIsRemembered() throws Exception {
        PaletteDatabase.jiyiseInstance = null;
        SketchPaintActivity a = open();
        int before = a.brushColor;
        a.palette(null);
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on the hue bar at two thirds of its width turns the hue to blue.
        View bar = a.colorPaletteDialog.requireView().findViewById(R.id.colour_bar);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() * 2 / 3f, 1, 0));
        a.colorPaletteDialog.requireView().findViewById(R.id.colour_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int chosen = a.brushColor;
        float[] hsv = new float[3];
        Color.colorToHSV(chosen, hsv);
        assertEquals(240f, hsv[0], 1f);
        assertNotEquals(before, chosen);
        assertEquals(chosen, (int) PaletteDatabase.getJiyiseInstance(a).getPaletteDao().getAll().get(0).color);
        // In value mode the bar's track runs from black to the chosen colour: half way, half blue.
        ((ColorShaderViewBar) bar).mode = ColorMode.VAL;
        ((ColorShaderViewBar) bar).setHsv(hsv);
        Bitmap track = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(track));
        int middle = track.getPixel(bar.getWidth() / 2, bar.getHeight() / 2);
        assertEquals(Color.green(chosen) / 2, Color.green(middle), 30);
        assertEquals(Color.blue(chosen) / 2, Color.blue(middle), 30);

        drag(a, 40, 160, 60);
        assertEquals(chosen, SketchPaintActivity.strokeHistory.get(0).color);
        int pixel = a.sketchBitmap.getPixel(100, 60);
        assertTrue(Color.alpha(pixel) > 0);
        assertEquals(Color.red(chosen), Color.red(pixel), 6);
        assertEquals(Color.green(chosen), Color.green(pixel), 6);
        assertEquals(Color.blue(chosen), Color.blue(pixel), 6);
    }

    @Test
    public void brushChosenInThePickerChangesTheStroke() throws Exception {
        SketchPaintActivity a = open();
        until(() -> a.drawingEnabled && !a.animating);
        assertEquals(32, a.brushType);
        a.pen(null);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView brushes = a.paintDialog.dialogView.findViewById(R.id.paint_rv);
        // The second brush is the ball pen (圆珠笔).
        brushes.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("圆珠笔", ((TextView) a.paintDialog.dialogView.findViewById(R.id.paint_select_tv)).getText().toString());
        assertEquals(21, a.brushType);

        drag(a, 40, 160, 60);
        Stroke stroke = SketchPaintActivity.strokeHistory.get(0);
        assertEquals(21, stroke.type);
        assertEquals(a.markerSize, stroke.size, 0.01f);
        assertTrue(inked(a.sketchBitmap) > 0);
    }

    /** Traces the whole example line, which finishes this one-stroke sketch. */
    void finish(SketchPaintActivity a) throws InterruptedException {
        drag(a, 14, 186, 100);
        until(() -> a.allDone);
    }

    @Test
    public void backWritesTheDraftAndTodaysCalendarEntryAndReopeningContinuesIt() throws Exception {
        SketchPaintActivity a = open(1, "[{\"red\":255,\"green\":0,\"blue\":0}]");
        finish(a);
        Stroke drawn = SketchPaintActivity.strokeHistory.get(0);
        int ink = inked(a.sketchBitmap);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        for (String f : new String[]{"sketch", "thumb", "c.txt", "colorArray.txt", "actionCount/1", "finished"}) {
            assertTrue(f, new File(dir + f).exists());
        }
        String today = new SimpleDateFormat("yyyy_MM_dd", Locale.US).format(new Date());
        CalendarStore.instance = null;
        assertEquals(String.valueOf(N), CalendarStore.getInstance().getItemsForDay(today).get(0).getPicName());

        // The recorded stroke reads back as drawn.
        Stroke saved = App.getInstance().loadPlayback(a, dir + "c.txt").get(0);
        assertEquals(drawn.type, saved.type);
        assertEquals(drawn.minX, saved.minX);
        assertEquals(drawn.minY, saved.minY);
        assertEquals(drawn.maxX, saved.maxX);
        assertEquals(drawn.maxY, saved.maxY);
        assertEquals(drawn.padding, saved.padding);
        assertEquals(drawn.pointsX, saved.pointsX);

        // Opened again from the home list (no colours given), the drawing and its step come back.
        SketchPaintActivity again = open(0, "");
        assertFalse(again.freshStart);
        assertEquals(1, again.strokeIndex);
        assertTrue(again.allDone);
        assertEquals(1, again.lastMode);
        assertEquals(ink, inked(again.sketchBitmap));
    }

    /** 苹果 (105) as the stand-in server serves it, downloaded as SketchFragment downloads it. */
    SketchPaintActivity openServedApple() throws Exception {
        LocalServer.start();
        App.lastSavedIndex = 105;
        String served = App.getCssDirPath() + "sketch/105/";
        App.getInstance().deleteRecursive(new File(served));
        App.getInstance().downloadToFile("http://api.studio.example/data/sketch/playback?number=105", served + "ori.txt");
        App.getInstance().downloadToFile("http://cdn.studio.example/pic/sketch/sketch?number=105", served + "reference");
        return open(0, "", 240, 240);
    }

    /** A finger along the example stroke's points, moved dx to the side on the canvas. */
    void along(SketchPaintActivity a, Stroke stroke, int dx) {
        View v = a.imageview3;
        float s = a.baseScale * a.zoomScale;
        long t = SystemClock.uptimeMillis();
        int action = MotionEvent.ACTION_DOWN;
        float x = 0, y = 0;
        for (int i = 0; i < stroke.pointsX.size(); i++) {
            x = (stroke.pointsX.get(i) + dx) * s + a.offsetX;
            y = stroke.pointsY.get(i) * s + a.offsetY;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, action, x, y, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tracingTheServedLineScoresAndNextStartsTheResultWithTheAccuracy() throws Exception {
        // The same strokes drawn away from the line cover little of it.
        SketchPaintActivity away = openServedApple();
        // Once the first example stroke has played.
        until(() -> away.currentPath != null && away.drawingEnabled && !away.animating);
        for (Stroke stroke : away.strokes) {
            along(away, stroke, -45);
        }
        int awayCoverage = away.computeCoveragePercent();

        SketchPaintActivity a = openServedApple();
        for (int k = 0; k < a.strokes.size(); k++) {
            int step = k;
            until(() -> a.strokeIndex == step && a.currentPath != null && a.drawingEnabled && !a.animating && !a.busy);
            along(a, a.strokes.get(k), 0);
        }
        until(() -> a.allDone);
        int coverage = a.computeCoveragePercent();
        assertTrue("traced " + coverage + "%, away " + awayCoverage + "%", coverage > 60 && coverage > 3 * awayCoverage);

        a.next(null);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SketchResultActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(0, started.requestCode);
        assertEquals((int) (Math.sqrt(coverage) * 10), started.intent.getIntExtra("accuracy", -1));
    }

    /** Two fingers turned by a quarter turn about the middle of the canvas. */
    void turn(SketchPaintActivity a) {
        View v = a.imageview3;
        float cx = v.getWidth() / 2f, cy = v.getHeight() / 2f, r = 60;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_DOWN, cx - r, cy));
        v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - r, cy, cx + r, cy));
        v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_MOVE, cx, cy - r, cx, cy + r));
        v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy - r, cx, cy + r));
        v.dispatchTouchEvent(touch(t, MotionEvent.ACTION_UP, cx, cy - r));
        shadowOf(Looper.getMainLooper()).idle();
    }

    MotionEvent touch(long t, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void paintSetRotationSwitchWritesThePrefAndTheCanvasFollowsIt() throws Exception {
        SketchPaintActivity a = open();
        until(() -> a.drawingEnabled && !a.animating);
        turn(a);
        assertTrue(Math.abs(a.rotation) > 45);

        a.set(null);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        PaintSet set = Robolectric.buildActivity(PaintSet.class, started).setup().get();
        assertEquals(View.VISIBLE, set.switch_rotation.openView.getVisibility());
        ((View) set.switch_rotation.getParent()).performClick();
        assertEquals(Boolean.FALSE, App.getInstance().preferences.getValue(set, "rotate", Boolean.TRUE));
        assertEquals(View.VISIBLE, set.switch_rotation.closeView.getVisibility());
        set.back(null);

        float before = a.rotation;
        turn(a);
        assertEquals(before, a.rotation, 0.01f);
        // A new drawing screen reads the pref.
        open();
        assertFalse(App.getInstance().rotateEnabled);
    }
}
