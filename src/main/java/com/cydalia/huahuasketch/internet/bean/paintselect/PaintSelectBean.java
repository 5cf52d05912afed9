package com.cydalia.huahuasketch.internet.bean.paintselect;

import android.graphics.drawable.Drawable;

/**
 * One brush of the brush picker: its name, icons and brush type.
 */
public class PaintSelectBean {

    public String name;
    public Drawable drawable;
    public Drawable selectedDrawable;
    public int type;

    public PaintSelectBean(String name, Drawable drawable, Drawable selectedDrawable, int type) {
        this.name = name;
        this.drawable = drawable;
        this.selectedDrawable = selectedDrawable;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
