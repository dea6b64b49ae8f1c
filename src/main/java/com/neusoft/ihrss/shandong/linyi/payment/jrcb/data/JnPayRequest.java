/*
 * Mutable request for bank payment parameters: the order id, its OrderType and the client IP. The
 * order id and type are the same pair that PayAgent.getParamsAndPay receives. Nothing is checked,
 * so unset fields stay null.
 */
package com.neusoft.ihrss.shandong.linyi.payment.jrcb.data;

import com.neusoft.ihrss.shandong.linyi.function.payment.payment.data.OrderType;

/**
 * 银行支付参数请求：订单、订单类型和终端IP
 */
public class JnPayRequest {

    private String orderId;
    private OrderType orderType;
    private String ip;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
