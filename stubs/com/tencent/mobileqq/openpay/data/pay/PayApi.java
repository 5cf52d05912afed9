// Stand-in for the QQ wallet pay SDK (com.tencent.mobileqq.openpay), which no registry serves:
// a payment order as the server signed it.
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public class PayApi extends BaseApi {
    public String serialNumber;
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    @Override
    public boolean checkParams() {
        for (String value : new String[]{appId, serialNumber, tokenId, nonce, bargainorId, sig, sigType, callbackScheme}) {
            if (value == null || value.isEmpty()) {
                return false;
            }
        }
        return timeStamp > 0;
    }
}
