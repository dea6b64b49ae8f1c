/*
 * BridgeWebView subclass whose two constructors apply the same settings: DOM storage on, UTF-8 as
 * the default text encoding, and a plain WebViewClient.
 */
package com.neusoft.ihrss.shandong.linyi.jtjWeb.jtcWeb.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * 带JS桥的WebView：页面按名称调用原生注册的方法
 */
public class TenWebView extends BridgeWebView {

    public TenWebView(Context context) {
        super(context);
        init();
    }

    public TenWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // DOM storage lets the page use localStorage and sessionStorage.
        getSettings().setDomStorageEnabled(true);
        getSettings().setDefaultTextEncodingName("UTF-8");
        setWebViewClient(new WebViewClient());
    }
}
