/*
 * Stand-in for the lzyzsd JsBridge library (no registry serves it): a native handler that a page calls by name.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
