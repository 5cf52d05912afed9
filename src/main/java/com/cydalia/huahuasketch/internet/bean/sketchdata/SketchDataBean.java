package com.cydalia.huahuasketch.internet.bean.sketchdata;

/**
 * Answer of /data/sketch: what painting one sketch needs, its version, size and colouring data.
 */
public class SketchDataBean {

    public int return_code;
    public int version;
    public int width;
    public int height;
    public int tuse;
    public String colorArray;

    public int getReturn_code() {
        return return_code;
    }

    public int getVersion() {
        return version;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTuse() {
        return tuse;
    }

    public String getColorArray() {
        return colorArray;
    }
}
