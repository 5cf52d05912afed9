/*
 * Holds the decoded form of a video list response: top-level status fields plus a list of DataBean
 * entries, each carrying plain numeric and text attributes. The class does no parsing or checking
 * itself; every field is public, so it can be filled directly or through its setters and read back
 * unchanged through the matching getters.
 */
package com.cydalia.huahuasketch.internet.bean.video;

import java.util.List;

public class VideoBean {

    /**
     * Null until assigned; nothing here makes an empty list in its place.
     */
    public List<DataBean> data;
    public List<Integer> numbers;
    public String reason;
    /**
     * Defaults to 0 until set; the class attaches no meaning to any particular code.
     */
    public int return_code;
    /**
     * Stored on its own and not derived from data, so it can differ from the list's actual length.
     */
    public int size;
    public String status;

    /**
     * Returns the stored list reference itself, so changes made through it are seen by every
     * holder of this bean.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        // Stores the caller's reference without copying; later edits to that list show up through
        // getData.
        this.data = data;
    }

    public List<Integer> getNumbers() {
        return numbers;
    }

    public void setNumbers(List<Integer> numbers) {
        this.numbers = numbers;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getReturn_code() {
        return return_code;
    }

    public void setReturn_code(int return_code) {
        this.return_code = return_code;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * One entry of the data list; its fields default to 0 or null and are only ever set by direct
     * assignment or the setters.
     */
    public static class DataBean {

        public int category;
        /**
         * Held as a single String; nothing in this class splits or parses it.
         */
        public String colorArray;
        public int count;
        public int height;
        public int level;
        public int newFlag;
        public int number;
        public int time;
        public String title;
        public int tuse;
        public int version;
        public int width;

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public String getColorArray() {
            return colorArray;
        }

        public void setColorArray(String colorArray) {
            this.colorArray = colorArray;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getNewFlag() {
            return newFlag;
        }

        public void setNewFlag(int newFlag) {
            this.newFlag = newFlag;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        /**
         * Returns whatever was last assigned, including null if the title was never set.
         */
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTuse() {
            return tuse;
        }

        public void setTuse(int tuse) {
            this.tuse = tuse;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
