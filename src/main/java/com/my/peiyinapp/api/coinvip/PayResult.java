package com.my.peiyinapp.api.coinvip;

import java.util.Map;

/**
 * The Alipay {@code payV2} result map read by {@link PayManager}: "resultStatus" ("9000" paid,
 * "8000" being confirmed, anything else failed) and "result".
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
