/*
 * Read-only set of seven strings returned by the bank for a mobile payment: app id, partner id,
 * prepay id, an extension field, nonce, timestamp and signature. The timestamp is a string too, so
 * no number parsing happens here.
 */
package com.neusoft.ihrss.shandong.linyi.payment.jrcb.data;

/**
 * 银行微信支付参数
 */
public class JNBankWxPayResponse {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String ext;
    private String noncestr;
    private String timestamp;
    private String appSign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getExt() {
        return ext;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getAppSign() {
        return appSign;
    }
}
