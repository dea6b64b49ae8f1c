package com.icbc.paysdk;

import android.app.Activity;

import com.icbc.paysdk.model.PayReq;

/**
 * Stand-in for the ICBC pay SDK (a pay service, plain stand-in with no screen): it keeps the request it is
 * handed in {@link #lastReq} and pays nothing: the sending activity, when it is a {@link PayResultHandler}, is
 * answered unpaid, or paid once a test has set {@link #paid}.
 */
public class ICBCAPI {

    private static final ICBCAPI INSTANCE = new ICBCAPI();

    /** The last request handed to the gateway. */
    public PayReq lastReq;

    /** Set by tests only: the payer pays. */
    public static boolean paid;

    public static ICBCAPI getInstance() {
        return INSTANCE;
    }

    public void sendReq(Activity activity, PayReq req) {
        lastReq = req;
        answer(activity, req.getTranData());
    }

    /** The pay's answer to the activity that sent it. */
    static void answer(Activity activity, String tranData) {
        if (activity instanceof PayResultHandler) {
            ((PayResultHandler) activity).onPayResult(paid, tranData);
        }
    }
}
