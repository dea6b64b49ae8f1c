/*
 * Holds one token string, which the face fragment forwards to the auth activity or the card
 * lookup.
 */
package com.neusoft.ihrss.shandong.linyi.insurance.data;

import java.io.Serializable;

/**
 * 人脸比对令牌
 */
public class PhotoCompareResponse implements Serializable {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
