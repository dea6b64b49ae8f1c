package com.icbc.paysdk;

import android.app.Activity;

import com.icbc.paysdk.model.PayReq;

/**
 * Stand-in for the ICBC pay SDK (a pay service, plain stand-in with no screen): it keeps the request it is
 * handed in {@link #lastReq} and pays nothing, so no pay result ever comes back (unpaid).
 */
public class ICBCAPI {

    private static final ICBCAPI INSTANCE = new ICBCAPI();

    /** The last request handed to the gateway. */
    public PayReq lastReq;

    public static ICBCAPI getInstance() {
        return INSTANCE;
    }

    public void sendReq(Activity activity, PayReq req) {
        lastReq = req;
    }
}
