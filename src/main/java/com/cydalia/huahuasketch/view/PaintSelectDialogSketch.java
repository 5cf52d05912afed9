/*
 * Shows a dialog where the user picks a brush from a five-column grid and sets width and density
 * with +/- buttons and seek bars, while a sample stroke is redrawn live into a shared bitmap.
 * show() stores the starting values in fields, inflates the layout, builds the preview through
 * initPreview, fills the grid through loadPaints, and then attaches handlers. Each handler changes
 * width, density or paintType, calls drawPreview and reports through PaintChangeListener.
 * updateWidth and updateDensity push values from the caller into an open dialog, so show() must
 * run first. drawPreview reuses the paint, canvas and bitmap made by initPreview, and textured
 * types draw with brush bitmaps held by SketchPaintActivity's instance.
 */
package com.cydalia.huahuasketch.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.activity.SketchPaintActivity;
import com.cydalia.huahuasketch.internet.bean.paintselect.PaintSelectBean;

import app.paint.adapter.PaintSelectAdapter;

import java.util.ArrayList;
import java.util.Random;

/**
 * The public fields hold state that show()'s lambdas, the update methods and drawPreview all read
 * and write, so a change made by one handler is seen by the next redraw.
 */
public class PaintSelectDialogSketch {

    public Context context;
    public PaintChangeListener listener;
    public int width;
    public int density;
    public PaintSelectAdapter adapter;
    /**
     * Stays -1 until show() copies selectedPos into it; the grid handler later overwrites it with
     * the tapped position and uses it to index paintItems.
     */
    public int selectedIndex = -1;
    public View dialogView;
    public ArrayList<PaintSelectBean> paintItems;
    /**
     * Null until initPreview runs; drawPreview then reconfigures this one Paint on every call
     * instead of creating a new one.
     */
    public Paint paint = null;
    /**
     * Replaced by show()'s paintColor, and drawPreview reapplies it on each redraw, so changing
     * this field takes effect on the next redraw.
     */
    public int color = Color.WHITE;
    /**
     * Static, so every instance of this class shares one preview bitmap, and each initPreview call
     * replaces it.
     */
    public static Bitmap previewBitmap;
    public Canvas canvas;
    public TextView nameText;
    /** 阻止slider更新时触发回调导致的重复绘制 */
    public boolean notifyEnabled = true;

    /**
     * The grid handler maps grid positions 0 to 6 to 32, 21, 24, 34, 31, 23 and 22, and
     * drawPreview branches on this value for scaling, alpha and stroke shape.
     */
    public int paintType = 0; // 画笔预览类型
    // 定义画笔监听接口
    public interface PaintChangeListener {
        void onPaintChanged(int width, int density);
        void onPaintSelected(String name, int index);
    }
    /**
     * Only keeps the context; no views exist until show() runs.
     */
    public PaintSelectDialogSketch(Context context) {

        this.context = context;

    }

    /**
     * maxLineCuxi and maxLineNongdu become the seek bar maxima and the upper clamps for the two +
     * buttons; selectedPos is the grid position highlighted at start, unless the paintType rule
     * below overrides it.
     */
    public void show(String title, int initWidth, int initDensity, int initPaintType,
                     int maxLineCuxi, int maxLineNongdu,
                     int selectedPos, int paintColor){
        this.selectedIndex = selectedPos;
        this.color = paintColor;
        this.width = initWidth;
        this.density = initDensity;
        this.paintType = initPaintType;
        dialogView = LayoutInflater.from(context).inflate(R.layout.paintset_dialog, null);
        LinearLayout paintset_nongdu_ll = (LinearLayout) dialogView.findViewById(R.id.paint_nongdu_ll);
        LinearLayout paintset_cuxi_ll = (LinearLayout) dialogView.findViewById(R.id.paint_width_ll);
        RecyclerView paint_select_rv = (RecyclerView) dialogView.findViewById(R.id.paint_rv);
        nameText = (TextView)dialogView.findViewById(R.id.paint_select_tv);
        RelativeLayout paintset_nongdu_text = (RelativeLayout) dialogView.findViewById(R.id.painttext);
        android.widget.TextView tvTitle = (android.widget.TextView) dialogView.findViewById(R.id.paint_title);
        ImageView preview = dialogView.findViewById(R.id.paint_preview);
        android.widget.TextView paint_cuxi_text = (android.widget.TextView) dialogView.findViewById(R.id.paint_width_tv);
        tvTitle.setText(title);
        TextView paint_cuxi_jian = (TextView) dialogView.findViewById(R.id.paint_width_lessen);
        TextView paint_cuxi_jia = (TextView) dialogView.findViewById(R.id.paint_width_add);
        SeekBar paint_cuxi_seekbar = (SeekBar) dialogView.findViewById(R.id.paint_widthbar);
        TextView paint_nongdu_text = (TextView) dialogView.findViewById(R.id.paint_nongdu_tv);
        TextView paint_nongdu_jian = (TextView) dialogView.findViewById(R.id.paint_nongdu_lessen);
        TextView paint_nongdu_jia = (TextView) dialogView.findViewById(R.id.paint_nongdu_add);
        SeekBar paint_nongdu_seekbar = (SeekBar) dialogView.findViewById(R.id.paint_nongdubar);
        // The maxima are set before the progress values so that an initial value above the seek
        // bar's default maximum of 100 is not clamped.
        paint_cuxi_seekbar.setMax(maxLineCuxi);
        paint_nongdu_seekbar.setMax(maxLineNongdu);
        // This must run before any drawPreview call, because it creates the bitmap, canvas and
        // paint that drawPreview uses.
        initPreview(preview, initWidth, initDensity, initPaintType);
        paint_cuxi_text.setText(initWidth + "");
        // No change listeners are attached yet, so these setProgress calls only move the bars and
        // do not trigger a redraw or the listener.
        paint_cuxi_seekbar.setProgress(initWidth);
        paint_nongdu_text.setText(this.density + "%");
        paint_nongdu_seekbar.setProgress(this.density);
        paintset_nongdu_ll.setVisibility(View.VISIBLE);
        paint_select_rv.setVisibility(View.VISIBLE);
        paintset_nongdu_text.setVisibility(View.VISIBLE);
        // 类型为1时默认显示第一项
        int loadIndex = this.selectedIndex;
        // With type 1 the grid opens on entry 0. For example, selectedPos 3 highlights entry 0,
        // while the selectedIndex field keeps 3 until the next tap.
        if (this.paintType == 1 && this.selectedIndex != 0) {
            loadIndex = 0;
        }
        paintset_cuxi_ll.setVisibility(View.VISIBLE);
        // Starts empty and is shared by reference with the adapter; loadPaints appends the entries
        // and then refreshes the adapter.
        paintItems = new ArrayList<PaintSelectBean>();
        // 使用GridLayoutManager，设置每行五列
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
        paint_select_rv.setLayoutManager(gridLayoutManager);
        // Created before loadPaints, because loadPaints calls setSelectedPosition and
        // notifyDataSetChanged on this adapter.
        adapter = new PaintSelectAdapter(paintItems);
        paint_select_rv.setAdapter(adapter);

        // 初始化数据
        loadPaints(loadIndex, title);

        // A tap updates the name label, notifies the listener, moves the highlight, picks the
        // preview type and then redraws with the current width and density.
        adapter.setOnItemClickListener((adp, view, position) -> { // 画笔选择监听
            // 更新选中位置
            selectedIndex = position;
            nameText.setText(paintItems.get(position).getName());
            if (listener != null) { // 通知监听器
                listener.onPaintSelected(paintItems.get(selectedIndex).getName(), selectedIndex);
            }
            // The highlight is set before notifyDataSetChanged so that the redrawn items pick up
            // the new position.
            adapter.setSelectedPosition(selectedIndex);
            adp.notifyDataSetChanged();
            // 根据选中位置确定预览用的画笔类型
            if (this.paintType == 1) {
                LinearLayout width = (LinearLayout) dialogView.findViewById(R.id.paint_width_ll);
                // With type 1, only position 0 does anything here: it keeps type 1 and makes the
                // width row visible. Other positions leave paintType unchanged.
                if (selectedIndex == 0) {
                    this.paintType = 1;
                    width.setVisibility(View.VISIBLE);
                }
            } else {
                // For example, tapping position 3 sets type 34 and position 6 sets type 22; any
                // position above 6 keeps the previous type.
                if (selectedIndex == 0) this.paintType = 32;
                else if (selectedIndex == 1) this.paintType = 21;
                else if (selectedIndex == 2) this.paintType = 24;
                else if (selectedIndex == 3) this.paintType = 34;
                else if (selectedIndex == 4) this.paintType = 31;
                else if (selectedIndex == 5) this.paintType = 23;
                else if (selectedIndex == 6) this.paintType = 22;
            }
            // 更新界面显示
            drawPreview(width, density, preview, paintType);
        });
        // 创建并显示对话框
        try {
            // If the context resolves to an Activity that is finishing, show() returns before the
            // dialog is shown and before the button and seek bar handlers are attached. Any
            // Throwable from the lookup is ignored and the dialog is shown anyway.
            Activity activity = App.getInstance().getActivity(context);
            if (activity != null && activity.isFinishing()) {
                return;
            }
        } catch (Throwable ignored) {
        }

        // The window's content is replaced with dialogView after show(), so the AlertDialog's own
        // title and button area are not used; cancelable lets back or an outside tap close it.
        Dialog bottomSheetDialog = new AlertDialog.Builder(context, R.style.AlertDialogStyle).create();
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.show();
        bottomSheetDialog.getWindow().setContentView(dialogView);

        // 粗细点击事件：减少、增多
        TextView finalPaint_cuxi_text = paint_cuxi_text;
        ImageView finalPreview = preview;
        // Minus steps width down and never below 1. For example, width 1 becomes 0 and is reset to
        // 1. setProgress with a changed value also runs the width bar's onProgressChanged, which
        // reads the same value back.
        paint_cuxi_jian.setOnClickListener(v -> {
            width--;
            if (width < 1) width = 1;
            paint_cuxi_seekbar.setProgress(width);
            finalPaint_cuxi_text.setText(width + "");
            drawPreview(width, density, finalPreview, paintType);
            notifyListener();
        });

        ImageView finalPreview1 = preview;
        // Plus caps width at maxLineCuxi. For example, with a maximum of 50, width 50 becomes 51
        // and is reset to 50.
        paint_cuxi_jia.setOnClickListener(v -> {
            width++;
            if (width > maxLineCuxi) width = maxLineCuxi;
            paint_cuxi_seekbar.setProgress(width);
            finalPaint_cuxi_text.setText(width + "");
            drawPreview(width, density, finalPreview1, paintType);
            notifyListener();
        });
        // 粗细滑动事件
        ImageView finalPreview2 = preview;
        paint_cuxi_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skipped while updateWidth is pushing a value. Progress 0 is raised to 1, so a
                // width taken from the bar is never 0, although the bar itself can still show 0.
                if (notifyEnabled) {
                    width = seekBar.getProgress();
                    if (width == 0) {
                        width = 1;
                    }
                    paint_cuxi_text.setText(width + "");
                    drawPreview(width, density, finalPreview2, paintType);
                    notifyListener();
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // 浓度点击事件
        paint_nongdu_jian.setOnClickListener(v -> {
            // Density can reach 0 here, unlike width; at 0 the preview becomes fully transparent
            // through either alpha path in drawPreview.
            density--;
            if (density < 0) density = 0;
            paint_nongdu_seekbar.setProgress(density);
            paint_nongdu_text.setText(density + "%");
            drawPreview(width, density, finalPreview, paintType);
            notifyListener();
        });

        ImageView finalPreview3 = preview;
        paint_nongdu_jia.setOnClickListener(v -> {
            // Caps density at maxLineNongdu; the text always shows the value with a percent sign.
            density++;
            if (density > maxLineNongdu) density = maxLineNongdu;
            paint_nongdu_seekbar.setProgress(density);
            paint_nongdu_text.setText(density + "%");
            drawPreview(width, density, finalPreview3, paintType);
            notifyListener();
        });

        // 浓度滑动事件
        ImageView finalPreview4 = preview;
        paint_nongdu_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (notifyEnabled) {
                    // There is no floor here, so dragging to 0 stores density 0 and still notifies
                    // the listener.
                    density = seekBar.getProgress();
                    paint_nongdu_text.setText(density + "%");
                    drawPreview(width, density, finalPreview4, paintType);
                    notifyListener();
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    /**
     * Rounds dp times the display density to the nearest pixel, and uses a scale of 2 if the
     * resources can't be read. For example, 250 dp at density 3 gives 750.5, which becomes 750.
     */
    public int toPx(float dp) {
        float scale = 2;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Throwable ignored) {
        }
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Does nothing when no listener is set, so handlers can call it freely.
     */
    public final void notifyListener() {
        if (listener != null) {
            listener.onPaintChanged(width, density);
        }
    }
    /**
     * Both branches create the same 250 by 100 dp ARGB bitmap. A canvas and an anti-aliased paint
     * are then built around it and the first preview is drawn with the start values.
     */
    public final void initPreview(ImageView preview, int initWidth, int initDensity, int initPaintType) {
        if (initPaintType == 1) {
            previewBitmap = Bitmap.createBitmap(
                    toPx(250f),
                    toPx(100f),
                    Bitmap.Config.ARGB_8888);
        } else {
            previewBitmap = Bitmap.createBitmap(
                    toPx(250f),
                    toPx(100f),
                    Bitmap.Config.ARGB_8888);
        }
        previewBitmap.eraseColor(0xffe6e6e6);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(color);
        canvas = new Canvas(previewBitmap);
        drawPreview(initWidth, initDensity, preview, initPaintType);
    }

    /**
     * A title equal to "画笔" loads seven entries with ids 1 to 7; any other title loads the single
     * "橡皮" entry. title must not be null, and selectedIndex must be a valid index of the loaded
     * list, otherwise get throws. For example, any index other than 0 fails with the single entry.
     */
    public final void loadPaints(int selectedIndex, String title) {
        if (title.equals("画笔")) {
            paintItems.add(new PaintSelectBean("铅笔", context.getResources().getDrawable(R.drawable.brushqb), context.getResources().getDrawable(R.drawable.brushqb), 1));
            paintItems.add(new PaintSelectBean("圆珠笔", context.getResources().getDrawable(R.drawable.brushyzb), context.getResources().getDrawable(R.drawable.brushyzb), 2));
            paintItems.add(new PaintSelectBean("炭笔", context.getResources().getDrawable(R.drawable.brushtb), context.getResources().getDrawable(R.drawable.brushtb), 3));
            paintItems.add(new PaintSelectBean("水彩笔", context.getResources().getDrawable(R.drawable.brushscb), context.getResources().getDrawable(R.drawable.brushscb), 4));
            paintItems.add(new PaintSelectBean("模糊笔", context.getResources().getDrawable(R.drawable.brushmhb), context.getResources().getDrawable(R.drawable.brushmhb), 5));
            paintItems.add(new PaintSelectBean("蜡笔", context.getResources().getDrawable(R.drawable.brushlb), context.getResources().getDrawable(R.drawable.brushlb), 6));
            paintItems.add(new PaintSelectBean("马克笔", context.getResources().getDrawable(R.drawable.brushmkb), context.getResources().getDrawable(R.drawable.brushmkb), 7));
        } else {
            paintItems.add(new PaintSelectBean("橡皮", context.getResources().getDrawable(R.drawable.eraser_hard), context.getResources().getDrawable(R.drawable.eraser_hard), 1));
        }
        nameText.setText(paintItems.get(selectedIndex).getName());
        adapter.setSelectedPosition(selectedIndex);
        adapter.notifyDataSetChanged();
    }
    /**
     * Handlers read this field when each event fires, so the listener can be set before or after
     * show().
     */
    public void setListener(PaintChangeListener listener) {
        this.listener = listener;
    }
    /**
     * notifyEnabled is cleared first so that setProgress does not feed back through the width bar
     * listener to notifyListener. The max is set before the progress, so a value above the old
     * maximum is not clamped. It requires dialogView, so show() must have run.
     */
    public void updateWidth(int updatCuxi, int maxLineCuxi) {
        String s = "  updatCuxi:" + updatCuxi;
        notifyEnabled = false;
        this.width = updatCuxi;
        SeekBar widthSb = (SeekBar) dialogView.findViewById(R.id.paint_widthbar);
        TextView widthTv = (TextView) dialogView.findViewById(R.id.paint_width_tv);
        ImageView preview = (ImageView) dialogView.findViewById(R.id.paint_preview);
        widthSb.setMax(maxLineCuxi);
        widthSb.setProgress(width);
        widthTv.setText(width + "");
        drawPreview(width, density, preview, paintType);
        notifyEnabled = true;

    }
    // 更新浓度
    public void updateDensity(int density) {
        this.density = density;
        SeekBar densitySb = (SeekBar) dialogView.findViewById(R.id.paint_nongdubar);
        TextView densityTv = (TextView) dialogView.findViewById(R.id.paint_nongdu_tv);
        ImageView preview = (ImageView) dialogView.findViewById(R.id.paint_preview);
        densitySb.setProgress(this.density);
        densityTv.setText(this.density + "%");
        drawPreview(width, this.density, preview, paintType);
    }
    /**
     * Clears the bitmap, derives a stroke width from width, applies density either as paint alpha
     * or as view alpha, then stamps an S-shaped stroke in two quadratic halves sampled at even
     * arc-length steps. Any Throwable is swallowed, and the view then keeps its previous image.
     */
    public final void drawPreview(int width, int density, ImageView preview, int paintType) {
        try {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // For example, if App returns 300 for 100 dp, width 10 gives 300 * 10 / 200 = 15 px
            // before any per-type scaling.
            float preWidth = App.getInstance().dpToPixels(null, 100.0F) * width / 200;
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(color);
            // 设置透明度：贴图类画笔改为调整预览控件的透明度
            if (paintType == 23 || paintType == 24
                    || paintType == 31 || paintType == 32
                    || paintType == 34
            ) {
                paint.setAlpha((int) (255));
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                preview.setAlpha(density / 100f);
            }
            else {
                paint.setAlpha((int) (255 * density / 100));
                preview.setAlpha(1.0f);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            }
            // Types 1, 22 to 24, 31 to 34 and 37 are halved; 25, 30 and 35 are divided by 8. For
            // example, 15 becomes 7.5 or 1.875, and values below 1 are raised to 1. Types 0 and 21
            // keep the full width and have no floor.
            if (paintType == 1
                    || (paintType >= 22 && paintType <= 25)
                    || (paintType >= 30 && paintType <= 35) || paintType == 37) {
                // 整体缩小
                if (paintType == 22 || paintType == 23 || paintType == 24 || paintType == 1
                        || paintType == 31 || paintType == 32 || paintType == 33 || paintType == 34
                        || paintType == 37
                ) {
                    preWidth = preWidth / 2;
                } else {
                    preWidth = preWidth / 8;
                }
                if (preWidth < 1) preWidth = 1;
            }
            paint.setStrokeWidth(preWidth);
            paint.setStyle(Paint.Style.STROKE);
            // The marker draws filled rectangles, and its corner effect radius is one twelfth of
            // the stroke width.
            if (paintType == 22) {
                paint.setStyle(Paint.Style.FILL);
                PathEffect effects = new CornerPathEffect(preWidth / 12);
                paint.setPathEffect(effects);
            }
            float[] pos = {1, 1};
            int globalCount;
            float globalDistance;

            //画图
            Path path1 = new Path();
            // The first half runs from (w/10, h/2) through control (3w/10, h/3) to (w/2, h/2),
            // bulging upward. On a 750 by 300 bitmap that is (75,150), control (225,100), end
            // (375,150).
            path1.moveTo(previewBitmap.getWidth() * 1 / 10, previewBitmap.getHeight() / 2);
            path1.quadTo(previewBitmap.getWidth() * 3 / 10, previewBitmap.getHeight() / 3, previewBitmap.getWidth() / 2, previewBitmap.getHeight() / 2);
            PathMeasure globalMeasure = new PathMeasure(path1, false);
            globalDistance = globalMeasure.getLength();
            // The default is one segment per 2 px of length. Textured types instead space stamps
            // preWidth/factor apart. For example, length 300 and preWidth 20 with type 32 gives
            // 300 * 12 / 20 = 180 stamps.
            globalCount = (int) globalDistance / 2;
            if (paintType == 23) {               // 蜡笔
                globalCount = (int) (globalDistance * 6 / preWidth);
            } else if (paintType == 24) {        // 炭笔
                globalCount = (int) (globalDistance * 8 / preWidth);
            } else if (paintType == 22) {        // 马克笔
                globalCount = (int) (globalDistance * 24 / preWidth);
            } else if (paintType == 25) {
                globalCount = (int) (globalDistance * 4 / preWidth);
            } else if (paintType == 30 || paintType == 31) {  // 模糊笔
                globalCount = (int) (globalDistance * 8 / preWidth);
            } else if (paintType == 32) {  // 铅笔
                globalCount = (int) (globalDistance * 12 / preWidth);
            } else if (paintType == 33 || paintType == 34 || paintType == 37) { // 水彩笔
                globalCount = (int) (globalDistance * 8 / preWidth);
            }
            // Capped at one sample per pixel of length and floored at 1, so the loop's i *
            // distance / count never divides by zero.
            if (globalCount > globalDistance) {
                globalCount = (int) globalDistance;
            }
            if (globalCount < 1) {
                globalCount = 1;
            }

            int i;
            // 开始画图
            for (i = 0; i < globalCount; i++) {
                float[] point1 = new float[2];
                float[] point2 = new float[2];
                globalMeasure.getPosTan(i * globalDistance / globalCount, point1, pos);
                globalMeasure.getPosTan((i + 1) * globalDistance / globalCount, point2, pos);
                // The start tapers. With count 10, i = 0 draws at 0.2 preWidth, i = 4 reaches the
                // full preWidth, and from i = 5 the full width and the full density alpha are
                // used. Alpha uses integer math; for density 100 at i = 0 it is 255 * 2 / 10 = 51.
                if (paintType == 0) {      // 起笔渐变
                    if (i < globalCount / 2) {
                        paint.setStrokeWidth(preWidth * 2 * (i + 1) / globalCount);
                        paint.setAlpha((int) (255 * density / 100 * (i + 1) * 2 / globalCount));
                        canvas.drawLine(point1[0], point1[1], point2[0], point2[1], paint);
                    } else {
                        paint.setStrokeWidth(preWidth);
                        paint.setAlpha((int) (255 * density / 100));
                        canvas.drawLine(point1[0], point1[1], point2[0], point2[1], paint);
                    }
                } else if (paintType == 21 || paintType == 1) {      // 圆珠笔
                    canvas.drawLine(point1[0], point1[1], point2[0], point2[1], paint);
                } else if (paintType == 22) {       // 马克笔
                    // Each sample gets an unrotated rectangle preWidth wide and preWidth/6 tall,
                    // centred on the point.
                    canvas.drawRect(point1[0] - preWidth / 2, point1[1] - preWidth / 12, point1[0] + preWidth / 2, point1[1] + preWidth / 12, paint);
                } else if (paintType == 23) {       // 蜡笔
                    // Texture stamps draw only when SketchPaintActivity's instance and its bitmap
                    // exist; otherwise the step draws nothing. Each stamp translates to the point,
                    // rotates, and scales the whole texture into a rect centred at the origin.
                    // Here the rotation is a fixed 90 degrees and the rect is preWidth by two
                    // thirds of preWidth.
                    if (SketchPaintActivity.getInstance() != null && SketchPaintActivity.getInstance().brushBitmap1 != null) {
                        Rect srcRect = new Rect(0, 0, SketchPaintActivity.getInstance().brushBitmap1.getWidth(), SketchPaintActivity.getInstance().brushBitmap1.getHeight());
                        Rect dstRect = new Rect((int) (-preWidth / 2), (int) (-preWidth / 3), (int) (preWidth / 2), (int) (preWidth / 3));
                        canvas.save();
                        canvas.translate(point1[0], point1[1]);
                        canvas.rotate(90);
                        canvas.drawBitmap(SketchPaintActivity.getInstance().brushBitmap1, srcRect, dstRect, paint);
                        canvas.restore();
                    }
                } else if (paintType == 24) {       // 炭笔
                    // Each stamp gets a fresh random angle from 0 to 359, added to 90, so repeated
                    // redraws differ even with the same inputs.
                    int degree = new Random().nextInt(360);
                    if (SketchPaintActivity.getInstance() != null && SketchPaintActivity.getInstance().brushBitmap2 != null) {
                        Rect srcRect = new Rect(0, 0, SketchPaintActivity.getInstance().brushBitmap2.getWidth(), SketchPaintActivity.getInstance().brushBitmap2.getHeight());
                        Rect dstRect = new Rect((int) (-preWidth / 2), (int) (-preWidth / 2), (int) (preWidth / 2), (int) (preWidth / 2));
                        canvas.save();
                        canvas.translate(point1[0], point1[1]);
                        canvas.rotate(90 + degree);
                        canvas.drawBitmap(SketchPaintActivity.getInstance().brushBitmap2, srcRect, dstRect, paint);
                        canvas.restore();
                    }
                } else if (paintType == 31) {
                    // 模糊笔
                    if (SketchPaintActivity.getInstance() != null && SketchPaintActivity.getInstance().brushBitmap5 != null) {
                        // The blur texture is stamped without rotation into a square of side
                        // preWidth.
                        Rect srcRect = new Rect(0, 0, SketchPaintActivity.getInstance().brushBitmap5.getWidth(), SketchPaintActivity.getInstance().brushBitmap5.getHeight());
                        Rect dstRect = new Rect((int) (-preWidth / 2), (int) (-preWidth / 2), (int) (preWidth / 2), (int) (preWidth / 2));
                        canvas.save();
                        canvas.translate(point1[0], point1[1]);
                        canvas.drawBitmap(SketchPaintActivity.getInstance().brushBitmap5, srcRect, dstRect, paint);
                        canvas.restore();
                    }
                } else if (paintType == 32) {
                    // 铅笔
                    int degree = new Random().nextInt(360);
                    // The pencil rotates by the random angle alone, without the 90 degree offset
                    // used by types 24 and 34.
                    if (SketchPaintActivity.getInstance() != null && SketchPaintActivity.getInstance().brushBitmap3 != null) {
                        Rect srcRect = new Rect(0, 0, SketchPaintActivity.getInstance().brushBitmap3.getWidth(), SketchPaintActivity.getInstance().brushBitmap3.getHeight());
                        Rect dstRect = new Rect((int) (-preWidth / 2), (int) (-preWidth / 2), (int) (preWidth / 2), (int) (preWidth / 2));
                        canvas.save();
                        canvas.translate(point1[0], point1[1]);
                        canvas.rotate(degree);
                        canvas.drawBitmap(SketchPaintActivity.getInstance().brushBitmap3, srcRect, dstRect, paint);
                        canvas.restore();
                    }
                } else if (paintType == 34) {
                    // 水彩笔
                    int degree = new Random().nextInt(360);
                    // Same stamping as type 24, using brushBitmap4.
                    if (SketchPaintActivity.getInstance() != null && SketchPaintActivity.getInstance().brushBitmap4 != null) {
                        Rect srcRect = new Rect(0, 0, SketchPaintActivity.getInstance().brushBitmap4.getWidth(), SketchPaintActivity.getInstance().brushBitmap4.getHeight());
                        Rect dstRect = new Rect((int) (-preWidth / 2), (int) (-preWidth / 2), (int) (preWidth / 2), (int) (preWidth / 2));
                        canvas.save();
                        canvas.translate(point1[0], point1[1]);
                        canvas.rotate(90 + degree);
                        canvas.drawBitmap(SketchPaintActivity.getInstance().brushBitmap4, srcRect, dstRect, paint);
                        canvas.restore();
                    }
                }

            }

            //画图2
            Path path2 = new Path();
            // The second half starts where the first ended and bulges downward through control
            // (7w/10, 2h/3) to (9w/10, h/2), which completes the S shape.
            path2.moveTo(previewBitmap.getWidth() / 2, previewBitmap.getHeight() / 2);
            path2.quadTo(previewBitmap.getWidth() * 7 / 10, previewBitmap.getHeight() *2 / 3, previewBitmap.getWidth() * 9 / 10, previewBitmap.getHeight() / 2);
            PathMeasure measure = new PathMeasure(path2, false);
            float distance = measure.getLength();
            // The default here is one segment per 4 px. Types 23 and 24 scale by this half's
            // length, while 22, 31, 32 and 34 and the cap below use the first half's
            // globalDistance.
            int count = (int) distance / 4;

            if (paintType == 23) {               // 蜡笔
                count = (int) (distance * 6 / preWidth);
            } else if (paintType == 24) {        // 炭笔
                count = (int) (distance * 8 / preWidth);
            } else if (paintType == 22) {        // 马克笔
                count = (int) (globalDistance * 24 / preWidth);
            } else if (paintType == 31) {        // 模糊笔
                count = (int) (globalDistance * 8 / preWidth);
            } else if (paintType == 32) {        // 铅笔
                count = (int) (globalDistance * 12 / preWidth);
            } else if (paintType == 34) {        // 水彩笔
                count = (int) (globalDistance * 8 / preWidth);
            }
            if (count > globalDistance) {
                count = (int) globalDistance;
            }
            if (count < 1) {
                count = 1;
            }

            for (i = 0; i < count; i++) {
                float[] point1 = new float[2];
                float[] point2 = new float[2];
                measure.getPosTan(i * distance / count, point1, pos);
                measure.getPosTan((i + 1) * distance / count, point2, pos);
                // The end tapers. With count 10, i = 6 draws at 0.8 preWidth and i = 9 at 0.2, and
                // alpha falls by the same (count - i) * 2 / count factor.
                if (paintType == 0) {      // 收笔渐变
                    if (i > count / 2) {
                        paint.setStrokeWidth(preWidth * 2 * (count - i) / count);
                        paint.setAlpha((int) (255 * density / 100 * (count - i) * 2 / count));
                        canvas.drawLine(point1[0], point1[1], point2[0], point2[1], paint);
                    } else {
                        paint.setStrokeWidth(preWidth);
                        paint.setAlpha((int) (255 * density / 100));
                        canvas.drawLine(point1[0], point1[1], point2[0], point2[1], paint);
                    }
                } else if (paintType == 21 || paintType == 1) {      // 圆珠笔
                    canvas.drawLine(point1[0], point1[1], point2[0], point2[1], paint);
                } else if (paintType == 22) {       // 马克笔
                    canvas.drawRect(point1[0] - preWidth / 2, point1[1] - preWidth / 12, point1[0] + preWidth / 2, point1[1] + preWidth / 12, paint);
                } else if (paintType == 23) {       // 蜡笔
                    // The stamping matches the first half's, so a change to one type's shape must
                    // be made in both loops.
                    if (SketchPaintActivity.getInstance() != null && SketchPaintActivity.getInstance().brushBitmap1 != null) {
                        Rect srcRect = new Rect(0, 0, SketchPaintActivity.getInstance().brushBitmap1.getWidth(), SketchPaintActivity.getInstance().brushBitmap1.getHeight());
                        Rect dstRect = new Rect((int) (-preWidth / 2), (int) (-preWidth / 3), (int) (preWidth / 2), (int) (preWidth / 3));
                        canvas.save();
                        canvas.translate(point1[0], point1[1]);
                        canvas.rotate(90);
                        canvas.drawBitmap(SketchPaintActivity.getInstance().brushBitmap1, srcRect, dstRect, paint);
                        canvas.restore();
                    }
                } else if (paintType == 24) {       // 炭笔
                    int degree = new Random().nextInt(360);
                    if (SketchPaintActivity.getInstance() != null && SketchPaintActivity.getInstance().brushBitmap2 != null) {
                        Rect srcRect = new Rect(0, 0, SketchPaintActivity.getInstance().brushBitmap2.getWidth(), SketchPaintActivity.getInstance().brushBitmap2.getHeight());
                        Rect dstRect = new Rect((int) (-preWidth / 2), (int) (-preWidth / 2), (int) (preWidth / 2), (int) (preWidth / 2));
                        canvas.save();
                        canvas.translate(point1[0], point1[1]);
                        canvas.rotate(90 + degree);
                        canvas.drawBitmap(SketchPaintActivity.getInstance().brushBitmap2, srcRect, dstRect, paint);
                        canvas.restore();
                    }
                } else if (paintType == 31) { // 模糊笔
                    if (SketchPaintActivity.getInstance() != null && SketchPaintActivity.getInstance().brushBitmap5 != null) {
                        Rect srcRect = new Rect(0, 0, SketchPaintActivity.getInstance().brushBitmap5.getWidth(), SketchPaintActivity.getInstance().brushBitmap5.getHeight());
                        Rect dstRect = new Rect((int) (-preWidth / 2), (int) (-preWidth / 2), (int) (preWidth / 2), (int) (preWidth / 2));
                        canvas.save();
                        canvas.translate(point1[0], point1[1]);
                        canvas.drawBitmap(SketchPaintActivity.getInstance().brushBitmap5, srcRect, dstRect, paint);
                        canvas.restore();
                    }
                } else if (paintType == 32) {  // 铅笔
                    int degree = new Random().nextInt(360);
                    if (SketchPaintActivity.getInstance() != null && SketchPaintActivity.getInstance().brushBitmap3 != null) {
                        Rect srcRect = new Rect(0, 0, SketchPaintActivity.getInstance().brushBitmap3.getWidth(), SketchPaintActivity.getInstance().brushBitmap3.getHeight());
                        Rect dstRect = new Rect((int) (-preWidth / 2), (int) (-preWidth / 2), (int) (preWidth / 2), (int) (preWidth / 2));
                        canvas.save();
                        canvas.translate(point1[0], point1[1]);
                        canvas.rotate(degree);
                        canvas.drawBitmap(SketchPaintActivity.getInstance().brushBitmap3, srcRect, dstRect, paint);
                        canvas.restore();
                    }
                } else if (paintType == 34) { // 水彩笔
                    int degree = new Random().nextInt(360);
                    if (SketchPaintActivity.getInstance() != null && SketchPaintActivity.getInstance().brushBitmap4 != null) {
                        Rect srcRect = new Rect(0, 0, SketchPaintActivity.getInstance().brushBitmap4.getWidth(), SketchPaintActivity.getInstance().brushBitmap4.getHeight());
                        Rect dstRect = new Rect((int) (-preWidth / 2), (int) (-preWidth / 2), (int) (preWidth / 2), (int) (preWidth / 2));
                        canvas.save();
                        canvas.translate(point1[0], point1[1]);
                        canvas.rotate(90 + degree);
                        canvas.drawBitmap(SketchPaintActivity.getInstance().brushBitmap4, srcRect, dstRect, paint);
                        canvas.restore();
                    }
                }
            }

            // Hands the finished bitmap to the view; this is reached only if no earlier step
            // threw.
            preview.setImageBitmap(previewBitmap);

        } catch (Throwable ignored) {

        }
    }
}
