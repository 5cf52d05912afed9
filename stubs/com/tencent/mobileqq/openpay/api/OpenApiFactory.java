// Stand-in for the QQ wallet pay SDK (com.tencent.mobileqq.openpay), which no registry serves:
// hands out the pay API.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;

public class OpenApiFactory {
    private OpenApiFactory() {
    }

    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi(context);
    }
}
