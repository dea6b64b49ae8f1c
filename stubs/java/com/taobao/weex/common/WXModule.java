package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

/**
 * Stand-in for the Weex module base: a module is called by a page through its instance.
 */
public abstract class WXModule {

    public WXSDKInstance mWXSDKInstance;
}
