package com.cydalia.huahuasketch.internet.bean;

import java.util.List;

/**
 * Answer of /list/tusegao/recommend: colouring templates.
 */
public class TuseBean {

    public int return_code;
    public List<DataBean> data;

    public int getReturn_code() {
        return return_code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One colouring template: its number, its count of regions (section) and its size.
     */
    public static class DataBean {

        public int number;
        public int section;
        public int width;
        public int height;

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getSection() {
            return section;
        }

        public void setSection(int section) {
            this.section = section;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
