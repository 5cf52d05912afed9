package com.cydalia.huahuasketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.view.MotionEvent;
import android.view.View;

import app.model.Stroke;
import app.sketch.CalendarStore;

import com.cydalia.huahuasketch.activity.SketchPaintActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The drawing screen, opened with the files and extras SketchFragment gives it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {

    static final int N = 900, W = 200, H = 200;
    final String dir = App.getCssDirPath() + "sketch/" + N + "/";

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
        Intent intent = new Intent(App.getInstance(), SketchPaintActivity.class);
        intent.putExtra("bmWidth", W);
        intent.putExtra("bmHeight", H);
        intent.putExtra("tuse", 0);
        intent.putExtra("colorArray", "");
        return Robolectric.buildActivity(SketchPaintActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (the screen's animations run on threads). */
    void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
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
        assertSame(a.referenceBitmap, ((BitmapDrawable) a.imageview0.getDrawable()).getBitmap());
        assertEquals(Color.BLACK, a.referenceBitmap.getPixel(100, 100));
        until(() -> a.animationDone && a.drawingEnabled);
        // The example line was drawn on the example layer, which the screen now shows.
        assertTrue(inked(a.cleanBitmap) > 0);
        assertSame(a.cleanBitmap, ((BitmapDrawable) a.imageview0.getDrawable()).getBitmap());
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
}
