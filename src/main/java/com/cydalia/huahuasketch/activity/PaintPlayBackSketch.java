package com.cydalia.huahuasketch.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;

import app.model.Stroke;
import app.sketch.ui.BaseSketchActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Replays the user's strokes, which the result screens post on the event bus (sticky) just before
 * starting this screen, on a bmWidth x bmHeight canvas: one stroke per step, each drawn by the
 * drawing screen's own code. Play/pause, fast forward, one step back, and restore, which shows the
 * finished picture.
 */
public class PaintPlayBackSketch extends BaseSketchActivity {
    /** Time between two strokes; fast forward divides it by FAST_FACTOR. */
    public static final long STEP_MILLIS = 300;
    public static final int FAST_FACTOR = 4;
    /** Alpha of the finished picture behind a paused playback: a preview of what is still to come. */
    public static final int PREVIEW_ALPHA = 60;

    public TextView mask;
    public TextView title;
    public ImageButton bofang;
    public TextView tvBf;
    public ImageButton kuaijin;
    public TextView tvKuaijin;
    public ImageButton houyi;
    public TextView tvHouyi;
    public LinearLayout bottom;
    public FrameLayout imgFrameLayout;
    public ImageView imgTrans;
    public ImageView imgTransMask;
    public ImageButton restoreBtton;
    public ImageView imageviewResult;

    /** Alpha of the picture being replayed (imgTrans). */
    public int alpha = 255;
    /** Alpha of the finished picture behind it (imgTransMask). */
    public int backgroundAlpha = 0;

    public ArrayList<Stroke> strokes = new ArrayList<>();
    /** The strokes replayed so far. */
    public Bitmap picture;
    /** Every stroke: the finished picture. */
    public Bitmap resultBitmap;
    /** How many strokes picture holds. picture and drawn change only while holding this activity. */
    public int drawn = 0;
    public volatile boolean playing = false;
    public volatile boolean fast = false;
    /** Raised by every start and stop, so that the thread of an earlier start ends. */
    public volatile int run = 0;
    /** A drawing screen that is never started: it only draws strokes on the canvases set here. */
    public SketchPaintActivity painter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint_playback);
        ButterKnife.bind(this);
        int bmWidth = getIntent().getIntExtra("bmWidth", 0);
        int bmHeight = getIntent().getIntExtra("bmHeight", 0);
        String maskString = getIntent().getStringExtra("maskString");
        ArrayList list = EventBus.getDefault().removeStickyEvent(ArrayList.class);
        if (list == null || list.isEmpty() || bmWidth <= 0 || bmHeight <= 0) {
            App.getInstance().showToast(this, "回放数据出错");
            finish();
            return;
        }
        strokes.addAll(list);

        // Brush stamps are decoded from this screen's resources.
        painter = new SketchPaintActivity() {
            @Override
            public Resources getResources() {
                return PaintPlayBackSketch.this.getResources();
            }
        };
        painter.bitmapPaint = new Paint();
        painter.bitmapPaint.setAntiAlias(true);
        painter.bitmapPaint.setDither(true);
        painter.bitmapPaint.setFilterBitmap(true);
        painter.tempBitmap = Bitmap.createBitmap(bmWidth, bmHeight, Bitmap.Config.ARGB_8888);
        painter.strokeCanvas = new Canvas(painter.tempBitmap);
        resultBitmap = Bitmap.createBitmap(bmWidth, bmHeight, Bitmap.Config.ARGB_8888);
        drawOn(resultBitmap, strokes.size());
        picture = Bitmap.createBitmap(bmWidth, bmHeight, Bitmap.Config.ARGB_8888);
        drawOn(picture, 0);

        imgTrans.setImageBitmap(picture);
        imgTransMask.setImageBitmap(resultBitmap);
        imageviewResult.setImageBitmap(resultBitmap);
        if (maskString != null && maskString.length() > 0) {
            mask.setText(maskString);
            mask.setVisibility(View.VISIBLE);
        }
        bofang.setOnClickListener(v -> {
            if (playing) {
                pause();
            } else {
                play();
            }
        });
        kuaijin.setOnClickListener(v -> {
            fast = !fast;
            tvKuaijin.setText(fast ? "快进x" + FAST_FACTOR : "快进");
        });
        houyi.setOnClickListener(v -> stepBack());
        restoreBtton.setOnClickListener(v -> restore());
        play();
    }

    public String titleText() {
        return "我的回放";
    }

    /** Clears target and draws the first count strokes on it; later strokes go on it too. */
    public void drawOn(Bitmap target, int count) {
        target.eraseColor(Color.TRANSPARENT);
        painter.sketchBitmap = target;
        painter.canvasA = new Canvas(target);
        for (int i = 0; i < count; i++) {
            drawStep(strokes.get(i));
        }
    }

    /** Draws one stroke as the drawing screen replays its history. */
    public void drawStep(Stroke stroke) {
        painter.drawHistoryItem(stroke);
    }

    /** Plays on from the current stroke, or from the start once all are drawn. */
    public void play() {
        synchronized (this) {
            if (drawn >= strokes.size()) {
                drawn = 0;
                drawOn(picture, 0);
            }
            playing = true;
        }
        imageviewResult.setVisibility(View.GONE);
        backgroundAlpha = 0;
        runOnUiThread(new ResetAlphaRedrawTask1(this));
        final int thisRun = ++run;
        new Thread(() -> {
            while (run == thisRun) {
                synchronized (this) {
                    if (run != thisRun) {
                        return;
                    }
                    if (drawn >= strokes.size()) {
                        playing = false;
                        runOnUiThread(new ResetAlphaBackgroundRedrawTask(this));
                        return;
                    }
                    drawStep(strokes.get(drawn));
                    drawn++;
                }
                runOnUiThread(new RedrawSketchTask1(this));
                try {
                    Thread.sleep(fast ? STEP_MILLIS / FAST_FACTOR : STEP_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }).start();
    }

    public void pause() {
        synchronized (this) {
            playing = false;
            run++;
        }
        backgroundAlpha = PREVIEW_ALPHA;
        runOnUiThread(new RedrawSketchTask2(this));
    }

    /** Pauses and takes the last drawn stroke off the picture. */
    public void stepBack() {
        pause();
        synchronized (this) {
            if (drawn > 0) {
                drawn--;
                drawOn(picture, drawn);
            }
        }
        imageviewResult.setVisibility(View.GONE);
        runOnUiThread(new ResetAlphaRedrawTask2(this));
    }

    /** Stops and shows the finished picture; play starts again from the first stroke. */
    public void restore() {
        synchronized (this) {
            playing = false;
            run++;
            drawn = strokes.size();
            drawOn(picture, drawn);
        }
        imageviewResult.setVisibility(View.VISIBLE);
        alpha = 0;
        backgroundAlpha = 0;
        runOnUiThread(new RedrawSketchTask3(this));
    }

    /** Shows the picture at the current alphas, and the progress. */
    public void redraw() {
        imgTrans.setImageAlpha(alpha);
        imgTransMask.setImageAlpha(backgroundAlpha);
        imgTrans.invalidate();
        title.setText(titleText() + "  " + drawn + "/" + strokes.size());
        tvBf.setText(playing ? "暂停" : drawn >= strokes.size() ? "重播" : "播放");
    }

    @Override
    public void onDestroy() {
        synchronized (this) {
            playing = false;
            run++;
        }
        super.onDestroy();
    }
}
