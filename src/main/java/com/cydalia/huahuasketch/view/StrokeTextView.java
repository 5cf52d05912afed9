/*
 * Text view that draws outlined text. A second, unattached text view with the same attributes
 * paints the text as a 4 px black stroke, and this view then draws its normal text on top. The
 * copy follows this view's text, measure specs, layout bounds and layout params through the
 * overridden measure, layout and params methods.
 */
package com.cydalia.huahuasketch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.cydalia.huahuasketch.R;

public class StrokeTextView extends AppCompatTextView {
    public AppCompatTextView strokeView = null;

    public StrokeTextView(Context context) {
        super(context);
        strokeView = new AppCompatTextView(context);
        initStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeView = new AppCompatTextView(context, attrs);
        initStroke();
    }

    public void initStroke(){
        TextPaint textPaint = strokeView.getPaint();
        textPaint.setStrokeWidth(4);
        textPaint.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(getResources().getColor(R.color.black));
        // Gravity is copied once here; later changes to this view's gravity are not passed on.
        strokeView.setGravity(getGravity());
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The outline is drawn first so the normal fill covers its inner half.
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence sttext = strokeView.getText();
        // Text changes reach the outline copy only when a measure pass runs.
        if(sttext == null || !sttext.equals(getText())){
            strokeView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The copy is measured with the same specs so its text wraps the same way.
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }
}
