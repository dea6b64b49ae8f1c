/*
 * Stand-in for the maker's H5 bridge library (no registry serves it): the token handed to a page;
 * toString() gives its JSON, which the app puts into the page's script.
 */
package com.neusoft.si.j2jlib.webview.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenParam {

    private String tokenKey;
    private String tokenValue;

    public String getTokenKey() {
        return tokenKey;
    }

    public void setTokenKey(String tokenKey) {
        this.tokenKey = tokenKey;
    }

    public String getTokenValue() {
        return tokenValue;
    }

    public void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("tokenKey", tokenKey).put("tokenValue", tokenValue).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
