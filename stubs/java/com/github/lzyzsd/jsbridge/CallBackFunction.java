/*
 * Stand-in for the lzyzsd JsBridge library (no registry serves it): the answer of a handler to the page.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
