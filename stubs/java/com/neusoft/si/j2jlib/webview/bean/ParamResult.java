/*
 * Stand-in for the maker's H5 bridge library (no registry serves it): a page's request {"param": ...}.
 */
package com.neusoft.si.j2jlib.webview.bean;

public class ParamResult {

    private String param;

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
