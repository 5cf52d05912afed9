/*
 * Draws a fixed hint label centred over the seek bar. The label uses one anti-aliased grey 14dp
 * paint, which is built in the three-argument constructor that the other two constructors chain
 * into, so paint is set before onDraw runs.
 */
package com.cydalia.huahuasketch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class TextSeekbar extends AppCompatSeekBar {
    public Paint paint;

    public TextSeekbar(Context context) {
        this(context, null);
    }

    /**
     * Truncates rather than rounds: 14dp at density 2.75 gives 38.5, which is stored as 38.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int baselineY;//文本Y坐标

        Paint.FontMetrics fm = paint.getFontMetrics();
        // Puts the midpoint of top and bottom on the view's centre; e.g. height 100, top -40 and
        // bottom 10 give 50 + 20 - 5 = 65.
        baselineY = (int) (getHeight() / 2 - fm.top / 2 - fm.bottom / 2);
        //fm.top为负值
        canvas.drawText("向右滑动", getWidth() / 2, baselineY, paint);
    }

    public TextSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public TextSeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        // CENTER alignment makes the x of getWidth() / 2 the midpoint of the text.
        paint.setTextAlign(Paint.Align.CENTER);
        int textSizePx = dpToPx(context, 14);
        paint.setTextSize(textSizePx);

        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#545454"));
    }
}
