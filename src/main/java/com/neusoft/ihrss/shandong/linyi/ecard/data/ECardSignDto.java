/*
 * Serializable request bean with four String fields and plain accessors; getSign in the card
 * interface sends it as the request body. Setters store values unchecked, so any field may be null
 * when sent.
 */
package com.neusoft.ihrss.shandong.linyi.ecard.data;

import java.io.Serializable;

/**
 * 电子社保卡签发串请求
 */
public class ECardSignDto implements Serializable {
    private String cityId;
    /** 身份证号 */
    private String idNo;
    private String name;
    /** 签发号（已签发时） */
    private String signNo;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSignNo() {
        return signNo;
    }

    public void setSignNo(String signNo) {
        this.signNo = signNo;
    }
}
