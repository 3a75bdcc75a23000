package com.zalneren.kctm.alipay;

import java.util.Map;

/**
 * Result map of PayTask.payV2: resultStatus ("9000" = paid) and result (the signed answer to be
 * checked on the server).
 */
public class PayResult {

    private String resultStatus;

    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
