package com.cydalia.huahuasketch.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ads.DislikeDialog;
import app.ads.ToastUtils;
import app.sketch.core.brush.BrushHelper;
import app.model.Stroke;
import app.sketch.ui.BaseSketchActivity;
import app.sketch.ListsHolder;
import butterknife.BindView;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.cydalia.huahuasketch.view.PaintSelectDialogSketch;
import java.io.InputStream;
import java.util.ArrayList;

@SuppressLint("ResourceType")
public class SketchPaintActivity extends BaseSketchActivity implements PaintSelectDialogSketch.PaintSelectListener {

    public float offsetX;
    public float offsetY;
    // 圆形预览位图的高度
    public int brushIndex;

    // ============================================================================
    // UI组件
    // ============================================================================

    @BindView(R.id.imageview)
    public ImageView imageview;

    @BindView(R.id.imageview0)
    public ImageView imageview0;

    @BindView(R.id.imageview_both0)
    public FrameLayout imageviewBoth0;

    @BindView(R.id.imageview_circle)
    public ImageView imageviewCircle;

    @BindView(R.id.imageview_temp)
    public ImageView imageviewTemp;

    @BindView(R.id.imageview_temp0)
    public ImageView imageviewTemp0;

    // 白色背景底图
    @BindView(R.id.imgBackGround)
    public ImageView imgBackGround;

    public Canvas circlePreviewCanvas;

    // 取色预览框
    @BindView(R.id.quse_color)
    public ImageView quseColor;

    // 取色提示框
    @BindView(R.id.quse_guide)
    public RelativeLayout quseGuide;

    public BrushHelper brushHelper;

    public String filePath = "";

    // 画布实际宽度
    public int canvasWidth = 800;
    // 画布实际高度
    public int canvasHeight = 800;
    public int menuMode = 0;
    public String extraText = "";

    // ============================================================================
    // Bitmap和Canvas（核心绘图资源）
    // ============================================================================

    public Bitmap sketchBitmap = null;
    public Bitmap cleanBitmap = null;
    public Bitmap cacheBitmap = null;
    public Bitmap tempBitmap = null;
    public Bitmap baseBitmap = null;
    public Bitmap referenceBitmap = null;
    public Bitmap baseBitmap2 = null;
    public Bitmap backgroundBitmap = null;
    public Bitmap brushBitmap = null;
    public Bitmap previewBitmap2 = null;
    public Bitmap circleBitmap = null;
    public long lastTouchTime = 0L;

    // ============================================================================
    // 画笔属性
    // ============================================================================

    public int brushColor = -13583123;
    public int brushAlpha = 255;
    public float brushSize = 10.0F;
    public float strokeWidth2 = 10.0F;
    public float brushSize2 = 10.0F;
    public float brushPressure = 10.0F;
    public float longStroke = 10.0F;
    public float blurSize = 10.0F;
    public float boldStroke = 10.0F;
    public float largeStroke = 10.0F;
    public boolean isColorPicker = false;

    public Canvas canvasA = null;
    public Canvas strokeCanvas = null;
    public Canvas canvasC = null;
    public Canvas brushCanvas = null;

    // 笔刷图片
    public Bitmap brushBitmap1 = null;
    public Bitmap brushBitmap2 = null;
    public Bitmap brushBitmap3 = null;
    public Bitmap brushBitmap4 = null;
    public Bitmap brushBitmap5 = null;
    public Bitmap brushBitmap6 = null;
    public int brushScale = 0;

    public ArrayList<Stroke> strokeSegments = new ArrayList<>();
    public int currentStrokeIndex = 0;

    // ============================================================================
    // Path和笔触工具
    // ============================================================================

    public Path path = null;
    // 路径长度测量工具
    public PathMeasure pathMeasure = null;
    public float zoomScale = 1.0F;
    public float rotation = 0.0F;
    public int selectedIndex = -1;
    public int progressValue = 100;
    public long lastActionTime = 0L;
    public Paint circlePreviewPaint = null;
    public Bitmap previewBitmap = null;
    public boolean isFirst = true;

    /**
     * Attaches the dislike UI to a feed ad. With needNewUI a custom DislikeDialog is used,
     * otherwise the SDK's own dislike callback; both paths clear the ad container once the user
     * picks a reason.
     */
    public final void noBugDis(TTNativeExpressAd ad, boolean needNewUI) {
        if (needNewUI) {
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null) {
                return;
            }
            //屏蔽词为空, 不会渲染
            if (dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }

            DislikeDialog dislikeDialog = new DislikeDialog(this, dislikeInfo);
            dislikeDialog.setFilterListener(new DislikeDialog.FilterListener() {
                @Override
                public void onItemClick(FilterWord filterword) {
                    //用户选择不喜欢原因后,移除广告展示
                    ToastUtils.showShort(SketchPaintActivity.this,"点击 " + filterword.getName());
                    SketchPaintActivity.getAdContainer(SketchPaintActivity.this).removeAllViews();
                }
            });
            dislikeDialog.setPersonalizeListener(new DislikeDialog.PersonalizeListener() {

                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                    ToastUtils.showShort(SketchPaintActivity.this,"点击了为什么看到此广告");
                }
            });
            ad.setDislikeDialog(dislikeDialog);
        } else {
            ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                }

                @Override
                public void onSelected(int position, String value, boolean isSelectedValue) {
                    ToastUtils.showShort(SketchPaintActivity.this,"点击 " + value);

                    //用户选择不喜欢原因后,移除广告展示
                    SketchPaintActivity.getAdContainer(SketchPaintActivity.this).removeAllViews();
                    //sdk强制移除View时提示
                    if (isSelectedValue) {
                        ToastUtils.showShort(SketchPaintActivity.this,"NativeExpressActivity 模版信息流 sdk强制移除View ");
                    }
                }

                @Override
                public void onCancel() {
                    ToastUtils.showShort(SketchPaintActivity.this,"点击取消 ");
                }
            });
        }
    }

    /**
     * Draws a hollow ring in the color found at (mx, my) of sketchBitmap and shows it in the
     * picker preview. mx and my must lie inside sketchBitmap, or getPixel throws.
     */
    public final void updateColorPreview(int mx, int my) {

        // 取该点的像素颜色
        int color = sketchBitmap.getPixel(mx, my);
        // 清空预览画布
        circlePreviewCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        circlePreviewPaint.setStyle(Paint.Style.STROKE);
        circlePreviewPaint.setAntiAlias(true);
        // 线条粗细
        circlePreviewPaint.setStrokeWidth(App.getInstance().dpToPixels(this, 6.0F));
        // 空心圆圈的边框颜色
        circlePreviewPaint.setColor(color);
        // 空心圆圈（中心点x, 中心点y, 半径）
        circlePreviewCanvas.drawCircle(
                previewBitmap.getWidth() / 2,
                previewBitmap.getHeight() / 2,
                App.getInstance().dpToPixels(this, 26.0F),
                circlePreviewPaint
        );
        quseColor.setImageBitmap(previewBitmap);
    }

    /**
     * 初始化位图和Canvas
     */
    public void initBitmaps() {
        // 创建背景位图
        backgroundBitmap = Bitmap.createBitmap(
                canvasWidth,
                canvasHeight,
                Bitmap.Config.ARGB_8888
        );
        Canvas bgCanvas = new Canvas(backgroundBitmap);
        bgCanvas.drawColor(Color.WHITE);
        imgBackGround.setImageBitmap(backgroundBitmap);

        // 创建草图画布
        canvasA = new Canvas(sketchBitmap);
        imageview.setImageBitmap(sketchBitmap);

        // 创建涂鸦位图
        cleanBitmap = Bitmap.createBitmap(
                canvasWidth,
                canvasHeight,
                Bitmap.Config.ARGB_8888
        );
        canvasC = new Canvas(cleanBitmap);
        imageview0.setImageBitmap(cleanBitmap);

        // 创建临时位图
        tempBitmap = Bitmap.createBitmap(
                canvasWidth,
                canvasHeight,
                Bitmap.Config.ARGB_8888
        );
        strokeCanvas = new Canvas(tempBitmap);
        imageviewTemp.setImageBitmap(tempBitmap);

        // 创建基础位图
        baseBitmap = Bitmap.createBitmap(
                canvasWidth,
                canvasHeight,
                Bitmap.Config.ARGB_8888
        );
        // This canvas is not kept, so baseBitmap is only shown here and never drawn into by this
        // method.
        new Canvas(baseBitmap);
        imageviewTemp0.setImageBitmap(baseBitmap);

        // 创建圆形预览位图
        circleBitmap = Bitmap.createBitmap(
                        screenWidth,
                        brushIndex,
                        Bitmap.Config.ARGB_8888
        );
        brushCanvas = new Canvas(circleBitmap);
        imageviewCircle.setImageBitmap(circleBitmap);

        // On first entry the reference image replaces the clean layer in imageview0, and the frame
        // is made fully opaque.
        if (isFirst) {

            if (referenceBitmap != null) {

                imageview0.setImageBitmap(referenceBitmap);
                imageviewBoth0.setAlpha(1f);
            }
        }

        int width = canvasWidth;
        int height = canvasHeight;
        // referenceBitmap must be at least canvasWidth x canvasHeight, otherwise getPixels throws.
        int[] pixels = new int[width * height];
        if (referenceBitmap != null) {

            referenceBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // With an 800x800 canvas the cell size is 800 / 80 = 10 px, which gives an 80x80
            // checkerboard.
            int gridSize = Math.min(canvasWidth,canvasHeight) / 80; // 每个格子多大
            for (int x = 0; x < canvasWidth; x++) {
                for (int y = 0; y < canvasHeight; y++) {
                    // 偶数格置为透明
                    if ((x / gridSize + y / gridSize) % 2 == 0) {
                        pixels[x + canvasWidth * y] = Color.TRANSPARENT;
                    }
                }
            }
            baseBitmap2 = Bitmap.createBitmap(pixels, canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * 将触点向当前笔画路径牵引 - 平滑抛物线牵引效果
     */
    public PointF snapToPath(int viewX, int viewY, int refX, int refY) {
        // 未激活时直接返回原始触点
        if (path == null || currentStrokeIndex >= strokeSegments.size() || pathMeasure == null) {
            return new PointF(viewX, viewY);
        }

            // 仅在类型为 6、9、12 时生效
            if (App.getInstance().undoCount == 6 || App.getInstance().undoCount == 9 || App.getInstance().undoCount == 12) {
                try {
                    float pathLength = pathMeasure.getLength();

                    // 每 4px 采样一个点，最多 300 个点
                    int nums = (int) pathLength / 4;
            if (nums > 300) {
                nums = 300;
            }
                    if (nums < 1) {
                        nums = 1;
                    }

                    // This start value is larger than any on-screen distance, so the first sample
                    // always becomes the best one.
                    double closestDistance = 100000;
                    int bestIndex = -1;
                    float[] point = new float[2];
                    float[] tangent = new float[2];

                    // Samples lie at evenly spaced arc lengths from 0 up to just short of the full
                    // length, so the exact end of the path is never sampled.
                    for (int i = 0; i < nums; i++) {
                        float distance = (i * pathLength) / nums;
                        pathMeasure.getPosTan(distance, point, tangent);

                        double dist = Math.sqrt((viewX - point[0]) * (viewX - point[0]) + 
                                             (viewY - point[1]) * (viewY - point[1]));
                        
                        if (dist < closestDistance) {
                            closestDistance = dist;
                            bestIndex = i;
                        }
                    }

                    if (bestIndex >= 0) {
                        // 获取 Path 上的最近点
                        pathMeasure.getPosTan((pathLength * bestIndex) / nums, point, tangent);
                float pathX = point[0];
                float pathY = point[1];

                        // 计算 Path 点相对于参考点 (refX, refY) 的偏移
                float dx = pathX - refX;
                float dy = pathY - refY;

                        // 计算用户触点相对于参考点的偏移
                int userDx = viewX - refX;
                int userDy = viewY - refY;

                        // This distance is from the reference point to the nearest path point. It
                        // is not the distance from the touch point to the path.
                        double dist = Math.sqrt(dx * dx + dy * dy);

                        // 计算平滑系数
                        double radius = strokeWidth2 * 2.5;
                        double factor = 0.5;

            if (App.getInstance().undoCount == 6) {
                            radius = strokeWidth2 * 3.5;
                            factor = 0.75;
                        } else if (App.getInstance().undoCount == 12) {
                            radius = strokeWidth2 * 1.5;
                            factor = 0.25;
                        }

                        // Example with strokeWidth2 = 10 in mode 9, where radius is 25. A distance
                        // under 5 gives a factor of 1, so there is no pull. A distance of 15 gives
                        // 1 - 0.5 * 15 / 25 = 0.7. Beyond 25 the factor stays at 0.5. The factor
                        // therefore goes up smoothly to 1 as the distance reaches 0.
                        if (dist < (strokeWidth2 / 2)) {
                            // 距离极近，保持原始触点
                            factor = 1.0;
                        } else if (dist <= radius) {
                            // 距离适中，按距离线性过渡
                            factor = 1.0 - (1.0 - factor) * dist / radius;
                        }

                        // 仅当触点与 Path 点位于参考点两侧时才进行补偿
                        int finalX = viewX;
                        int finalY = viewY;

                        // Each axis is adjusted on its own, and only when the path point lies more
                        // than half a stroke width away along that axis and on the opposite side
                        // of the reference point from the touch. In that case the touch offset is
                        // scaled toward the reference point; for example, userDx = 20 with a
                        // factor of 0.7 gives refX + 14.
                        if (Math.abs(dx) > strokeWidth2 / 2) {
                            if ((userDx > 0 && dx < 0) || (userDx < 0 && dx > 0)) {
                                finalX = refX + (int) (userDx * factor);
                            }
                        }
                        if (Math.abs(dy) > strokeWidth2 / 2) {
                            if ((userDy > 0 && dy < 0) || (userDy < 0 && dy > 0)) {
                                finalY = refY + (int) (userDy * factor);
                            }
                        }

                        return new PointF(finalX, finalY);
                    }
                } catch (Throwable e) {
                    return new PointF(viewX, viewY);
                }
            }

            // 未生效时直接返回原始触点
            return new PointF(viewX, viewY);
    }

    /**
     * 退出取色模式
     */
    public void exitColorPickMode(boolean showToastMsg) {
        if (isColorPicker) {
            quseGuide.setVisibility(View.GONE);
            isColorPicker = false;
            if (showToastMsg) {
                App.getInstance().showToast(this, "退出取色模式");
            }
        }
    }

    /**
     * 加载笔刷资源
     */
    public void loadBrushes(int newScale) {
        if (newScale == this.brushScale) {
            return;
        }
        try {
            if (brushBitmap1 == null) {
                // 加载笔刷图片
                InputStream inputStream = getResources().openRawResource(
                        R.drawable.brush_lb);
                brushBitmap1 = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
            if (brushBitmap2 == null) {
                // 加载笔刷图片
                InputStream inputStream = getResources().openRawResource(
                        R.drawable.brush_tb);
                brushBitmap2 = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
            if (brushBitmap3 == null) {
                // 加载笔刷图片
                InputStream inputStream = getResources().openRawResource(
                        R.drawable.brush_pencil);
                brushBitmap3 = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
            if (brushBitmap4 == null) {
                // 加载笔刷图片
                InputStream inputStream = getResources().openRawResource(
                        R.drawable.brush_shuicai);
                brushBitmap4 = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
            if (brushBitmap5 == null) {
                // 加载笔刷图片
                InputStream inputStream = getResources().openRawResource(
                        R.drawable.brush_blur);
                brushBitmap5 = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
            if (brushBitmap6 == null) {
                // 加载笔刷图片
                InputStream inputStream = getResources().openRawResource(
                        R.drawable.brush_yzb2);
                brushBitmap6 = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            }
            if (brushBitmap1 != null)
                brushBitmap1 = App.getInstance().applyColorTint(brushBitmap1, newScale);
            if (brushBitmap2 != null)
                brushBitmap2 = App.getInstance().applyColorTint(brushBitmap2, newScale);
            if (brushBitmap3 != null)
                brushBitmap3 = App.getInstance().applyColorTint(brushBitmap3, newScale);
            if (brushBitmap5 != null)
                brushBitmap5 = App.getInstance().applyColorTint(brushBitmap5, newScale);
            if (brushBitmap4 != null)
                brushBitmap4 = App.getInstance().applyColorTint(brushBitmap4, newScale);
            if (brushBitmap6 != null)
                brushBitmap6 = App.getInstance().applyColorTint(brushBitmap6, newScale);
            // brushScale is updated only after every step succeeds. If anything throws, the
            // exception is swallowed, the old scale stays, and the next call with the same value
            // tries again.
            this.brushScale = newScale;
        } catch (Throwable e) {}
    }

    /**
     * Touch handler state for drawing and for pinch zoom and rotation. The counts of the stroke
     * position, rotation, flag, color and time lists are expected to move together.
     */
    public final class PaintTouchListener implements View.OnTouchListener {
        public float srcDist;
        public float newDist;
        public float oldScale;
        public PointF firstPoint;
        public int pressTime = 0;
        public PointF startPoint = new PointF();
        public Matrix curMatrix = new Matrix();
        public Matrix savedMatrix = new Matrix();
        public float startSpacing = 0.0f;

        /**
         * 偏移x坐标
         */
        public float offsetX;

        /**
         * 偏移y坐标
         */
        public float offsetY;

        /**
         * 缩放比例
         */
        public float zoomScale;

        public float rotation;

        public Path mDrawStrokePath = new Path();
        public int drawX = -1;
        public int drawY = -1;
        public int stepX = 1;
        public int lastIndex = -1;
        public int stepY = 1;
        public int strokeIndex = -1;
        public int pathIndex = -1;
        public int pointColor = -1;
        public float brushSize = 0;
        public float originalSize = 0;
        public int alpha = 255;
        public long lastEventTime = 0;
        public float size = 0;
        public int strokeAlpha = 0;
        public ArrayList<Short> strokeXPositions = new ArrayList<Short>();
        public ArrayList<Short> strokeYPositions = new ArrayList<Short>();
        public ArrayList<Short> strokeRotations = new ArrayList<Short>();
        public ArrayList<Byte> strokeFlags = new ArrayList<Byte>();
        public int strokeCount = 0;
        public float lastRadius = -1;
        public float lastAngle = -1;
        public ArrayList<Integer> mStrokeColors = new ArrayList<Integer>();
        public ArrayList<Integer> mTimeDiffs = new ArrayList<Integer>();
        public boolean isInitialized = false;

        /**
         * Copies the activity's offset, zoom and rotation at construction time. Changes the
         * activity makes to them later are not seen by this listener.
         */
        public PaintTouchListener() {
            // 初始化偏移
            this.offsetX = SketchPaintActivity.this.offsetX;
            this.offsetY = SketchPaintActivity.this.offsetY;

            // 初始化缩放和旋转
            this.zoomScale = SketchPaintActivity.this.zoomScale;
            this.rotation = SketchPaintActivity.this.rotation;

            new Path();
            new ListsHolder();
        }

        /**
         * Returns the distance between the first two pointers, or 0 when fewer than two are down,
         * because getX(1) then throws.
         */
        public final float getPointerDistance(MotionEvent event) {
            try {
                // 获取两个触点之间的距离
                float x = event.getX(1) - event.getX(0);
                float y = event.getY(1) - event.getY(0);
                return (float) Math.sqrt(x * x + y * y);
            } catch (Throwable e) {
                // 处理异常，返回0表示无法计算距离
                return 0;
            }
        }

        /**
         * Returns the direction from point 1 to point 2 in degrees, in the range [0, 360). For
         * example, straight up on screen (dy < 0) gives 270.
         */
        public float getAngle(float x1, float y1, float x2, float y2) {
            float angle = (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
            return (angle < 0) ? angle + 360 : angle;
        }
    }
}
