package com.cydalia.huahuasketch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydalia.huahuasketch.R;

/**
 * Switch showing one of two stacked images; only visibility changes, and both keep their space.
 */
public class SwitchButton extends FrameLayout {
    public ImageView openView;
    public ImageView closeView;

    public SwitchButton(Context context) {
        this(context,null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.SwitchButton);
        // The attributes are read by index in styleable order: 0 closed image, 1 open image, 2
        // initial status.
        Drawable setOpen = array.getDrawable(1);
        Drawable setClose = array.getDrawable(0);
        int setStatus = array.getInt(2,0);
        array.recycle();
        LayoutInflater.from(context).inflate(R.layout.switch_button,this);
        openView = findViewById(R.id.iv_switch_open);
        closeView = findViewById(R.id.iv_switch_close);
        // A missing attribute keeps the image from the layout.
        if (setOpen != null){
            openView.setImageDrawable(setOpen);
        }
        if (setClose != null){
            closeView.setImageDrawable(setClose);
        }
        // Status 1 starts the switch closed; any other value leaves the layout's initial
        // visibility.
        if (setStatus == 1){
            setClosed();
        }

    }
    public void setClosed(){
        openView.setVisibility(INVISIBLE);
        closeView.setVisibility(VISIBLE);
    }

    public void setOpen(){
        openView.setVisibility(VISIBLE);
        closeView.setVisibility(INVISIBLE);
    }
}
