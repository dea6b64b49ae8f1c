/*
 * Stand-in for the lzyzsd JsBridge library (no registry serves it): a WebView whose page calls native
 * handlers by name. The page calls WebViewJavascriptBridge.callHandler(handlerName, data, callbackName); the
 * call is handed to the handler registered under that name on the main thread, and the handler's answer is
 * given to the page's function callbackName (when the page names one) as a string.
 */
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageBridge(), "WebViewJavascriptBridge");
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /** The object the page sees as WebViewJavascriptBridge. */
    public class PageBridge {

        @JavascriptInterface
        public void callHandler(final String handlerName, final String data, final String callbackName) {
            post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(handlerName);
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            if (callbackName != null && !callbackName.isEmpty()) {
                                loadUrl("javascript:" + callbackName + "(" + JSONObject.quote(answer) + ")");
                            }
                        }
                    });
                }
            });
        }
    }
}
