/*
 * A Serializable type with no fields; it declares only its serialVersionUID.
 */
package com.neusoft.ihrss.shandong.linyi.function.drugcart.data;

import java.io.Serializable;

/**
 * 用户购物车列表
 */
public class UserCartListResponseData implements Serializable {

    private static final long serialVersionUID = 1L;
}
