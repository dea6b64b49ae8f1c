/*
 * Serializable request body for face login that carries three strings: the name, the ID number and
 * the face photo as Base64. The class does no encryption itself, so callers must set the name and
 * ID number already RSA-encrypted.
 */
package com.neusoft.ihrss.shandong.linyi.account.data;

import java.io.Serializable;

/**
 * 刷脸登录请求
 */
public class LoginDto implements Serializable {
    /** 姓名（RSA加密） */
    private String name;
    /** 证件号（RSA加密） */
    private String idNumber;
    /** 人脸照片（Base64） */
    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
