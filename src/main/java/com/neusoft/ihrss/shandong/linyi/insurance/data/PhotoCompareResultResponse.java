/*
 * A serializable bean with an int result and a reason string. Nothing here interprets them, and
 * `result` is 0 until set.
 */
package com.neusoft.ihrss.shandong.linyi.insurance.data;

import java.io.Serializable;

/**
 * 人脸比对结果
 */
public class PhotoCompareResultResponse implements Serializable {
    /** 大于0为通过 */
    private int result;
    /** 未通过的原因 */
    private String reason;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
