/*
 * Bundles the token pair, their lifetime in seconds and the returned user into one serializable
 * bean. The field names contain underscores, so the accessors carry them too (for example
 * getAccess_token).
 */
package com.neusoft.ihrss.shandong.linyi.function.account.data;

import java.io.Serializable;

/**
 * 登录令牌与用户信息
 */
public class LoginData implements Serializable {
    private String access_token;
    private String refresh_token;
    /** 有效期（秒） */
    private long expires_in;
    /**
     * Held by reference: getUser returns the same BaseUser object that was passed to setUser.
     */
    private BaseUser user;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public BaseUser getUser() {
        return user;
    }

    public void setUser(BaseUser user) {
        this.user = user;
    }
}
