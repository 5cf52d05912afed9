package com.cydalia.huahuasketch.internet.bean;

/**
 * Plain answer of the server's actions: return_code 66 is success.
 */
public class ResultBean {

    public int return_code;

    public int getReturn_code() {
        return return_code;
    }
}
