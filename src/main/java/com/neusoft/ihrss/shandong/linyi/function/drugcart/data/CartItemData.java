/*
 * A Serializable type with no fields; it declares only its serialVersionUID.
 */
package com.neusoft.ihrss.shandong.linyi.function.drugcart.data;

import java.io.Serializable;

/**
 * 购物车中的一项
 */
public class CartItemData implements Serializable {

    private static final long serialVersionUID = 1L;
}
