/*
 * Read-only holder for the order info string returned by the bank, with no setter.
 */
package com.neusoft.ihrss.shandong.linyi.payment.jrcb.data;

/**
 * 银行支付宝支付参数：支付宝订单信息
 */
public class JNBankAlipayPayResponse {

    private String appOrderInfo;

    public String getAppOrderInfo() {
        return appOrderInfo;
    }
}
