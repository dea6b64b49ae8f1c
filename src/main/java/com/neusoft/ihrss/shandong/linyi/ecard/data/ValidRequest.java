/*
 * Serializable bean with one String field and plain accessors; the setter stores signNo unchecked.
 */
package com.neusoft.ihrss.shandong.linyi.ecard.data;

import java.io.Serializable;

/**
 * 电子社保卡签发校验
 */
public class ValidRequest implements Serializable {
    /** 签发号 */
    private String signNo;

    public String getSignNo() {
        return signNo;
    }

    public void setSignNo(String signNo) {
        this.signNo = signNo;
    }
}
