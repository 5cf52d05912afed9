package app.sketch.core.pay;

import java.util.Map;

/**
 * Alipay's answer to PayTask.payV2: the map's resultStatus ("9000" paid, "6001" cancelled by the
 * user, ...), result and memo, read by parse().
 */
public class PayResult {
    public Map<String, String> rawResult;
    public String resultStatus;
    public String result;
    public String memo;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    public void parse() {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
