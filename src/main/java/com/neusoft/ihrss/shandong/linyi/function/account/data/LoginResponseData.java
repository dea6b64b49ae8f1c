/*
 * Serializable login result that carries the user's LoginData and ComMemberInfo along with uid,
 * user level and the insurance type code and name. It has only plain getters and setters, and no
 * field is checked or given a default, so any value the response lacks stays null.
 */
package com.neusoft.ihrss.shandong.linyi.function.account.data;

import com.neusoft.ihrss.shandong.linyi.account.data.ComMemberInfo;

import java.io.Serializable;

/**
 * 登录结果实体类
 */
public class LoginResponseData implements Serializable {
    /**
     * 登录的用户个人信息
     */
    private LoginData loginData;
    /**
     * 会员信息
     */
    private ComMemberInfo comMemberInfo;
    /**
     * 用户ID
     */
    private String uid;
    /**
     * 用户级别
     */
    private String userLevel;
    /**
     * 参保性质
     */
    private String siTypeCode;
    /**
     * 参保性质名称
     */
    private String siTypeName;

    public LoginData getLoginData() {
        return loginData;
    }

    public void setLoginData(LoginData loginData) {
        this.loginData = loginData;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public ComMemberInfo getComMemberInfo() {
        return comMemberInfo;
    }

    public void setComMemberInfo(ComMemberInfo comMemberInfo) {
        this.comMemberInfo = comMemberInfo;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    /**
     * siTypeCode and siTypeName carry the same pair of values that AuthExtra wraps, so its
     * two-argument constructor can take them directly.
     */
    public String getSiTypeCode() {
        return siTypeCode;
    }

    public void setSiTypeCode(String siTypeCode) {
        this.siTypeCode = siTypeCode;
    }

    public String getSiTypeName() {
        return siTypeName;
    }

    public void setSiTypeName(String siTypeName) {
        this.siTypeName = siTypeName;
    }
}
