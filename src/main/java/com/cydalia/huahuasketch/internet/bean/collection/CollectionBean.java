package com.cydalia.huahuasketch.internet.bean.collection;

import java.util.List;

/**
 * Answer of /list/collection/recent and /list/collection/popular: the collections of sketches.
 */
public class CollectionBean {

    public int return_code;
    public List<DataBean> data;

    public int getReturn_code() {
        return return_code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One collection; its id is the kind that /list/sketch/collection and its cover take.
     */
    public static class DataBean {

        public int id;
        public String title;
        public String description;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
