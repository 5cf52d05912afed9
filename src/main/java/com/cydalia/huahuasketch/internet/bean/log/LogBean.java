package com.cydalia.huahuasketch.internet.bean.log;

/**
 * Answer of /func/login: the account's uid and token with its login days, id number, VIP state
 * and count of unread feedback replies. return_code 66 is success.
 */
public class LogBean {

    public int return_code;
    public String uid;
    public String token;
    public int loginDays;
    public int idnumber;
    public int vip;
    public String vipExpire;
    public int reply;

    public int getReturn_code() {
        return return_code;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public int getLoginDays() {
        return loginDays;
    }

    public int getIdnumber() {
        return idnumber;
    }

    public int getVip() {
        return vip;
    }

    public String getVipExpire() {
        return vipExpire;
    }

    public int getReply() {
        return reply;
    }
}
