/*
 * A Serializable type with no fields; it declares only its serialVersionUID.
 */
package com.neusoft.ihrss.shandong.linyi.function.order.data;

import java.io.Serializable;

/**
 * 订单（收藏的订单列表尚无调用方，故无字段）
 */
public class OrderResponseData implements Serializable {

    private static final long serialVersionUID = 1L;
}
