package com.cydalia.huahuasketch.internet.bean.pay;

/**
 * Answer of the order calls: the order's id and the string handed to the payment SDK (for
 * /func/wechatpay/sign, the signature). return_code 66 is success.
 */
public class OrderBean {

    public int return_code;
    public int orderid;
    public String orderInfo;

    public int getReturn_code() {
        return return_code;
    }

    public int getOrderid() {
        return orderid;
    }

    public String getOrderInfo() {
        return orderInfo;
    }
}
