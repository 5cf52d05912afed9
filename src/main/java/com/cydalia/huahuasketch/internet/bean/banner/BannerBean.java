package com.cydalia.huahuasketch.internet.bean.banner;

import java.util.List;

/**
 * Answer of /list/sketch/banner: the home page's banners, the banner's width to height ratio in
 * percent and the time each banner shows, in milliseconds.
 */
public class BannerBean {

    public int return_code;
    public List<DataBean> data;
    public int bannerRatio;
    public int time_interval;

    public int getReturn_code() {
        return return_code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public int getBannerRatio() {
        return bannerRatio;
    }

    public int getTime_interval() {
        return time_interval;
    }

    /**
     * One banner. kind says what a tap opens: 1 a web page (url), 2 a QQ group (qqToken,
     * qqNotice), 3 a collection (number), 4 a sketch (number), 5 the VIP page, 6 an app in the
     * market (keywords).
     */
    public static class DataBean {

        public String imagePath;
        public int kind;
        public String url;
        public String qqToken;
        public String qqNotice;
        public int number;
        public String keywords;

        public String getImagePath() {
            return imagePath;
        }

        public int getKind() {
            return kind;
        }

        public String getUrl() {
            return url;
        }

        public String getQqToken() {
            return qqToken;
        }

        public String getQqNotice() {
            return qqNotice;
        }

        public int getNumber() {
            return number;
        }

        public String getKeywords() {
            return keywords;
        }
    }
}
