/*
 * Abstract payment strategy: getParamsAndPay starts the flow, and an implementation reports the
 * outcome through the four result methods for success, error, cancel and awaiting confirmation,
 * each with a message.
 */
package com.neusoft.ihrss.shandong.linyi.payment.utils;

import com.neusoft.ihrss.shandong.linyi.function.payment.payment.data.OrderType;

/**
 * 支付代理：取得支付参数并发起支付，结果经四个回调交给调用方
 */
public abstract class PayAgent {

    public abstract void getParamsAndPay(String orderId, OrderType orderType);

    public abstract void onPaySuccess(String msg);

    public abstract void onPayError(String msg);

    public abstract void onPayCancel(String msg);

    public abstract void onPayToConfirm(String msg);
}
