/*
 * Helps with payment through mobile QQ's wallet in two steps. parseOrder turns order JSON into a
 * PayApi and requires its checkParams to pass. pay then hands that PayApi to mobile QQ through the
 * open API. Expected failures surface as PayException. A wrong API type or malformed JSON raises
 * unchecked exceptions instead.
 */
package app.pay;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

public class PayUtils {

    public static class PayException extends Exception {
        public PayException(String msg) {
            super(msg);
        }
    }

    public static void pay(Context context, BaseApi payApi) throws PayException {
        // Any BaseApi other than PayApi raises an unchecked IllegalArgumentException, not
        // PayException.
        if (!(payApi instanceof PayApi)) {
            throw new IllegalArgumentException("unimplemented api");
        }

        IOpenApi api = OpenApiFactory.getInstance(context, "YOUR_QQ_APP_ID");
        // QQ must be installed and must also report support for "pay"; otherwise nothing is
        // executed.
        if (api.isMobileQQInstalled() && api.isMobileQQSupportApi("pay")) {
            api.execApi(payApi);
        } else {
            throw new PayException("Current device does not support Qpay.");
        }
    }

    public static PayApi parseOrder(String orderJson, String callbackSuffix) throws PayException {
        // All ten keys are required. A missing key makes getAsJsonPrimitive return null and the
        // next call throw NullPointerException. JSON that is not an object makes getAsJsonObject
        // throw instead.
        JsonObject order = new JsonParser().parse(orderJson).getAsJsonObject();

        PayApi api = new PayApi();

        api.appId = order.getAsJsonPrimitive("appId").getAsString();
        api.serialNumber = order.getAsJsonPrimitive("serialNumber").getAsString();
        api.tokenId = order.getAsJsonPrimitive("tokenId").getAsString();
        api.pubAcc = order.getAsJsonPrimitive("pubAcc").getAsString();
        api.pubAccHint = order.getAsJsonPrimitive("pubAccHint").getAsString();
        api.nonce = order.getAsJsonPrimitive("nonce").getAsString();
        // Only timeStamp is read as a long; every other value is read as a string.
        api.timeStamp = order.getAsJsonPrimitive("timeStamp").getAsLong();
        api.bargainorId = order.getAsJsonPrimitive("bargainorId").getAsString();
        api.sig = order.getAsJsonPrimitive("sig").getAsString();
        api.sigType = order.getAsJsonPrimitive("sigType").getAsString();

        // Example: a suffix of "123" gives the scheme "qwallet123".
        api.callbackScheme = "qwallet" + callbackSuffix;

        if (!api.checkParams()) {
            // The message carries the whole order JSON.
            throw new PayException("PayApi::checkParams failed - " + orderJson);
        }

        return api;
    }
}
