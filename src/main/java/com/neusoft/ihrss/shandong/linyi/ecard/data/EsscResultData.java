/*
 * Serializable bean with two String fields and plain accessors; actionType stays unparsed text, so
 * code reading it compares the listed codes as strings.
 */
package com.neusoft.ihrss.shandong.linyi.ecard.data;

import java.io.Serializable;

/**
 * 电子社保卡SDK返回结果：actionType 001/005/006 签发，002 关闭，003 解约
 */
public class EsscResultData implements Serializable {
    /** 签发号 */
    private String signNo;
    private String actionType;

    public String getSignNo() {
        return signNo;
    }

    public void setSignNo(String signNo) {
        this.signNo = signNo;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
}
