/*
 * Carries one user's name, identity number, phone, insurance settings and password in a
 * serializable bean. Each field has a plain getter and setter, and no field is validated or
 * derived from another.
 */
package com.neusoft.ihrss.shandong.linyi.function.account.data;

import java.io.Serializable;

/**
 * 用户：注册时提交，登录后由服务端返回
 */
public class BaseUser implements Serializable {
    private String username;
    private String idNumber;
    private String phone;
    /** 是否为本市参保（否则为自费） */
    private boolean sitype;
    /**
     * Stored separately from the sitype flag: setting one never updates the other, so code that
     * changes the insurance type has to set both.
     */
    private String siTypeCode;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isSitype() {
        return sitype;
    }

    public void setSitype(boolean sitype) {
        this.sitype = sitype;
    }

    public String getSiTypeCode() {
        return siTypeCode;
    }

    public void setSiTypeCode(String siTypeCode) {
        this.siTypeCode = siTypeCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
