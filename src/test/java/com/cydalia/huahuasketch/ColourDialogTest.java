package com.cydalia.huahuasketch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.sketch.core.dialog.ColorPaletteDialog;

import com.cydalia.huahuasketch.pallette.PaletteDatabase;
import com.cydalia.huahuasketch.pallette.PaletteItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The colour dialog as the drawing and colouring screens open it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColourDialogTest {

    public static class Host extends AppCompatActivity {
    }

    @Test
    public void chosenColourReachesListenerAndIsRemembered() {
        PaletteDatabase.jiyiseInstance = null;
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        int[] chosen = {0};
        ColorPaletteDialog dialog = new ColorPaletteDialog(false);
        dialog.setOnColorSelected(color -> chosen[0] = color);
        dialog.showDialog(host.getSupportFragmentManager(), "color", Color.RED);
        shadowOf(Looper.getMainLooper()).idle();

        // A tap on the hue bar at a third of its width turns red into blue.
        View bar = dialog.requireView().findViewById(R.id.colour_bar);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() * 2 / 3f, 1, 0));
        dialog.requireView().findViewById(R.id.colour_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Color.BLUE, chosen[0]);
        assertEquals(Color.BLUE, (int) PaletteDatabase.getJiyiseInstance(host).getPaletteDao().getAll().get(0).color);

        // Opened again, the dialog offers the remembered colour.
        dialog.showDialog(host.getSupportFragmentManager(), "color", Color.RED);
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout remembered = dialog.requireView().findViewById(R.id.colour_remembered);
        assertEquals(Color.BLUE, ((PaletteItemView) remembered.getChildAt(0)).getColor());
    }
}
