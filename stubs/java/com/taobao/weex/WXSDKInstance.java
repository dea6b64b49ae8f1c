package com.taobao.weex;

import android.content.Context;

/**
 * Stand-in for a Weex page instance: only the context that modules read.
 */
public class WXSDKInstance {

    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
