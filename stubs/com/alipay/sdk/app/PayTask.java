// Stand-in for Alipay's PayTask (not served on Maven Central): billing answers unpaid, as when the
// user cancels ("6001").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Alipay payment; every order stays unpaid.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Returns resultStatus "6001" (cancelled by the user) with an empty result. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
