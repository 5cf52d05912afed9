// Stand-in for the QQ wallet pay SDK (com.tencent.mobileqq.openpay), which no registry serves:
// QQ is looked for among the installed apps, and no payment can be made through it here: nothing
// is paid.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public class IOpenApi {
    private final Context context;

    IOpenApi(Context context) {
        this.context = context;
    }

    public boolean isMobileQQInstalled() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * No QQ here supports paying through this stand-in.
     */
    public boolean isMobileQQSupportApi(String api) {
        return false;
    }

    public boolean execApi(BaseApi api) {
        return false;
    }

    /**
     * No payment answer from QQ arrives here, so no intent is one.
     */
    public boolean handleIntent(Intent intent, IOpenApiListener listener) {
        return false;
    }
}
