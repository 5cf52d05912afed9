package com.cydalia.huahuasketch.internet.bean.me;

/**
 * One local drawing: the day it was made, its folder and its name (the sketch's number).
 */
public class LocalBean {

    public String time;
    public String filepath;
    public String picName;

    public LocalBean(String time, String filepath, String picName) {
        this.time = time;
        this.filepath = filepath;
        this.picName = picName;
    }

    public String getTime() {
        return time;
    }

    public String getFilepath() {
        return filepath;
    }

    public String getPicName() {
        return picName;
    }
}
