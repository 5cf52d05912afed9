package com.cydalia.huahuasketch.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import com.cydalia.huahuasketch.App;

import app.sketch.ui.BaseSketchActivity;
import app.sketch.core.ads.AdHolder;
import org.greenrobot.eventbus.EventBus;
import java.io.File;

@SuppressLint({"ResourceType"})
public class Huatu extends BaseSketchActivity {
    // Static, so it is shared by every instance. Its 1000 entries match the three-digit bucket
    // index built in wcquyu.
    public static boolean[] colorUsed = new boolean[1000];
    public int currentRegion = 0;
    public boolean d_gg = false;
    // There are 56 entries, one for each colorframe and palette index (colorIndex - 1).
    public ImageButton[] colorButtons = new ImageButton[56];
    public ImageButton[] toolButtons = new ImageButton[9];
    public ImageButton undoButton;
    public ImageButton redoButton;
    public ImageButton btnLeft;
    public ImageButton btnCamera;
    public ImageButton btnHint;
    public ImageView canvasView;
    public ImageView overlayView;
    public ImageView imageView3;
    public SeekBar brightnessBar;
    public SeekBar hueBar;
    public SeekBar saturationBar;

    // Mode 3 is set by wcquyu while the coloured-region map is on screen.
    public int drawMode = 1;
    public int colorIndex = 1;

    public AdHolder adHolder;
    public Bitmap drawBitmap;
    public SoundPool soundPool;
    // The array is sized at twice the 1000 colour buckets.
    public boolean[] historyValid = new boolean[2 * 1000];
    public int contentHeight;
    public ImageButton modeButton;
    public ImageButton eraserButton;
    public ImageButton btnFill;
    public int[] pixelBuffer = null;
    public boolean eraserMode = false;
    public boolean alphaMode = false;
    public boolean monitorPending = false;

    public void setColorFrameHighlight(boolean highlight) {
        FrameLayout[] frames = new FrameLayout[56];
        frames[0] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe1);
        frames[1] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe2);
        frames[2] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe3);
        frames[3] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe4);
        frames[4] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe5);
        frames[5] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe6);
        frames[6] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe7);
        frames[7] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe8);
        frames[8] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe9);
        frames[9] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe10);
        frames[10] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe11);
        frames[11] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe12);
        frames[12] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe13);
        frames[13] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe14);
        frames[14] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe15);
        frames[15] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe16);
        frames[16] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe17);
        frames[17] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe18);
        frames[18] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe19);
        frames[19] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe20);
        frames[20] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe21);
        frames[21] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe22);
        frames[22] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe23);
        frames[23] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe24);
        frames[24] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe25);
        frames[25] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe26);
        frames[26] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe27);
        frames[27] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe28);
        frames[28] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe29);
        frames[29] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe30);
        frames[30] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe31);
        frames[31] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe32);
        frames[32] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe33);
        frames[33] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe34);
        frames[34] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe35);
        frames[35] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe36);
        frames[36] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe37);
        frames[37] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe38);
        frames[38] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe39);
        frames[39] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe40);
        frames[40] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe41);
        frames[41] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe42);
        frames[42] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe43);
        frames[43] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe44);
        frames[44] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe45);
        frames[45] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe46);
        frames[46] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe47);
        frames[47] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe48);
        frames[48] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe49);
        frames[49] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe50);
        frames[50] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe51);
        frames[51] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe52);
        frames[52] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe53);
        frames[53] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe54);
        frames[54] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe55);
        frames[55] = (FrameLayout) findViewById(com.cydalia.huahuasketch.R.id.colorframe56);

        if (highlight) {
            for (int i = 0; i < 56; i++) {
                // Only indices 10 to 27 and 38 to 55 (frames colorframe11 to 28 and 39 to 56) get
                // the light background. The others keep theirs. When highlight is false, nothing
                // is changed.
                if ((i < 10 || i > 27) && i < 38) {
                    continue;
                }
                frames[i].setBackgroundColor(0xFFF0F0F0);
            }
        }
    }

    // Shows a two-colour map of the drawing, marking which pixels fall in a colour bucket already
    // set in colorUsed. Tools are reset and drawMode becomes 3 even when there is no bitmap to
    // map.
    public void wcquyu(View v) {
        resetTools();
        drawMode = 3;
        if (drawBitmap == null) return;

        int[] regionColors = new int[drawBitmap.getWidth() * drawBitmap.getHeight()];
        for (int y = 0; y < drawBitmap.getHeight(); y++) {
            for (int x = 0; x < drawBitmap.getWidth(); x++) {
                // pixelBuffer is read row-major with the width of drawBitmap, so it must hold at
                // least width*height entries for the current bitmap.
                int pixel = pixelBuffer[y * drawBitmap.getWidth() + x];
                int r = (pixel & 0xFF0000) >> 16;
                int g = (pixel & 0xFF00) >> 8;
                int b = (pixel & 0xFF) >> 0;
                // each channel is bucketed in steps of 20 to index the colour-used table
                int colorIndex = (r - 25) / 20 + (g - 25) / 20 * 10 + (b - 25) / 20 * 100;
                // Out-of-range bucket values, such as a negative result or b near 255 reaching
                // 1100, are treated as not coloured rather than indexing past colorUsed.
                if (colorIndex < 0 || colorIndex >= colorUsed.length || !colorUsed[colorIndex]) {
                    regionColors[y * drawBitmap.getWidth() + x] = 0xFF88ABDA; // blue: not coloured yet
                } else {
                    regionColors[y * drawBitmap.getWidth() + x] = 0xFFFFF899; // yellow: already coloured
                }
            }
        }

        // The map is a new ARGB_8888 bitmap of the same size, so drawBitmap and pixelBuffer are
        // left untouched.
        Bitmap mapBitmap = Bitmap.createBitmap(regionColors, drawBitmap.getWidth(), drawBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvasView.setImageBitmap(mapBitmap);
        // 0 is VISIBLE and 4 is INVISIBLE. The map is shown while both overlays are hidden but
        // keep their layout space.
        canvasView.setVisibility(0);
        overlayView.setVisibility(4);
        imageView3.setVisibility(4);

        App.getInstance();
        // The existence of this directory serves as a flag. Creating it after the first message
        // keeps the hint from appearing on later calls.
        File f = new File(App.getCssDirPath() + "wcqy1");
        if (!f.exists()) {
            App.getInstance().showTimedToast(this,
                    "\u9ec4\u8272\u4e3a\u5df2\u6d82\u8272\u533a\u57df\uff0c\u84dd\u8272\u4e3a\u672a\u6d82\u8272\u533a\u57df~~",
                    3000);
            f.mkdirs();
        }
    }

    // Puts the normal image back on the button for the current colorIndex. Indices with no
    // drawable here (1 to 10, 34 to 38) get their image cleared. colorIndex must be between 1 and
    // 56 because it indexes colorButtons at colorIndex - 1.
    public void resetColorButton() {
        int resId = 0;
        // Slot 32 maps to a differently named drawable from the others.
        if (colorIndex == 11) resId = com.cydalia.huahuasketch.R.drawable.color11;
        else if (colorIndex == 12) resId = com.cydalia.huahuasketch.R.drawable.color12;
        else if (colorIndex == 13) resId = com.cydalia.huahuasketch.R.drawable.color13;
        else if (colorIndex == 14) resId = com.cydalia.huahuasketch.R.drawable.color14;
        else if (colorIndex == 15) resId = com.cydalia.huahuasketch.R.drawable.color15;
        else if (colorIndex == 16) resId = com.cydalia.huahuasketch.R.drawable.color16;
        else if (colorIndex == 17) resId = com.cydalia.huahuasketch.R.drawable.color17;
        else if (colorIndex == 18) resId = com.cydalia.huahuasketch.R.drawable.color18;
        else if (colorIndex == 19) resId = com.cydalia.huahuasketch.R.drawable.color19;
        else if (colorIndex == 20) resId = com.cydalia.huahuasketch.R.drawable.color20;
        else if (colorIndex == 21) resId = com.cydalia.huahuasketch.R.drawable.color21;
        else if (colorIndex == 22) resId = com.cydalia.huahuasketch.R.drawable.color22;
        else if (colorIndex == 23) resId = com.cydalia.huahuasketch.R.drawable.color23;
        else if (colorIndex == 24) resId = com.cydalia.huahuasketch.R.drawable.color24;
        else if (colorIndex == 25) resId = com.cydalia.huahuasketch.R.drawable.color25;
        else if (colorIndex == 26) resId = com.cydalia.huahuasketch.R.drawable.color26;
        else if (colorIndex == 27) resId = com.cydalia.huahuasketch.R.drawable.color27;
        else if (colorIndex == 28) resId = com.cydalia.huahuasketch.R.drawable.color28;
        else if (colorIndex == 29) resId = com.cydalia.huahuasketch.R.drawable.color29;
        else if (colorIndex == 30) resId = com.cydalia.huahuasketch.R.drawable.color30;
        else if (colorIndex == 31) resId = com.cydalia.huahuasketch.R.drawable.color31;
        else if (colorIndex == 32) resId = com.cydalia.huahuasketch.R.drawable.colorzidingyi;
        else if (colorIndex == 33) resId = com.cydalia.huahuasketch.R.drawable.color33;
        else if (colorIndex == 39) resId = com.cydalia.huahuasketch.R.drawable.color39;
        else if (colorIndex == 40) resId = com.cydalia.huahuasketch.R.drawable.color40;
        else if (colorIndex == 41) resId = com.cydalia.huahuasketch.R.drawable.color41;
        else if (colorIndex == 42) resId = com.cydalia.huahuasketch.R.drawable.color42;
        else if (colorIndex == 43) resId = com.cydalia.huahuasketch.R.drawable.color43;
        else if (colorIndex == 44) resId = com.cydalia.huahuasketch.R.drawable.color44;
        else if (colorIndex == 45) resId = com.cydalia.huahuasketch.R.drawable.color45;
        else if (colorIndex == 46) resId = com.cydalia.huahuasketch.R.drawable.color46;
        else if (colorIndex == 47) resId = com.cydalia.huahuasketch.R.drawable.color47;
        else if (colorIndex == 48) resId = com.cydalia.huahuasketch.R.drawable.color48;
        else if (colorIndex == 49) resId = com.cydalia.huahuasketch.R.drawable.color49;
        else if (colorIndex == 50) resId = com.cydalia.huahuasketch.R.drawable.color50;
        else if (colorIndex == 51) resId = com.cydalia.huahuasketch.R.drawable.color51;
        else if (colorIndex == 52) resId = com.cydalia.huahuasketch.R.drawable.color52;
        else if (colorIndex == 53) resId = com.cydalia.huahuasketch.R.drawable.color53;
        else if (colorIndex == 54) resId = com.cydalia.huahuasketch.R.drawable.color54;
        else if (colorIndex == 55) resId = com.cydalia.huahuasketch.R.drawable.color55;
        else if (colorIndex == 56) resId = com.cydalia.huahuasketch.R.drawable.color56;

        if (resId != 0) {
            colorButtons[colorIndex - 1].setImageResource(resId);
        } else {
            colorButtons[colorIndex - 1].setImageBitmap(null);
        }

        // This runs on every call, whatever colorIndex was, so button 33 always returns to its
        // plain image and alphaMode is switched off.
        alphaMode = false;
        colorButtons[32].setImageResource(com.cydalia.huahuasketch.R.drawable.color33);
    }

    // Eraser state and the two button images are set before resetTools runs.
    public void xiangpica(View v) {
        eraserMode = true;
        eraserButton.setImageResource(com.cydalia.huahuasketch.R.drawable.xpcjnew);
        modeButton.setImageResource(com.cydalia.huahuasketch.R.drawable.tsms);
        resetTools();
        App.getInstance().showToast(this, "\u5207\u6362\u4e3a\u6a61\u76ae\u64e6");
    }

    // The event is posted before finish so listeners hear of it while this activity still exists.
    // The transition is set right after finish so it applies to this exit.
    public void exitActivity() {
        EventBus.getDefault().post("haveTuse");
        resetTools();
        finish();
        overridePendingTransition(com.cydalia.huahuasketch.R.anim.zoominleft, com.cydalia.huahuasketch.R.anim.zoomoutright);
    }

    // Resets the tools and then runs the bitmap-loaded path again to show the picture.
    public void yuantu(View v) {
        resetTools();
        onBitmapLoaded();
    }

    // Sends ten what=69 messages, 30 ms apart, with arg1 stepping 90, 80, down to 0. It stops
    // early as soon as fadingOut is false.
    public class ProgressThread extends Thread {
        @Override
        public void run() {
            for (int i = 1; i <= 10; i++) {
                App.getInstance().sleep(30);
                // The flag is checked after each pause, so a cancel takes effect within about 30
                // ms and no further message is sent.
                if (!fadingOut) break;

                Message message = new Message();
                message.what = 69;
                message.arg1 = 100 - i * 10;
                messageHandler.sendMessage(message);
            }
        }
    }

    // Polls every 200 ms while running. When a pending request exists and the hint view is not
    // visible, it sends one what=20 message.
    public class MonitorThread extends Thread {
        @Override
        public void run() {
            while (running) {
                if (monitorPending && getHintView(Huatu.this).getVisibility() != View.VISIBLE) {
                    // The flag is cleared before sending, so each request produces a single
                    // message.
                    monitorPending = false;

                    Message msg = new Message();
                    msg.what = 20;
                    messageHandler.sendMessage(msg);
                }
                App.getInstance().sleep(200);
            }
        }
    }

    // Moves the three sliders to the HSV of the given RGB. Hue is whole degrees 0 to 360, and
    // saturation and value are scaled to 0 to 100. For example, pure red (255, 0, 0) gives 0, 100
    // and 100.
    public void setColorFromRgb(int r, int g, int b) {
        float[] hsv = new float[3];
        Color.RGBToHSV(r, g, b, hsv);
        brightnessBar.setProgress((int) (hsv[2] * 100.0f));
        hueBar.setProgress((int) hsv[0]);
        saturationBar.setProgress((int) (hsv[1] * 100.0f));

        // The previous button must be restored before colorIndex changes, because resetColorButton
        // acts on the current index.
        resetColorButton();
        // Slot 32 is used for a colour picked from RGB values rather than from the palette.
        colorIndex = 32;

        refreshColorButtons();
    }
}
