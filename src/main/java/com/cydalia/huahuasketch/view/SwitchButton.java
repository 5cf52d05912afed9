/*
 * Two-state image toggle: an open image and a closed image are stacked in a frame, and setOpen or
 * setClosed shows one and hides the other. The images and the starting state can come from XML
 * attributes.
 */
package com.cydalia.huahuasketch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydalia.huahuasketch.R;

public class SwitchButton extends FrameLayout {
    public ImageView openView;
    public ImageView closeView;

    public SwitchButton(Context context) {
        this(context,null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // sb_open and sb_close replace the layout's images only when given; sb_status defaults to
        // 0.
        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.SwitchButton);
        Drawable openDrawable = array.getDrawable(R.styleable.SwitchButton_sb_open);
        Drawable closeDrawable = array.getDrawable(R.styleable.SwitchButton_sb_close);
        int initialStatus = array.getInt(R.styleable.SwitchButton_sb_status,0);
        array.recycle();
        LayoutInflater.from(context).inflate(R.layout.switch_button,this);
        openView = findViewById(R.id.iv_switch_open);
        closeView = findViewById(R.id.iv_switch_close);
        if (openDrawable != null){
            openView.setImageDrawable(openDrawable);
        }
        if (closeDrawable != null){
            closeView.setImageDrawable(closeDrawable);
        }
        // Status 1 starts closed; any other value keeps whatever visibility the inflated layout
        // gives.
        if (initialStatus == 1){
            setClosed();
        }

    }
    public void setClosed(){
        // INVISIBLE rather than GONE keeps the hidden image's space, so the frame's size does not
        // change on toggling.
        openView.setVisibility(INVISIBLE);
        closeView.setVisibility(VISIBLE);
    }

    public void setOpen(){
        openView.setVisibility(VISIBLE);
        closeView.setVisibility(INVISIBLE);
    }
}
