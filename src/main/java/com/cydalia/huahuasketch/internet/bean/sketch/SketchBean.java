package com.cydalia.huahuasketch.internet.bean.sketch;

import java.util.List;

/**
 * Answer of the /list/sketch/* lists: one page of sketches and their numbers, in list order. The
 * last number is the cursor the next page is asked with.
 */
public class SketchBean {

    public int return_code;
    public List<DataBean> data;
    public List<Integer> numbers;

    public int getReturn_code() {
        return return_code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public List<Integer> getNumbers() {
        return numbers;
    }

    /**
     * One sketch: its number, size, colouring flag (tuse &gt; 0 with colorArray, a JSON array of
     * {red, green, blue}), the app version it needs, VIP flag, star level and "new" flag.
     */
    public static class DataBean {

        public int number;
        public String title;
        public int width;
        public int height;
        public int tuse;
        public String colorArray;
        public int version;
        public int vip;
        public int level;
        public int newFlag;

        public int getNumber() {
            return number;
        }

        public String getTitle() {
            return title;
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

        public int getVersion() {
            return version;
        }

        public int getVip() {
            return vip;
        }

        public int getLevel() {
            return level;
        }

        public int getNewFlag() {
            return newFlag;
        }
    }
}
