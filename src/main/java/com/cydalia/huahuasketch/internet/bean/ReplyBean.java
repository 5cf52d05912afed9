package com.cydalia.huahuasketch.internet.bean;

/**
 * Answer of /func/suggestion/get: the reply to the user's last suggestion, "" when there is none.
 */
public class ReplyBean {

    public int return_code;
    public String reply;

    public int getReturn_code() {
        return return_code;
    }

    public String getReply() {
        return reply;
    }
}
