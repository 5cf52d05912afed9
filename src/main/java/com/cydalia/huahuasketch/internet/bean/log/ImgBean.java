package com.cydalia.huahuasketch.internet.bean.log;

/**
 * Answer of /func/send/captcha: the url of an image captcha and the token that names it.
 */
public class ImgBean {

    public String url;
    public String token;

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }
}
