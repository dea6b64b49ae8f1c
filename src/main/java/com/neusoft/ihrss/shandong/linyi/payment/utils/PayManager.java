/*
 * Keeps the agent of the payment in progress in a static field and starts it. The field is set
 * before getParamsAndPay runs, so a result that arrives during that call already finds the agent.
 */
package com.neusoft.ihrss.shandong.linyi.payment.utils;

import com.neusoft.ihrss.shandong.linyi.function.payment.payment.data.OrderType;

/**
 * 支付入口
 */
public class PayManager {

    private static PayAgent payingAgent;

    public static void startPay(String orderId, OrderType orderType, PayAgent agent) {
        payingAgent = agent;
        agent.getParamsAndPay(orderId, orderType);
    }

    /**
     * 正在支付的代理：支付结果回到界面时交给它
     */
    public static PayAgent getPayingAgent() {
        return payingAgent;
    }
}
