package com.cydalia.huahuasketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cydalia.huahuasketch.activity.SketchTuseActivity;
import com.cydalia.huahuasketch.activity.SketchTuseResultActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The colouring screen as the drawing screen opens it: a 40x40 sketch split by a black line
 * (columns 19 and 20) into a left and a right region, with its section and example files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SketchColouringTest {

    static final int N = 201, LEFT = 0xFF2D1919, RIGHT = 0xFF194119, ORANGE = 0xFFFFA028, BLUE = 0xFF3C8CE6;

    @Test
    public void aTapFillsItsRegionOnlyAndNotTheLine() {
        SketchTuseActivity a = open();
        tap(a, 20, 5); // on the line: nothing is filled
        assertRegion(a.paintBitmap, 0, 0);
        tap(a, 5, 30);
        assertRegion(a.paintBitmap, ORANGE, 0);
        assertEquals(0, a.paintBitmap.getPixel(19, 5));
        assertEquals(0, a.paintBitmap.getPixel(20, 5));
        assertEquals(0xFF000000, a.sketchBitmap.getPixel(20, 5));
        assertEquals("已完成:1/2", a.progressTxt.getText().toString());
    }

    @Test
    public void undoRestoresTheRegion() {
        SketchTuseActivity a = open();
        tap(a, 5, 5);
        a.undoButton.performClick();
        assertRegion(a.paintBitmap, 0, 0);
        assertEquals("已完成:0/2", a.progressTxt.getText().toString());
        a.redoButton.performClick();
        assertRegion(a.paintBitmap, ORANGE, 0);
    }

    @Test
    public void theEraserReturnsTheRegionToWhite() {
        SketchTuseActivity a = open();
        tap(a, 30, 5);
        a.eraserBtn.performClick();
        tap(a, 30, 5);
        assertRegion(a.paintBitmap, 0, 0);
        assertEquals("已完成:0/2", a.progressTxt.getText().toString());
        a.undoButton.performClick();
        assertRegion(a.paintBitmap, 0, ORANGE);
    }

    @Test
    public void nextSavesTheColouringAndOpensTheResult() {
        SketchTuseActivity a = open();
        tap(a, 5, 5);
        a.nextButton.performClick(); // a region is still empty
        assertNull(shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.color2).performClick();
        tap(a, 30, 5);
        assertTrue(a.completed);
        a.lastTime = 0; // past the 1.5 s double-tap guard
        a.nextButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String dir = App.getCssDirPath() + "/sketch/" + N + "/";
        assertRegion(BitmapFactory.decodeFile(dir + "tusePic"), ORANGE, BLUE);
        Bitmap thumb = BitmapFactory.decodeFile(dir + "thumbTuse");
        assertEquals(ORANGE, thumb.getPixel(5, 5));
        assertEquals(BLUE, thumb.getPixel(30, 30));
        assertEquals(0xFF000000, thumb.getPixel(20, 5));
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SketchTuseResultActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(0, started.requestCode);
        assertEquals(87, started.intent.getIntExtra("accuracy", -1));
    }

    /** Writes the files as the drawing screen and SketchFragment leave them, and opens the screen. */
    SketchTuseActivity open() {
        App.getInstance().ready = true;
        App.lastSavedIndex = N;
        Bitmap sketch = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Bitmap section = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        Bitmap example = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 40; x++) {
                boolean line = x == 19 || x == 20;
                sketch.setPixel(x, y, line ? 0xFF000000 : 0);
                section.setPixel(x, y, line ? 0xFF000000 : x < 19 ? LEFT : RIGHT);
                example.setPixel(x, y, line ? 0xFF000000 : x < 19 ? ORANGE : BLUE);
            }
        }
        try {
            App.getInstance().saveBitmapToDir(sketch, "/sketch/" + N + "/", "sketch");
            App.getInstance().saveBitmapToDir(section, "/sketch/" + N + "/", "section");
            App.getInstance().saveBitmapToDir(example, "/sketch/" + N + "/", "example");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Intent intent = new Intent(App.getInstance(), SketchTuseActivity.class)
                .putExtra("bmWidth", 40).putExtra("bmHeight", 40).putExtra("accuracy", 87)
                .putExtra("colorArray", "[{\"red\":255,\"green\":160,\"blue\":40},{\"red\":60,\"green\":140,\"blue\":230}]");
        SketchTuseActivity a = Robolectric.buildActivity(SketchTuseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** A quick tap on the canvas over bitmap point (x, y), at the fitted scale and offset. */
    void tap(SketchTuseActivity a, int x, int y) {
        float sx = a.offsetX + (x + 0.5f) * a.fitScale, sy = a.offsetY + (y + 0.5f) * a.fitScale;
        long t = SystemClock.uptimeMillis();
        a.imageview2.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sx, sy, 0));
        a.imageview2.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, sx, sy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void assertRegion(Bitmap bitmap, int left, int right) {
        for (int y = 0; y < 40; y += 13) {
            for (int x = 0; x < 40; x += 3) {
                if (x != 19 && x != 20) {
                    assertEquals("pixel " + x + "," + y, x < 19 ? left : right, bitmap.getPixel(x, y));
                }
            }
        }
    }
}
