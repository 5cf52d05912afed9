package com.cydalia.huahuasketch.internet.bean.log;

/**
 * Answer of /func/loginverify: the uid and token to log in with. return_code 66 is success, 3 a
 * code that has expired.
 */
public class VerifyBean {

    public int return_code;
    public String uid;
    public String token;

    public int getReturn_code() {
        return return_code;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
