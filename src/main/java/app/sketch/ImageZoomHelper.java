package app.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydalia.huahuasketch.App;
import com.cydalia.huahuasketch.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Keeps the pan and zoom state of one ImageView: the offset and scale saved after each gesture,
 * plus the fitted base matrix that zooming out returns to.
 */
public class ImageZoomHelper {
    public Matrix baseMatrix = new Matrix();
    public float fitScale = 0.2f;
    public float savedOffsetX;
    public float savedOffsetY;
    public float currentScale = 1f;
    public float offsetX;
    public float offsetY;
    /**
     * Height of the fitted bitmap at scale 1, set by fitBitmap. Vertical drag limits are measured
     * from this value.
     */
    public float scaledHeight;

    public final class ZoomTouchListener implements View.OnTouchListener {
        public boolean canSave = false;
        public int mode = 0;
        public PointF startPoint = new PointF();
        public Matrix matrix = new Matrix();
        public Matrix savedMatrix = new Matrix();
        public PointF startMidPoint;
        public float oldDistance;
        /**
         * These start from the helper's saved offsets. They hold the working position during a
         * gesture and are written back to the saved offsets on lift.
         */
        public float transX = offsetX;
        public float transY = offsetY;
        public float scale = currentScale;
        public long downTime;
        public long upTime; // 记录 ACTION_UP 时间
        public boolean isClick = true;
        public Context context;
        public boolean isPopupShowing = false;
        /**
         * Vertical space that dragging is limited to. On each touch down it becomes the larger of
         * the view height and this App value.
         */
        public int maxHeight = App.getInstance().screenHeight;
        public FloatingActionButton saveButton = null;

        public ZoomTouchListener(Context context, Bitmap bitmap, boolean canSave, boolean createFile) {
            int screenWidth = App.getInstance().screenWidth;
            this.context = context;
            this.canSave = canSave;
        }

        /**
         * Only valid when the event has at least two pointers, because it reads pointer index 1.
         */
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
        public boolean onTouch(View v, MotionEvent event) {
            ImageView imageView = (ImageView) v;
            // The mode values mean 0 for idle, 1 for a one-finger drag and 2 for a two-finger
            // pinch.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mode = 1;
                    maxHeight = Math.max(imageView.getHeight(), App.getInstance().screenHeight);
                    Math.max(imageView.getWidth(), App.getInstance().screenWidth);
                    savedMatrix.set(imageView.getImageMatrix());
                    startPoint.set(event.getX(), event.getY());
                    float downX = event.getX(); // Capture down X
                    float downY = event.getY(); // Capture down Y
                    matrix.set(savedMatrix);
                    transX = offsetX;
                    transY = offsetY;
                    scale = currentScale;
                    downTime = System.currentTimeMillis();
                    isClick = true;
                    isPopupShowing = false;
                    break;

                case MotionEvent.ACTION_UP:
                    upTime = System.currentTimeMillis();
                    // A touch shorter than 200 ms that moved no more than 50 px counts as a tap. A
                    // tap hides the image and makes the save button fully opaque.
                    if (mode == 1 && (upTime - downTime) < 200 && Math.abs(transX - offsetX) <= 50 && Math.abs(transY - offsetY) <= 50) {
                        if (saveButton != null) {
                            saveButton.setAlpha(1f);
                        }
                        imageView.setVisibility(View.GONE);
                    }
                    offsetY = transY;
                    offsetX = transX;
                    currentScale = scale;
                    // Zooming out below scale 1 is not kept. The view snaps back to the fitted
                    // base matrix and offsets, so a pinch to 0.8 ends at 1.
                    if (currentScale < 1f) {
                        matrix.set(baseMatrix);
                        offsetX = savedOffsetX;
                        offsetY = savedOffsetY;
                        currentScale = 1f;
                        scale = 1f;
                    }
                    mode = 0;
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any finger ends the pinch. The drag does not resume until a new
                    // touch down.
                    mode = 0;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDistance = spacing(event);
                    // Fingers closer than 10 px are ignored. This also keeps the later newDist /
                    // oldDistance division from using a very small divisor.
                    if (oldDistance > 10f) {
                        mode = 2;
                        startMidPoint = midPoint(event);
                        offsetY = transY;
                        offsetX = transX;
                        currentScale = scale;
                        savedMatrix.set(imageView.getImageMatrix());
                    } else {
                        mode = 0;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (mode == 1) {
                        float newX = event.getX();
                        float newY = event.getY();
                        float deltaX = newX - startPoint.x;
                        float deltaY = newY - startPoint.y;

                        // Horizontal movement is dropped while the scale is within 0.05 of 1, so
                        // an unzoomed image only scrolls vertically.
                        if (Math.abs(scale - 1.0f) <= 0.05f) {
                            deltaX = 0;
                        }

                        // If the scaled image fits inside maxHeight, it must stay within
                        // 0..maxHeight. If it is taller, its top may go up to maxHeight minus its
                        // height and no lower than that. For example, with a scaled height of 3000
                        // and maxHeight of 2000, the top ranges from -1000 to 0.
                        float minContentY = 0;
                        if (!(scaledHeight * scale <= maxHeight)) {
                            minContentY = maxHeight - scaledHeight * scale;
                        }
                        float maxContentY = (scaledHeight * scale <= maxHeight) ? maxHeight : (scaledHeight * scale);

                        // deltaY is clamped so the image's top edge stays within the limits
                        // computed above.
                        if (!(offsetY + deltaY >= minContentY && (offsetY + deltaY + scaledHeight * scale) <= maxContentY)) {
                            if (offsetY + deltaY < minContentY) {
                                deltaY = minContentY - offsetY;
                            } else if (offsetY + deltaY + scaledHeight * scale > maxContentY) {
                                deltaY = maxContentY - offsetY - scaledHeight * scale;
                            }
                        }

                        // Movements of 0.1 px or less are ignored, so the matrix and position are
                        // not updated for tiny jitter.
                        if (Math.abs(deltaX) > 0.1f || Math.abs(deltaY) > 0.1f) {
                            matrix.set(savedMatrix);
                            matrix.postTranslate(deltaX, deltaY);
                            transX = offsetX + deltaX;
                            transY = offsetY + deltaY;
                        }

                        // Moving more than 66 px cancels both the tap and the long press for the
                        // rest of this touch.
                        if (Math.abs(transX - offsetX) > 66 || Math.abs(transY - offsetY) > 66) {
                            isClick = false;
                        }

                        // Holding for 800 ms without moving opens the save popup. isPopupShowing
                        // stops it from opening again on later move events.
                        if (!isPopupShowing && mode == 1 && System.currentTimeMillis() - downTime > 800 && isClick) {
                            if (canSave) {
                                LayoutInflater inflater = LayoutInflater.from(context);
                                View popupView = inflater.inflate(R.layout.popupwindow, null, false);
                                int width = ViewGroup.LayoutParams.MATCH_PARENT;
                                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                final PopupWindow popupWindow = new PopupWindow(popupView, width, height, true);

                                TextView saveTextView = popupView.findViewById(R.id.save);
                                saveTextView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (canSave) {

                                        }
                                        popupWindow.dismiss();
                                        isPopupShowing = false;
                                    }
                                });

                                TextView cancelTextView = popupView.findViewById(R.id.cancel);
                                cancelTextView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        popupWindow.dismiss();
                                        isPopupShowing = false;
                                    }
                                });

                                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                                isPopupShowing = true;
                            }
                        }
                    } else if (mode == 2) {
                        float newDist = spacing(event);
                        if (newDist > 10f) {
                            // The scale is relative to the distance at pinch start, so it
                            // multiplies the scale saved then. For example, 200 px growing to 300
                            // px at a saved scale of 2 gives 3.
                            float scale = newDist / oldDistance;
                            this.scale = currentScale * scale;
                            matrix.set(savedMatrix);
                            matrix.postScale(scale, scale, startMidPoint.x, startMidPoint.y);

                            // Scaling around the pinch midpoint moves the top-left corner. For
                            // example, with a midpoint at 100, an offset of 0 and a scale of 2,
                            // the corner moves to -100.
                            transX = startMidPoint.x - ((startMidPoint.x - offsetX) * scale);
                            transY = startMidPoint.y - ((startMidPoint.y - offsetY) * scale);

                            PointF newMidPoint = midPoint(event);
                            float deltaX = newMidPoint.x - startMidPoint.x;
                            float deltaY = newMidPoint.y - startMidPoint.y;

                            // Moving both fingers together also pans the image by how far their
                            // midpoint has moved.
                            matrix.postTranslate(deltaX, deltaY);
                            transX += deltaX;
                            transY += deltaY;
                        }
                    }
                    break;
            }
            // The matrix is applied after every event, including a touch down, which resets it to
            // the view's current matrix.
            imageView.setImageMatrix(matrix);
            return true;
        }
    }

    /**
     * Scales the bitmap to the full screen width and makes that the scale-1 state that snaps back
     * on zoom-out. A bitmap that is relatively wider than the screen is centred vertically. A
     * taller one is placed at the top.
     */
    public void fitBitmap(ImageView imageView, Bitmap bitmap) {
        Matrix matrix = new Matrix();

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int maxWidth = App.getInstance().screenWidth;
        int maxHeight = App.getInstance().screenHeight;

        // Both aspect ratios are multiplied by 100 as longs so the integer division keeps two
        // decimal places without overflowing. For example, 1080x1920 gives 56. The division fails
        // if either height is 0.
        if ((width * 100L / height) >= (maxWidth * 100L / maxHeight)) {
            fitScale = (float) maxWidth / width;
            scaledHeight = height * fitScale;

            offsetX = 0;
            offsetY = (maxHeight - scaledHeight) / 2;
        } else {
            fitScale = (float) maxWidth / width;
            scaledHeight = height * fitScale;

            offsetX = 0;
            offsetY = 0;
        }

        matrix.postScale(fitScale, fitScale);
        matrix.postTranslate(offsetX, offsetY);

        imageView.setImageMatrix(matrix);
        baseMatrix.set(matrix);

        savedOffsetX = offsetX;
        savedOffsetY = offsetY;
        currentScale = 1f;
    }

    /**
     * Any error while showing the bitmap ends up with the same failure toast as a null bitmap.
     */
    public void showBitmap(Context context, Bitmap bitmap, ImageView imageView, boolean canSave) {
        try {
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                fitBitmap(imageView, bitmap);
                imageView.setOnTouchListener(new ZoomTouchListener(context, bitmap, canSave, true));
                imageView.setVisibility(View.VISIBLE);
            } else {
                App.getInstance().showTimedToast(context, "加载失败！", 500);
            }
        } catch (Throwable ignored) {
            App.getInstance().showTimedToast(context, "加载失败！", 500);
        }
    }
}
