/*
 * Image view that, once an aspect ratio is set, takes the width it is offered and sets its height
 * from that ratio; without a ratio it measures normally.
 */
package com.cydalia.huahuasketch.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ScaleImageView extends AppCompatImageView {
    public int aspectWidth;
    public int aspectHeight;
    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * New values take effect on the next measure pass; no relayout is requested here.
     */
    public void setAspectRatio(int aspectWidth, int aspectHeight){
        this.aspectWidth = aspectWidth;
        this.aspectHeight = aspectHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthR = MeasureSpec.getSize(widthMeasureSpec);
        int heightR = MeasureSpec.getSize(heightMeasureSpec);

        // Spec modes are ignored. A width of 300 with aspect 4 by 3 gives a height of 225; an
        // offered width of 0 keeps the offered height.
        if(aspectWidth > 0 && aspectHeight > 0) {
            float scale = (float) aspectHeight / aspectWidth;
            int newHeight =  heightR;
            if(widthR > 0) {
                newHeight = (int) (widthR * scale);
            }
            setMeasuredDimension(widthR, newHeight);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
