package com.neusoft.ihrss.shandong.linyi.function.payment.payment.data;

/**
 * 支付订单类型（以名称作为请求路径的一段）
 */
public enum OrderType {
    /** 挂号 */
    register,
    /** 处方缴费 */
    recipe,
    /** 扫码购药 */
    medicineScan
}
