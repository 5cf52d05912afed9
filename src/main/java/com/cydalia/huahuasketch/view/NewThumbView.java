/*
 * Square thumbnail panel, half the screen width on each side, that shows a bitmap fitted inside it
 * and lets the user pan, pinch-zoom and rotate the image. fitImage computes the fitted scale and
 * centring offsets and saves them as the base state. The touch listener edits a working
 * translation, scale and rotation during a gesture. It writes them back into the outer offsetX,
 * offsetY, zoom and rotation fields when a second finger lands or the finger lifts. Tapping the
 * hint view slides the panel off to the left or back in with an animation.
 */
package com.cydalia.huahuasketch.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;

public class NewThumbView extends RelativeLayout {
    /**
     * Whether the panel is currently slid in; each hint tap flips it before animating.
     */
    public boolean visible = true;
    public Context context;
    public TextView hintView;
    public RelativeLayout thumbLayout;
    public ImageView thumbImage;
    public Bitmap bitmap = null;
    /**
     * Maps bitmap pixels to view pixels at zoom 1; fitImage recomputes it.
     */
    public float fitScale = 0.2f;   //初始摆放时的图片的大小

    /**
     * Base offsets are the fitted position a gesture returns to on reset. offsetX, offsetY, zoom
     * and rotation hold the image's position, its extra scale on top of fitScale, and its angle in
     * degrees after the last committed gesture step.
     */
    public float baseOffsetX;
    public float baseOffsetY;
    public float offsetX;
    public float offsetY;
    public float defaultOffsetX;
    public float defaultOffsetY;
    public Matrix baseMatrix = new Matrix();
    public float zoom = 1.0f;
    public float fitWidth;
    public float fitHeight;
    public int width = 0;
    public int height = 0;
    public float rotation = 0.0f;

    public NewThumbView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public NewThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View root = mInflater.inflate(R.layout.newthumbview, this);
        this.hintView = root.findViewById(R.id.thumb_hint);
        this.thumbLayout = root.findViewById(R.id.thumbview);
        this.thumbImage = root.findViewById(R.id.thumb_img);

        hintView.setOnClickListener((v)->{
            if(visible){
               visible = false;
               animateThumb("hide");
            }else {
                visible = true;
                animateThumb("show");
            }
        });

        ViewGroup.LayoutParams layoutParams = thumbImage.getLayoutParams();
        //初始化 thumbview 固定大小
        int thumb_width = App.getInstance().screenWidth * 5/10;
        width = thumb_width;
        height = thumb_width;
        layoutParams.width = thumb_width;
        layoutParams.height = thumb_width;
        thumbImage.setLayoutParams(layoutParams);
        thumbImage.setMaxWidth(layoutParams.width);
        thumbImage.setMaxHeight(layoutParams.height);
        // A blank bitmap of the view's size stands in until setBitmap supplies one, so fitImage
        // has dimensions to work with.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        fitImage();

        thumbImage.setOnTouchListener(new ImageTouchListener());
    }

    /**
     * Scales the bitmap to fit inside the width by height box, keeping its aspect ratio, and
     * centres it along the other axis.
     */
    public final void fitImage() {
        Matrix matrix = new Matrix();
        int bwidth = bitmap.getWidth();
        int bheight = bitmap.getHeight();

        // Compares aspect ratios as percentages, with integer division on the bitmap side.
        // Example: a 1000 by 500 bitmap in a 500 by 500 view gives 200 against 100.0, so it fits
        // the width with fitScale 0.5, fitHeight 250 and offsetY 125.
        if (bwidth * 100 / bheight >= width * 100.0 / height) {
            fitScale = (float) width / (float) bwidth;
            fitWidth = width;
            fitHeight = fitScale * bheight;
            offsetX = 0;
            offsetY = (height - fitHeight) / 2;
        }
        else {
            fitScale = (float) height / (float) bheight;
            fitHeight = height;
            fitWidth = fitScale * bwidth;

            offsetX = (width - fitWidth) / 2;
            offsetY = 0;
        }

        matrix.postScale(fitScale, fitScale);
        matrix.postTranslate(offsetX, offsetY);
        thumbImage.setImageMatrix(matrix);

        // Saves this fit as the base that a gesture returns to when zoomed below 0.5, and clears
        // zoom and rotation.
        baseMatrix.set(matrix);
        baseOffsetX = offsetX;
        baseOffsetY = offsetY;
        zoom = 1.0f;
        rotation = 0.0f;
    }

    /**
     * "hide" slides the panel left past its own width plus 6 dp, back to two thirds of its width,
     * then out again over one second; any other action slides it back to 0 in 300 ms. With width
     * 300, the middle stop is at -200 (integer math).
     */
    public final void animateThumb(String action) {
        float xOffset = width  + App.getInstance().dpToPixels(context,6f);
        float offset = width * 2/3;
        ObjectAnimator animator;
        if(action.equals("hide")){
            animator = ObjectAnimator.ofFloat(thumbLayout,"translationX",0, -xOffset,-offset, -xOffset);
            animator.setDuration(1000);
        }else {
            animator = ObjectAnimator.ofFloat(thumbLayout, "translationX", -xOffset, 0);
            animator.setDuration(300);
        }
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The hint label changes only when the animation ends: one text after hiding,
                // another after showing.
                if(action.equals("hide")){
                    hintView.setText("全 景");
                }else {
                    hintView.setText("＞＞");
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Refits to the new image, which also resets zoom and rotation.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        thumbImage.setImageBitmap(bitmap);
        fitImage();
    }

    /**
     * Works on a copy of the committed state: translateX, translateY, scale and rotation hold the
     * gesture in progress, and matrix is what gets shown after every event.
     */
    public final class ImageTouchListener implements OnTouchListener {
        /**
         * 0 when idle, MODE_DRAG for one finger, MODE_ZOOM for a pinch.
         */
        public int mode = 0;

        private static final int MODE_DRAG = 1;

        private static final int MODE_ZOOM = 2;

        public PointF startPoint = new PointF();

        public Matrix matrix = new Matrix();

        public Matrix savedMatrix = new Matrix();

        public float startDistance;

        public float startRotation = 0;

        public PointF midPoint;

        public float translateX = 0;
        public float translateY = 0;
        public float scale = 0;
        public float rotation = 0;

        public int[] location = new int[2];

        /**
         * Distance between the first two pointers; only called while at least two are down.
         */
        public final float spacing(MotionEvent event) {
            float dx = event.getX(1) - event.getX(0);
            float dy = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(dx * dx + dy * dy);
        }

        /**
         * Direction from the first point to the second in degrees, shifted into 0 to 360: a vector
         * pointing straight up on screen, (0, -10), gives atan2 of -90, returned as 270.
         */
        public float angle(float x1, float y1, float x2, float y2) {
            double delta_x = (x2 - x1), delta_y = (y2 - y1);
            double radians = Math.atan2(delta_y, delta_x);
            float degrees = (float) Math.toDegrees(radians);
            if (degrees < 0) {
                degrees = degrees + 360;
            }
            return degrees;
        }

        public final PointF midPoint(MotionEvent event) {
            float x = (event.getX(1) + event.getX(0)) / 2;
            float y = (event.getY(1) + event.getY(0)) / 2;
            return new PointF(x, y);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            long t = 0;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // Starts a drag from the image's current matrix and copies the committed values
                // into the working ones.
                case MotionEvent.ACTION_DOWN:
                    mode = MODE_DRAG;
                    savedMatrix.set(thumbImage.getImageMatrix());
                    startPoint.set(event.getX(), event.getY());

                    float x = event.getX();
                    float y = event.getY();

                    matrix.set(savedMatrix);

                    translateX = offsetX;
                    translateY = offsetY;
                    scale = zoom;
                    rotation = NewThumbView.this.rotation;

                    t = System.currentTimeMillis();
                    thumbImage.getLocationOnScreen(location);
                    break;
                // Commits the working values as the new state.
                case MotionEvent.ACTION_UP:
                    t = System.currentTimeMillis();
                    float deltaY = Math.abs(translateY - offsetY);
                    float deltaX = Math.abs(translateX - offsetX);

                    offsetY = translateY;
                    offsetX = translateX;

                    zoom = scale;
                    NewThumbView.this.rotation = this.rotation;

                    // Zooming out below half size discards the gesture and returns to the fitted
                    // base position with zoom 1 and no rotation.
                    if (zoom < 0.5f) {
                        matrix.set(baseMatrix);
                        offsetX = baseOffsetX;
                        offsetY = baseOffsetY;

                        translateX = defaultOffsetX;
                        translateY = defaultOffsetY;

                        zoom = 1.0f;
                        scale = 1.0f;

                        NewThumbView.this.rotation = 0.0f;
                        rotation = 0.0f;
                    } else {
                        // Otherwise the matrix is rebuilt from the committed values: scale by
                        // fitScale times zoom, rotate about the origin, then move by the offset.
                        matrix = new Matrix();
                        matrix.postScale(fitScale * zoom, fitScale * zoom);
                        matrix.postRotate(rotation);
                        matrix.postTranslate(offsetX, offsetY);
                    }

                    mode = 0;
                    break;
                // Lifting one of two fingers ends the gesture step; the remaining finger moves
                // nothing until a new ACTION_DOWN.
                case MotionEvent.ACTION_POINTER_UP:
                    mode = 0;

                    break;
                // Fingers 10 px apart or less do not start a pinch. Otherwise the drag so far is
                // committed so the pinch builds on it, and the starting angle and matrix are
                // saved.
                case MotionEvent.ACTION_POINTER_DOWN:
                    startDistance = spacing(event);
                    if (startDistance > 10f) {
                        mode = MODE_ZOOM;
                        midPoint = midPoint(event);

                        offsetY = translateY;
                        offsetX = translateX;

                        zoom = scale;
                        NewThumbView.this.rotation = this.rotation;
                        startRotation = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                        savedMatrix.set(thumbImage.getImageMatrix());
                    } else {
                        mode = 0;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == MODE_DRAG) {
                        t = System.currentTimeMillis();

                        // Each move is measured from where the finger first touched and applied to
                        // the matrix saved then, so small errors do not add up across moves.
                        deltaX = event.getX() - startPoint.x;
                        deltaY = event.getY() - startPoint.y;

                        matrix.set(savedMatrix);

                        matrix.postTranslate(deltaX, deltaY);

                        translateX = offsetX + deltaX;
                        translateY = offsetY + deltaY;
                    } else if (mode == MODE_ZOOM) {
                        float spacing = spacing(event);
                        float currentRotation = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                        if (spacing > 10f) {

                            // Total scale is capped at 30. With zoom 10 and fingers spread to four
                            // times their starting distance, scale would be 40, so it becomes 30
                            // and the factor applied to the matrix becomes 3.
                            float scale = spacing / this.startDistance;
                            this.scale = zoom * scale;
                            if (this.scale > 30.0f) {
                                this.scale = 30.0f;
                                scale = this.scale / zoom;
                            }

                            matrix.set(savedMatrix);
                            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            // Scaling and rotation happen around the starting midpoint; the image
                            // then follows the midpoint's movement.
                            matrix.postRotate(currentRotation - startRotation, midPoint.x, midPoint.y);

                            // If the angle crosses the 0/360 boundary during a pinch, this
                            // difference jumps by about 360; a full turn leaves the picture
                            // looking the same, but the stored rotation changes by that turn.
                            rotation = NewThumbView.this.rotation + (currentRotation - startRotation);

                            PointF midPoint = midPoint(event);
                            translateX = midPoint.x - this.midPoint.x;
                            translateY = midPoint.y - this.midPoint.y;

                            matrix.postTranslate(translateX, translateY);

                            // recompute the image offset after rotating and scaling around the touch midpoint
                            double thetaNow = (rotation * Math.PI) / 180d;
                            double cosRotateNow = Math.cos(thetaNow);
                            double sinRotateNow = Math.sin(thetaNow);

                            // tx and ty take the committed offset relative to the starting
                            // midpoint, express it in the frame of the previous rotation and scale
                            // it; the last two lines turn it back with the current rotation and
                            // place it relative to the current midpoint. With no rotation change
                            // and scale 1 they reduce to offsetX plus the midpoint's x movement,
                            // and likewise for y.
                            double theta = (NewThumbView.this.rotation * Math.PI) / 180d;
                            double cosRotate = Math.cos(theta);
                            double sinRotate = Math.sin(theta);

                            double tx = (this.midPoint.y * cosRotate - this.midPoint.x * sinRotate + offsetX * sinRotate - offsetY *
                                    cosRotate) * scale;
                            double ty = scale * (this.midPoint.x * cosRotate + this.midPoint.y * sinRotate - offsetX * cosRotate - offsetY * sinRotate);

                            translateX = (float) (midPoint.x + tx * sinRotateNow - ty * cosRotateNow);
                            translateY = (float) (midPoint.y - ty * sinRotateNow - tx * cosRotateNow);
                        }
                    }
                    break;
                default:
                    break;
            }

            // Applied after every event, including ones that leave the matrix unchanged.
            thumbImage.setImageMatrix(matrix);
            return true;
        }
    }
}
