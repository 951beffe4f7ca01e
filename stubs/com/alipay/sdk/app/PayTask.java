/*
 * Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask), not the SDK: there is
 * no payment service here, so every order answers unpaid, as a user who cancels at the cashier
 * (resultStatus 6001). Only a test's own call, answerNextPaid(), makes the next order answer paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean nextPaid;

    /**
     * The activity is ignored here; Alipay's PayTask uses it to open the cashier screen.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: the next order answers paid (9000). */
    public static synchronized void answerNextPaid() {
        nextPaid = true;
    }

    private static synchronized boolean takePaid() {
        boolean paid = nextPaid;
        nextPaid = false;
        return paid;
    }

    /** Blocks until the order is done; resultStatus, result (the paid order) and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        if (takePaid()) {
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }
}
