package com.neusoft.ihrss.shandong.linyi.payment.utils;

import com.neusoft.ihrss.shandong.linyi.function.payment.payment.data.OrderType;

/**
 * 支付入口
 */
public class PayManager {

    public static void startPay(String orderId, OrderType orderType, PayAgent agent) {
        agent.getParamsAndPay(orderId, orderType);
    }
}
