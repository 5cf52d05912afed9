// Stand-in for the QQ wallet pay SDK (com.tencent.mobileqq.openpay), which no registry serves:
// QQ is looked for among the installed apps, and no payment can be made through it here: an
// installed QQ answers every payment cancelled, to the request's callback scheme.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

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
     * An installed QQ takes payment requests.
     */
    public boolean isMobileQQSupportApi(String api) {
        return "pay".equals(api) && isMobileQQInstalled();
    }

    /**
     * A payment can't be made here: QQ answers it cancelled (retCode -1) to the callback scheme.
     */
    public boolean execApi(BaseApi api) {
        if (!(api instanceof PayApi) || !api.checkParams()) {
            return false;
        }
        Intent answer = new Intent(Intent.ACTION_VIEW, Uri.parse(api.callbackScheme + "://pay?serialNumber=" + ((PayApi) api).serialNumber))
                .setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("retCode", -1);
        context.startActivity(answer);
        return true;
    }

    /**
     * QQ's answer to a payment: an intent to a "qwallet" callback scheme with its retCode.
     */
    public boolean handleIntent(Intent intent, IOpenApiListener listener) {
        if (intent == null || intent.getData() == null || !String.valueOf(intent.getData().getScheme()).startsWith("qwallet")
                || !intent.hasExtra("retCode")) {
            return false;
        }
        PayResponse response = new PayResponse();
        response.retCode = intent.getIntExtra("retCode", -1);
        listener.onOpenResponse(response);
        return true;
    }
}
