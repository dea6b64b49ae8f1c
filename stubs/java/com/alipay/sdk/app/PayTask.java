package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's pay task (a pay service, plain stand-in with no screen): it answers every order
 * as cancelled by the user (unpaid, resultStatus 6001). Only a test may set {@link #paid}, and then the order
 * counts as paid (9000, the order string as the result).
 */
public class PayTask {

    /** Set by tests only. */
    public static boolean paid;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", paid ? orderInfo : "");
        result.put("memo", paid ? "" : "用户取消");
        return result;
    }
}
