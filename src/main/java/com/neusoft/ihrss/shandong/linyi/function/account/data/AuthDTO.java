/*
 * Holds a login token pair with its lifetime, a usability flag and the user's id in a plain
 * serializable bean. Fields are only read and written through getters and setters, and nothing
 * here checks or derives any value.
 */
package com.neusoft.ihrss.shandong.linyi.function.account.data;

import java.io.Serializable;

/**
 * 登录令牌
 */
public class AuthDTO implements Serializable {
    /** 令牌可用 */
    private boolean fine;
    /** 有效期（秒） */
    private long expires;
    /**
     * Stored exactly as given, like token, with no format or expiry check in this class.
     */
    private String refreshToken;
    private String token;
    /** 用户ID */
    private String publicid;

    public boolean isFine() {
        return fine;
    }

    public void setFine(boolean fine) {
        this.fine = fine;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPublicid() {
        return publicid;
    }

    public void setPublicid(String publicid) {
        this.publicid = publicid;
    }
}
