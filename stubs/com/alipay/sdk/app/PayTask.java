// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android): neither the Alipay app
// nor its cashier page can be had here, so a payment ends cancelled by the user ("6001"); only a
// test's own call to answerNext sets another answer, for the next payment alone.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextStatus;

    public final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * The cashier's resultStatus for the next payment (e.g. "9000", paid), then back to cancelled.
     */
    public static synchronized void answerNext(String resultStatus) {
        nextStatus = resultStatus;
    }

    private static synchronized String takeStatus() {
        String status = nextStatus == null ? "6001" : nextStatus;
        nextStatus = null;
        return status;
    }

    /**
     * Answers as the SDK does: resultStatus, memo and result (the order's text when paid).
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = takeStatus();
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", status);
        answer.put("memo", "9000".equals(status) ? "" : "用户中途取消");
        answer.put("result", "9000".equals(status) ? orderInfo : "");
        return answer;
    }
}
