package com.cydalia.huahuasketch.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.SoundPool;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import app.sketch.ui.BaseSketchActivity;
import app.sketch.common.support.AdHolder;

@SuppressLint("ResourceType")
public class Huatu extends BaseSketchActivity {

    private static final int MSG_MONITOR_VISIBILITY = 20;
    private static final int MSG_FADE_STEP = 69;

    public AdHolder adHolder;

    public static int categoryId = 101;

    public TextView countTextView;
    public TextView brushSizeText;
    public int alphaValue = 100;

    public FrameLayout canvasFrame;
    public View touchPointView;

    public ImageButton cancelButton;
    public ImageButton progressButton;
    public ImageButton toolButtonI;

    public Bitmap maskBitmap;
    public Bitmap drawBitmap;

    public float offsetX;
    public float offsetY;
    public float initialOffsetX;
    public float initialOffsetY;

    public SeekBar hueBar;
    public SeekBar saturationBar;
    public SeekBar brightnessBar;

    public int currentRegion = 0;
    public int soundId = 0;
    public SoundPool soundPool;
    public boolean clearAllowed = false;

    public ImageButton undoButton2;
    public ImageButton undoButton;
    public ImageButton redoButton;

    public ImageButton[] colorButtons = new ImageButton[56];
    public ImageButton[] historyButtons = new ImageButton[5];

    public int drawMode = 1;
    public int colorIndex = 1;
    public int brushCount = 5;
    public int[] brushSizes = new int[56];
    public int[] channelR = new int[5];
    public int[] channelG = new int[5];
    public int[] channelB = new int[5];
    public boolean hasHistory = false;
    // Undoable operation history
    public int[] fillX = new int[2000];
    public int[] fillY = new int[2000];
    public int[] fillColor = new int[2000];
    public int[] fillSize = new int[2000];
    public int[] fillOrigX = new int[2000];
    public int[] fillOrigY = new int[2000];
    // Undoable history flag
    public boolean[] historyValid = new boolean[2000];
    // Next free slot in the history
    public int historyCursor = 0;
    public int historyLength = 0;
    public LinearLayout buttonRow;
    public boolean eraserMode = false;
    public int brushSize = 0;
    public boolean colorChanged = false;
    public float baseScale2;
    public float baseScale = 0.2F;
    public float currentScale = 1.0F;
    public Matrix currentMatrix = new Matrix();
    // Fade-out flag
    public boolean fadingOut = false;
    public Bitmap overlayBitmap = null;
    public boolean[] flagsB = new boolean[1000];

    // Watches the hint view's visibility
    public class VisibilityWatcherThread extends Thread {
        @Override
        public void run() {
            // Polls every 200 ms; monitorPending is cleared before posting so the message is sent
            // once per request.
            while (running) {
                if (monitorPending) {
                    if (getHintView(Huatu.this).getVisibility() != View.VISIBLE) {
                        monitorPending = false;
                        Message msg = new Message();
                        msg.what = MSG_MONITOR_VISIBILITY;
                        messageHandler.sendMessage(msg);
                    }
                }
                App.getInstance().sleep(200);
            }
        }
    }

    // Touch listener
    public final class CanvasTouchListener implements View.OnTouchListener {

        private static final int MODE_NONE = 0;
        private static final int MODE_DRAG = 1;
        private static final int MODE_ZOOM = 2;

        public int touchMode = MODE_NONE;

        public long downTime;
        public float startDistance;
        public PointF midPoint;
        public float transX;
        public float transY;
        public float scaleValue;
        public long lastEventTime;
        public PointF downPoint = new PointF();
        public Matrix drawMatrix = new Matrix();
        public Matrix startMatrix = new Matrix();

        public int[] canvasOffset;

        public CanvasTouchListener() {
            super();
            transX = Huatu.this.offsetX;
            transY = Huatu.this.offsetY;
            scaleValue = Huatu.this.currentScale;
            canvasOffset = new int[2];
        }

        // Calculate distance between two fingers
        public final float spacing(MotionEvent event) {
            float x = event.getX(1) - event.getX(0);
            float y = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(x * x + y * y);
        }

        public final PointF midPoint(MotionEvent event) {
            float x = (event.getX(1) + event.getX(0)) / 2;
            float y = (event.getY(1) + event.getY(0)) / 2;
            return new PointF(x, y);
        }

        @Override
        public boolean onTouch(View view, MotionEvent v) {
            float totalDelta;
            float deltaX;
            float deltaY;

            switch (v.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchMode = MODE_DRAG;
                    startMatrix.set(getCanvasView(Huatu.this).getImageMatrix());
                    downPoint.set(v.getX(), v.getY());

                    v.getX();
                    v.getY();
                    
                    drawMatrix.set(startMatrix);
                    transX = Huatu.this.offsetX;
                    transY = Huatu.this.offsetY;
                    scaleValue = Huatu.this.currentScale;
                    
                    downTime = System.currentTimeMillis();
                    getCanvasView(Huatu.this).getLocationOnScreen(canvasOffset);
                    int[] frameOffset = new int[2];
                    touchPointView.getLocationOnScreen(frameOffset);
                    
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    startDistance = spacing(v);
                    // Fingers closer than 10 px are not treated as a pinch, which also keeps the
                    // later division by startDistance away from tiny or zero values.
                    if (startDistance > 10f) {
                        touchMode = MODE_ZOOM;
                        midPoint = midPoint(v);
                        // Committing the pending pan before zooming keeps the pinch maths relative
                        // to the current position.
                        Huatu.this.offsetY = transY;
                        Huatu.this.offsetX = transX;
                        Huatu.this.currentScale = scaleValue;
                        startMatrix.set(getCanvasView(Huatu.this).getImageMatrix());
                    } else {
                        touchMode = MODE_NONE;
                    }
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    touchMode = MODE_NONE;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (touchMode == MODE_DRAG) {
                        lastEventTime = System.currentTimeMillis();
                        // Drag deltas are applied to the matrix captured at ACTION_DOWN, not added
                        // per event, so the offset does not drift.
                        float deltaX2 = v.getX() - downPoint.x;
                        float deltaY2 = v.getY() - downPoint.y;
                        drawMatrix.set(startMatrix);
                        drawMatrix.postTranslate(deltaX2, deltaY2);
                        transX = Huatu.this.offsetX + deltaX2;
                        transY = Huatu.this.offsetY + deltaY2;
                    } else if (touchMode == MODE_ZOOM) {
                        float spacing = spacing(v);
                        if (spacing > 10f) {
                            // Zoom factor is the finger spread ratio, e.g. 300 px over a 150 px
                            // start doubles the scale.
                            float scaleDelta = spacing / startDistance;
                            scaleValue = Huatu.this.currentScale * scaleDelta;
                            drawMatrix.set(startMatrix);
                            drawMatrix.postScale(scaleDelta, scaleDelta, midPoint.x, midPoint.y);
                            // Scaling about the midpoint moves the offset by the same factor
                            // relative to that point; the later translate follows the midpoint as
                            // the fingers move.
                            transX = midPoint.x - (midPoint.x - Huatu.this.offsetX) * scaleDelta;
                            transY = midPoint.y - (midPoint.y - Huatu.this.offsetY) * scaleDelta;
                            PointF newMid = midPoint(v);
                            deltaX = newMid.x - midPoint.x;
                            deltaY = newMid.y - midPoint.y;
                            drawMatrix.postTranslate(deltaX, deltaY);
                            transX += deltaX;
                            transY += deltaY;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    lastEventTime = System.currentTimeMillis();
                    totalDelta = Math.abs(transY - Huatu.this.offsetY);
                    float horizontalDelta = Math.abs(transX - Huatu.this.offsetX);
                    Huatu.this.offsetY = transY;
                    Huatu.this.offsetX = transX;
                    Huatu.this.currentScale = scaleValue;
                    
                    // In draw modes 2 and 3 every single-finger release acts on the canvas, even
                    // after a pan.
                    boolean isTouch = (touchMode == MODE_DRAG && (drawMode == 2 || drawMode == 3));
                    // A tap is a single-finger drag released within 300 ms and moved less than 10
                    // px on each axis; anything longer counts as a pan.
                    boolean isTap = (touchMode == MODE_DRAG && lastEventTime - downTime < 300L && horizontalDelta < 10f && totalDelta < 10f);
                    
                    if (isTouch) {
                        if (Huatu.this.hasHistory) {
                            // Convert touch coordinates
                            float touchX = v.getX();
                            float touchY = v.getY();
                            // Screen-to-bitmap mapping undoes the pan offset, then the user zoom,
                            // then the base fit scale; e.g. touch 260 with offset 60, zoom 2 and
                            // base 0.5 maps to bitmap pixel 200.
                            float canvasX = (touchX - Huatu.this.offsetX) / Huatu.this.currentScale / Huatu.this.baseScale2;
                            float canvasY = (touchY - Huatu.this.offsetY) / Huatu.this.currentScale / Huatu.this.baseScale2;
                            // Taps outside the bitmap bounds are ignored so the fill never reads
                            // or writes outside the image.
                            if (canvasX >= 0f && canvasX < Huatu.this.drawBitmap.getWidth() && canvasY >= 0f && canvasY < Huatu.this.drawBitmap.getHeight()) {
                                if (Huatu.this.hasHistory) {
                                    Huatu.this.handleCanvasTap((int) canvasX, (int) canvasY);
                                }
                            }
                        } else if (Huatu.this.eraserMode) {
                            App.getInstance().centeredToast(Huatu.this, Huatu.this.clearAllowed, "只能擦除涂色稿中的颜色哦");
                        }
                    } else if (isTap) {
                        float tapX = v.getX();
                        float tapY = v.getY();
                        float relX = (tapX - Huatu.this.offsetX) / Huatu.this.currentScale / Huatu.this.baseScale2;
                        float relY = (tapY - Huatu.this.offsetY) / Huatu.this.currentScale / Huatu.this.baseScale2;
                        // A null bitmap means it could not be allocated, so the page is closed
                        // instead of drawing.
                        if (Huatu.this.drawBitmap == null) {
                            App.getInstance().showToast(Huatu.this, "手机内存不足，退出页面");
                            Huatu.this.finish();
                            return true;
                        } else if (relX >= 0f && relX < Huatu.this.drawBitmap.getWidth() && relY >= 0f && relY < Huatu.this.drawBitmap.getHeight()) {
                            if (Huatu.this.hasHistory) {
                                Huatu.this.handleCanvasTap((int) relX, (int) relY);
                            } else if (!Huatu.this.eraserMode) {
                                int tapColor;
                                int colRGB;
                                int gd;
                                int bd;
                                // Indices 32 and 33 take the colour from the HSV seek bars; all
                                // others read the preset table by colour index and shade, both
                                // 1-based, so colorIndex and brushCount must be at least 1.
                                if (Huatu.this.colorIndex != 32 && Huatu.this.colorIndex != 33) {
                                    tapColor = App.getInstance().colorTable[Huatu.this.colorIndex - 1][Huatu.this.brushCount - 1];
                                    colRGB = tapColor & 0xff0000;
                                    gd = tapColor & 0xff00;
                                    bd = tapColor & 0xff;
                                } else {
                                    float[] hsv = new float[3];
                                    hsv[0] = (float) Huatu.this.hueBar.getProgress();
                                    // Saturation and brightness bars run 0..100 and are scaled to
                                    // the 0..1 range that Color.HSVToColor expects; hue is used as
                                    // raw degrees.
                                    hsv[1] = (float) Huatu.this.saturationBar.getProgress() / 100.0f;
                                    hsv[2] = (float) Huatu.this.brightnessBar.getProgress() / 100.0f;
                                    tapColor = Color.HSVToColor(hsv);
                                    colRGB = tapColor & 0xff0000;
                                    gd = tapColor & 0xff00;
                                    bd = tapColor & 0xff;
                                }
                                // Shifts bring each channel into 0..255, e.g. 0x12AB34 gives
                                // R=0x12, G=0xAB, B=0x34; blue needs no shift.
                                colRGB >>= 16;
                                gd >>= 8;
                                // History slots are reused for colour channels here: fillColor
                                // holds red, fillSize green, fillOrigX blue and fillOrigY the
                                // brush size; the undo side must read them in the same layout.
                                Huatu.this.fillColor[Huatu.this.historyCursor] = colRGB;
                                Huatu.this.fillSize[Huatu.this.historyCursor] = gd;
                                Huatu.this.fillOrigX[Huatu.this.historyCursor] = bd;
                                int tapRelX = (int) relX;
                                Huatu.this.fillX[Huatu.this.historyCursor] = tapRelX;
                                int tapRelY = (int) relY;
                                Huatu.this.fillY[Huatu.this.historyCursor] = tapRelY;
                                Huatu.this.fillOrigY[Huatu.this.historyCursor] = Huatu.this.brushSize;
                                Huatu.this.historyValid[Huatu.this.historyCursor] = true;
                                Huatu.this.historyCursor++;
                                int h;
                                // History is a sliding window of 2000 entries: when full, every
                                // slot shifts down by one, the oldest entry is dropped and the
                                // cursor stays at 1999, so the arrays are never indexed past their
                                // end.
                                if (Huatu.this.historyCursor >= 2000) {
                                    for (h = 0; h < 2000 - 1; h++) {
                                        Huatu.this.fillColor[h] = Huatu.this.fillColor[h + 1];
                                        Huatu.this.fillSize[h] = Huatu.this.fillSize[h + 1];
                                        Huatu.this.fillOrigX[h] = Huatu.this.fillOrigX[h + 1];
                                        Huatu.this.fillX[h] = Huatu.this.fillX[h + 1];
                                        Huatu.this.fillY[h] = Huatu.this.fillY[h + 1];
                                        Huatu.this.historyValid[h] = Huatu.this.historyValid[h + 1];
                                        Huatu.this.fillOrigY[h] = Huatu.this.fillOrigY[h + 1];
                                    }
                                    Huatu.this.historyCursor = 2000 - 1;
                                }
                                // A new fill truncates any redo tail, because the length is reset
                                // to the cursor after each recorded tap.
                                Huatu.this.historyLength = Huatu.this.historyCursor;
                                Huatu.this.undoButton2.setImageResource(R.drawable.undo_xml);
                                Huatu.this.redoButton.setImageResource(R.drawable.redog_xml);

                                boolean isDup = false;
                                // Search newest to oldest for the same colour; on a match, entries
                                // above it slide down and the colour moves to slot 4, so the
                                // recent row never holds a duplicate and keeps its order by last
                                // use.
                                for (int idx = 4; idx >= 0; idx--) {
                                    if (Huatu.this.channelR[idx] == colRGB && Huatu.this.channelG[idx] == gd && Huatu.this.channelB[idx] == bd) {
                                        for (int t = idx; t < 4; t++) {
                                            Huatu.this.channelR[t] = Huatu.this.channelR[t + 1];
                                            Huatu.this.channelG[t] = Huatu.this.channelG[t + 1];
                                            Huatu.this.channelB[t] = Huatu.this.channelB[t + 1];
                                        }
                                        Huatu.this.channelR[4] = colRGB;
                                        Huatu.this.channelG[4] = gd;
                                        Huatu.this.channelB[4] = bd;
                                        isDup = true;
                                        break;
                                    }
                                }
                                int[] argbArr = new int[5];
                                // A new colour pushes out slot 0, the least recently used, and
                                // takes slot 4.
                                if (!isDup) {
                                    for (int t2 = 0; t2 < 4; t2++) {
                                        Huatu.this.channelR[t2] = Huatu.this.channelR[t2 + 1];
                                        Huatu.this.channelG[t2] = Huatu.this.channelG[t2 + 1];
                                        Huatu.this.channelB[t2] = Huatu.this.channelB[t2 + 1];
                                    }
                                    Huatu.this.channelR[4] = colRGB;
                                    Huatu.this.channelG[4] = gd;
                                    Huatu.this.channelB[4] = bd;
                                }

                                for (int i5 = 0; i5 < 5; i5++) {
                                    // The five recent-colour slots store channels separately; they
                                    // are packed back as (R << 16) + (G << 8) + B before the alpha
                                    // is added.
                                    argbArr[i5] = Huatu.this.channelR[i5] << 16;
                                    int shiftG = Huatu.this.channelG[i5] << 8;
                                    int shiftB = Huatu.this.channelB[i5];
                                    // Subtracting 16777216 sets the alpha byte to 0xFF
                                    argbArr[i5] = argbArr[i5] + shiftG + shiftB - 16777216;
                                    Huatu.this.historyButtons[i5].setBackgroundColor(argbArr[i5]);
                                }
                                if (Huatu.this.colorChanged) {
                                    Huatu.this.resetHistoryButtons();
                                    Huatu.this.historyButtons[4].setImageResource(R.drawable.goubk);
                                }
                                Huatu.this.fillAt(tapRelX, tapRelY, colRGB, gd, bd, Huatu.this.brushSize, 0);
                                // Bubble position is the tap converted from view to screen
                                // coordinates using the canvas location taken at ACTION_DOWN.
                                int pY = (int) (tapY + canvasOffset[1]);
                                int pX = (int) (tapX + canvasOffset[0]);
                                Huatu.this.spawnBubble((colRGB << 16) + (gd << 8) + bd, pX, pY, 300);
                                Huatu.this.vibrate2(25);
                            } else {
                                Huatu.this.saveStroke((int) relX, (int) relY);
                            }
                        }
                    }

                    // Zoomed out below a third, the view snaps back to its initial matrix, offsets
                    // and scale 1.
                    if (Huatu.this.currentScale < 0.33f) {
                        drawMatrix.set(Huatu.this.currentMatrix);
                        currentScale = 1.0f;
                        scaleValue = 1.0f;
                        Huatu.this.offsetX = Huatu.this.initialOffsetX;
                        Huatu.this.offsetY = Huatu.this.initialOffsetY;
                    } else {
                        // Otherwise the matrix is rebuilt from base scale times zoom plus offset,
                        // so rounding drift from the incremental gesture matrices does not
                        // accumulate.
                        drawMatrix = new Matrix();
                        drawMatrix.postScale(Huatu.this.baseScale * Huatu.this.currentScale, Huatu.this.baseScale * Huatu.this.currentScale);
                        drawMatrix.postTranslate(Huatu.this.offsetX, Huatu.this.offsetY);
                    }
                    touchMode = MODE_NONE;
                    break;
            }
            
            // All three image layers get the same matrix so colouring, overlay and top art stay
            // aligned.
            Huatu.getCanvasView(Huatu.this).setImageMatrix(drawMatrix);
            getOverlayView(Huatu.this).setImageMatrix(drawMatrix);
            getTopView(Huatu.this).setImageMatrix(drawMatrix);
            return true;
        }
    }

    // Fade out thread
    public class FadeThread extends Thread {
        @Override
        public void run() {
            // Ten steps 30 ms apart post alpha 90, 80, … 0; clearing fadingOut stops the fade
            // before the next step.
            for (int i = 1; i <= 10; i++) {
                App.getInstance().sleep(30);
                if (fadingOut) {
                    Message msg = new Message();
                    msg.what = MSG_FADE_STEP;
                    msg.arg1 = 100 - i * 10;
                    messageHandler.sendMessage(msg);
                } else {
                    break;
                }
            }
        }
    }
}
