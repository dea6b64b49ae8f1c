/*
 * TenWebView subclass that adds nothing. Both constructors forward to the parent, and the
 * AttributeSet one lets it be inflated from XML.
 */
package com.neusoft.ihrss.shandong.linyi.jtjWeb.jtcWeb.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.neusoft.ihrss.shandong.linyi.jtjWeb.jtcWeb.views.TenWebView;

/**
 * 本应用H5页面的WebView（布局 view_appten_webview）
 */
public class AppTenWebView extends TenWebView {

    public AppTenWebView(Context context) {
        super(context);
    }

    public AppTenWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
