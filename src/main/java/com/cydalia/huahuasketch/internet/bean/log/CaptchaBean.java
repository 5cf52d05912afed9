package com.cydalia.huahuasketch.internet.bean.log;

/**
 * Answer of /func/send/captcha_drag: the urls of a slider puzzle's background and piece, and the
 * token that names the puzzle.
 */
public class CaptchaBean {

    public String url_base;
    public String url_piece;
    public String token;

    public String getUrl_base() {
        return url_base;
    }

    public String getUrl_piece() {
        return url_piece;
    }

    public String getToken() {
        return token;
    }
}
