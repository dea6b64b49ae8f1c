package com.icbc.paysdk;

import android.app.Activity;
import android.content.Context;

import com.icbc.paysdk.model.ThirdPayReq;

/**
 * Stand-in for the ICBC pay SDK's WeChat route (a pay service, plain stand-in with no screen): it keeps the
 * WeChat app id it is set up with and the request it is handed in {@link #lastReq}, and pays nothing: it answers as ICBCAPI does.
 */
public class WXPayAPI {

    private static final WXPayAPI INSTANCE = new WXPayAPI();

    /** The WeChat app id given to {@link #init}. */
    public static String appId;

    /** The last request handed to WeChat. */
    public ThirdPayReq lastReq;

    public static void init(Context context, String wxAppId) {
        appId = wxAppId;
    }

    public static WXPayAPI getInstance() {
        return INSTANCE;
    }

    public void doWXPay(Activity activity, ThirdPayReq req) {
        lastReq = req;
        ICBCAPI.answer(activity, req.getTranData());
    }
}
