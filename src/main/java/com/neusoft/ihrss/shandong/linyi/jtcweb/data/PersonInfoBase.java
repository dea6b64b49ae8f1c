/*
 * Serializable pair of an access token and the PersonInfo it belongs to, handed to the H5 page as
 * one object. Both fields stay null until set.
 */
package com.neusoft.ihrss.shandong.linyi.jtcweb.data;

import java.io.Serializable;

/**
 * 交给H5页面的令牌和用户信息
 */
public class PersonInfoBase implements Serializable {

    private String token;
    private PersonInfo personInfo;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public PersonInfo getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(PersonInfo personInfo) {
        this.personInfo = personInfo;
    }
}
