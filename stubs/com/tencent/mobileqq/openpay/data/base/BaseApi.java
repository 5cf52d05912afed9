// Stand-in for the QQ wallet pay SDK (com.tencent.mobileqq.openpay), which no registry serves:
// a request to QQ.
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseApi {
    public String appId;
    public String callbackScheme;

    /**
     * Whether the request carries what QQ needs.
     */
    public abstract boolean checkParams();
}
