package com.icbc.paysdk;

import android.app.Activity;

import com.icbc.paysdk.model.ThirdPayReq;

/**
 * Stand-in for the ICBC pay SDK's Alipay route (a pay service, plain stand-in with no screen): it keeps the
 * request it is handed in {@link #lastReq} and pays nothing: it answers as ICBCAPI does.
 */
public class AliPayAPI {

    private static final AliPayAPI INSTANCE = new AliPayAPI();

    /** The last request handed to Alipay. */
    public ThirdPayReq lastReq;

    public static AliPayAPI getInstance() {
        return INSTANCE;
    }

    public void doAliPay(Activity activity, ThirdPayReq req) {
        lastReq = req;
        ICBCAPI.answer(activity, req.getTranData());
    }
}
