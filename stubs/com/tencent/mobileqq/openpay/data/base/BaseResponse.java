// Stand-in for the QQ wallet pay SDK (com.tencent.mobileqq.openpay), which no registry serves:
// QQ's answer to a request; retCode 0 is success.
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseResponse {
    public int retCode;
}
